/*
 * Adds the exit time to the base extra, and is itself extended by AppBillExtra_1.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.util.Date;

/**
 * 车位预约账单的 extra
 */
public class AppBillExtraInfo extends AppBillExtra {
	private static final long serialVersionUID = 1L;
	private Date outTime;	//离场时间

	public Date getOutTime() {
		return outTime;
	}
}
