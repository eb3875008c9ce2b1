/*
 * Read-only content of a coupon QR code: user, coupon and park IDs plus a unique string, none of
 * which has a setter.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 优惠券二维码内容
 */
public class CouponQrCodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int appUserID;
	private int couponID;
	private int parkID;
	private String unique;

	public int getAppUserID() {
		return appUserID;
	}
	public int getCouponID() {
		return couponID;
	}
	public int getParkID() {
		return parkID;
	}
	public String getUnique() {
		return unique;
	}
}
