/*
 * Base activity that stacks a title bar above the content in a vertical layout and routes every
 * setContentView into the slot below it. It also finishes itself when a touch that starts near the
 * left edge moves far enough to the right, unless a subclass turns this off.
 */
package com.zallavan.teast.client.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.zallavan.teast.R;
import com.zallavan.widget.ETitleBar;

/**
 * 带标题栏的Activity: 标题栏在上, 内容在下; 默认从左边缘右滑关闭
 */
public class TitleBarBaseActivity extends TActivity {

	protected ETitleBar titleBar;
	private LinearLayout root;
	private boolean swipeBackEnable = true;
	/** 左边缘按下的位置, -1 表示不在边缘 */
	private float downX = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new ETitleBar(this);
		titleBar.setBackgroundResource(R.color.title_bar);
		root.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleBar.setUp();
		titleBar.setBackResource(R.drawable.back);
		super.setContentView(root);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, root, false));
	}

	@Override
	public void setContentView(View view) {
		// Keeps child 0, the title bar, and replaces any earlier content, so calling
		// setContentView twice still leaves one content view.
		if (root.getChildCount() > 1) {
			root.removeViewAt(1);
		}
		root.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable) {
			float density = getResources().getDisplayMetrics().density;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press within 20 dp of the left edge arms the gesture. At density 2 that
				// means x below 40 pixels, and finishing then needs a rightward move of more than
				// 200 pixels.
				downX = ev.getX() < 20 * density ? ev.getX() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				if (downX >= 0 && ev.getX() - downX > 100 * density) {
					downX = -1;
					finish();
					return true;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
