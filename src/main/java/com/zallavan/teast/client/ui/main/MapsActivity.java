/*
 * Lets the user pick a position and hand it back to the calling screen as a CurrentLocation.
 * onCreate registers a receiver for the "locationAction" broadcast and starts LocationService. The
 * first such broadcast fills currentLocation from the device fix, and the title bar's confirm view
 * returns it with RESULT_OK. The activity forwards resume, pause and destroy to the map view.
 */
package com.zallavan.teast.client.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.login.CurrentLocation;
import com.zallavan.teast.client.ui.service.LocationService;
import com.zallavan.util.EToast;

public class MapsActivity extends TitleBarBaseActivity {
	private MapView mMapView;
	private CurrentLocation currentLocation;
	private Location mLocation;
	private TextView mLocationStatusTextView;
	private LocationBroadcastReceiver mReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps);

		TextView addMarker = new TextView(this);
		addMarker.setText("确定");
		addMarker.setTextColor(Color.WHITE);
		addMarker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a fix currentLocation stays null, so confirming only shows a toast and
				// the activity stays open.
				if (currentLocation != null) {
					Intent data = new Intent();
					data.putExtra("location", currentLocation);
					setResult(RESULT_OK, data);
					MapsActivity.this.finish();
				}else{
					EToast.Show("请单击地图上的点选择位置");
				}
			}
		});

		titleBar.setRightView(addMarker);

		mLocationStatusTextView = (TextView) findViewById(R.id.locationstaus);
		IntentFilter filter = new IntentFilter();
		filter.addAction("locationAction");
		// Kept in mReceiver so onDestroy can unregister it if no broadcast ever arrived.
		registerReceiver(mReceiver = new LocationBroadcastReceiver(), filter);
		Intent locationService = new Intent();
		locationService.setClass(this, LocationService.class);
		startService(locationService);
		mLocationStatusTextView.setText("正在定位...");

		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private class LocationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("locationAction")) {
				// Only the first location is used: the receiver unregisters itself and clears
				// mReceiver so onDestroy does not unregister it a second time, which would throw.
				unregisterReceiver(this);
				mReceiver = null;
				mLocation = (Location) intent.getParcelableExtra("location");
				mLocationStatusTextView.setVisibility(View.GONE);
				if (mLocation == null) {
					EToast.Show("定位失败，请手动选择");
				} else {
					currentLocation = new CurrentLocation();
					// The display name is the coordinates joined by a comma, so latitude 31.2 and
					// longitude 121.5 give "31.2,121.5".
					currentLocation.setName(mLocation.getLatitude() + "," + mLocation.getLongitude());
					currentLocation.setLat(mLocation.getLatitude());
					currentLocation.setLng(mLocation.getLongitude());
				}
			}
		}
	}
}
