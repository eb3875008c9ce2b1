/*
 * Record of a parking space publication or reservation: rent and reservation IDs, park and space
 * code, plate, coordinates, many time points, state codes, paid amounts and keep times. Every
 * field is read-only except useType, which a caller can set on a loaded record.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车位的发布或预约记录
 */
public class ParkingSpaceReservationBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private double advancedPaid;
	/**
	 * amountValidTime and reservationKeepTime are longs, while the IDs and state codes are ints.
	 */
	private long amountValidTime;
	private int appState;
	private Date billTime;
	private double coordinateX;
	private double coordinateY;
	private Date createTime;
	private Date endTime;
	private int enterRecordID;
	private int leaveRecordID;
	private int myCreatedBill;
	private int parkID;
	private String parkName;
	private String parkingSpaceCode;
	private String plate;
	private int renewalFlag;
	private Date rentEndTime;
	private int rentID;
	private String rentRemark;
	/**
	 * state, rentState, rentType, type and useType are separate int codes; this class gives them
	 * no names and no checks.
	 */
	private int rentState;
	private int rentType;
	private int reservationID;
	private long reservationKeepTime;
	private Date startTime;
	private int state;
	private Date systemTime;
	private int type;
	private int useType;

	public double getAdvancedPaid() {
		return advancedPaid;
	}
	public long getAmountValidTime() {
		return amountValidTime;
	}
	public int getAppState() {
		return appState;
	}
	public Date getBillTime() {
		return billTime;
	}
	public double getCoordinateX() {
		return coordinateX;
	}
	public double getCoordinateY() {
		return coordinateY;
	}
	/**
	 * Every Date getter here returns the stored instance, so a caller that modifies one changes
	 * this record too.
	 */
	public Date getCreateTime() {
		return createTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public int getEnterRecordID() {
		return enterRecordID;
	}
	public int getLeaveRecordID() {
		return leaveRecordID;
	}
	public int getMyCreatedBill() {
		return myCreatedBill;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public String getPlate() {
		return plate;
	}
	public int getRenewalFlag() {
		return renewalFlag;
	}
	public Date getRentEndTime() {
		return rentEndTime;
	}
	public int getRentID() {
		return rentID;
	}
	public String getRentRemark() {
		return rentRemark;
	}
	public int getRentState() {
		return rentState;
	}
	public int getRentType() {
		return rentType;
	}
	public int getReservationID() {
		return reservationID;
	}
	public long getReservationKeepTime() {
		return reservationKeepTime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public int getState() {
		return state;
	}
	public Date getSystemTime() {
		return systemTime;
	}
	public int getType() {
		return type;
	}
	public int getUseType() {
		return useType;
	}
	/**
	 * The only setter in the class, so useType is the one field a caller can change after loading.
	 */
	public void setUseType(int useType) {
		this.useType = useType;
	}
}
