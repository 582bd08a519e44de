/*
 * Checks three TUser labels on a plain JVM: the distance label, the age computed from a yyyy-MM-dd
 * birth date, and the relative last-seen label.
 */
package com.zallavan.teast;

import com.zallavan.teast.client.ui.bean.TUser;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** TUser's display rules that the user lists rest on (no Android needed). */
public class TUserTest {

	@Test
	public void distanceAndAge() {
		TUser u = new TUser();
		// The cases trace the boundaries. -1 is too near, 999 stays in metres, and 1000 and 2500
		// both give whole kilometres (2500 rounds down to 2). 5000999 still gives 5000 km, and
		// 5001000 is too far.
		String[][] cases = { { "-1", "距离太近" }, { "999", "999米" }, { "1000", "1公里" }, { "2500", "2公里" },
				{ "5000999", "5000公里" }, { "5001000", "距离太远" } };
		for (String[] c : cases) {
			u.setDistance(c[0]);
			assertEquals(c[1], u.getFromDistance());
		}
		assertEquals("", u.getAge());
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -20);
		u.setBirth(String.format("%tF", c));
		assertEquals("20", u.getAge());
		// With the birth date one day later, the 20th birthday falls tomorrow, so the age drops to
		// 19.
		c.add(Calendar.DATE, 1);
		u.setBirth(String.format("%tF", c));
		assertEquals("19", u.getAge());
	}

	@Test
	public void lastTime() {
		TUser u = new TUser();
		long now = System.currentTimeMillis(), min = 60000, day = 1440 * min;
		assertEquals("30秒前", u.getTimeDisplay(now - 30000));
		assertEquals("5分钟前", u.getTimeDisplay(now - 5 * min - 1000));
		assertEquals("1小时前", u.getTimeDisplay(now - 90 * min));
		assertEquals("1000天前", u.getTimeDisplay(now - 1000 * day - 60 * min));
		assertEquals("未知", u.getTimeDisplay(now - 1001 * day - 60 * min));
		assertEquals("1分钟前", u.getTimeDisplay(now + min));
		// setLasttime takes seconds as a string, whereas getTimeDisplay takes milliseconds.
		u.setLasttime(now / 1000 - 120 + "");
		assertEquals("2分钟前", u.getFromLasttime());
	}
}
