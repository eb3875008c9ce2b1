// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in device heeds the coordinate type, the scan span and whether an address is wanted.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only Hight_Accuracy exists here; the SDK also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	// The rest tune how a real device finds its place; the stand-in's place is given.
	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setIsNeedAltitude(boolean need) {
	}
}
