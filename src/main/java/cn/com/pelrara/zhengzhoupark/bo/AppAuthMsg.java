/*
 * Extends CarMsg with an int state and the list of AppAuthFunc functions granted; both fields have
 * getters only.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.util.List;

/**
 * 认证结果消息(按 CarMsg 读取)
 */
public class AppAuthMsg extends CarMsg {
	private static final long serialVersionUID = 1L;
	private int state;
	private List<AppAuthFunc> userAuthFuncs;

	public int getState() {
		return state;
	}
	public List<AppAuthFunc> getUserAuthFuncs() {
		return userAuthFuncs;
	}
}
