/*
 * Shows a short toast when the location SDK broadcasts a key-verification failure or a network
 * error, and ignores every other action.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 百度 sdk 验证广播接收
 */
public class BaiduSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are matched exactly and case-sensitively, so only these two strings produce a
        // toast.
        if (action.equals("permission check error")) {
            Toast.makeText(context, "baidu key 验证出错! 请检查 key 设置", Toast.LENGTH_SHORT).show();
        } else if (action
                .equals("network error")) {
            Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
        }
    }
}
