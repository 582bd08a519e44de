/*
 * Serializable location record with a name, a city, and latitude and longitude held as boxed
 * Doubles.
 */
package com.zallavan.teast.client.ui.login;

import java.io.Serializable;

public class CurrentLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * The boxed Double lets a missing coordinate stay null, but unboxing a null into a double
	 * throws a NullPointerException.
	 */
	private Double lat;
	private Double lng;
	private String city;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
