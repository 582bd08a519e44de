/*
 * Builds a title bar from three horizontal containers, aligned left, centered and aligned right
 * inside a relative layout; every constructor creates them through init. Title and side views are
 * swapped into those containers. The back button is a separate image view, created by
 * showBackView, which the image setters and the click-listener setter call when no button exists
 * yet. A tap on it goes to a click listener if one is set, else to a BackListener, else it
 * finishes the hosting activity.
 */
package com.zallavan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavan.util.EDensityUtil;

/**
 * @description 标题栏
 */
public class ETitleBar extends RelativeLayout {

	/**
	 * 左面容器
	 */
	private LinearLayout left;

	/**
	 * 中间容器
	 */
	private LinearLayout center;

	/**
	 * 右面容器
	 */
	private LinearLayout right;

	/**
	 * 标题栏返回按钮.
	 */
	private ImageView back;

	/**
	 * 标题栏文字颜色
	 */
	private int titleTextColor = Color.WHITE;

	/**
	 * 标题文字大小
	 */
	private int titleTextSize = 17;

	/**
	 * 控件上下文
	 */
	private Context context;

	/**
	 * 返回监听
	 */
	private BackListener listener;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ETitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param attrs
	 */
	public ETitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ETitleBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始化布局
	 */
	private void init() {

		// setPadding takes raw pixels, not dp, so the on-screen size of this padding depends on
		// density.
		setPadding(10, 10, 10, 10);
		left = new LinearLayout(context);
		// Inside this RelativeLayout subclass, LayoutParams resolves to
		// RelativeLayout.LayoutParams, which is what makes addRule available.
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		left.setLayoutParams(lParams);
		left.setGravity(Gravity.CENTER);
		left.setOrientation(LinearLayout.HORIZONTAL);
		addView(left);

		center = new LinearLayout(context);
		LayoutParams cParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		cParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		center.setLayoutParams(cParams);
		center.setGravity(Gravity.CENTER);
		center.setOrientation(LinearLayout.HORIZONTAL);
		addView(center);

		right = new LinearLayout(context);
		LayoutParams rParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		right.setLayoutParams(rParams);
		right.setGravity(Gravity.CENTER);
		right.setOrientation(LinearLayout.HORIZONTAL);
		addView(right);

	}

	/**
	 * 设置返回按钮 bitamp
	 * 
	 * @param bitmap
	 */
	public void setBackBitmap(Bitmap bitmap) {
		// Creates the back button on first use, because back would otherwise still be null here.
		if (back == null) {
			showBackView();
		}
		back.setImageBitmap(bitmap);
	}

	/**
	 * 设置返回按钮 Drawable
	 * 
	 * @param drawable
	 */
	public void setBackDrawable(Drawable drawable) {
		if (back == null) {
			showBackView();
		}
		back.setImageDrawable(drawable);
	}

	/**
	 * 设置返回按钮
	 * 
	 * @param resId
	 */
	public void setBackResource(int resId) {
		if (back == null) {
			showBackView();
		}
		back.setImageResource(resId);
	}

	/**
	 * 显示返回按钮
	 */
	public void showBackView() {

		// Always creates and adds a new image view and points back at it; an earlier button, if
		// any, stays in the bar.
		back = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// With no horizontal rule, the button sits at the bar's left edge and is drawn over the
		// left container, since it is added after that container.
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		back.setPadding(20, 0, 20, 0);
		back.setLayoutParams(params);
		addView(back);

		back.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// ImageView.setAlpha(int) takes 0 to 255, so 30 dims the icon while it is
					// pressed and 255 restores it.
					back.setAlpha(30);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					back.setAlpha(255);
					// A cancelled gesture only restores the button.
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
						break;
					// A click listener, if set, gets the tap; else the BackListener; else the context,
					// which must then be an Activity, is cast and finished.
					if (back.hasOnClickListeners()) {
						back.performClick();
					} else if (listener == null) {
						((Activity) context).finish();
					} else {
						listener.onBackClick();
					}
					break;
				}
				// Every event is consumed, so the view's own click handling never runs, and
				// performClick above is the only way a click listener gets called.
				return true;
			}

		});

	}

	/**
	 * 设置标题文字
	 * 
	 * @param t 文字
	 */
	public void setTitle(String t) {

		TextView title = new TextView(context);
		title.setSingleLine(true);
		// TextView.setTextSize(float) reads the value as scaled pixels; the default is 17.
		title.setTextSize(titleTextSize);
		title.setTextColor(titleTextColor);
		title.setGravity(Gravity.CENTER);
		title.setText(t);

		setTitleView(title);

	}

	/**
	 * 设置标题文字
	 * 
	 * @param t 标题
	 * @param color 颜色
	 * @param size 字体大小
	 */
	public void setTitle(String t, int color, int size) {
		TextView title = new TextView(context);
		title.setSingleLine(true);
		title.setTextSize(size);
		title.setGravity(Gravity.CENTER);
		title.setText(t);
		title.setTextColor(color);
		setTitleView(title);
	}

	/**
	 * 设置标题栏标题View
	 * 
	 * @param view
	 */
	public void setTitleView(View view) {
		// Passing null just clears the center container.
		center.removeAllViews();
		if (view != null)
			center.addView(view);
	}

	/**
	 * 设置返回按钮点击点击事件
	 * 
	 * @param listener
	 */
	public void setOnBackClickListener(OnClickListener listener) {
		if (back == null) {
			showBackView();
		}
		back.setOnClickListener(listener);
	}

	/**
	 * 设置返回按钮点击事件
	 * 
	 * @param listener
	 */
	public void setOnBackClickListener(BackListener listener) {
		// The listener is only stored. Unlike the click-listener overload, this does not create
		// the back button, and the listener is used only when back has no click listener.
		this.listener = listener;
	}

	/**
	 * 设置左侧View
	 * 
	 * @param view
	 */
	public void setLeftView(View view) {
		left.removeAllViews();
		if (view != null)
			left.addView(view);
	}

	public void addLeftViewItem(View view, OnClickListener ocl) {
		// Width follows the view's content, unlike the fixed 45 dp width of addRightViewItem;
		// index getChildCount() appends items in call order.
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		view.setOnClickListener(ocl);
		left.addView(view, left.getChildCount());
	}

	public void setRightView(View v) {

		right.removeAllViews();
		if (v != null)
			right.addView(v);

	}

	public void addRightViewItem(View view, OnClickListener ocl) {
		// Each right item gets a fixed 45 dp width, passed through EDensityUtil.Dip2px.
		view.setLayoutParams(new LinearLayout.LayoutParams(EDensityUtil.Dip2px(context, 45), LayoutParams.MATCH_PARENT));
		view.setOnClickListener(ocl);
		right.addView(view, right.getChildCount());
	}

	/**
	 * 将标题栏高度设为49dp
	 */
	public void setUp() {
		ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
		// getLayoutParams must already be non-null, as it is after inflation or addView; otherwise
		// this throws NullPointerException.
		mLayoutParams.height = EDensityUtil.Dip2px(context, 49);
		setLayoutParams(mLayoutParams);
	}

	/**
	 * 将标题栏高度设为指定的dp值
	 */
	public void setUp(int h) {
		ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
		mLayoutParams.height = EDensityUtil.Dip2px(context, h);
		setLayoutParams(mLayoutParams);
	}

	/**
	 * @description 返回监听
	 */
	public static interface BackListener {
		void onBackClick();
	}

	public int getTitleTextSize() {
		return titleTextSize;
	}

	/**
	 * Affects only titles built later by setTitle(String); an existing title view keeps its size.
	 */
	public void setTitleTextSize(int titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	/**
	 * Likewise read only when setTitle(String) builds a new title.
	 */
	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

}
