/*
 * Notice about one parking space: park ID and name, space ID, message text and time. It has no
 * title field, unlike several sibling message types.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车位消息
 */
public class AppParkingSpaceMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private int parkID;
	private String parkName;
	private int parkingSpaceID;

	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public int getParkingSpaceID() {
		return parkingSpaceID;
	}
}
