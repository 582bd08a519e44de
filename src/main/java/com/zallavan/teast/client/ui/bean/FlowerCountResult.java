/*
 * Response holder whose data is a single string rather than an object, alongside the usual status
 * and message strings.
 */
package com.zallavan.teast.client.ui.bean;

public class FlowerCountResult {

	private String status;
	private String msg;
	private String data;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
