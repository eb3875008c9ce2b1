/*
 * After the payment-finished broadcast, reopens the app if its main activity is gone: the main
 * screen when the user is logged in, otherwise the login screen.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;

/**
 * 微信支付后，返回广播接收
 */
public class WXBackReceiver extends BroadcastReceiver {
    private final static String TAG = WXBackReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is compared ignoring case, and any other action does nothing.
        if (action.equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH")) {
            // If the main activity is alive, the current screen is left as it is.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            if (!PelraraApplication.getInstance().isMainActivityAlive()) {
                if(UserConfig.isLogin()) {
                    Intent intent1 = new Intent(PelraraApplication.getInstance(), MainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PelraraApplication.getInstance().startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(PelraraApplication.getInstance(), LoginActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PelraraApplication.getInstance().startActivity(intent2);
                }
            }
        }
    }
}
