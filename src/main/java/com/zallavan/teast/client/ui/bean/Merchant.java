/*
 * Serializable merchant record with id, username and nickname, plus strings for avatar, shop name
 * and distance used when listing merchants.
 */
package com.zallavan.teast.client.ui.bean;

import java.io.Serializable;

public class Merchant implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String nick;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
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

	// 列表用：头像文件名、店铺名、距离(米)
	private String avatar;
	private String shop_name;
	/**
	 * Distance is stored as a string, so sorting or any arithmetic must parse it first.
	 */
	private String distance;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
