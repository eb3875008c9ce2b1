/*
 * Read-only car record with a certification state, car state, lock flag, plate, user type and a
 * list of share entries; with no setters, its fields are filled through reflection or
 * deserialization.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆详情(含共享用户)
 */
public class CarDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int carCertificateState;
	private List<AppCarShareInfo> carShareInfo;
	private int carState;
	private int isLock;
	private String plate;
	private int userType;

	public int getCarCertificateState() {
		return carCertificateState;
	}
	/**
	 * Returns the stored list itself, not a copy, and null when none was loaded.
	 */
	public List<AppCarShareInfo> getCarShareInfo() {
		return carShareInfo;
	}
	public int getCarState() {
		return carState;
	}
	public int getIsLock() {
		return isLock;
	}
	public String getPlate() {
		return plate;
	}
	public int getUserType() {
		return userType;
	}
}
