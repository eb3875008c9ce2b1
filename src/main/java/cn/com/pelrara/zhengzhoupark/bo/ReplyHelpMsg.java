/*
 * Holds a reply to a help request: title, text, time and the integer requestType, all read-only
 * and set only by deserialization.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 求助回复消息
 */
public class ReplyHelpMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int requestType;

	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public int getRequestType() {
		return requestType;
	}
}
