/*
 * Untitled dialog with one message line; every show stores it in DialogHelper.current through a
 * weak reference, so DialogHelper.dismissDialog closes whichever instance was shown last without
 * keeping it alive.
 */
package cn.com.pelrara.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 转圈等待框，显示一行提示文字。最近显示的一个可由DialogHelper.dismissDialog()关闭
 */
public class CustomProgressDialog extends Dialog {

	private final TextView messageView;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		messageView = (TextView) findViewById(R.id.tv_progress_message);
	}

	@Override
	public void show() {
		super.show();
		// Each show replaces the previous current dialog; the show(String) overloads all route
		// through here.
		DialogHelper.current = new java.lang.ref.WeakReference<CustomProgressDialog>(this);
	}

	public void show(String message) {
		messageView.setText(message);
		show();
	}

	/**
	 * The cancelable setting persists for later shows of this instance.
	 */
	public void show(String message, boolean cancelable) {
		setCancelable(cancelable);
		show(message);
	}
}
