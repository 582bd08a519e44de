/*
 * Response holder whose data is one MerchantDetail, beside status and message strings; data stays
 * null until it is set.
 */
package com.zallavan.teast.client.ui.bean;

public class MerchantDetailResult {

	private String status;
	private String msg;
	private MerchantDetail data;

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
	public MerchantDetail getData() {
		return data;
	}
	public void setData(MerchantDetail data) {
		this.data = data;
	}
}
