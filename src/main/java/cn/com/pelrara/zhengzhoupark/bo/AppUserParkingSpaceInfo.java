/*
 * Summarises a user's parking spaces at one park: address and name, the AppParkingSpace list, the
 * AppAuthFunc list of available functions, counts, two support flags and the user's certification
 * type. Nothing here ties haveUsedNum or regionNum to the size of parkingSpaceData.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户在某停车场的车位信息
 */
public class AppUserParkingSpaceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private List<AppAuthFunc> funcList;
	private int haveUsedNum;
	private int parkID;
	private String parkName;
	private List<AppParkingSpace> parkingSpaceData;
	private int regionNum;
	private int supportChangePlate;
	private int supportVistorRegistration;
	private int userAuthType;

	public String getAddress() {
		return address;
	}
	public List<AppAuthFunc> getFuncList() {
		return funcList;
	}
	public int getHaveUsedNum() {
		return haveUsedNum;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public List<AppParkingSpace> getParkingSpaceData() {
		return parkingSpaceData;
	}
	public int getRegionNum() {
		return regionNum;
	}
	public int getSupportChangePlate() {
		return supportChangePlate;
	}
	public int getSupportVistorRegistration() {
		return supportVistorRegistration;
	}
	public int getUserAuthType() {
		return userAuthType;
	}
}
