/*
 * Holder of four shop strings: name, info, address and avatar. The field and accessor names keep
 * their underscores, so any code that binds data by property name depends on them staying
 * unchanged.
 */
package com.zallavan.teast.client.ui.bean;

public class ShopInfo {

	private String shop_name;
	private String shop_info;
	private String shop_address;
	private String shop_avatar;

	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_info() {
		return shop_info;
	}
	public void setShop_info(String shop_info) {
		this.shop_info = shop_info;
	}
	public String getShop_address() {
		return shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public String getShop_avatar() {
		return shop_avatar;
	}
	public void setShop_avatar(String shop_avatar) {
		this.shop_avatar = shop_avatar;
	}
}
