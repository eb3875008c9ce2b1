/*
 * Extends CarBO with the per-user state of a bound car: park location, lock, certification and app
 * flags, last known coordinates, last record time and last order. Brand, model, car state, lock,
 * roadside flag, last order and park fields have setters so callers can update a loaded car in
 * place; the rest have getters only and keep whatever deserialization put there.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.util.Date;

/**
 * 用户绑定的车辆; 首页车卡片以 CarBO 读取
 */
public class AppCar extends CarBO {
	private static final long serialVersionUID = 1L;
	private int appState;
	private String carBrand;
	private String carModel;
	private int carState;
	private int certificateState;
	private int inRoadSidePark;
	private int isLock;
	/**
	 * Coordinates default to 0.0 when never filled, so a 0.0 reading cannot be told apart from a
	 * missing position.
	 */
	private double lastCoordX;
	private double lastCoordY;
	private String lastOrderInfo;
	private Date lastRecordTime;
	/**
	 * parkID and parkName are set independently; changing one does not update the other, so
	 * callers set both together to keep them consistent.
	 */
	private int parkID;
	private int parkMember;
	private String parkName;
	private int source;
	private int state;
	private String stayParkingspaceCode;
	private int userType;

	public int getAppState() {
		return appState;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarModel() {
		return carModel;
	}
	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}
	public int getCarState() {
		return carState;
	}
	public void setCarState(int carState) {
		this.carState = carState;
	}
	public int getCertificateState() {
		return certificateState;
	}
	public int getInRoadSidePark() {
		return inRoadSidePark;
	}
	public void setInRoadSidePark(int inRoadSidePark) {
		this.inRoadSidePark = inRoadSidePark;
	}
	public int getIsLock() {
		return isLock;
	}
	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
	public double getLastCoordX() {
		return lastCoordX;
	}
	public double getLastCoordY() {
		return lastCoordY;
	}
	public String getLastOrderInfo() {
		return lastOrderInfo;
	}
	public void setLastOrderInfo(String lastOrderInfo) {
		this.lastOrderInfo = lastOrderInfo;
	}
	public Date getLastRecordTime() {
		return lastRecordTime;
	}
	public int getParkID() {
		return parkID;
	}
	public void setParkID(int parkID) {
		this.parkID = parkID;
	}
	public int getParkMember() {
		return parkMember;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public int getSource() {
		return source;
	}
	public int getState() {
		return state;
	}
	public String getStayParkingspaceCode() {
		return stayParkingspaceCode;
	}
	public int getUserType() {
		return userType;
	}
}
