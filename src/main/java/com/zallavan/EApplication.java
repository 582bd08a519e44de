/*
 * Application subclass that, on creation, stores itself as the app context, builds a request queue
 * over a HurlStack, starts it, and wraps it in an image loader. The queue and loader are static,
 * so any code can reach them once onCreate has run.
 */
package com.zallavan;

import android.app.Application;
import android.content.Context;

import com.zallavan.volley.RequestQueue;
import com.zallavan.volley.image.ImageLoader;
import com.zallavan.volley.stack.HurlStack;

public class EApplication extends Application {
	/** 当前的EActivity，由EActivity在onCreate、onResume中设置 */
	public static Context mContext;
	/** Application本身，供工具类使用 */
	public static Context mAppContext;
	public static RequestQueue mQueue;
	public static boolean OPEN_LOG = true;
	private static ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppContext = this;
		mQueue = new RequestQueue(new HurlStack());
		mQueue.start();
		// The loader is built only after start(), so it is handed a queue that is already running.
		mImageLoader = new ImageLoader(mQueue);
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
