/*
 * Stores one local message list entry, fully mutable through its setters so it can be built or
 * updated on the device as well as read from JSON. ServiceItemIndex keeps one of these as its
 * latest message, so serializing an index also serializes this entry. Java serialization of an
 * entry with a non-null msgDetails list needs that list and every AppMsgDetail in it to be
 * serializable, or it throws NotSerializableException.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 本地消息列表项
 */
public class ServiceItemBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int extendType;
	private String extendValue1;
	private String imgUrl;
	private String msgContent;
	/**
	 * May be null when no details were set; getMsgDetails hands out this same list instance, so
	 * changes to it change the entry.
	 */
	private List<AppMsgDetail> msgDetails;
	private int msgID;
	private String msgObject;
	private int msgStyle;
	private int msgSubType;
	private Date msgTime;
	private String msgTitle;
	private int msgType;
	private int msgTypeFlag;
	private int savepos;
	/**
	 * Kept with the entry as a plain integer; nothing here compares or increments it.
	 */
	private int version;

	public int getExtendType() {
		return extendType;
	}
	public void setExtendType(int extendType) {
		this.extendType = extendType;
	}
	public String getExtendValue1() {
		return extendValue1;
	}
	public void setExtendValue1(String extendValue1) {
		this.extendValue1 = extendValue1;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public List<AppMsgDetail> getMsgDetails() {
		return msgDetails;
	}
	public void setMsgDetails(List<AppMsgDetail> msgDetails) {
		this.msgDetails = msgDetails;
	}
	public int getMsgID() {
		return msgID;
	}
	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}
	public String getMsgObject() {
		return msgObject;
	}
	public void setMsgObject(String msgObject) {
		this.msgObject = msgObject;
	}
	public int getMsgStyle() {
		return msgStyle;
	}
	public void setMsgStyle(int msgStyle) {
		this.msgStyle = msgStyle;
	}
	public int getMsgSubType() {
		return msgSubType;
	}
	public void setMsgSubType(int msgSubType) {
		this.msgSubType = msgSubType;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(Date msgTime) {
		this.msgTime = msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public void setMsgTypeFlag(int msgTypeFlag) {
		this.msgTypeFlag = msgTypeFlag;
	}
	public int getSavepos() {
		return savepos;
	}
	public void setSavepos(int savepos) {
		this.savepos = savepos;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
