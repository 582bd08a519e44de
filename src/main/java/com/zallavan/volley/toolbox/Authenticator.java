package com.zallavan.volley.toolbox;

import com.zallavan.volley.AuthFailureError;

/**
 * Authentication token的抽象接口
 */
public interface Authenticator {
    /**
     * 同步检索一个新的 auth token.
     */
    String getAuthToken() throws AuthFailureError;

    /**
     *指定无效的 auth token.
     */
    void invalidateAuthToken(String authToken);
}
