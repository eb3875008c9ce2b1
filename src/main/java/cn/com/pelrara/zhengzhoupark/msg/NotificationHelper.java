/*
 * Builds and posts one status-bar notification. The app name, parsed as HTML, is the title, and
 * the message is used as both the text and the ticker. The lights flag is added to whatever
 * defaults the caller passes. A non-null intent becomes the action run when the notification is
 * tapped.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 通知栏助手<p/>
 * 实现发送通知
 */
public class NotificationHelper {
	/**
	 * 显示通知消息
	 *
	 * @param context Context对象
	 * @param pushId  显示通知消息ID
	 * @param defaults defaults 可由如下值组成 Notification.DEFAULT_SOUND 铃声 Notification.DEFAULT_VIBRATE
	 *                Notification.DEFAULT_LIGHTS DEFAULT_ALL
	 */
	public static void showNotification(Context context, int pushId,
			int defaults, String message, Intent intent /* 点击消息后跳转到的页面 */) {
		/* 使用html的格式来处理字符串 */
		Spanned contentTitle = Html.fromHtml(context
				.getString(R.string.app_name));
		/* 获取通知消息管理类 */
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		/* 创建通知Builder */
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);
		// The lights bit is OR'd into the caller's defaults, so even a defaults value of 0 still
		// asks for lights. Auto-cancel removes the notification once the user taps it.
		notificationBuilder
				.setDefaults(defaults| Notification.DEFAULT_LIGHTS)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(contentTitle)
				.setContentText(message)
				.setTicker(message) // 消息栏滚动消息,只在消息弹出时出现，之后消失
				.setAutoCancel(true) // 自动将通知消息取消
				.setLights(0xFFaa0000/* 灯光颜色 */, 500/* 亮持续 */, 3000 /* 灭持续 */);

		/* intent不为空时添加点击后跳转页面的动作 */
		if(intent!=null)
			notificationBuilder.setContentIntent(PendingIntent.getActivity(context, pushId, intent,PendingIntent.FLAG_UPDATE_CURRENT));

		// pushId is both the PendingIntent request code and the notification id. A later call with
		// the same id replaces the shown notification, and FLAG_UPDATE_CURRENT refreshes the
		// extras of the matching PendingIntent instead of adding another one.
		Notification nt = notificationBuilder.build();
		notificationManager
				.notify(pushId/*通知消息的ID*/, nt);
	}
}
