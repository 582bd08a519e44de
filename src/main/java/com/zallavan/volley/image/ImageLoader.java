/*
 * Loads bitmaps by URL. A memory-cache hit is handed back at once on the caller's thread. A miss
 * queues a GET whose body is decoded, cached under the URL and passed on. Only onSuccess and
 * onError reach the caller's listener.
 */
package com.zallavan.volley.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.zallavan.volley.Listener;
import com.zallavan.volley.NetroidError;
import com.zallavan.volley.NetworkResponse;
import com.zallavan.volley.Request;
import com.zallavan.volley.RequestQueue;
import com.zallavan.volley.Response;

/**
 * 图片加载：先查内存缓存，未命中时经RequestQueue下载解码
 */
public class ImageLoader {
	private final RequestQueue mQueue;
	/**
	 * Capacity is counted in bitmap bytes, 8 MiB in total, and the least recently used entries are
	 * evicted first.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageLoader(RequestQueue queue) {
		mQueue = queue;
	}

	/** 命中缓存时立即回调 onSuccess */
	public void get(final String url, final Listener<Bitmap> listener) {
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			listener.onSuccess(cached);
			return;
		}
		// Two misses for the same URL each download, and the later result replaces the cache
		// entry.
		mQueue.add(new ImageRequest(url, new Listener<Bitmap>() {
			@Override
			public void onSuccess(Bitmap response) {
				mCache.put(url, response);
				listener.onSuccess(response);
			}

			@Override
			public void onError(NetroidError error) {
				listener.onError(error);
			}
		}));
	}

	private static class ImageRequest extends Request<Bitmap> {
		ImageRequest(String url, Listener<Bitmap> listener) {
			super(0, url, listener);
		}

		@Override
		protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
			// decodeByteArray returns null for unreadable data, which becomes an error instead of
			// a null success.
			if (bitmap == null)
				return Response.error(new NetroidError("Undecodable image: " + getUrl()));
			return Response.success(bitmap, response);
		}
	}
}
