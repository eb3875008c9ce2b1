/*
 * Parking-bill extra that adds fee and duration to the inherited entry, exit and validity times.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.math.BigDecimal;

/**
 * 停车账单的 extra
 */
public class AppBillExtra_1 extends AppBillExtraInfo {
	private static final long serialVersionUID = 1L;
	private BigDecimal parkingAmount;	//停车费
	/**
	 * Boxed Long, so it is null when absent; unboxing it to long without a null check throws
	 * NullPointerException.
	 */
	private Long parkingTime;	//停车时长(分钟)

	public BigDecimal getParkingAmount() {
		return parkingAmount;
	}
	public Long getParkingTime() {
		return parkingTime;
	}
}
