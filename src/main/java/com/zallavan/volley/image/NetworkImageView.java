/*
 * ImageView that shows a placeholder, loads its URL through an ImageLoader, then shows the bitmap
 * rounded by mPixels, or the error image on failure. mUrl drops stale callbacks when the view is
 * reassigned, and mLoaded decides whether a later default image may still be shown.
 */
package com.zallavan.volley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallavan.volley.Listener;
import com.zallavan.volley.NetroidError;

/**
 * 先显示默认图，加载完成后显示图片（按mPixels圆角），失败显示错误图
 */
public class NetworkImageView extends ImageView {
	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	/** 圆角半径（像素），0为直角 */
	private int mPixels;
	private boolean mLoaded;

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPixels(int pixels) {
		mPixels = pixels;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		setImageUrl(url, imageLoader, mPixels);
	}

	public void setImageUrl(final String url, ImageLoader imageLoader, int pixels) {
		mUrl = url;
		mPixels = pixels;
		mLoaded = false;
		showDefault();
		// A null or empty URL keeps the default image and starts no load.
		if (url == null || url.length() == 0)
			return;
		imageLoader.get(url, new Listener<Bitmap>() {
			@Override
			public void onSuccess(Bitmap response) {
				// A newer setImageUrl has replaced mUrl, so this result belongs to an old URL and
				// is dropped.
				if (!url.equals(mUrl))
					return;
				mLoaded = true;
				setImageBitmap(round(response));
			}

			@Override
			public void onError(NetroidError error) {
				if (!url.equals(mUrl))
					return;
				mLoaded = true;
				// With no error image set, the default stays.
				if (mErrorImageId != 0)
					setImageResource(mErrorImageId);
			}
		});
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
		// Changing the default after a result has arrived must not overwrite that result.
		if (!mLoaded)
			showDefault();
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	private void showDefault() {
		if (mDefaultImageId != 0)
			setImageResource(mDefaultImageId);
		else
			setImageBitmap(null);
	}

	private Bitmap round(Bitmap src) {
		// A radius of 0 or less returns the source itself; otherwise the source is drawn through a
		// clamped shader into a new ARGB_8888 bitmap of the same size.
		if (mPixels <= 0)
			return src;
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), mPixels, mPixels, paint);
		return out;
	}
}
