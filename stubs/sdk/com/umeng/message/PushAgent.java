// Stand-in for Umeng push's PushAgent: the device token is made once and kept in the app's preferences;
// while push is disabled the app's UmengMessageService drops what it is sent.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PushAgent {
	private static PushAgent instance;
	private final String registrationId;
	boolean enabled = true;

	private PushAgent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = prefs.getString("device_token", null);
		if (id == null) {
			id = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
			prefs.edit().putString("device_token", id).apply();
		}
		registrationId = id;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/**
	 * Registration always succeeds here, with the stored token; the real agent registers with the
	 * push service and can call onFailure instead.
	 */
	public void register(final IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registrationId));
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}
}
