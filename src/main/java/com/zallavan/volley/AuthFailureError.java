/*
 * NetroidError subtype that Request.getBody declares it may throw.
 */
package com.zallavan.volley;

public class AuthFailureError extends NetroidError {
}
