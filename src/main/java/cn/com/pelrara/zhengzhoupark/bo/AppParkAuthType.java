/*
 * Certification type plus the park it belongs to, inheriting ID, name, key, flag and state from
 * AppNewAuthType.
 */
package cn.com.pelrara.zhengzhoupark.bo;

/**
 * 停车场的认证类型(带所属停车场)
 */
public class AppParkAuthType extends AppNewAuthType {
	private static final long serialVersionUID = 1L;
	private int parkID;
	private String parkName;

	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
}
