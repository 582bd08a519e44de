/*
 * Adapter for the image grid inside each circle post. Each item is a URL or an upload file name,
 * and getView turns it into a fixed-height, center-cropped ENetWorkImageView. UPLOADS is the base
 * that CircleAdapter, MerchantAdapter and CircleBigImageActivity also prepend to bare file names.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zallavan.teast.R;
import com.zallavan.widget.ENetWorkImageView;

/**
 * 图片网格，每项是一张图片的地址或上传文件名(店铺图片)
 */
public class CircleImageAdapter extends BaseAdapter {
	// 上传文件所在目录
	public static final String UPLOADS = "http://203.0.113.10/uploads/";
	private Context mContext;
	private String[] images;

	public CircleImageAdapter(Context mContext, String[] images) {
		this.mContext = mContext;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views come from this adapter's own getView, so the cast holds.
		ENetWorkImageView iv = convertView != null ? (ENetWorkImageView) convertView
				: new ENetWorkImageView(mContext);
		// 90 dp converted to pixels, e.g. 180 px at density 2; the width follows the grid column.
		int size = (int) (90 * mContext.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = images[position];
		iv.setImageUrl(url.startsWith("http") ? url : UPLOADS + url, R.drawable.item_blank, R.drawable.item_blank);
		return iv;
	}
}
