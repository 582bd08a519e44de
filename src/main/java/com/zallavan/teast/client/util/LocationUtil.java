/*
 * Runs a Baidu LocationClient that reports the device position once a minute and passes each
 * update to the inner listener. The flags given at construction decide what happens to each
 * update: it is uploaded to the server with the current user's id and stored on that user,
 * broadcast as an intent with address and coordinates, or both. The latest update is kept in a
 * static field shared by every instance. Call start so the context used for broadcasts is set, and
 * call stop to end updates.
 */
package com.zallavan.teast.client.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.client.TApplication;

import java.util.HashMap;

public class LocationUtil {
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Context mContext;
	private boolean upload = false;
	private boolean receiver = false;
	/**
	 * This field is package-visible and static, so it holds the most recent non-null position from
	 * any instance.
	 */
	static BDLocation lastLocation = null;
	/**
	 * Counts successful uploads, and is used only in the log line.
	 */
	private int count = 0;

	public LocationUtil() {
		this.upload = false;
		this.receiver = false;
	};

	public LocationUtil(boolean upload, boolean receiver) {
		this.upload = upload;
		this.receiver = receiver;
	}

	/**
	 * This reaches only the client created by the latest start, so call it before starting again.
	 */
	public void stop() {
		if (null != mLocClient) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
	}

	public void start(Context context) {
		this.mContext = context;
		getMapLocation(context);
	}

	/**
	 * Calling this directly instead of start leaves mContext null, and the broadcast branch
	 * depends on mContext.
	 */
	public void getMapLocation(Context context) {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 60 * 1000 ms requests a position every minute; requestLocation below asks for one
		// immediately instead of waiting for the first interval.
		option.setScanSpan(60 * 1000);
		// "all" asks the SDK to include address details, which the broadcast's name extra reads.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();

	}

	private void uoloadLocation(String loc) {
		ERequestListener<String> uploadLocaListener = new ERequestListener<String>(
				null) {
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				count++;
				Log.e("cnfhv", "经纬度获取成功" + count);
			}
		};
		HashMap<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put("uid", TApplication.user.getId());
		// The argument is "lat#lng", so index 0 is the latitude and index 1 the longitude.
		// TApplication.user must be set before any upload.
		parametersMap.put("lat", loc.split("#")[0]);
		parametersMap.put("lng", loc.split("#")[1]);
		TApplication.user.setLat(loc.split("#")[0]);
		TApplication.user.setLng(loc.split("#")[1]);
		new ERequest(uploadLocaListener).doPost(Constans.REQUEST.UPLOADLOCATION_URL,
				parametersMap, false);
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println(location);
			if (location != null) {
				lastLocation = location;
				if (upload) {
					uoloadLocation(lastLocation.getLatitude() + "#"
							+ lastLocation.getLongitude());
				}
				if (receiver) {
					// The name extra joins province, city and street with commas; lat and lng are
					// sent as doubles.
					Intent it = new Intent("com.receiver.location");
					it.putExtra("name", location.getProvince() + ","
							+ location.getCity() + "," + location.getStreet());
					it.putExtra("lat", location.getLatitude());
					it.putExtra("lng", location.getLongitude());
					mContext.sendBroadcast(it);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
