/*
 * Mutable, serializable holder that pairs an integer car ID with a plate string; the ID starts at
 * 0 and the plate at null until their setters run.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车辆的基本信息(车辆ID、车牌号)
 */
public class CarBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int carID;
	private String plateNo;

	public int getCarID() {
		return carID;
	}
	public void setCarID(int carID) {
		this.carID = carID;
	}
	public String getPlateNo() {
		return plateNo;
	}
	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}
}
