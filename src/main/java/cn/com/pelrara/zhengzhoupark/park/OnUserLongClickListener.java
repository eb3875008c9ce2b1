/*
 * Long-press callback receiving the pressed view and an integer position.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

public interface OnUserLongClickListener {
    void onUserLongClick(View view, int position);
}
