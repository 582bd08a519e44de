/*
 * Home screen that hosts the person fragment and adds one bottom tab per name, each starting the
 * intent at the same index. It runs a location helper from creation until destroy.
 */
package com.zallavan.teast.client.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TActivity;
import com.zallavan.teast.client.ui.main.PersonFragment;
import com.zallavan.teast.client.util.LocationUtil;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.widget.ETab;
import com.zallavan.widget.ETabItem;

/**
 * 主页面: 个人信息 + 底部功能入口, 并上传当前位置
 */
public class MainActivity extends TActivity {
	private LocationUtil locUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the existing one, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, new PersonFragment()).commit();
		}
		String[] names = { "附近的人", "附近商家", "魅力榜", "朋友圈", "商家好友" };
		Intent[] intents = { UriUtils.getNearbyIntent(), UriUtils.getMerchantIntent(), UriUtils.getGlamIntent(),
				UriUtils.getCircleIntent(), UriUtils.getMFIntent() };
		ETab tab = (ETab) findViewById(R.id.main_tab);
		for (int i = 0; i < names.length; i++) {
			// Copied into a final local so each anonymous listener captures its own intent rather
			// than the loop variable.
			final Intent intent = intents[i];
			ETabItem item = new ETabItem(this);
			item.setText(names[i]);
			tab.addTabItem(item, new ETab.TabItemClickListener() {
				@Override
				public void onItemClick(View v) {
					startActivity(intent);
				}
			});
		}
		locUtil = new LocationUtil(true, false);
		locUtil.start(this);
	}

	@Override
	protected void onDestroy() {
		locUtil.stop();
		super.onDestroy();
	}
}
