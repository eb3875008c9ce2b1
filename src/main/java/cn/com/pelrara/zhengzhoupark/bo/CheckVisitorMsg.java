/*
 * Read-only visitor review message with a title, body text, time and an X/Y coordinate pair; unset
 * coordinates read 0.0 and the other fields read null.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 访客审核消息
 */
public class CheckVisitorMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private double coordinateX;
	private double coordinateY;
	private String msg;
	private Date msgTime;
	private String msgTitle;

	public double getCoordinateX() {
		return coordinateX;
	}
	public double getCoordinateY() {
		return coordinateY;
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
}
