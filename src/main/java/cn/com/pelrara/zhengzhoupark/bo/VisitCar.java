/*
 * Describes one visitor record returned under the data key appVisitors: the visitor and car, the
 * park, the planned and actual times, and several integer flags and states. All times are strings,
 * so the shared Gson date pattern does not parse them and they come through exactly as sent. Gson
 * matches JSON keys to field names exactly, so lower-case names such as visitendtime,
 * visitstarttime and visitorsex must stay spelled as they are.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 访客记录
 */
public class VisitCar implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carUnit;
	private String createTime;
	private String inTime;
	private int isVisited;
	private int lockParkingSpace;
	private int operatorID;
	private String outTime;
	private int parkID;
	private String parkName;
	private String plate;
	private String qrcode;
	private int visitID;
	private int visitState;
	private String visitTime;
	private int visitTimeType;
	private String visitendtime;
	private String visitorPhone;
	private int visitorType;
	private int visitorsex;
	private String visitstarttime;

	public String getCarUnit() {
		return carUnit;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getInTime() {
		return inTime;
	}
	public int getIsVisited() {
		return isVisited;
	}
	public int getLockParkingSpace() {
		return lockParkingSpace;
	}
	public int getOperatorID() {
		return operatorID;
	}
	public String getOutTime() {
		return outTime;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getPlate() {
		return plate;
	}
	public String getQrcode() {
		return qrcode;
	}
	public int getVisitID() {
		return visitID;
	}
	public int getVisitState() {
		return visitState;
	}
	public String getVisitTime() {
		return visitTime;
	}
	public int getVisitTimeType() {
		return visitTimeType;
	}
	public String getVisitendtime() {
		return visitendtime;
	}
	public String getVisitorPhone() {
		return visitorPhone;
	}
	public int getVisitorType() {
		return visitorType;
	}
	public int getVisitorsex() {
		return visitorsex;
	}
	public String getVisitstarttime() {
		return visitstarttime;
	}
}
