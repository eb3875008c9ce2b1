/*
 * Posts a status-bar notification for a service item, with a red LED flash and, when alerts are
 * not too close together, vibration and sound. A counter kept in preferences acts as the on/off
 * gate: showNotification does nothing while it reads 0. NotifyHelper raises the counter before
 * each call and resets it on cancel. Tapping the notification opens a screen chosen from the
 * item's message type and from whether the main activity is alive, with a route value passed in
 * the intent extras.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;

import java.util.Date;

/**
 * 通知功能类，负责处理接收到的通知，实现通知栏的闪烁和振动。
 */
public class MsgNotifier {
	public static final String TAG = "[MsgNotification]";
	/**
	 * Overwritten from the clock on every showNotification call, so it holds the ID of the last
	 * notification this instance posted.
	 */
	private int notificationId = 20170524;

	public synchronized void showNotification(Context context, ServiceItemBO sibNew) {
		int notificationSetting = getNotificationSetting();
		// A stored counter of 0 turns notifications off, and a null item is ignored.
		if (notificationSetting == 0 || sibNew == null) return;
		Spanned title = Html.fromHtml(context.getString(R.string.app_name));
		// The text is parsed as HTML, so tags in the title or body render as markup; the result
		// feeds both the ticker and the expanded text.
		Spanned content = Html.fromHtml(sibNew.getMsgTitle() + ":" + sibNew.getMsgContent() + ".请点击查看.");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.number = 0;

		// 上次时间为null或者超过10S，可以铃声提醒，也可以震动提醒
		PelraraApplication ga = PelraraApplication.getInstance();
		// The previous date must be set whenever the latest date is. Example: a latest date of
		// 12:00:30 and a previous date of 12:00:15 give 15000 ms, which is over 10000, so the
		// alert buzzes and sounds; a 5 s gap posts silently.
		boolean flg = ga.getLatestDate() == null || ga.getLatestDate().getTime() - ga.getPreviousDate().getTime() > 1000 * 10;

		if (flg) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			if (0 == 0) {
				// 采用系统默认音效时打开
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				if (0 != 0) {
					notification.sound = Uri.parse(null);
				}
			}
		}
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Opaque red LED that blinks 500 ms on and 3000 ms off; FLAG_SHOW_LIGHTS is what makes
		// these values apply.
		notification.ledARGB = 0xFFAA0000;
		notification.ledOffMS = 3000;
		notification.ledOnMS = 500;
		notification.tickerText = content;
		Log.i(TAG, "88");
		// This value is also the PendingIntent request code below, so each notification's tap
		// intent is tied to its own ID, and FLAG_UPDATE_CURRENT refreshes the extras when an ID
		// repeats.
		notificationId = (int) (new Date().getTime()) / 1000;

		// 根据消息类型对服务项通知跳转页面
		if (sibNew.getMsgType() == 17) {

			// Type 17 opens MyCarListActivity with route 2 when the main activity is alive;
			// otherwise MainActivity is launched with the same route value. FLAG_ACTIVITY_NEW_TASK
			// is needed because the context may be the application context, which is what
			// NotifyHelper passes.
			if (PelraraApplication.getInstance() != null && PelraraApplication.getInstance().mainActivity != null) {
				Intent notificationIntent = new Intent(context, MyCarListActivity.class);
				notificationIntent.putExtra("KEY_FROM_ROUTE_TO_MAIN", 2);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, content, contentIntent);
				manager.notify(notificationId, notification);
			} else {
				Intent notificationIntent = new Intent(context, MainActivity.class);
				notificationIntent.putExtra("KEY_FROM_ROUTE_TO_MAIN", 2);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, content, contentIntent);
				manager.notify(notificationId, notification);
			}
		} else {
			// Every other type opens MsgActivity with route 1 when the main activity is alive, and
			// otherwise MainActivity with route 1.
			if (PelraraApplication.getInstance() != null && PelraraApplication.getInstance().mainActivity != null) {
				Intent notificationIntent = new Intent(context, MsgActivity.class);
				notificationIntent.putExtra("KEY_FROM_ROUTE_TO_MAIN", 1);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, content, contentIntent);
				manager.notify(notificationId, notification);
			} else {
				Intent notificationIntent = new Intent(context, MainActivity.class);
				notificationIntent.putExtra("KEY_FROM_ROUTE_TO_MAIN", 1);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, title, content, contentIntent);
				manager.notify(notificationId, notification);
			}
		}
	}

	public static int getNotificationSetting() {
		// An absent preference reads as "0", which disables notifications.
		return ParseUtil.parseInt(PrefsHelper.getStringPref("SP_NOTIFICATE", "notificate", "0"), 0);
	}

	public static void setNotificationSetting(int notificate) {
		PrefsHelper.putStringPref("SP_NOTIFICATE", "notificate", "" + notificate);
	}

}
