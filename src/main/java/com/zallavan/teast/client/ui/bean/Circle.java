/*
 * Holder for one friends-circle post with its author and list of comments, plus a nested type
 * holding each comment's author id, nickname and text.
 */
package com.zallavan.teast.client.ui.bean;

import java.util.ArrayList;

/**
 * 朋友圈的一条动态。images: 逗号分隔的上传文件名；time: yyyy-MM-dd HH:mm
 */
public class Circle {

	private String id;
	private String content;
	/**
	 * The getter returns the raw string, so splitting it into file names is left to each reader.
	 */
	private String images;
	private String time;
	private TUser user;
	/**
	 * This may be null when no comments were set, because nothing here initializes it.
	 */
	private ArrayList<Comment> comments;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public TUser getUser() {
		return user;
	}
	public void setUser(TUser user) {
		this.user = user;
	}
	public ArrayList<Comment> getComments() {
		return comments;
	}
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Static nested, so comments can be created without an enclosing Circle.
	 */
	public static class Comment {
		private String uid;
		private String nick;
		private String content;

		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
}
