// Stand-in for the Alipay SDK's PayTask: pay() answers at once in Alipay's result format, cancelled (6001)
// unless a test called PayTask.setPaid(true) (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean succeed) {
		paid = succeed;
	}

	/**
	 * Answers at once, without the SDK's payment page or wait.
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
