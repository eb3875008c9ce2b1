package cn.com.pelrara.zhengzhoupark;

import android.app.Activity;
import android.view.View;

/**
 * 点击响应事件
 */

public interface ClickHandler {

    /**
     * 点击响应事件<br>
     *
     *
     * @param view  被点击的View
     * @param act  当前的Activity
     * @param position  当前点击的位置
     */
    void handleClick(View view,Activity act,int position);
}
