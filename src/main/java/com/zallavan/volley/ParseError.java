/*
 * NetroidError raised when a response body cannot be converted.
 */
package com.zallavan.volley;

public class ParseError extends NetroidError {

	public ParseError(Throwable cause) {
		super(cause);
	}
}
