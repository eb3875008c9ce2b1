/*
 * Turns incoming server message objects into ParkInfoBO records for the message lists. It also
 * supplies two small helpers: a per-user client path built from UserConfig and a short device
 * vibration. toParkInfo tests the object's class in a fixed order, copies the shared title, body,
 * time and park fields, and tags each result with a numeric type.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.content.Context;
import android.os.Vibrator;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkMsg;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

/**
 * 消息转换类，负责转换服务消息为停车信息。
 */
public class MsgConverter {
	/**
	 * 获取客户端的路径信息。
	 */
	public static String getClientPath() {
		// Ends with a slash so callers can append a name; for user ID 42 the result is
		// "client/MobilePark/42/".
		return "client/MobilePark/" + UserConfig.getUserId() + "/";
	}

	/**
	 * 转换服务消息为停车信息。
	 */
	public static ParkInfoBO toParkInfo(Object msgObject) {
		// Null input, or any class other than the four checked below, yields null, so callers must
		// handle a missing result.
		if (msgObject == null) return null;
		ParkInfoBO pi = new ParkInfoBO();
		if (msgObject instanceof ParkMsg) {
			ParkMsg msg = (ParkMsg) msgObject;
			// Type codes set here are 0 for ParkMsg, 5 for AppAuthMsg, 6 for AppVisitorMsg and 4
			// for LockCarMsg; only this branch copies the park image URL.
			pi.setType(0);
			pi.setMsg(msg.getMsg());
			pi.setMsgTime(msg.getMsgTime());
			pi.setMsgTitle(msg.getMsgTitle());
			pi.setParkID(msg.getParkID());
			pi.setParkName(msg.getParkName());
			pi.setParkImageUrl(msg.getParkImageUrl());
			return pi;
		}
		if (msgObject instanceof AppAuthMsg) {
			AppAuthMsg msg = (AppAuthMsg) msgObject;
			pi.setMsg(msg.getMsg());
			pi.setMsgTime(msg.getMsgTime());
			pi.setMsgTitle(msg.getMsgTitle());
			pi.setParkID(msg.getParkID());
			pi.setParkName(msg.getParkName());
			// The permission list is stored as a JSON string in the record's function map under
			// "userAuthFuncs", so readers must parse it back.
			String userAuthFuncs = JsonParser2.toJson(msg.getUserAuthFuncs());
			pi.getFucArray().put("userAuthFuncs", userAuthFuncs);
			pi.setType(5);
			return pi;
		}
		if (msgObject instanceof AppVisitorMsg) {
			AppVisitorMsg msg = (AppVisitorMsg) msgObject;
			pi.setMsg(msg.getMsg());
			pi.setMsgTime(msg.getMsgTime());
			pi.setMsgTitle(msg.getMsgTitle());
			pi.setParkID(msg.getParkID());
			pi.setParkName(msg.getParkName());
			pi.setType(6);
			return pi;
		}
		if (msgObject instanceof LockCarMsg) {
			LockCarMsg msg = (LockCarMsg) msgObject;
			pi.setMsg(msg.getMsg());
			pi.setMsgTime(msg.getMsgTime());
			pi.setMsgTitle(msg.getMsgTitle());
			pi.setParkID(msg.getParkID());
			pi.setParkName(msg.getParkName());
			pi.setType(4);
			return pi;
		}
		return null;
	}

	/**
	 * 振动。
	 */
	public static void vibrate2(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Gives a single 300 ms vibration; the app needs the Android VIBRATE permission for this
		// call.
		vibrator.vibrate(300);
	}

}
