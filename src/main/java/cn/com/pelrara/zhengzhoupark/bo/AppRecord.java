/*
 * Read-only entry and exit record reduced to two int codes, deviceType and usedFlag, whose values
 * are not defined here.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车辆进出记录
 */
public class AppRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private int deviceType;
	private int usedFlag;

	public int getDeviceType() {
		return deviceType;
	}
	public int getUsedFlag() {
		return usedFlag;
	}
}
