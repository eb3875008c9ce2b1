/*
 * Read-only notice that a parking space is occupied, with a title, text, time, park ID and the
 * plate involved.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车位占用提醒消息
 */
public class ParkingSpaceNoticeMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;
	private String plate;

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
	public String getPlate() {
		return plate;
	}
}
