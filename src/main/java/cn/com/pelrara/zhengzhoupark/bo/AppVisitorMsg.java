/*
 * Notice about a visitor at a park: visitorID, a type code, the visit time, park ID and name, plus
 * display title, text and message time. msgTime dates the notice and visitorTime the visit; they
 * are independent fields.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 访客消息
 */
public class AppVisitorMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;
	private String parkName;
	private int type;
	private int visitorID;
	private Date visitorTime;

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
	public String getParkName() {
		return parkName;
	}
	public int getType() {
		return type;
	}
	public int getVisitorID() {
		return visitorID;
	}
	public Date getVisitorTime() {
		return visitorTime;
	}
}
