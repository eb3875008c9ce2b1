/*
 * Callback receiving a clicked view and an integer the caller supplies.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

public interface OnUserClickListener {
    void onUserClick(View view, int position);
}
