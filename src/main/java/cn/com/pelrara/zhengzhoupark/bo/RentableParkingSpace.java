/*
 * Carries one rentable or reserved parking space as the server sends it. JsonParser2 turns the
 * data keys reservation, rentableParkingSpace, longRentableParkingSpace, rentParkingSpace and
 * rentTime into this type, and PayForOtherActivity passes it between screens as a Serializable
 * Intent extra. Date fields are read with the yyyy-MM-dd HH:mm:ss pattern of JsonParser2's shared
 * Gson. Only appState and parkName have setters; every other field is set once by deserialization
 * and stays as received.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 可租车位/车位预约
 */
public class RentableParkingSpace implements Serializable {
	private static final long serialVersionUID = 1L;
	private int appState;
	/**
	 * Coordinates are doubles and, like every primitive field here, read as 0 when the key is
	 * missing from the JSON.
	 */
	private double coordinateX;
	private double coordinateY;
	private Date createTime;
	private Date endTime;
	private Date longRentEndTime;
	/**
	 * Kept as a long, while overTimeMinutes is an int.
	 */
	private long longRentPayMinutes;
	private int longRentTimeType;
	private int overTimeMinutes;
	private int parkID;
	private String parkName;
	private String parkingSpaceCode;
	private int parkingSpaceID;
	private Date rentEndTime;
	private int rentID;
	private int rentOvertimeTimes;
	private int rentType;
	private int reservationKeepTime;
	private Date startTime;
	private Date systemTime;
	private String timePeriod;
	private int type;
	private int unit;
	private double unitFee;

	public int getAppState() {
		return appState;
	}
	public void setAppState(int appState) {
		this.appState = appState;
	}
	public double getCoordinateX() {
		return coordinateX;
	}
	public double getCoordinateY() {
		return coordinateY;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public Date getLongRentEndTime() {
		return longRentEndTime;
	}
	public long getLongRentPayMinutes() {
		return longRentPayMinutes;
	}
	public int getLongRentTimeType() {
		return longRentTimeType;
	}
	public int getOverTimeMinutes() {
		return overTimeMinutes;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public int getParkingSpaceID() {
		return parkingSpaceID;
	}
	public Date getRentEndTime() {
		return rentEndTime;
	}
	public int getRentID() {
		return rentID;
	}
	public int getRentOvertimeTimes() {
		return rentOvertimeTimes;
	}
	public int getRentType() {
		return rentType;
	}
	public int getReservationKeepTime() {
		return reservationKeepTime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public Date getSystemTime() {
		return systemTime;
	}
	public String getTimePeriod() {
		return timePeriod;
	}
	public int getType() {
		return type;
	}
	public int getUnit() {
		return unit;
	}
	public double getUnitFee() {
		return unitFee;
	}
}
