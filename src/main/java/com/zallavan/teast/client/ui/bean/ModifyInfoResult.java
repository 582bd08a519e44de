/*
 * Response holder for a status, a message and a TUser. Unlike the sibling result types, the user
 * sits in a field named user, not data.
 */
package com.zallavan.teast.client.ui.bean;

public class ModifyInfoResult {

	private String status;
	private String msg;
	private TUser user;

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
	public TUser getUser() {
		return user;
	}
	public void setUser(TUser user) {
		this.user = user;
	}
}
