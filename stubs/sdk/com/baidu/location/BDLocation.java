// Stand-in for the Baidu location SDK's BDLocation: a fix with its address parts.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	float radius;
	String province;
	String city;
	String district;
	String addrStr;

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

	/**
	 * The SDK's class has setRadius, but nothing public sets radius here, so it stays 0.
	 */
	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
