/*
 * Text view that can show text struck through along its whole length.
 */
package com.zallavan.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ETextViewAbandon extends TextView {

	public ETextViewAbandon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ETextViewAbandon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETextViewAbandon(Context context) {
		super(context);
	}

	public void setTextAbandon(CharSequence text) {
		SpannableString spannableStr = new SpannableString(text);
		// The span runs from 0 to text.length(), so every character is struck through; an empty
		// string just gets a zero-length span.
		spannableStr.setSpan(new StrikethroughSpan(), 0, text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		setText(spannableStr);
	}

}
