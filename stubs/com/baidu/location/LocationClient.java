// Stand-in for the Baidu location SDK's LocationClient: hands Android LocationManager's last known fix to its listeners until stop().
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean stopped;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * This stub ignores the options, so a scan span gives no repeated fixes; the Baidu SDK uses it
	 * to report the location periodically.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		requestLocation();
	}

	public void stop() {
		stopped = true;
	}

	// Delivered later on the main looper, as by the SDK: receivers registered right after start() still hear it.
	public void requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				Location fix = lastKnownFix();
				if (fix != null && !stopped) {
					BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					return fix;
				}
			} catch (SecurityException e) {
			}
		}
		return null;
	}
}
