/*
 * Read-only record of a user's certification at a park: an authTypeID and a parkID, named like the
 * fields of AppParkAuthType, with a state code.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 用户在停车场已有的认证
 */
public class AppUserAuth implements Serializable {
	private static final long serialVersionUID = 1L;
	private int authTypeID;
	private int parkID;
	private int state;

	public int getAuthTypeID() {
		return authTypeID;
	}
	public int getParkID() {
		return parkID;
	}
	public int getState() {
		return state;
	}
}
