// Stand-in for the Baidu location SDK's BDLocation: a fix's coordinates; no address is known.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getStreet() {
		return "";
	}
}
