/*
 * String-response request whose form fields and files live in mutable maps that callers fill
 * through getParams and getFiles before queueing. The inherited getBody encodes the fields as a
 * URL-encoded form when there are any.
 */
package com.zallavan.volley.request;

import com.zallavan.volley.Listener;
import com.zallavan.volley.NetworkResponse;
import com.zallavan.volley.ParseError;
import com.zallavan.volley.Request;
import com.zallavan.volley.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串响应；无文件时参数作表单体，有文件时由HttpStack写成multipart/form-data
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
	private final Map<String, String> mParams = new HashMap<String, String>();
	private final Map<String, File> mFiles = new HashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public Map<String, File> getFiles() {
		return mFiles;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset carried by NetworkResponse; an unknown charset name becomes
			// a ParseError.
			return Response.success(new String(response.data, response.charset), response);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
