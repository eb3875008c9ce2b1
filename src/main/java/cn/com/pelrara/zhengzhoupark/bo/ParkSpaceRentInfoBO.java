/*
 * Read-only rent settings for one parking space: rent, space and park IDs, state and pause flags,
 * type, unit, tenant plate, remark and a unit fee.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 车位出租设置
 */
public class ParkSpaceRentInfoBO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * startTime, endTime and timePeriod are kept as strings rather than Date, so this class does
	 * no date parsing.
	 */
	private String endTime;
	private int parkID;
	private int parkingSpaceID;
	private int pauseFlag;
	private int rentID;
	private String rentRemark;
	private String startTime;
	private int state;
	private String tenantPlate;
	private String timePeriod;
	private int type;
	private int unit;
	/**
	 * BigDecimal keeps the fee exact in decimal, unlike the double unit fees held by Park.
	 */
	private BigDecimal unitFee;

	public String getEndTime() {
		return endTime;
	}
	public int getParkID() {
		return parkID;
	}
	public int getParkingSpaceID() {
		return parkingSpaceID;
	}
	public int getPauseFlag() {
		return pauseFlag;
	}
	public int getRentID() {
		return rentID;
	}
	public String getRentRemark() {
		return rentRemark;
	}
	public String getStartTime() {
		return startTime;
	}
	public int getState() {
		return state;
	}
	public String getTenantPlate() {
		return tenantPlate;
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
	public BigDecimal getUnitFee() {
		return unitFee;
	}
}
