/*
 * Extends the network image view so one call sets the URL, the placeholder image and the error
 * image, always using the image loader returned by EApplication.getImageLoader(). Each shorter
 * constructor passes null attributes or a zero style on to the next, ending in the three-argument
 * one.
 */
package com.zallavan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zallavan.EApplication;
import com.zallavan.volley.image.NetworkImageView;

public class ENetWorkImageView extends NetworkImageView {
	public ENetWorkImageView(Context context) {
		this(context, null);
	}

	public ENetWorkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ENetWorkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url, int defaultImageResId, int errorImageResId) {
		setImageUrl(url, EApplication.getImageLoader());
		setDefaultImageResId(defaultImageResId);
		setErrorImageResId(errorImageResId);
	}

	/**
	 * Same as the three-argument form, except that maxPx is passed on to the loader-taking
	 * setImageUrl.
	 */
	public void setImageUrl(String url, int defaultImageResId, int errorImageResId, int maxPx) {
		setImageUrl(url, EApplication.getImageLoader(), maxPx);
		setDefaultImageResId(defaultImageResId);
		setErrorImageResId(errorImageResId);
	}

}
