/*
 * Holds a weak reference to the last shown CustomProgressDialog and dismisses it on request; the
 * field is package-private and is set by CustomProgressDialog.show.
 */
package cn.com.pelrara.util.view;

import java.lang.ref.WeakReference;

/**
 * 关闭最近显示的等待框
 */
public class DialogHelper {

	static WeakReference<CustomProgressDialog> current;

	public static void dismissDialog() {
		CustomProgressDialog dialog = current == null ? null : current.get();
		// Cleared before dismissing, so a second call does nothing.
		current = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
