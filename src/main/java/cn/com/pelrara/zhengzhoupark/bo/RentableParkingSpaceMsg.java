/*
 * Holds one rentable-parking-space message: its title, text and time, plus the bill code and the
 * park and space it concerns. All fields are read-only and come from deserialization, where Gson
 * matches each JSON key to the field name exactly.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 可租车位消息
 */
public class RentableParkingSpaceMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String billCode;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;
	private String parkName;
	private String parkingSpaceCode;
	private int parkingSpaceID;

	public String getBillCode() {
		return billCode;
	}
	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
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
	public int getParkingSpaceID() {
		return parkingSpaceID;
	}
}
