/*
 * Splash screen that waits a minimum time and for the application's SDK to initialize, then opens
 * LoginActivity or MainActivity, depending on UserConfig.isLogin. onCreate finishes at once if the
 * activity was brought to front. Otherwise it binds the layout and starts a background thread that
 * polls the shared fields running and waitTicks. onDestroy clears running to end that loop, and
 * the back key finishes the activity without forwarding.
 */
package cn.com.pelrara.zhengzhoupark.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.PrefsHelper;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.main.MainActivity;

import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	private static final String TAG = WelcomeActivity.class.getSimpleName();
	private static final String BOOT_ANIMATION_KEY = "boot_animation";
	private static final int REQUEST_CODE_LOGIN = 1;
	@Bind(R.id.iv_boot)
	ImageView iv_boot;

	/**
	 * Shared with the polling thread; onDestroy sets it false so the loop exits without
	 * forwarding.
	 */
	private boolean running = true;
	/**
	 * The thread sleeps 50 ms and increments this while it is at most 50: from 1 through 50 that
	 * is 50 sleeps, about 2.5 s. After that it checks sdkInitialized on every pass.
	 */
	private int waitTicks = 1;
	/**
	 * animHandler applies a message only if its arg1 equals this value.
	 */
	private int animationId = 1;

	@Override
	public void onCreate(Bundle arg0) {
		Log.d(TAG, "[onCreate] start");
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int flags = getIntent().getFlags();

		if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.welcome);
			ButterKnife.bind(this);
			initView();

			// 当SDK初始化完成后，把初始化时间也计算上
			new Thread() {
				@Override
				public void run() {
					while (running) {
						if (waitTicks <= 50) {
							try {
								// If the sleep is interrupted, waitTicks is not incremented, so
								// that tick is retried.
								Thread.sleep(50);
								waitTicks++;
							} catch (InterruptedException e) {

							}
						} else {
							if (PelraraApplication.getInstance().sdkInitialized) {
								// forward runs on this worker thread, so startActivity and finish
								// are called from it.
								forward();
								break;
							}
						}

					}
				}
			}.start();

			// 友盟统计Sessions时长
			MobclickAgent.openActivityDurationTrack(false);
		}
	}

	private void forward() {
		// Logs the current version code beside the stored LAST_USED_VERCODE, which defaults to
		// "0".
		Log.i(TAG, "[forward]--current version:"
				+ PelraraApplication.getVersionCode(this) + ";last version:"
				+ PrefsHelper.getStringPref("SP_SYSCONFIG", "LAST_USED_VERCODE", "0"));

		// 已登录则跳转到主界面，否则跳到登录页面
		if (!UserConfig.isLogin()) {
			Intent t = new Intent();
			t.setClass(WelcomeActivity.this, LoginActivity.class);
			startActivity(t);
		} else {
			Intent t = new Intent();
			t.setClass(WelcomeActivity.this, MainActivity.class);
			startActivity(t);
		}

		// Finishing removes the splash, so pressing back on the next screen does not return here.
		finish();
	}

	public void initView() {

	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed and finishes the activity; onDestroy then stops the polling
			// thread before it can forward.
			finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can set
	 * iv_boot; arg2 is used as the drawable resource id.
	 */
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == animationId) {
				iv_boot.setImageResource(msg.arg2);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login request returns, stores the current version code as a string, then opens
		// LoginActivity and finishes.
		if (requestCode == REQUEST_CODE_LOGIN) {
			// 保存本次使用的版本号
			PrefsHelper.putStringPref("SP_SYSCONFIG", "LAST_USED_VERCODE", Integer.toString(PelraraApplication.getVersionCode(this)));

			Intent t = new Intent();
			t.setClass(WelcomeActivity.this, LoginActivity.class);
			startActivity(t);

			finish();

		}
	}

}
