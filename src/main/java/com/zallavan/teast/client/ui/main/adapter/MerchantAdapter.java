/*
 * Lists nearby merchants with NearbyAdapter.row, showing the thumbnail avatar, nick, shop name and
 * a distance label.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zallavan.teast.client.ui.bean.Merchant;

import java.util.List;

/**
 * 附近的商家：头像、昵称、店铺名、距离
 */
public class MerchantAdapter extends BaseAdapter {
	private Context mContext;
	private List<Merchant> merchants;

	public MerchantAdapter(Context mContext, List<Merchant> merchants) {
		this.mContext = mContext;
		this.merchants = merchants;
	}

	@Override
	public int getCount() {
		return merchants.size();
	}

	@Override
	public Object getItem(int position) {
		return merchants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Merchant m = merchants.get(position);
		// Distance arrives as a string of metres. Below 1000 it prints as metres, otherwise as
		// whole kilometres by integer division, so 850 gives "850米" and 2500 gives "2公里". A
		// non-numeric value throws NumberFormatException.
		long d = Long.valueOf(m.getDistance());
		return NearbyAdapter.row(mContext, convertView, parent,
				CircleImageAdapter.UPLOADS + m.getAvatar() + ".thumb.jpg", m.getNick(),
				m.getShop_name(), d < 1000 ? d + "米" : d / 1000 + "公里");
	}
}
