/*
 * Only onSuccess has to be implemented; the other callbacks default to doing nothing.
 */
package com.zallavan.volley;

/**
 * 请求回调，均在主线程执行：onPreExecute，然后 onSuccess 或 onError，最后 onFinish
 */
public abstract class Listener<T> {

	public void onPreExecute() {
	}

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	public void onFinish() {
	}
}
