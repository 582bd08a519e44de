/*
 * Lists the merchant users held in the application's merchant map and opens the merchant detail
 * screen for a tapped row. Each tap builds a Merchant from that row's User by copying username,
 * nick, and eid as uid, and sends it in the "merchant" extra. When the map is null, the list gets
 * no adapter and stays empty.
 */
package com.zallavan.teast.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.Merchant;
import com.zallavan.teast.client.ui.main.adapter.MFAdapter;
import com.zallavan.teast.client.util.UriUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class MerchantFriendsActivity extends TitleBarBaseActivity{
	private ListView mListView;
	private MFAdapter adapter;
	/**
	 * Filled once in onCreate in the map's key iteration order, which is also the row order shown
	 * and the index used on click.
	 */
	private ArrayList<User> merchantFriends = new ArrayList<User>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("群聊",getResources().getColor(
				android.R.color.white), 15);
		setContentView(R.layout.merchantfriends);
		mListView = (ListView) findViewById(R.id.mf_listview);
		Map<String, User> mfs = TApplication.getInstance().getMerchantList();
		if(mfs!=null){
			
			Set<String> keys = mfs.keySet();
			for(String key : keys){
				merchantFriends.add(mfs.get(key));
			}
			adapter = new MFAdapter(this, merchantFriends);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = UriUtils.getMerchantDetailIntent();
					Merchant merchant = new Merchant();
					merchant.setUsername(merchantFriends.get(position).getUsername());
					merchant.setNick(merchantFriends.get(position).getNick());
					// The eid becomes the uid the detail screen sends when it requests shop
					// details.
					merchant.setUid(merchantFriends.get(position).getEid());
					intent.putExtra("merchant", merchant);
					startActivity(intent);
				}
			});
		}
	}
}
