/*
 * Record with time and count strings, plus from and to typed as Object, so callers must check and
 * cast those two before using them.
 */
package com.zallavan.teast.client.ui.bean;

public class OrderDetail {

	private String time;
	private String count;
	private Object from;
	private Object to;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public Object getFrom() {
		return from;
	}
	public void setFrom(Object from) {
		this.from = from;
	}
	public Object getTo() {
		return to;
	}
	public void setTo(Object to) {
		this.to = to;
	}
}
