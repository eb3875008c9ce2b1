/*
 * Receives Umeng push messages, records a click for each one and rebroadcasts the message's custom
 * payload inside the app. onMessage parses the body extra as JSON into a UMessage, tracks the
 * click, then posts a Runnable to the main looper. That Runnable sends a broadcast with the
 * new-message action and the payload under the key msg. Any failure during this is only logged.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

//声明继承UmengMessageService的service
public class MsgPushService extends UmengMessageService {
	private final static String logTag = MsgPushService.class.getName();
	//处理收到的推送消息
	@Override
	public void onMessage(Context context, Intent intent) {
		try
		{
			//解析友盟消息
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			//统计消息点击
			UTrack.getInstance(context).trackMsgClick(msg);
			//获取自定义消息内容
			final String customMsg = msg.custom;
			// The broadcast is sent from the main thread. customMsg is declared final so that the
			// Runnable can capture it.
			Handler handler = new Handler(getMainLooper());
	        handler.post(new Runnable() {
	        	@Override
	            public void run() {
	            	//发送新消息广播，携带消息内容
					Intent broadcast = new Intent("cn.com.pelrara.zhengzhoupark.BROADCAST_YOUMENG_NEW_MSG");
					broadcast.putExtra("msg", customMsg);
					PelraraApplication.getInstance().sendBroadcast(broadcast);
				}
			});
		}
		catch (Exception ex)
		{
			// A missing or malformed body ends up here, and in that case no broadcast is sent.
			Log.e(logTag,ex.getMessage());
		}
	}
}
