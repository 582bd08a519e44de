/*
 * Lists easemob User entries through NearbyAdapter.row, the shared item_user binder. Avatar URL
 * and nick go to their slots and the username fills the info line. The right-hand text is set to
 * empty so that a recycled row does not keep an old value.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallavan.teast.client.easemob.domain.User;

import java.util.List;

/**
 * 商家好友：头像、昵称、账号
 */
public class MFAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> users;

	public MFAdapter(Context mContext, List<User> users) {
		this.mContext = mContext;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User u = users.get(position);
		return NearbyAdapter.row(mContext, convertView, parent, u.getAvatar(), u.getNick(),
				u.getUsername(), "");
	}
}
