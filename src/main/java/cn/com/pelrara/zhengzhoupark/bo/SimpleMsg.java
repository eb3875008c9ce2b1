/*
 * Holds a plain message of title, content and time; SimpleLuLuMsg extends it, so fields added here
 * also appear there.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 简单消息
 */
public class SimpleMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private Date msgTime;
	private String title;

	public String getContent() {
		return content;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getTitle() {
		return title;
	}
}
