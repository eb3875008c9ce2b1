// Stand-in for the Bestpay SDK's PaymentTask: the payment screen's answer reaches the activity's onActivityResult with
// request code 1000 on the main looper, RESULT_CANCELED unless a test called PaymentTask.setPaid(true) (RESULT_OK).
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class PaymentTask {
	private static final int REQUEST_CODE = 1000;
	private static volatile boolean paid;
	private final Activity activity;

	public PaymentTask(Activity activity) {
		this.activity = activity;
	}

	public static void setPaid(boolean succeed) {
		paid = succeed;
	}

	public void pay(String order) {
		final int resultCode = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				m.setAccessible(true);
				m.invoke(activity, REQUEST_CODE, resultCode, new Intent());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
