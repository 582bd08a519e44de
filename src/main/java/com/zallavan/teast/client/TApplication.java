/*
 * Extends the shared application with session state. The logged-in user, skills and nickname are
 * static. Contacts, merchants, conversations and the three user lists live on the one instance
 * returned by getInstance, which is null until onCreate runs. Contacts are read from the local
 * database on first access and then kept in memory until they are replaced.
 */
package com.zallavan.teast.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zallavan.EApplication;
import com.zallavan.teast.client.easemob.db.UserDao;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.bean.Skill;
import com.zallavan.teast.client.ui.bean.TUser;

public class TApplication extends EApplication {

	private static TApplication instance;
	/** 当前登录用户 */
	public static TUser user;
	public static List<Skill> skills;
	public static String currentUserNick = "";

	/** 环信登录的用户名和密码 */
	private String userName;
	private String password;

	private Map<String, User> contactList;
	private Map<String, User> merchantList;
	/** 会话 */
	private Map<String, TUser> huiHuaList = new HashMap<String, TUser>();
	/** 附近的人、土豪榜、魅力榜 */
	private List<TUser> fuJinRenList;
	private List<TUser> tuHaoBangList;
	private List<TUser> meiLiBangList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned after super.onCreate, so the request queue and image loader already exist by
		// the time callers can reach the instance.
		instance = this;
	}

	public static TApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 内存中没有时从数据库读取联系人 */
	public Map<String, User> getContactList() {
		// The database is read only while the cache is null. An empty map loaded from the database
		// is cached too, so later calls do not query again.
		if (contactList == null) {
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public Map<String, User> getMerchantList() {
		return merchantList;
	}

	public void setMerchantList(Map<String, User> merchantList) {
		this.merchantList = merchantList;
	}

	public Map<String, TUser> getHuiHuaList() {
		return huiHuaList;
	}

	public void setHuiHuaList(Map<String, TUser> huiHuaList) {
		this.huiHuaList = huiHuaList;
	}

	public List<TUser> getFuJinRenList() {
		return fuJinRenList;
	}

	public void setFuJinRenList(List<TUser> fuJinRenList) {
		this.fuJinRenList = fuJinRenList;
	}

	public void setTuHaoBangList(List<TUser> tuHaoBangList) {
		this.tuHaoBangList = tuHaoBangList;
	}

	public void setMeiLiBangList(List<TUser> meiLiBangList) {
		this.meiLiBangList = meiLiBangList;
	}

	/**
	 * Writes the static field even though it is called on the instance, so every reader of
	 * TApplication.skills sees the new list.
	 */
	public void setSkills(List<Skill> skills) {
		TApplication.skills = skills;
	}
}
