/*
 * Skill entry with id and name strings, plus a checked flag that starts false and changes only
 * through setChecked.
 */
package com.zallavan.teast.client.ui.bean;

public class Skill {

	private String id;
	private String name;
	// 仅界面使用：是否已选
	private boolean checked;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
