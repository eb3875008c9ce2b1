/*
 * Popup window holding a horizontal row of buttons that callers add after construction; the
 * constructor already shows it, so buttons appear as they are added.
 */
package cn.com.pelrara.util.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 车牌键盘“字”键弹出的一排特殊字键，显示在屏幕左下角偏移(x, y)处，点外部关闭
 */
public class ProvincePopup extends PopupWindow {

	private final LinearLayout keys;

	public ProvincePopup(Activity activity, int x, int y) {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		keys = new LinearLayout(activity);
		keys.setOrientation(LinearLayout.HORIZONTAL);
		keys.setBackgroundColor(0xFFD1D5DB);
		setContentView(keys);
		// A transparent ColorDrawable is set because PopupWindow needs a background for outside
		// touches to dismiss it on some platform levels.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Being focusable lets the popup take the back key, which dismisses it.
		setFocusable(true);
		// x and y are offsets from the bottom-left corner of the activity's window.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, x, y);
	}

	public void addButton(Button button) {
		keys.addView(button);
	}
}
