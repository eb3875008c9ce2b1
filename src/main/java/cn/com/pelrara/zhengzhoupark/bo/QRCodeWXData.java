/*
 * Holds the three integer IDs carried in a QRCodeWX data payload; there are no setters, so only
 * deserialization fills them.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * QRCodeWX.data 的内容
 */
public class QRCodeWXData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int appUserID;
	private int discountID;
	private int parkID;

	public int getAppUserID() {
		return appUserID;
	}
	public int getDiscountID() {
		return discountID;
	}
	public int getParkID() {
		return parkID;
	}
}
