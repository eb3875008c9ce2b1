/*
 * Long-rent fee quote for a parking space: an AppBill, a park ID, start, end, rent-end, create and
 * system times, a pay-minute count, a time type, a unit fee and a settable payType.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车位长租费用
 */
public class LongRentFee implements Serializable {
	private static final long serialVersionUID = 1L;
	private AppBill appBill;
	private Date createTime;
	private Date endTime;
	/**
	 * Declared long, so counts above 2147483647, which would overflow an int, still fit.
	 */
	private long longRentPayMinutes;
	private int longRentTimeType;
	private int parkID;
	private int payType;
	private Date rentEndTime;
	private Date startTime;
	private Date systemTime;
	private int type;
	private double unitFee;

	public AppBill getAppBill() {
		return appBill;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public long getLongRentPayMinutes() {
		return longRentPayMinutes;
	}
	public int getLongRentTimeType() {
		return longRentTimeType;
	}
	public int getParkID() {
		return parkID;
	}
	public int getPayType() {
		return payType;
	}
	/**
	 * The only setter in the class, so the chosen payment type can be written back onto a loaded
	 * quote.
	 */
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public Date getRentEndTime() {
		return rentEndTime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public Date getSystemTime() {
		return systemTime;
	}
	public int getType() {
		return type;
	}
	public double getUnitFee() {
		return unitFee;
	}
}
