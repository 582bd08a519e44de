/*
 * Holder that splits users into two separate TUser lists, employee and normal, with no status or
 * message fields.
 */
package com.zallavan.teast.client.ui.bean;

import java.util.ArrayList;

public class NearbyResult {

	private ArrayList<TUser> employee;
	private ArrayList<TUser> normal;

	public ArrayList<TUser> getEmployee() {
		return employee;
	}
	public void setEmployee(ArrayList<TUser> employee) {
		this.employee = employee;
	}
	public ArrayList<TUser> getNormal() {
		return normal;
	}
	public void setNormal(ArrayList<TUser> normal) {
		this.normal = normal;
	}
}
