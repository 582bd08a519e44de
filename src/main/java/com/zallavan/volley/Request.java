/*
 * Base request that carries the method, URL and listener. Subclasses implement
 * parseNetworkResponse and may override getParams, getBody or getBodyContentType. By default
 * getParams supplies no fields, so getBody returns null.
 */
package com.zallavan.volley;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * method: 0 = GET, 1 = POST
 */
public abstract class Request<T> {
	private final int mMethod;
	private final String mUrl;
	private final Listener<T> mListener;

	public Request(int method, String url, Listener<T> listener) {
		mMethod = method;
		mUrl = url;
		mListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Listener<T> getListener() {
		return mListener;
	}

	/** POST表单参数 */
	public Map<String, String> getParams() {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		// Null or empty params mean no body at all, rather than an empty one.
		if (params == null || params.isEmpty())
			return null;
		return encodeParameters(params).getBytes(StandardCharsets.UTF_8);
	}

	/** k1=v1&k2=v2，UTF-8 URL编码 */
	public static String encodeParameters(Map<String, String> params) {
		// Pairs are joined with '&' in map iteration order, and spaces encode as '+', so {q: "a
		// b"} gives "q=a+b".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
