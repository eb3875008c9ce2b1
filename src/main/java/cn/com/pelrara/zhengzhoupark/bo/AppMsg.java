/*
 * Envelope for one pushed message: title, content, time and type fields for listing, plus detail
 * and image text. Type appears twice, as the String msgType and the int msgTypeFlag; nothing here
 * ties them together. imgUrls and detailContents are single strings, so any list inside them is
 * encoded text.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 推送消息(msgData 为各类消息的 JSON)
 */
public class AppMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String detailContents;
	private String imgUrls;
	private int localShowType;
	private String msgContent;
	/**
	 * Stays raw text; nothing in this class parses it or chooses the class to read it into.
	 */
	private String msgData;
	private int msgID;
	private Date msgTime;
	private String msgTitle;
	private String msgType;
	private int msgTypeFlag;

	public String getDetailContents() {
		return detailContents;
	}
	public String getImgUrls() {
		return imgUrls;
	}
	public int getLocalShowType() {
		return localShowType;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public String getMsgData() {
		return msgData;
	}
	public int getMsgID() {
		return msgID;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public String getMsgType() {
		return msgType;
	}
	public int getMsgTypeFlag() {
		return msgTypeFlag;
	}
}
