/*
 * Holds one help request with its reply: the plate and text asked about, the reply text, both
 * times and an integer state. JsonParser2 reads the data key requestList as a list of these.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 求助记录及回复
 */
public class RequestReply implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String plate;
	private String replyContent;
	private Date replyTime;
	private Date requestTime;
	private int state;

	public String getContent() {
		return content;
	}
	public String getPlate() {
		return plate;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public Date getReplyTime() {
		return replyTime;
	}
	public Date getRequestTime() {
		return requestTime;
	}
	public int getState() {
		return state;
	}
}
