/*
 * Serializable holder for a position: latitude, longitude, an address and a nearby-places JSON
 * string, with plain accessors and a toString that joins the first three.
 */
package com.selvoto.android.model;

import java.io.Serializable;

/**
 * The last known position: coordinates, address and the nearby places' JSON from the locator.
 */
public class LocationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;
	private String addr;
	private String addressPositionListStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAddressPositionListStr(String addressPositionListStr) {
		this.addressPositionListStr = addressPositionListStr;
	}

	@Override
	public String toString() {
		// For example 31.2, 121.5 and "Some Road" give "31.2,121.5 Some Road"; a null addr prints
		// as "null".
		return latitude + "," + longitude + " " + addr;
	}
}
