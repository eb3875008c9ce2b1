/*
 * Callback that reports a view and whether it is now selected after a toggle.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.view.View;

public interface ViewToggleListener
{
	void onToggle(View view, Boolean IsSelected);
}
