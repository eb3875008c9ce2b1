// Stand-in for Umeng push's UmengMessageService: the push channel (a test or the start command) starts the app's
// subclass with the message JSON in the extra "body"; it is handed to onMessage unless push is disabled.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {
	public abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && PushAgent.getInstance(this).enabled) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
