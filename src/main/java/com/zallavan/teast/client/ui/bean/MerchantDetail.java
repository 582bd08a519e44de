/*
 * Bean that groups a merchant's user record and shop info with a post count, which is kept as a
 * string and not parsed.
 */
package com.zallavan.teast.client.ui.bean;

public class MerchantDetail {
	
	private TUser user;
	private ShopInfo shopInfo;
	private String postcount;
	
	public TUser getUser() {
		return user;
	}
	public void setUser(TUser user) {
		this.user = user;
	}
	public ShopInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	public String getPostcount() {
		return postcount;
	}
	public void setPostcount(String postcount) {
		this.postcount = postcount;
	}
	
	
}
