/*
 * Holds the WeChat Pay parameters returned by the server. All of them, the time stamp included,
 * are strings, so they pass on without conversion. There are no setters; values arrive only
 * through deserialization.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WeiXinPayBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appID;
	private String machineID;
	private String nonceStr;
	private String packageValue;
	private String prepayID;
	private String sign;
	private String timeStamp;

	public String getAppID() {
		return appID;
	}
	public String getMachineID() {
		return machineID;
	}
	public String getNonceStr() {
		return nonceStr;
	}
	public String getPackageValue() {
		return packageValue;
	}
	public String getPrepayID() {
		return prepayID;
	}
	public String getSign() {
		return sign;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
}
