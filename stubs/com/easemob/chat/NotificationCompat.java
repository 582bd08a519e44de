// Stand-in for the Easemob chat SDK's NotificationCompat: hands on to android.app.Notification.
package com.easemob.chat;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
	public static class BigTextStyle extends Notification.BigTextStyle {
	}

	public static class Builder extends Notification.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
