package com.zallavan.volley.stack;

import com.zallavan.volley.AuthFailureError;
import com.zallavan.volley.Request;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * 请求客户端
 */
public interface HttpStack {

    /**
     * 执行给定的<code>请求</code>，并返回HTTP响应。
     */
    public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError;

}
