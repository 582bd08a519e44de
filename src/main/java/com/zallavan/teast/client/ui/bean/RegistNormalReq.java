/*
 * Serializable bundle of registration inputs. It holds account, profile and contact strings, a
 * password and validation code, a type, a picture count, registration coordinates, and one image
 * File.
 */
package com.zallavan.teast.client.ui.bean;

import java.io.File;
import java.io.Serializable;

public class RegistNormalReq implements Serializable {

	/**
	 * A fixed serialVersionUID keeps a serialized copy readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String nick;
	private String info;
	private String gender;
	private String birth;
	/**
	 * File is Serializable, but only its path is serialized, not the image bytes, so the file must
	 * still exist wherever the object is read back.
	 */
	private File img0;
	private String mobile;
	private String password;
	private String validate;
	private String type;
	/**
	 * The picture count is a string, so any numeric check on it needs parsing.
	 */
	private String picnum;
	/**
	 * Latitude and longitude are strings, so they need formatting when set and parsing before any
	 * arithmetic.
	 */
	private String reg_lat;
	private String reg_lng;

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
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public File getImg0() {
		return img0;
	}
	public void setImg0(File img0) {
		this.img0 = img0;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getValidate() {
		return validate;
	}
	public void setValidate(String validate) {
		this.validate = validate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPicnum() {
		return picnum;
	}
	public void setPicnum(String picnum) {
		this.picnum = picnum;
	}
	public String getReg_lat() {
		return reg_lat;
	}
	public void setReg_lat(String reg_lat) {
		this.reg_lat = reg_lat;
	}
	public String getReg_lng() {
		return reg_lng;
	}
	public void setReg_lng(String reg_lng) {
		this.reg_lng = reg_lng;
	}
}
