// Stand-in for the Baidu location SDK (not served by any package registry): one position fix.
// Tests and the start command fill one with the setters and hand it to LocationClient.setLocation.
// Loc types 61 (GPS) and 161 (network, with an address) are the success codes the app checks.
package com.baidu.location;

public class BDLocation {

	private int locType;
	private double latitude;
	private double longitude;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String poi;

	public BDLocation() {
	}

	/** Copy, so a listener that changes its fix does not change the one LocationClient keeps. */
	public BDLocation(BDLocation other) {
		locType = other.locType;
		latitude = other.latitude;
		longitude = other.longitude;
		city = other.city;
		district = other.district;
		street = other.street;
		streetNumber = other.streetNumber;
		poi = other.poi;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	/** True when a POI text was set. */
	public boolean hasPoi() {
		return poi != null;
	}

	/** The nearby places as the text given to setPoi (the app stores it as it is). */
	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}

	@Override
	public String toString() {
		return "BDLocation[type=" + locType + ", lat=" + latitude + ", lon=" + longitude + ", " + city + district + street + streetNumber + "]";
	}
}
