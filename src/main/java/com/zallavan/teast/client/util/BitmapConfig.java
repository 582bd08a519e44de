/*
 * Decodes image files downsampled so that the longer side is at most 480 px, and can recompress
 * the result to JPEG bytes.
 */
package com.zallavan.teast.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 按长边采样解码图片，避免大图占用过多内存
 */
public class BitmapConfig {
	private static final int MAX_SIDE = 480;

	public Bitmap decodeReturn(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Doubling keeps the sample a power of two: a 2000x1500 image gives 1000, then 500, then
		// 250 at sample 8. An undecodable file leaves the bounds at -1, so the sample stays 1.
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	// 采样后压缩成JPEG字节
	public byte[] decodeBitmap(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decodeReturn(path).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
