/*
 * NearbyAdapter variant for the ranking list that changes only the right-hand text.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;

import com.zallavan.teast.client.ui.bean.TUser;

import java.util.List;

/**
 * 魅力榜：名次与花朵数
 */
public class RichAdapter extends NearbyAdapter {

	public RichAdapter(Context mContext, List<TUser> users) {
		super(mContext, users);
	}

	@Override
	protected String right(TUser u, int position) {
		// Rank is position plus one, so the first row shows "第1名".
		return "第" + (position + 1) + "名\n" + u.getFlower() + "朵花";
	}
}
