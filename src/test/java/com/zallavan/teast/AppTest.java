package com.zallavan.teast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zallavan.teast.client.easemob.activity.MainActivity;
import com.zallavan.teast.client.ui.login.LoginActivity;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.teast.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps: the stub server on 127.0.0.1, a user's login, typing, clicking and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null)
			server = StubServer.start(0);
		System.setProperty("server.url", server.url());
	}

	/** Runs the main looper until the value is there (true or non-null); the queue works on its own thread. */
	protected static <T> T waitFor(Supplier<T> value) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting");
		return null;
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the activity started last. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		return open(cls, intent);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Every text that the view and its children hold. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	protected static void setFix(double lat, double lng) {
		Context c = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Logs in through the login screen as the user types it, and opens the main screen it starts. */
	protected static MainActivity login(String mobile, String password) {
		LoginActivity a = open(LoginActivity.class, UriUtils.getLoginIntent());
		type(a, R.id.login_username, mobile);
		type(a, R.id.login_password, password);
		click(a, R.id.login_button);
		return next(a, MainActivity.class);
	}
}
