/*
 * Pairs a TUser with a post count that is held as a string.
 */
package com.zallavan.teast.client.ui.bean;

public class PersonDetail {

	private TUser user;
	private String postcount;

	public TUser getUser() {
		return user;
	}
	public void setUser(TUser user) {
		this.user = user;
	}
	public String getPostcount() {
		return postcount;
	}
	public void setPostcount(String postcount) {
		this.postcount = postcount;
	}
}
