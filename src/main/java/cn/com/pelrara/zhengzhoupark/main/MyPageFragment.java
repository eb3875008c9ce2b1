/*
 * Serves as the "my" tab of the main screen: its view is an empty FrameLayout, and selecting the
 * tab opens MyPageActivity.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;

/**
 * 首页"我的"标签：选中时打开MyPageActivity的页面(页面自己接收广播并在onResume中刷新)
 */
public class MyPageFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returns a fresh empty layout, so this tab draws nothing itself.
		return new FrameLayout(getActivity());
	}

	@Override
	public void handleFragment(Intent data)
	{
	}

	/** MainActivity切换到本标签时调用 */
	@Override
	public void handleRereshView()
	{
		// Starts a new activity on every call, so switching to the tab again opens the page again.
		startActivity(new Intent(getActivity(), MyPageActivity.class));
	}
}
