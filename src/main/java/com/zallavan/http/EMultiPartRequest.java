/*
 * A multipart string request whose start() adds it to the application-wide request queue.
 */
package com.zallavan.http;

import com.zallavan.EApplication;
import com.zallavan.volley.request.MultiPartStringRequest;

/**
 * @职责描述：ERequestqueen对每个Request都要设置相应的RequestListener,
 * 若想要设定统一的默认监听器，阅读完该文件改写
 */
public class EMultiPartRequest extends MultiPartStringRequest {

	/**
	 * The listener goes straight to the parent; no default listener is supplied here.
	 */
	public EMultiPartRequest(int method, String url, ERequestListener<String> listener) {
		super(method, url, listener);
	}
	
	public void start(){
		EApplication.mQueue.add(this);
	}

}
