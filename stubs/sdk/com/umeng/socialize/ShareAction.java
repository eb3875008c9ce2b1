// Stand-in for Umeng share's ShareAction: the share reports start, then cancel, to the listener on the main looper;
// a test calls ShareAction.setShared(true) to have shares succeed instead, and reads lastShared() for what was handed over.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private static volatile boolean shared;
	private static volatile String lastShared;
	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String text;
	private Object media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public static void setShared(boolean succeed) {
		shared = succeed;
	}

	/** The last share handed to a platform, as "PLATFORM: text"; null before any. */
	public static String lastShared() {
		return lastShared;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		media = web;
		return this;
	}

	public void share() {
		final UMShareListener l = listener;
		final SHARE_MEDIA p = platform;
		final boolean ok = shared;
		lastShared = p + ": " + text;
		if (l == null) {
			return;
		}
		// onError is never called here, while the real SDK reports failed shares through it.
		new Handler(Looper.getMainLooper()).post(() -> {
			l.onStart(p);
			if (ok) {
				l.onResult(p);
			} else {
				l.onCancel(p);
			}
		});
	}
}
