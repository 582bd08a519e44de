/*
 * Response holder whose data is one TUser, carried next to a status string and a message string;
 * all three stay null until set.
 */
package com.zallavan.teast.client.ui.bean;

public class LoginResult {

	private String status;
	private String msg;
	private TUser data;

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
	public TUser getData() {
		return data;
	}
	public void setData(TUser data) {
		this.data = data;
	}
}
