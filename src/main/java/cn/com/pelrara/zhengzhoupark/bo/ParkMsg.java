/*
 * Read-only park message with title, text, time, detail and image URLs, and the park's ID, name
 * and image URL; with no setters, the values are filled from outside the class.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 停车场消息
 */
public class ParkMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String detailUrl;
	private String imgUrl;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;
	private String parkImageUrl;
	private String parkName;

	public String getDetailUrl() {
		return detailUrl;
	}
	public String getImgUrl() {
		return imgUrl;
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
	public String getParkImageUrl() {
		return parkImageUrl;
	}
	public String getParkName() {
		return parkName;
	}
}
