/*
 * Request whose body is a given JSON string sent as UTF-8 with a JSON content type; a null string
 * means no body.
 */
package com.zallavan.volley.request;

import com.zallavan.volley.Listener;
import com.zallavan.volley.Request;

import java.nio.charset.StandardCharsets;

/**
 * 以JSON文本为请求体的请求
 */
public abstract class JsonRequest<T> extends Request<T> {
	private final String mBody;

	public JsonRequest(int method, String url, String body, Listener<T> listener) {
		super(method, url, listener);
		mBody = body;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
	}
}
