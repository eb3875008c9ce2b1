/*
 * Callback given the clicked view, its parent view, an int tag and an item index.
 */
package cn.com.pelrara.util;

import android.view.View;

/**
 * 视图点击事件
 */
public interface OnViewClickListener {
    void onClick(View hitView, View parentView, int parentTag, int itemIndex);
}
