/*
 * Fragment-activity counterpart of the base activity setup. onCreate removes the title, registers
 * with the push service and registers a local receiver that disables push and finishes on either
 * of two actions; onDestroy unregisters it. The broadcast methods route through
 * LocalBroadcastManager, while registerReceiver1 and unregisterReceiver1 reach the system-wide
 * versions. setRightImageButton and setRightButton each hide the other's view when showing their
 * own.
 */
package cn.com.pelrara.zhengzhoupark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseFragmentActivity extends FragmentActivity
{
	/**
	 * Same string as BaseActivity.FINISH_ACTION, so one local broadcast of it finishes instances
	 * of both base classes.
	 */
	public static final String FINISH_ACTION = "cn.com.pelrara.sellmanager.finish";
	private BroadcastReceiver finishReceiver = null;
	private boolean backClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window title is removed right after super.onCreate, before any content view is set,
		// as requestWindowFeature requires.
		super.onCreate(savedInstanceState);
		// 去除Title标题栏
		// For umeng push
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ACTION);
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL");
		finishReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(FINISH_ACTION) || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL"))
				{
					PelraraApplication.getInstance().disablePush();
					finish();
				}
			}
		};
		// Goes to the overridden registerReceiver, so the receiver is registered with
		// LocalBroadcastManager.
		registerReceiver(finishReceiver,filter);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 当主页面退出时，取消当前广播接收器的注册 *
	 */
	public void unregisterReceiver()
	{
		if (finishReceiver != null)
		{
			// Clearing the field makes repeated calls harmless.
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}
	
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		LocalBroadcastManager.getInstance(BaseFragmentActivity.this).registerReceiver(receiver, filter);
		return null;
	}
	/**
	 * Bypasses the local override and registers with the system, for broadcasts from outside the
	 * app; pair it with unregisterReceiver1.
	 */
	public Intent registerReceiver1(BroadcastReceiver receiver, IntentFilter filter)
	{
		return super.registerReceiver(receiver, filter);
	}
	
	@Override
	public void sendBroadcast(Intent intent)
	{
		LocalBroadcastManager.getInstance(BaseFragmentActivity.this).sendBroadcast(intent);
	}
	
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		if (receiver != null)
			LocalBroadcastManager.getInstance(BaseFragmentActivity.this).unregisterReceiver(receiver);
	}
	public void unregisterReceiver1(BroadcastReceiver receiver)
	{
		if (receiver != null)
			super.unregisterReceiver(receiver);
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
					// Only the first tap finishes the activity, and later taps before it closes
					// are ignored. Unlike BaseActivity, the keyboard is not hidden and goBack is
					// not used.
					if (!backClicked)
					{
						finish();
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

	protected void setRightImageButton(int id, View.OnClickListener oclick)
	{
		ImageView mRightImageView = (ImageView) findViewById(R.id.home_right);
		LinearLayout mRightImageViewLl = (LinearLayout) this.findViewById(R.id.home_right_llt);
		if (mRightImageView != null)
		{
			mRightImageView.setImageResource(id);
			mRightImageView.setOnClickListener(oclick);
			mRightImageViewLl.setVisibility(View.VISIBLE);
			// Showing the image hides the text button, so only one right-hand control is visible.
			if (findViewById(R.id.home_right_btn) != null)
				findViewById(R.id.home_right_btn).setVisibility(View.GONE);
		}
	}

	protected void setRightButton(String str, View.OnClickListener oclick)
	{
		Button mRightButton = (Button) findViewById(R.id.home_right_btn);
		if (mRightButton != null)
		{
			mRightButton.setText(str);
			mRightButton.setOnClickListener(oclick);
			mRightButton.setVisibility(View.VISIBLE);
			// Showing the text button hides the image container.
			if (findViewById(R.id.home_right_llt) != null)
				findViewById(R.id.home_right_llt).setVisibility(View.GONE);
		}
	}
	
	protected void toggleRightButtons()
	{
		// Nothing happens unless the layout has both views.
		if (findViewById(R.id.home_right_llt) != null && findViewById(R.id.home_right_btn) != null)
		{
			// The choice depends on the image container. If it is GONE, whatever the button's
			// state, the image is shown and the button hidden; otherwise the button is shown and
			// the image hidden. For example, image VISIBLE and button GONE becomes image GONE and
			// button VISIBLE. An INVISIBLE image container counts as not GONE.
			if (findViewById(R.id.home_right_llt).getVisibility() == View.GONE
					&& findViewById(R.id.home_right_btn).getVisibility() == View.GONE)
			{
				findViewById(R.id.home_right_llt).setVisibility(View.VISIBLE);
				findViewById(R.id.home_right_btn).setVisibility(View.GONE);
			}
			else if (findViewById(R.id.home_right_llt).getVisibility() == View.GONE)
			{

				findViewById(R.id.home_right_llt).setVisibility(View.VISIBLE);
				findViewById(R.id.home_right_btn).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.home_right_llt).setVisibility(View.GONE);
				findViewById(R.id.home_right_btn).setVisibility(View.VISIBLE);
			}
		}
	}

	protected void updateRightButtons()
	{
		if (findViewById(R.id.home_right_llt) != null && findViewById(R.id.home_right_btn) != null)
		{
			// Makes the same choice as toggleRightButtons when the image container is GONE, but
			// when it is not GONE both views are left as they are.
			if (findViewById(R.id.home_right_llt).getVisibility() == View.GONE
					&& findViewById(R.id.home_right_btn).getVisibility() == View.GONE)
			{
				findViewById(R.id.home_right_llt).setVisibility(View.VISIBLE);
				findViewById(R.id.home_right_btn).setVisibility(View.GONE);
			}
			else if (findViewById(R.id.home_right_llt).getVisibility() == View.GONE)
			{

				findViewById(R.id.home_right_llt).setVisibility(View.VISIBLE);
				findViewById(R.id.home_right_btn).setVisibility(View.GONE);
			}
		}
	}

	protected void setRightImageVisibility(int visibility)
	{
		((ImageView) findViewById(R.id.home_right)).setVisibility(visibility);
	}

	protected void showToast(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void hideRightButtons()
	{
		// Assumes both views exist in the layout; each is set to GONE only if it is currently
		// VISIBLE, so INVISIBLE views stay INVISIBLE.
		if (findViewById(R.id.home_right_llt).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.home_right_llt).setVisibility(View.GONE);
		}
		if (findViewById(R.id.home_right_btn).getVisibility() == View.VISIBLE)
			findViewById(R.id.home_right_btn).setVisibility(View.GONE);
	}
}
