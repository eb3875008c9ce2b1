/*
 * Read-only notice about car sharing with title, content and time; unlike sibling message types it
 * carries no plate or IDs.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车辆共享消息
 */
public class AppCarShareMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgContent;
	private Date msgTime;
	private String msgTitle;

	public String getMsgContent() {
		return msgContent;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
}
