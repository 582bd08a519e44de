/*
 * Parse outcome holding either a result or an error. isSuccess is true exactly when error is null,
 * even for a null result, and success does not keep the NetworkResponse.
 */
package com.zallavan.volley;

public class Response<T> {
	public final T result;
	public final NetroidError error;

	private Response(T result, NetroidError error) {
		this.result = result;
		this.error = error;
	}

	/**
	 * The NetworkResponse argument is ignored; only the result is stored.
	 */
	public static <T> Response<T> success(T result, NetworkResponse response) {
		return new Response<T>(result, null);
	}

	public static <T> Response<T> error(NetroidError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
