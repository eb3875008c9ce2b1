/*
 * Holds a withdrawal message with its title, text and time, read-only and filled only by
 * deserialization.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 提现消息
 */
public class WithDrawMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;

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
