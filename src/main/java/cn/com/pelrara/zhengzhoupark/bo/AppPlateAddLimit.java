/*
 * Holds a single int limitType for adding plates; it reads 0 when absent.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 添加车牌的限制
 */
public class AppPlateAddLimit implements Serializable {
	private static final long serialVersionUID = 1L;
	private int limitType;

	public int getLimitType() {
		return limitType;
	}
}
