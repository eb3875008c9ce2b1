/*
 * Notice that a coupon was received: display title, text and time, with issueID as its only
 * non-display field, an int that reads 0 when absent.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 领取优惠券消息
 */
public class AppDisCountMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private int issueID;
	private String msg;
	private Date msgTime;
	private String msgTitle;

	public int getIssueID() {
		return issueID;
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
