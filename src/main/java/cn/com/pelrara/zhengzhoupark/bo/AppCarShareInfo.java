/*
 * Links a userID to a shared user's ID and phone number; both IDs are ints that read 0 when
 * absent.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车辆共享用户
 */
public class AppCarShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shareTelNo;
	private int shareUserID;
	private int userID;

	public String getShareTelNo() {
		return shareTelNo;
	}
	public int getShareUserID() {
		return shareUserID;
	}
	public int getUserID() {
		return userID;
	}
}
