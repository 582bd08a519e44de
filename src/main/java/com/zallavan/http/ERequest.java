/*
 * Sends every request through EMultiPartRequest with one string listener. GET parameters are
 * URL-encoded into the query string, while POST parameters and files are copied onto the request.
 * Null parameter values are turned into empty strings first.
 */
package com.zallavan.http;

import com.zallavan.volley.Request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 所有请求都经 EMultiPartRequest.start() 发出：GET参数在查询串，POST参数在请求体，文件用multipart
 */
public class ERequest {
	private ERequestListener<String> mListener;

	public ERequest(ERequestListener<String> listener) {
		mListener = listener;
	}

	/** forceUpdate: 本栈没有响应缓存，每次都请求网络 */
	public void doGet(String url, Map<String, String> params, boolean forceUpdate) {
		String query = params == null || params.isEmpty() ? "" : Request.encodeParameters(clean(params));
		if (query.length() > 0)
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		new EMultiPartRequest(0, url, mListener).start();
	}

	public void doPost(String url, Map<String, String> params, boolean forceUpdate) {
		doPost(url, params, null, forceUpdate);
	}

	public void doPost(String url, Map<String, String> params, Map<String, File> files, boolean forceUpdate) {
		EMultiPartRequest req = new EMultiPartRequest(1, url, mListener);
		if (params != null)
			req.getParams().putAll(clean(params));
		if (files != null)
			req.getFiles().putAll(files);
		req.start();
	}

	/**
	 * Copies into a LinkedHashMap so the caller's map is left untouched and the insertion order is
	 * kept. Null values become "", so encoding never meets a null.
	 */
	private static Map<String, String> clean(Map<String, String> params) {
		Map<String, String> m = new LinkedHashMap<String, String>(params);
		for (Map.Entry<String, String> e : m.entrySet())
			if (e.getValue() == null)
				e.setValue("");
		return m;
	}
}
