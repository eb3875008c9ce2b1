/*
 * Adds a start and an end Date to the base extra; nothing here enforces that start precedes end.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.util.Date;

/**
 * 车位账单的 extra
 */
public class AppBillExtra_4 extends AppBillExtra {
	private static final long serialVersionUID = 1L;
	private Date startTime;
	private Date endTime;

	public Date getStartTime() {
		return startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
}
