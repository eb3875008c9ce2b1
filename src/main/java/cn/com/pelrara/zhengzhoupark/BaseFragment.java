/*
 * Base fragment that holds a title and an optional FragmentSwitchListener. On each resume it sends
 * the title to that listener in a Bundle. Subclasses must implement handling of incoming intents
 * and the refresh hook.
 */
package cn.com.pelrara.zhengzhoupark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment
{
	public static final String OPERATE_FRAGMENT_TYPE = "operateFragmentType";
	/**
	 * Set by the host; onResume reports this fragment's page info to it.
	 */
	protected FragmentSwitchListener fsListener;
	protected String title;
	@Override
	public void onResume()
	{
		// Runs before super.onResume, so the host receives the page info as the fragment resumes;
		// with no listener set, nothing is sent.
		if (fsListener != null)
		{
			Bundle b = new Bundle();
			// The key is "title"; the value is null if setTitle was never called.
			b.putString("title", title);
			fsListener.onPageInfo(b);
		}
		super.onResume();
	}
	/**
	 * 获取当前页面的title。
	 * @return
	 */
	public String getTitle()
	{
		return title;
	}
	/**
	 * 设置Fragment的Title
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * 获取Fragment的监听器，用于响应Fragment的消息
	 * @return
	 */
	public FragmentSwitchListener getFsListener()
	{
		return fsListener;
	}
	/**
	 * 设置Fragment的监听器， 用于相应Fragment的消息
	 * @param fsListener
	 */
	public void setFsListener(FragmentSwitchListener fsListener)
	{
		this.fsListener = fsListener;
	}
	/**
	 * Fragment更新信息的接口
	 */
	public interface FragmentSwitchListener
	{
		/**
		 * 当前在用户界面上的fragment变化时会调用该接口
		 * 
		 * @param fragment
		 *            当前界面的fragment
		 */
		void onFragmentSelected(BaseFragment fragment);

		/**
		 * 当fragment发生跳转时，会调用该函数
		 * 
		 * @param from
		 *            fragment在from中跳转
		 * @param to
		 *            fragment跳转到to
		 * @param message
		 *            传递的消息，可能有返回值
		 */
		void onFragmentSwitch(BaseFragment from, Class<? extends BaseFragment> to, Bundle message);

		/**
		 * 基本Fragment的信息，
		 * 
		 * @param message
		 */
		void onPageInfo(Bundle message);
	}
	/**
	 * Fragment处理传入的Intent，由子类实现
	 * 
	 * @param data
	 */
	public abstract void handleFragment(Intent data);

	public abstract void handleRereshView();
	
	protected void showToast(String msg)
	{
		// getActivity() is null once the fragment is detached, so this is only usable while the
		// fragment is attached.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
