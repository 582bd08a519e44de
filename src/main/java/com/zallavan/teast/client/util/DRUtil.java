/*
 * Sets a GridView's or ListView's layout height so the whole adapter content fits without internal
 * scrolling. The body matches CommonTools.setViewHeightBasedOnChildren line for line, so a change
 * to one should be mirrored in the other.
 */
package com.zallavan.teast.client.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public class DRUtil {
	/**
	 * The annotation only tells lint that the method targets Jelly Bean and newer; nothing checks
	 * the API level at runtime.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setViewHeightBasedOnChildren(View view) {

		ListAdapter listAdapter = null;
		if (view instanceof GridView) {
			GridView grid = (GridView) view;
			listAdapter = grid.getAdapter();
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			listAdapter = list.getAdapter();
		}

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (view instanceof GridView) {
			int mVerticalSpacing = 0;
			int mRequestedNumColumns = 0;
			int count = listAdapter.getCount();
			Class<? extends View> clazz = GridView.class;
			try {
				// Private GridView fields are read by reflection. If a field is missing or
				// inaccessible, the exception is printed and the default of 0 remains.
				Field field = clazz.getDeclaredField("mRequestedNumColumns");
				field.setAccessible(true);
				mRequestedNumColumns = (Integer) field.get(view);
				if (mRequestedNumColumns == GridView.AUTO_FIT)
					mRequestedNumColumns = ((GridView) view).getNumColumns();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Field field = clazz.getDeclaredField("mVerticalSpacing");
				field.setAccessible(true);
				mVerticalSpacing = (Integer) field.get(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (count > 0) {
				int rows;
				// This is ceiling division: 10 items in 4 columns give 10 / 4 + 1 = 3 rows, while
				// 8 items give exactly 2.
				if (count % mRequestedNumColumns > 0) {
					rows = count / mRequestedNumColumns + 1;
				} else {
					rows = count / mRequestedNumColumns;
				}
				for (int i = 0; i < rows; i++) {
					View listItem = listAdapter.getView(i, null,
							(ViewGroup) view);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				// Spacing is added only between rows, so 3 rows with spacing 8 add 16 pixels, plus
				// top and bottom padding.
				params.height = totalHeight + mVerticalSpacing * (rows - 1)
						+ view.getPaddingBottom() + view.getPaddingTop();
			}
		} else if (view instanceof ListView) {
			for (int i = 0; i < listAdapter.getCount(); i++) {

				View listItem = listAdapter.getView(i, null, (ViewGroup) view);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ListView listView = (ListView) view;
			// The total is the sum of every item height plus one divider between each adjacent
			// pair of items.
			params.height = totalHeight
					+ listView.getDividerHeight()
					* (listView.getAdapter().getCount() - 1);
		}
		view.setLayoutParams(params);
	}
}
