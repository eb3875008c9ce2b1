/*
 * Wraps one plate string from a plate lookup; it is null when absent.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车牌查询结果
 */
public class AppPlateResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String plate;

	public String getPlate() {
		return plate;
	}
}
