/*
 * Base activity that provides shared setup and title-bar helpers. onCreate registers the app with
 * the push service, creates the image loader and removes the window title. It also registers a
 * receiver that turns off push and finishes the activity on either of two actions. The broadcast
 * methods are overridden to go through LocalBroadcastManager, so that receiver only hears
 * broadcasts sent within this process; onDestroy unregisters it. onStop exits the whole app once
 * it has left the foreground and the application's patchApplied flag is set.
 */
package cn.com.pelrara.zhengzhoupark;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.ImageLoader;
import cn.com.pelrara.util.DateTimeUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.List;

public class BaseActivity extends Activity
{
	/**
	 * Created in onCreate and used by loadImage, so it is null until super.onCreate has run.
	 */
	protected ImageLoader imageLoader;
	public static final String FINISH_ACTION = "cn.com.pelrara.sellmanager.finish";
	private BroadcastReceiver finishReceiver = null;
	/**
	 * Set once the back button has been handled, so repeated taps before the activity closes call
	 * goBack only once; initBackButton clears it.
	 */
	private boolean backClicked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/**
		 * 该函数作用是将程序注册到umeng的推送服务器上，才能收到推送
		 * **/
		PushAgent.getInstance(this).onAppStart();
		imageLoader = new ImageLoader(this);
		// Must run before the subclass calls setContentView, which is why it sits in onCreate
		// ahead of any layout work.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ACTION);
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL");
		finishReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Both actions are handled the same way: push is disabled through the application
				// and this activity finishes, so one local broadcast closes each instance that is
				// still registered.
				if (intent.getAction().equals(FINISH_ACTION) || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL"))
				{
					PelraraApplication.getInstance().disablePush();
					finish();
				}
			}
		};
		// Goes through the overridden registerReceiver, so the registration is made with
		// LocalBroadcastManager rather than the system.
		registerReceiver(finishReceiver,filter);
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before super.onDestroy so the local broadcast manager drops its reference to
		// this activity's receiver.
		unregisterReceiver();
		super.onDestroy();
	};

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Leaving the foreground while patchApplied is set makes the application exit rather than
		// stay in the background.
		if (!isAppOnForeground() && PelraraApplication.getInstance().patchApplied)
			PelraraApplication.getInstance().exitApp();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/** 
     * 当主页面退出时，取消当前广播接收器的注册 
     * *
     */  
	public void unregisterReceiver() {
		// Clearing the field makes a second call a no-op.
		if(finishReceiver!=null){
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}

	public void handleFragment(Intent data)
	{

	}

	@Override
	public Intent registerReceiver(
			BroadcastReceiver receiver,
			IntentFilter filter)
	{

		// Registers locally only; always returns null, because no sticky intent is delivered this
		// way.
		LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(receiver, filter);

		return null;

	}

	@Override
	public void sendBroadcast(Intent intent)
	{

		// Every broadcast sent from this activity, FINISH_ACTION included, stays within the app
		// and reaches the locally registered receivers.
		LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);

	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		if (receiver != null)
			LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(receiver);
	}
	
	/**
	 * The back button's listener calls this, so subclasses can override it to change what back
	 * does.
	 */
	public void goBack(View v)
	{
		finish();
	}
	protected void initBackButton()
	{
		ImageButton buttonBack = (ImageButton) findViewById(R.id.home_back);
		backClicked = false;
		if (buttonBack != null)
		{
			buttonBack.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (!backClicked)
					{
						InputMethodManager mgr = (InputMethodManager) BaseActivity.this.getSystemService(
								Activity.INPUT_METHOD_SERVICE);
						// Hides the soft keyboard only when an input method is active and a view
						// holds focus, because the focused view supplies the window token.
						if (mgr.isActive()&&getCurrentFocus()!=null)
							mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						goBack(v);
						backClicked = true;
					}
				}
			});
		}
	}

	protected void setTitleText(String titleStr)
	{
		TextView title = (TextView) findViewById(R.id.home_title);
		if (title != null)
			title.setText(titleStr);
	}
	protected void setRightImageButton(int id,View.OnClickListener oclick)
	{
		ImageView mRightImageView = (ImageView) findViewById(R.id.home_right);
		LinearLayout mRightImageViewLl = (LinearLayout) this.findViewById(R.id.home_right_llt);
		if (mRightImageView != null)
		{
			mRightImageView.setImageResource(id);
			mRightImageView.setOnClickListener(oclick);
			// The surrounding container is what becomes visible; the image's own visibility is
			// left unchanged.
			mRightImageViewLl.setVisibility(View.VISIBLE);
		}
	}

	protected void setRightButtonText(String str)
	{
		Button mRightButton = (Button) findViewById(R.id.home_right_btn);
		if (mRightButton != null)
		{
			mRightButton.setText(str);
			mRightButton.setVisibility(View.VISIBLE);
		}
	}
	protected void setRightButton(String str,View.OnClickListener oclick)
	{
		Button mRightButton = (Button) findViewById(R.id.home_right_btn);
		if (mRightButton != null)
		{
			mRightButton.setText(str);
			mRightButton.setOnClickListener(oclick);
			mRightButton.setVisibility(View.VISIBLE);
		}
	}
	protected void setRightButtonWithTag(String str,int tag)
	{
		Button mRightButton = (Button) findViewById(R.id.home_right_btn);
		if (mRightButton != null)
		{
			// Unlike setRightButton, this leaves the listener and the visibility as they were.
			mRightButton.setTag(tag);
			mRightButton.setText(str);
		}
	}
	protected void setRightImageVisibility(int visibility)
	{
		((ImageView) findViewById(R.id.home_right)).setVisibility(visibility);
	}
	
	protected void setRightButtonVisibility(int visibility)
	{
		((Button) findViewById(R.id.home_right_btn)).setVisibility(visibility);
	}
	protected void loadImage(ImageView imageView,String url,int nullId)
	{
		if (DateTimeUtils.isEmpty(url))
		{
			
			// An empty URL shows the placeholder resource, unless nullId is -1, in which case the
			// view keeps its current image.
			if (nullId != -1)
				imageView.setImageResource(nullId);
		}
		else
		{
			// A non-empty URL is passed through ApiUrls.getSignedUrl before loading.
			imageLoader.display(imageView, ApiUrls.getSignedUrl(url));
		}
	}
	protected void showToast(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void setStatusBarColor(int color)
	{
		LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
		if (ll_bar != null)
		{
			ll_bar.setBackgroundColor(color);
			ll_bar.setVisibility(View.VISIBLE);
			// The bar is resized to the status bar height; if that lookup fails the height is 0
			// and the bar takes no space.
			int statusBarHeight = getStatusBarHeight();

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bar
					.getLayoutParams();
			params.height = statusBarHeight;
			ll_bar.setLayoutParams(params);

		}
	}

	protected void setStatusBarBackground(Bitmap color)
	{
		LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
		if (ll_bar != null)
		{
			ll_bar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bar
					.getLayoutParams();
			params.height = statusBarHeight;
			ll_bar.setLayoutParams(params);

		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	private int getStatusBarHeight()
	{
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try
		{
			// Reads the platform's internal status-bar height resource id by reflection and
			// converts it to pixels; any failure is logged and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	public boolean isAppOnForeground()
	{
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		// Returns true only when a process named after this package reports IMPORTANCE_FOREGROUND.
		for (RunningAppProcessInfo appProcess : appProcesses)
		{
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}

		return false;
	}
}
