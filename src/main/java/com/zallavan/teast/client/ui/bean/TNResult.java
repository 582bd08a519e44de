/*
 * Response holder whose payload is a single tn string, kept in its own field rather than in one
 * named data.
 */
package com.zallavan.teast.client.ui.bean;

public class TNResult {

	private String status;
	private String msg;
	private String tn;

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
	public String getTn() {
		return tn;
	}
	public void setTn(String tn) {
		this.tn = tn;
	}
}
