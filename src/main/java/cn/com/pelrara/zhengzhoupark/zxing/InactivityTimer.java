/*
 * Finishes an activity after five minutes without activity. It uses a delayed task on the main
 * looper that onActivity reschedules and shutdown cancels.
 */
package cn.com.pelrara.zhengzhoupark.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面一段时间没有扫到东西就关闭，省电
 */
public final class InactivityTimer
{
    static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable finisher;

    public InactivityTimer(final Activity activity)
    {
        finisher = new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
            }
        };
        // The countdown starts at construction.
        onActivity();
    }

    /**
     * 有扫描动作时重新计时
     */
    public void onActivity()
    {
        // Removing first means at most one finish is ever pending.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown()
    {
        handler.removeCallbacks(finisher);
    }
}
