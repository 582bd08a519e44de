/*
 * Response holder whose data is a list of OrderDetail records, next to status and message strings;
 * the list is null until it is set.
 */
package com.zallavan.teast.client.ui.bean;

import java.util.ArrayList;

public class OrderResult {

	private String status;
	private String msg;
	private ArrayList<OrderDetail> data;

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
	public ArrayList<OrderDetail> getData() {
		return data;
	}
	public void setData(ArrayList<OrderDetail> data) {
		this.data = data;
	}
}
