/*
 * Plain holder for a chat contact, written and read field by field by UserDao. Its username is
 * both the table's primary key and the key of the loaded contact map.
 */
package com.zallavan.teast.client.easemob.domain;

/**
 * 聊天联系人
 */
public class User {
	private String username;
	private String nick;
	private String header;
	private String type;
	private String avatar;
	private String mobile;
	private String eid;

	/**
	 * Used as the map key when contacts are loaded, so two users with the same username collapse
	 * into one entry.
	 */
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
}
