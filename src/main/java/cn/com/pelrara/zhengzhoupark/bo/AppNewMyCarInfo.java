/*
 * Aggregates one car for the my-cars view: plate, brand, model, state codes, an inPark flag, a
 * lock flag and a per-park list of certification details. Only isLock has a setter, so a caller
 * can change the lock status in place while everything else stays as received; the list getter
 * returns the stored reference, null when absent.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的车辆(含各停车场认证信息)
 */
public class AppNewMyCarInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carBrand;
	private int carCertificateState;
	private int carID;
	private String carModel;
	private int carState;
	private int inPark;
	private int isLock;
	private List<AppMyCarParkInfo> parkInfo;
	private String plate;

	public String getCarBrand() {
		return carBrand;
	}
	public int getCarCertificateState() {
		return carCertificateState;
	}
	public int getCarID() {
		return carID;
	}
	public String getCarModel() {
		return carModel;
	}
	public int getCarState() {
		return carState;
	}
	public int getInPark() {
		return inPark;
	}
	public int getIsLock() {
		return isLock;
	}
	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
	public List<AppMyCarParkInfo> getParkInfo() {
		return parkInfo;
	}
	public String getPlate() {
		return plate;
	}
}
