/*
 * Local list entry for a park message: type, data type, title, text, time, park ID, name, UID,
 * image URL and save position, plus an extra-data map. msgTitle, parkImageUrl and type can be set
 * but have no getters here.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 停车场消息(本地消息列表项)
 */
public class ParkInfoBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int dataType;
	/**
	 * Created along with each instance and has no setter, so callers add data by mutating the map
	 * that getFucArray returns rather than by assigning a new one.
	 */
	private Map<String,Object> fucArray = new HashMap<String, Object>();	//附加数据(如 userAuthFuncs 的 JSON)
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;
	private String parkImageUrl;
	private String parkName;
	private String parkUID;
	private int savepos;
	private int type;

	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public Map<String,Object> getFucArray() {
		return fucArray;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(Date msgTime) {
		this.msgTime = msgTime;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public int getParkID() {
		return parkID;
	}
	public void setParkID(int parkID) {
		this.parkID = parkID;
	}
	public void setParkImageUrl(String parkImageUrl) {
		this.parkImageUrl = parkImageUrl;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getParkUID() {
		return parkUID;
	}
	public void setParkUID(String parkUID) {
		this.parkUID = parkUID;
	}
	public int getSavepos() {
		return savepos;
	}
	/**
	 * Settable int that reads 0 until set.
	 */
	public void setSavepos(int savepos) {
		this.savepos = savepos;
	}
	public void setType(int type) {
		this.type = type;
	}
}
