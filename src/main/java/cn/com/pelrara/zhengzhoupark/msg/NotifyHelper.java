/*
 * Connects stored service items to MsgNotifier. notifyServiceItem raises the stored counter and
 * posts a notification through the application context; cancelNotification resets the counter and
 * removes a posted notification by ID.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.app.NotificationManager;
import android.content.Context;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;

public class NotifyHelper {

	/**
	 * 通知停车场消息。
	 */
	public static void notifyServiceItem(ServiceItemBO item) {
		if (item != null) {
			int notificate = MsgNotifier.getNotificationSetting();
			// Raising the counter first turns a stored 0 into 1, so showNotification's zero check
			// passes on this path.
			notificate++;
			MsgNotifier.setNotificationSetting(notificate);
			MsgNotifier sn = new MsgNotifier();
			sn.showNotification(PelraraApplication.getInstance().getApplicationContext(), item);
		}
	}

	/**
	 * 取消通知。
	 */
	public static void cancelNotification(int notificationId) {
		// 重置通知计数
		MsgNotifier.setNotificationSetting(0);

		// 清除通知栏通知
		NotificationManager notificationManager = (NotificationManager) PelraraApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// The ID must match the one MsgNotifier passed to notify, which it derives from the clock.
		notificationManager.cancel(notificationId);
	}
}
