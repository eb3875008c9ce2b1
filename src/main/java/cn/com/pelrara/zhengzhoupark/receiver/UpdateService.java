/*
 * Checks for a newer app version on a background thread: once at creation, then every 24 hours
 * while the running flag stays true. Each check sends the current version code to the version
 * endpoint. When the reply list is not empty, the first AppVersion is broadcast for another
 * component to act on. Errors and empty replies send nothing. onDestroy clears the flag and
 * interrupts the thread so the loop ends.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.content.Intent;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.zhengzhoupark.BaseService;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.bo.AppVersion;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateService extends BaseService
{
    private final static String TAG = UpdateService.class.getSimpleName();
    private Thread updateThread = null;

    /**
     * This is 24 hours in ms: 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int before being
     * widened to long.
     */
    private static final long CHECK_INTERVAL = 1000 * 60 * 60 * 24;

    /**
     * Written by the service and read by the worker thread before each check.
     */
    private boolean running = true;

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    @Override
    public void onCreate()
    {
        if (this.updateThread == null)
        {
            this.updateThread = new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    while (running)
                    {
                        checkVersion();
                        // An interrupt from onDestroy ends the sleep here. The loop then re-reads
                        // running, which onDestroy cleared beforehand, and exits.
                        try
                        {
                            Thread.sleep(CHECK_INTERVAL);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        this.updateThread.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.updateThread != null)
        {
            // The flag is cleared before interrupting so the woken thread sees false and leaves
            // the loop instead of sleeping again.
            this.running = false;
            this.updateThread.interrupt();
            this.updateThread = null;
        }
    }

    private void checkVersion()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionCode", PelraraApplication.getVersionCode(this) + "");
        params.put("appType", "4");
        NetUtil.requestList(NetUtil.METHOD_GET, ApiUrls.getCheckVersionUrl(), params, new TypeToken<List<AppVersion>>()
        {
        }.getType(), new NetUtil.ListCallback()
        {
            @Override
            public <T> void onList(List<T> results, String errMsg)
            {
                List<AppVersion> usList = (List<AppVersion>) results;
                if (usList != null)
                {
                    // Only the first element is sent, and putExtra needs it cast to Serializable.
                    if ((usList != null) && (usList.size() > 0))
                    {
                        Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION");
                        intent.putExtra("appVersion", (Serializable) usList.get(0));
                        UpdateService.this.sendBroadcast(intent);
                    }
                }
            }
        }, new NetUtil.ErrorCallback()
        {
            @Override
            public void onError(String errMsg)
            {

            }
        });
    }
}
