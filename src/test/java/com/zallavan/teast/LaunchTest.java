/*
 * Starts the app as the launcher would and checks the guide pager. screenOf maps an intent to an
 * activity class through the manifest. The test pages through every guide page and then leaves for
 * the login screen, which must also clear the splash preference.
 */
package com.zallavan.teast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zallavan.teast.client.ui.GuideActivity;
import com.zallavan.teast.client.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

	/** The screen the manifest maps the intent to. */
	static String screenOf(Intent i) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
	}

	@Test
	public void guidePagesThroughSplashImagesAndOpensLogin() {
		Context c = RuntimeEnvironment.getApplication();
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		assertEquals(GuideActivity.class.getName(), screenOf(launch));
		GuideActivity a = open(GuideActivity.class, launch);
		ViewPager pager = a.findViewById(R.id.viewpager);
		int n = c.getResources().getStringArray(R.array.splash_images).length;
		// The pager holds one page per splash image plus one more.
		assertEquals(n + 1, pager.getAdapter().getCount());
		Set<View> pages = new HashSet<>();
		for (int i = 0; i <= n; i++) {
			// Jumping without smooth scrolling and idling the main looper lets the pager create
			// each page at once.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < pager.getChildCount(); j++)
				pages.add(pager.getChildAt(j));
		}
		// Collecting children into a set shows that each page got its own view, so n + 1 distinct
		// views are expected.
		assertEquals(n + 1, pages.size());
		// On the last page, only it and its one neighbour stay attached.
		assertEquals(2, pager.getChildCount());
		for (View p : pages)
			if (p instanceof ImageView)
				assertNotNull(p.getBackground());
		a.findViewById(R.id.splash_gomain_button).performClick();
		assertEquals(LoginActivity.class.getName(), screenOf(shadowOf(a).getNextStartedActivity()));
		// The preference defaults to true, so reading false proves the button stored false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("splash", true));
	}
}
