/*
 * Extends the base view so home cards can pass Intent messages upward.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.content.Intent;

import cn.com.pelrara.zhengzhoupark.BaseView;

public interface HomeCommunicator extends BaseView{
    void communicate(Intent msg);
}
