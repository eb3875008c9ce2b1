/*
 * One titled link inside a message's details; both values are plain strings with no URL
 * validation.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 消息详情项
 */
public class AppMsgDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
