/*
 * Bitmap helpers that decode a file unchanged or scale a bitmap down to fit a box.
 */
package com.zallavan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class EBitmapUtil {

	public static Bitmap GetBitmap(File file) {
		return GetBitmap(file.getAbsolutePath());
	}

	public static Bitmap GetBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 等比缩小到不超过 width x height，不放大 */
	public Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
		// Scale is the tighter of the two ratios, capped at 1: 800x600 into 400x400 gives 0.5, so
		// 400x300. Smaller bitmaps come back as the same object, and each side stays at least 1
		// px.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale >= 1f)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
