/*
 * Read-only patrol problem message with a title, text, time and one imageURLs string, which this
 * class keeps whole and never splits.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 巡查问题消息
 */
public class PatrolProblemMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageURLs;
	private String msg;
	private Date msgTime;
	private String msgTitle;

	public String getImageURLs() {
		return imageURLs;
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
