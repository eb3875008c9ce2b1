/*
 * Carries one certification result for a plate: the new certificate state as an int code, plus
 * title, text and time for display. There are no setters, so only reflection-based deserialization
 * can fill it.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车辆认证结果消息
 */
public class AppCarAuthMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private int certificateState;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private String plate;

	public int getCertificateState() {
		return certificateState;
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
	public String getPlate() {
		return plate;
	}
}
