/*
 * Base park record with address, ID, name and space count; parkID and parkName have setters, so a
 * caller can build a minimal park. Park extends it.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 停车场的基本信息
 */
public class ParkBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private int parkID;
	private String parkName;
	private int spaceCount;

	public String getAddress() {
		return address;
	}
	public int getParkID() {
		return parkID;
	}
	public void setParkID(int parkID) {
		this.parkID = parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public int getSpaceCount() {
		return spaceCount;
	}
}
