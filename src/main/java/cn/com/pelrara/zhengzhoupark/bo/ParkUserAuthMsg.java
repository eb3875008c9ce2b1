/*
 * Read-only park user authentication message with a title, text, time and the park ID it refers
 * to.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 停车场用户认证消息
 */
public class ParkUserAuthMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;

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
}
