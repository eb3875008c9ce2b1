/*
 * Base shape for the JSON in a bill's extra field; subclasses form a chain, AppBillExtra to
 * AppBillExtraInfo to AppBillExtra_1, adding fields per bill kind.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 账单 extra 字段(JSON)的内容, 各类账单共用; amountValidTime 为毫秒
 */
public class AppBillExtra implements Serializable {
	private static final long serialVersionUID = 1L;
	private long amountValidTime;	//缴费后的免费离场时限(毫秒)
	private Date inTime;	//入场时间

	public long getAmountValidTime() {
		return amountValidTime;
	}
	public Date getInTime() {
		return inTime;
	}
}
