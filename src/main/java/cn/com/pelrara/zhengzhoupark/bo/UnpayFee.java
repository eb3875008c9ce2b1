/*
 * Names one unpaid record to settle and how it is paid; the record ID is a string here, while
 * UnpayRecord holds it as an int.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 补缴的欠费项
 */
public class UnpayFee implements Serializable {
	private static final long serialVersionUID = 1L;
	private int payType;
	private String recordID;

	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getRecordID() {
		return recordID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
}
