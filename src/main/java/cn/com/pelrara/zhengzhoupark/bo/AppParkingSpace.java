/*
 * One parking space tied to a user: park and region, space code and ID, plate, pricing fields,
 * rent and status codes, and validity end time. Park, space code, space ID and use type have
 * setters so a caller can build or retarget an instance; the other fields are read-only.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的车位
 */
public class AppParkingSpace implements Serializable {
	private static final long serialVersionUID = 1L;
	private int chargeType;
	private int overdue;
	/**
	 * parkID and parkName are set through separate setters; when retargeting a space, set both so
	 * they stay in step.
	 */
	private int parkID;
	private String parkName;
	private String parkingSpaceCode;
	private int parkingSpaceID;
	private int paymentUnit;
	private String plate;
	/**
	 * An int, unlike the BigDecimal amounts of AppBill, so no fractional part can be stored.
	 */
	private int price;
	private String regionName;
	private int regionNum;
	private String rentRemark;
	private int rentState;
	private int status;
	private int supportPayType;
	private int useType;
	private int userID;
	/**
	 * Null when absent; the getter returns the stored mutable Date, so changing the returned
	 * object changes this field.
	 */
	private Date validEndTime;

	public int getChargeType() {
		return chargeType;
	}
	public int getOverdue() {
		return overdue;
	}
	public int getParkID() {
		return parkID;
	}
	public void setParkID(int parkID) {
		this.parkID = parkID;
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
	public void setParkingSpaceCode(String parkingSpaceCode) {
		this.parkingSpaceCode = parkingSpaceCode;
	}
	public int getParkingSpaceID() {
		return parkingSpaceID;
	}
	public void setParkingSpaceID(int parkingSpaceID) {
		this.parkingSpaceID = parkingSpaceID;
	}
	public int getPaymentUnit() {
		return paymentUnit;
	}
	public String getPlate() {
		return plate;
	}
	public int getPrice() {
		return price;
	}
	public String getRegionName() {
		return regionName;
	}
	public int getRegionNum() {
		return regionNum;
	}
	public String getRentRemark() {
		return rentRemark;
	}
	public int getRentState() {
		return rentState;
	}
	public int getStatus() {
		return status;
	}
	public int getSupportPayType() {
		return supportPayType;
	}
	public int getUseType() {
		return useType;
	}
	public void setUseType(int useType) {
		this.useType = useType;
	}
	public int getUserID() {
		return userID;
	}
	public Date getValidEndTime() {
		return validEndTime;
	}
}
