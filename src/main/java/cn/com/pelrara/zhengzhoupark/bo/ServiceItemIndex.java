/*
 * Keeps a reference to the latest local message entry, read-only here and null until
 * deserialization sets it.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 本地消息索引
 */
public class ServiceItemIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	private ServiceItemBO latestMsg;

	public ServiceItemBO getLatestMsg() {
		return latestMsg;
	}
}
