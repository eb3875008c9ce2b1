/*
 * Serializable bean for one vehicle entry or exit message at a parking lot. It holds the park, app
 * user, record and visitor ids, the plate, a direction type, message and record times, and display
 * text with a park image URL. The accessors only store and return values, except the park-name
 * getter, which masks one fixed name.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

public class VisitorCarMsg implements  Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1401769347462161646L;
	private int parkID;            //停车场ID
	private int appUserID;         //用户id
	private String plate;          //车牌号
	/**
	 * Expected to hold TYPE_IN or TYPE_OUT, but the setter accepts any int and does no check.
	 */
	private int type;              //入场或出场：1=入场，2=离场
	private int isOwner;
	private Date msgTime;          //消息时间
	private Date recordTime;       //记录时间
	private String parkName;       //停车场名称
	private String parkImgUrl;     //停车场图片URL
	private int appState;
	private int carState;
	private int recordID;          //记录id
	private int visitorID;         //访客id
	private String msg;
	private String msgTitle;        //消息标题
	public static final int TYPE_IN	= 1; 	//入场
	public static final int TYPE_OUT = 2;   //出场

	public int getParkID() {
		return parkID;
	}
	public void setParkID(int parkID) {
		this.parkID = parkID;
	}
	public int getAppUserID() {
		return appUserID;
	}
	public void setAppUserID(int appUserID) {
		this.appUserID = appUserID;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(Date msgTime) {
		this.msgTime = msgTime;
	}
	public Date getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}
	public String getParkName() {
		// The null check comes first, so a null name is returned as null. A case-insensitive match
		// on the fixed name returns the masked text instead, while the stored field keeps the
		// original value.
		if(parkName != null && parkName.equalsIgnoreCase("通通停车场"))
			 return "***停车场";
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getParkImgUrl() {
		return parkImgUrl;
	}
	public void setParkImgUrl(String parkImgUrl) {
		this.parkImgUrl = parkImgUrl;
	}
	public int getAppState() {
		return appState;
	}
	public void setAppState(int appState) {
		this.appState = appState;
	}
	public int getCarState() {
		return carState;
	}
	public void setCarState(int carState) {
		this.carState = carState;
	}
	public int getRecordID() {
		return recordID;
	}
	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}
	public int getVisitorID() {
		return visitorID;
	}
	public void setVisitorID(int visitorID) {
		this.visitorID = visitorID;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}



}
