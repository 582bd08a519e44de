/*
 * Response holder whose data is one PersonDetail, beside status and message strings; data stays
 * null until it is set.
 */
package com.zallavan.teast.client.ui.bean;

public class PersonDetailResult {

	private String status;
	private String msg;
	private PersonDetail data;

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
	public PersonDetail getData() {
		return data;
	}
	public void setData(PersonDetail data) {
		this.data = data;
	}
}
