/*
 * Shows prebuilt record strings, one per row, each row being the item_text layout.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallavan.teast.R;

import java.util.List;

/**
 * 充值/送花记录，每行一条已拼好的记录文字
 */
public class PayFlowerAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> data;

	public PayFlowerAdapter(Context mContext, List<String> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of item_text has to be a TextView because the whole row is cast to one; a
		// recycled row only needs its text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView).setText(data.get(position));
		return convertView;
	}
}
