/*
 * Reservation message with a title, text, time, park app state and reservation ID; parkID,
 * parkingSpaceCode and plate also have setters, so a caller can fill in or overwrite them after
 * the message is loaded.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车位预约消息
 */
public class ParkingSpaceReservationMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkAppState;
	private int parkID;
	private String parkingSpaceCode;
	private String plate;
	private int reservationID;

	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public int getParkAppState() {
		return parkAppState;
	}
	public int getParkID() {
		return parkID;
	}
	public void setParkID(int parkID) {
		this.parkID = parkID;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public void setParkingSpaceCode(String parkingSpaceCode) {
		this.parkingSpaceCode = parkingSpaceCode;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	/**
	 * reservationID has only a getter, so none of this class's methods can change it.
	 */
	public int getReservationID() {
		return reservationID;
	}
}
