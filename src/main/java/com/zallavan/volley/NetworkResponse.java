/*
 * Immutable HTTP result handed to parseNetworkResponse: the status, the raw body and the charset
 * for decoding it.
 */
package com.zallavan.volley;

public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	/** 响应的字符集名称 */
	public final String charset;

	public NetworkResponse(int statusCode, byte[] data, String charset) {
		this.statusCode = statusCode;
		this.data = data;
		this.charset = charset;
	}
}
