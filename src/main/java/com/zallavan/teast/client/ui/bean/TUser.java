/*
 * Serializable user profile bean in which every field is a string. A few getters build display
 * values instead of returning the field: getAvatar gives a thumbnail URL, getAge works from birth,
 * and getFromDistance and getFromLasttime give Chinese labels. The last two parse their field with
 * Long.valueOf, so a null or non-numeric value throws NumberFormatException. getFromLasttime
 * relies on getTimeDisplay, which in turn calls calculationDaysOfMonth.
 */
package com.zallavan.teast.client.ui.bean;

import com.zallavan.util.EDateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TUser implements Serializable {
	
	/**
	 * A fixed version id means serialized instances are matched by this constant, not by one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String username;
	private String nick;
	private String type;
	private String h_pwd;
	private String password;
	private String reg_loc;
	private String reg_lat;
	private String reg_lng;
	private String reg_time;
	private String gender;
	private String info;
	private String age;
	private String birth;
	private String lat;
	private String lng;
	private String distance;
	private String lasttime;
	private String flower;
	private String mobile;
	private String avatar;
	private String uid;
	private String price;
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public ArrayList<SkillDetail> getSkillDetail() {
		return skillDetail;
	}
	public void setSkillDetail(ArrayList<SkillDetail> skillDetail) {
		this.skillDetail = skillDetail;
	}
    private ArrayList<SkillDetail> skillDetail;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getReg_lng() {
		return reg_lng;
	}
	public void setReg_lng(String reg_lng) {
		this.reg_lng = reg_lng;
	}
	public String getH_pwd() {
		return h_pwd;
	}
	public void setH_pwd(String h_pwd) {
		this.h_pwd = h_pwd;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAvatar() {
		
		// Builds a thumbnail URL from the stored avatar stem plus a ".thumb.jpg" suffix;
		// getBigAvatar returns the raw stored value instead.
		return "http://203.0.113.10/uploads/" + avatar + ".thumb.jpg";
	}
	public String getBigAvatar(){
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getReg_loc() {
		return reg_loc;
	}
	public void setReg_loc(String reg_loc) {
		this.reg_loc = reg_loc;
	}
	public String getReg_lat() {
		return reg_lat;
	}
	public void setReg_lat(String reg_lat) {
		this.reg_lat = reg_lat;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getAge() {
		// Derived from birth; the age field set by setAge is never read here. Calendar years are
		// subtracted, less one while this year's birthday is still to come. Date.getYear's 1900
		// offset cancels in the difference. A null or unparsable birth is caught and gives "".
		String s;
		try {
			Date current = new Date();
			Date birth = EDateUtil.getDateByFormat(getBirth(), EDateUtil.dateFormatYMD);
			s = current.getYear() - birth.getYear()
					- (current.getMonth() * 32 + current.getDate() < birth.getMonth() * 32 + birth.getDate() ? 1 : 0) + "";
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	public void setAge(String age) {
		this.age = age;
	}
	public String getDistance() {
		return this.distance;
	}
	/**
	 * Distance is in metres; a negative value gives the too-close label, and a value over 5000 km
	 * gives the too-far label.
	 */
	public String getFromDistance() {
		
		// Kilometres come from integer division, so 2500 shows as 2 km, and 5,000,999 gives 5000,
		// which is not over 5000 and so shows as 5000 km.
		if(Long.valueOf(distance) < 0)
			return "距离太近";
		else if(Long.valueOf(distance) < 1000)
			return distance + "米";
		else if(Long.valueOf(distance) / 1000 > 5000)
			return "距离太远";
		else
			return Long.valueOf(distance) / 1000 + "公里";	
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getFlower() {
		return flower;
	}
	public void setFlower(String flower) {
		this.flower = flower;
	}
	public String getLasttime() {
		return lasttime;
	}
	public String getFromLasttime(){
		// lasttime is stored in epoch seconds and converted to milliseconds; for example, 60
		// seconds before now yields the minutes label with 1.
		return getTimeDisplay(Long.valueOf(lasttime) * 1000);
	}
	
	/**
	 * Splits the time since the given epoch millis into seconds, minutes, hours and days by
	 * integer division, then reports the largest non-zero unit. For example, 90,000 s elapsed
	 * gives 1500 min, 25 h and 1 day, so the day label with 1 is returned.
	 */
	public String getTimeDisplay(long lasttime) {
		// An elapsed time of zero or less never changes this default.
		String strTime = "1分钟前";
		long currTime = System.currentTimeMillis();
		Date formatSysDate = new Date(currTime);
		int sysMonth = formatSysDate.getMonth() + 1;
		int sysYear = formatSysDate.getYear();
		long seconds = (currTime -  lasttime) / 1000;
		long minute =  seconds / 60;
		long hours = minute / 60;
		long day = hours / 24;
		long mouths = day / calculationDaysOfMonth(sysYear, sysMonth);
		long years = mouths / 12;
		// More than 1000 whole days is shown as unknown instead of a day count.
		if (day > 1000) {
			strTime = "未知";
		}else if(day > 0){
			strTime = String.valueOf(day) + "天前";
		} else {
			if (hours > 0) {
				strTime = String.valueOf(hours) + "小时前";
			} else {
				if (minute > 0 ) {
					strTime = String.valueOf(minute) + "分钟前";
				} else {
					if (seconds > 0) {
						strTime = String.valueOf(seconds) + "秒前";
					}
				}
			}
		}
		return strTime;
	}
	
	/**格式化时间字符串
	 * 
	 * @param partten 格式字符串
	 * @return SimpleDateFormat
	 */
	public static SimpleDateFormat getFormat(String partten) {
		// Each call returns a new SimpleDateFormat, so callers never share one instance.
		return new SimpleDateFormat(partten);
	}
	
	/**计算月份的天数
	 * 
	 * @param year 年份
	 * @param month 月份
	 * @return 天数
	 */
	private static int calculationDaysOfMonth(int year, int month) {
		// A month outside 1 to 12 matches no case and returns 0.
		int days = 0;

		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			// Gregorian leap rule: a century year is a leap year only if divisible by 400, so 2000
			// gives 29 and 1900 gives 28, while other years need only be divisible by 4.
			if (year % 100 == 0) {
				if (year % 400 == 0) {
					days = 29;
				} else {
					days = 28;
				}
			} else {
				if (year % 4 == 0) {
					days = 29;
				} else {
					days = 28;
				}
			}
			break;
		default:
			break;
		}
		return days;
	}
	
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
