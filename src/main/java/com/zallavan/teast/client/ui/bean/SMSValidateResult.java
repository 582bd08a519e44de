/*
 * Response holder carrying only a status string and a message string.
 */
package com.zallavan.teast.client.ui.bean;

public class SMSValidateResult {

	private String status;
	private String msg;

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
}
