/*
 * Holds a message about an unpaid roadside parking record, naming the park and record by integer
 * IDs with the text and time; all read-only after deserialization.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 路边停车欠费消息
 */
public class RoadsideUnpayMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private Date msgTime;
	private int parkID;
	private int recordID;

	public String getContent() {
		return content;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public int getParkID() {
		return parkID;
	}
	public int getRecordID() {
		return recordID;
	}
}
