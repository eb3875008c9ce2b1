/*
 * Holds a user's QR code payload: a list of plates and a phone number, both read-only and null
 * when absent from the JSON.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户二维码内容(赠送优惠券用)
 */
public class UserQrCodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> plates;
	private String telNO;

	public List<String> getPlates() {
		return plates;
	}
	public String getTelNO() {
		return telNO;
	}
}
