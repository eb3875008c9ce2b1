/*
 * Groups a car's certification types at one park: the park's ID and name, an isFav int flag, and
 * the AppNewAuthType list; AppNewMyCarInfo holds one of these per park.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆在某停车场的认证信息
 */
public class AppMyCarParkInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AppNewAuthType> authList;
	private int isFav;
	private int parkID;
	private String parkName;

	public List<AppNewAuthType> getAuthList() {
		return authList;
	}
	public int getIsFav() {
		return isFav;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
}
