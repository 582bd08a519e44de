/*
 * Builds a strip of equally weighted tab items. Each added item becomes a child view, is kept in a
 * list, and can also be registered under a string key. A click clears every item's background and
 * then calls the listener given for that item. Selecting by position or by key just simulates that
 * click. init runs in both constructors because both collections start out null.
 */
package com.zallavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ETab extends LinearLayout {

	/**
	 * ETab item链表
	 */
	private List<ETabItem> items;

	/**
	 * ETab item map
	 */
	private Map<String, ETabItem> map;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public ETab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ETab(Context context) {
		super(context);
		init();
	}

	/**
	 * 向tab添加一个item,并制定监听器
	 * 
	 * @param item
	 * @param listener
	 */
	public void addTabItem(ETabItem item, TabItemClickListener listener) {
		// Captured by the click handler below; a null listener throws only once the item is
		// clicked.
		final TabItemClickListener itemListener = listener;
		addView(item);
		items.add(item);

		item.setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
		item.setTextSize(14);
		// MATCH_PARENT with weight 1 for every item, so all items share the strip's space equally.
		item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		item.setOnClickListener(new OnClickListener() {

            @Override
			public void onClick(View v) {
				// Resets every item, the clicked one included, to a transparent background; any
				// highlight is left to the listener.
				for (ETabItem item : items) {
					item.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}

				itemListener.onItemClick(v);
			}

		});

	}

	/**
	 * 返回ETaB item 个数
	 * 
	 * @return
	 */
	public int getTabItemCount() {
		return items.size();
	}
	
	
	
	/**
	 * 获取 ETabItem
	 * @return
	 */
	public ETabItem getItem(int position) {
		return items.get(position);
	}

	/**
	 * 向tab添加一个item,并为item 指定标签和监听器
	 * 
	 * @param key
	 * @param item
	 * @param listener
	 */
	public void addTabItem(String key, ETabItem item, TabItemClickListener listener) {
		map.put(key, item);
		addTabItem(item, listener);
	}

	private void init() {
		items = new ArrayList<ETabItem>();
		map = new HashMap<String, ETabItem>();
	}

	/**
	 * 设置当前ETab item (根据位置)
	 * 
	 * @param positonId
	 */
	public void setCurrentTabItem(int positonId) {
		// A position outside 0 to count minus one throws IndexOutOfBoundsException.
		ETabItem item = items.get(positonId);
		item.performClick();
	}

	/**
	 * 设置当前ETab item (根据 itemTag)
	 * 
	 * @param itemTag
	 */
	public void setCurrentTabItem(String itemTag) {
		// An unknown key yields a null item; the resulting NullPointerException is rethrown with a
		// message about the keyed add.
		try {
			ETabItem item = map.get(itemTag);
			item.performClick();
		} catch (Exception e) {
			throw new NullPointerException("you must use addTabItem(String key,TabItem item,TabItemClickListener listener) instead addTabItem(TabItem item,TabItemClickListener listener)!");
		}
	}

	public static interface TabItemClickListener {
		void onItemClick(View v);
	}
}
