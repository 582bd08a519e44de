package com.zallavan.teast;

import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

	@Test
	public void loginOpensMainScreen() {
		MainActivity main = login("13800000001", "123456");
		assertEquals("13800000001", TApplication.user.getMobile());
		assertTrue(texts(main.getWindow().getDecorView()), texts(main.getWindow().getDecorView()).contains(TApplication.user.getNick()));
	}
}
