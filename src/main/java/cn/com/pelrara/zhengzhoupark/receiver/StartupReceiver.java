/*
 * On any broadcast it is registered for, it calls enablePush on the application instance without
 * checking the action.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;

public class StartupReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        PelraraApplication.getInstance().enablePush();
    }
}
