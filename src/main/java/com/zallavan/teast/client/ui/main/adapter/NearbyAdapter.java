/*
 * Lists nearby users and holds row, the static item_user binder that MFAdapter and MerchantAdapter
 * also call. getView builds the info line from age and signature. It gets the right-hand text from
 * the overridable right method, which RichAdapter replaces with rank and flower count.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.widget.ENetWorkImageView;

import java.util.List;

/**
 * 附近的人：头像、昵称、年龄与签名、距离与最后登录时间
 */
public class NearbyAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<TUser> users;

	public NearbyAdapter(Context mContext, List<TUser> users) {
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
		TUser u = users.get(position);
		// An empty age adds nothing; otherwise it becomes e.g. "25岁  " ahead of the signature, and
		// a null signature counts as empty.
		String age = u.getAge().length() > 0 ? u.getAge() + "岁  " : "";
		return row(mContext, convertView, parent, u.getAvatar(), u.getNick(),
				age + (u.getInfo() == null ? "" : u.getInfo()), right(u, position));
	}

	protected String right(TUser u, int position) {
		// Distance and last login time on two lines of one text view.
		return u.getFromDistance() + "\n" + u.getFromLasttime();
	}

	// 填充一行item_user，各用户列表共用
	static View row(Context context, View convertView, ViewGroup parent, String avatar,
			String nick, String info, String right) {
		// Inflates only when no recycled row is given; all four views are set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
		}
		((ENetWorkImageView) convertView.findViewById(R.id.item_avatar)).setImageUrl(avatar,
				R.drawable.ic_launcher, R.drawable.ic_launcher, 7);
		((TextView) convertView.findViewById(R.id.item_nick)).setText(nick);
		((TextView) convertView.findViewById(R.id.item_info)).setText(info);
		((TextView) convertView.findViewById(R.id.item_right)).setText(right);
		return convertView;
	}
}
