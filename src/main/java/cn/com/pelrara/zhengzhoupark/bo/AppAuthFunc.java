/*
 * Read-only pair of a function ID and name for one function a certified user may use; lists of it
 * appear in AppAuthMsg and AppUserParkingSpaceInfo.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 认证用户可用的功能
 */
public class AppAuthFunc implements Serializable {
	private static final long serialVersionUID = 1L;
	private int funcID;
	private String funcName;

	public int getFuncID() {
		return funcID;
	}
	public String getFuncName() {
		return funcName;
	}
}
