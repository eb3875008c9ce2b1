/*
 * Read-only renewal limits for a parking space: min and max units, max years, months and days,
 * start and latest delay times, and the space's ID, code, park and time status.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车位订单(续租)
 */
public class ParkingSpaceOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * maxYear, maxMonth and maxDay are separate ints; this class does not combine them or check
	 * them against each other.
	 */
	private int maxDay;
	private Date maxDelayTime;
	private int maxMonth;
	private int maxUnits;
	private int maxYear;
	private int minUnits;
	private int parkID;
	private String parkingSpaceCode;
	private int parkingSpaceID;
	private int spaceTimeStatus;
	private Date startDelayTime;

	public int getMaxDay() {
		return maxDay;
	}
	/**
	 * Returns the stored Date itself, so changes a caller makes to it show in this record.
	 */
	public Date getMaxDelayTime() {
		return maxDelayTime;
	}
	public int getMaxMonth() {
		return maxMonth;
	}
	public int getMaxUnits() {
		return maxUnits;
	}
	public int getMaxYear() {
		return maxYear;
	}
	public int getMinUnits() {
		return minUnits;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public int getParkingSpaceID() {
		return parkingSpaceID;
	}
	public int getSpaceTimeStatus() {
		return spaceTimeStatus;
	}
	public Date getStartDelayTime() {
		return startDelayTime;
	}
}
