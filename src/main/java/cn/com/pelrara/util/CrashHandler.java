/*
 * Installs itself as the default handler for uncaught exceptions once init is called. When an
 * exception arrives, the full stack trace text, including each cause in the chain, goes to the
 * MobclickAgent error report. A toast is then shown from a helper thread, and an alarm relaunches
 * HomeActivity shortly after the application exits. The context passed to init is used only for
 * that toast, and release drops it.
 */
package cn.com.pelrara.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.home.HomeActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{

	public static final String TAG = "CrashHandler";
	private Context context;
	// CrashHandler实例
	private static CrashHandler instance;
	private Thread worker;

	private CrashHandler()
	{
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance()
	{
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context)
	{
		this.context = context;
		// Replaces the process-wide default handler, so any earlier default handler is no longer
		// called.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void release()
	{
		if (this.context != null)
		{
			this.context = null;
		}
		if (worker != null)
		{
			this.worker.interrupt();
			this.worker = null;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		if (handleException(ex))
		{
			try
			{
				// A short pause before the restart is scheduled and the app exits, giving the
				// toast thread time to start.
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				Log.e(TAG, "error : ", e);
			}

			// 定时重启并退出程序
			Intent intent = new Intent(PelraraApplication.getInstance(), HomeActivity.class);
			PendingIntent restartIntent = PendingIntent.getActivity(PelraraApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager mgr = (AlarmManager) PelraraApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
			// The RTC alarm fires 100 ms from now and sends the pending intent, so HomeActivity is
			// launched again after exitApp below.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
			PelraraApplication.getInstance().exitApp();
		}

	}

	/**
	 * 自定义错误处理
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex == null)
		{
			// With a null throwable nothing is reported and no restart is scheduled.
			return false;
		}

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null)
		{
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		MobclickAgent.reportError(PelraraApplication.getInstance(), "" + result);
		// 使用Toast来显示异常信息
		new Thread()
		{
			@Override
			public void run()
			{
				// Toast needs a Looper on the calling thread; loop() then keeps this thread
				// running so the toast can be shown.
				Looper.prepare();
				Toast.makeText(context, "很抱歉，程序发生异常", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		try
		{
			writer.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return true;
	}
}
