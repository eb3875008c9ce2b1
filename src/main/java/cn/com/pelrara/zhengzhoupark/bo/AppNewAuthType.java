/*
 * Describes one certification type: its ID, display name, apply key, a noNeedPlate flag and a
 * state code. ID, name, key and flag have setters so callers can fill or adjust an instance, while
 * state stays read-only. AppParkAuthType extends it with the owning park.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 认证类型
 */
public class AppNewAuthType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String applyKey;
	private int authTypeID;
	private String authTypeName;
	private int noNeedPlate;
	private int state;

	public String getApplyKey() {
		return applyKey;
	}
	public void setApplyKey(String applyKey) {
		this.applyKey = applyKey;
	}
	public int getAuthTypeID() {
		return authTypeID;
	}
	public void setAuthTypeID(int authTypeID) {
		this.authTypeID = authTypeID;
	}
	public String getAuthTypeName() {
		return authTypeName;
	}
	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}
	public int getNoNeedPlate() {
		return noNeedPlate;
	}
	public void setNoNeedPlate(int noNeedPlate) {
		this.noNeedPlate = noNeedPlate;
	}
	public int getState() {
		return state;
	}
}
