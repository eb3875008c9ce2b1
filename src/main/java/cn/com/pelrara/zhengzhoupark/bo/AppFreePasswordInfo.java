/*
 * Password-free payment agreement record: a type code, its record ID and an invalid flag, all ints
 * whose codes are not defined here and that read 0 when absent.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 免密支付签约信息
 */
public class AppFreePasswordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int freePasswordType;
	private int freepasswordinfoid;
	private int invalid;

	public int getFreePasswordType() {
		return freePasswordType;
	}
	public int getFreepasswordinfoid() {
		return freepasswordinfoid;
	}
	public int getInvalid() {
		return invalid;
	}
}
