/*
 * Grid adapter that shows each Drawable in the list as a square, center-cropped ImageView. It
 * reuses the recycled view when the grid passes one back.
 */
package com.zallavan.teast.client.ui.login.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 已选图片的网格，最后一格是添加按钮
 */
public class ImageViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Drawable> drawables;

	public ImageViewAdapter(Context mContext, List<Drawable> drawables) {
		this.mContext = mContext;
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		// The count follows the list at the moment of the call, so callers that change the list
		// must notify the adapter.
		return drawables.size();
	}

	@Override
	public Object getItem(int position) {
		return drawables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(mContext);
		// Converts 80 dp to pixels. At density 1.5 this gives 120, and the int cast drops any
		// fraction.
		int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageDrawable(drawables.get(position));
		return iv;
	}
}
