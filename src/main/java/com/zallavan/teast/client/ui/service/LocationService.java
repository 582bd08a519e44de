/*
 * One-shot service: each start picks the newest last-known fix across all providers, broadcasts
 * it, then stops itself.
 */
package com.zallavan.teast.client.ui.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * 定位服务: 广播 "locationAction", 附带最近一次定位 (无则为 null)
 */
public class LocationService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location fix = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			// The newer timestamp wins, and providers with no cached fix are skipped, so fix stays
			// null when none has one.
			if (l != null && (fix == null || l.getTime() > fix.getTime())) {
				fix = l;
			}
		}
		sendBroadcast(new Intent("locationAction").putExtra("location", fix));
		stopSelf();
		// Not sticky, so the system does not restart it after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
