/*
 * GridView that reports its full height, so all rows show when it is nested in a scrolling parent.
 */
package com.zallavan.teast.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView/ListView中的GridView，显示全部行
 */
public class GridViewInScroll extends GridView {

	public GridViewInScroll(Context context) {
		super(context);
	}

	public GridViewInScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewInScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets the grid measure every row; the value is shifted
		// by 2 because MeasureSpec keeps the mode in the top two bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
