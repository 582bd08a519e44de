/*
 * Plain text view used as a tab item; ETab sets its gravity, text size, layout and click handling
 * when it is added.
 */
package com.zallavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ETabItem extends TextView {

	public ETabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETabItem(Context context) {
		super(context);
	}

	public ETabItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
