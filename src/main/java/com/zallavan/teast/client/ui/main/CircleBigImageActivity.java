/*
 * Full-screen swipe viewer that reads the "images" string list from the launching intent and feeds
 * it to a ViewPager built in code, which becomes the whole content view. Each page is an
 * ENetWorkImageView created when the pager asks for it and removed when the pager drops it.
 */
package com.zallavan.teast.client.ui.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TActivity;
import com.zallavan.teast.client.ui.main.adapter.CircleImageAdapter;
import com.zallavan.widget.ENetWorkImageView;

import java.util.List;

/**
 * 大图浏览: 左右翻看 "images" 中的图片
 */
public class CircleBigImageActivity extends TActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> images = getIntent().getStringArrayListExtra("images");
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// 头像和店铺图片只有文件名, 朋友圈图片是完整地址
				String url = images.get(position);
				ENetWorkImageView image = new ENetWorkImageView(CircleBigImageActivity.this);
				// Entries already starting with "http" are used as they are, so the prefixed URLs
				// from CircleAdapter stay unchanged; bare file names get the uploads base.
				image.setImageUrl(url.startsWith("http") ? url : CircleImageAdapter.UPLOADS + url, R.drawable.ic_launcher,
						R.drawable.ic_launcher);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
