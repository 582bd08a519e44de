/*
 * Base request error carrying a message, a cause, or neither.
 */
package com.zallavan.volley;

public class NetroidError extends Exception {

	public NetroidError() {
	}

	public NetroidError(String message) {
		super(message);
	}

	public NetroidError(Throwable cause) {
		super(cause);
	}
}
