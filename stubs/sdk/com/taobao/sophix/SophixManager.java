// Stand-in for Sophix's SophixManager: there is never a patch; a query reports "no update" on the main looper.
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
	private static final SophixManager instance = new SophixManager();
	private PatchLoadStatusListener listener;

	public static SophixManager getInstance() {
		return instance;
	}

	public SophixManager setContext(Application application) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		this.listener = listener;
		return this;
	}

	public void initialize() {
	}

	public void queryAndLoadNewPatch() {
		final PatchLoadStatusListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onLoad(0, PatchStatus.CODE_REQ_NOUPDATE, "no patch", 0));
		}
	}
}
