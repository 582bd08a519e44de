/*
 * Builds an Android notification from a NotifyContent holder. A caller fills in the title, text,
 * ticker and, optionally, a PendingIntent; createNotification then turns them into a
 * high-priority, big-text notification. The holder's strings default to empty rather than null.
 */
package com.zallavan.teast.client.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.easemob.chat.NotificationCompat;
import com.zallavan.teast.R;

public class TextNotification {

    private NotifyContent notifyContent;
    public TextNotification(NotifyContent notifyContent) {
        this.notifyContent = notifyContent;

    }

    public Notification createNotification(Context context) {
    	
        // The big-text style shows the full content text when the notification is expanded, while
        // setContentText gives the collapsed one-line version.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(notifyContent.getContentTitle())
                .bigText(notifyContent.getContentText());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The notification plays only the default sound, dismisses itself on tap, alerts once per
        // update, and blinks the LED in holo_blue for 1000 ms on and 2000 ms off.
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notifyContent.getContentTitle())
                .setContentText(notifyContent.getContentText())
                .setTicker(notifyContent.getTicker())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setLights(context.getResources().getColor(R.color.holo_blue), 1000, 2000)
                .setStyle(bigTextStyle)
                .setPriority(Notification.PRIORITY_HIGH);
        // Without a PendingIntent, no content intent is set, so a tap only dismisses the
        // notification.
        if (notifyContent.getPendingIntent() != null) {
        	 builder.setContentIntent(notifyContent.getPendingIntent());
        }
        return builder.build();

    }


    /**
     * The class is static and nested, so it can be built without a TextNotification instance. Its
     * setters may be called in any order before createNotification.
     */
    public static class NotifyContent {

    	private PendingIntent pendingIntent;
        private String contentTitle = "";
        private String contentText = "";
        private String ticker = "";

        public String getContentTitle() {
            return contentTitle;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public String getContentText() {
            return contentText;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }

        public String getTicker() {
            return ticker;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

		public PendingIntent getPendingIntent() {
			return pendingIntent;
		}

		public void setPendingIntent(PendingIntent pendingIntent) {
			this.pendingIntent = pendingIntent;
		}
    }
}
