package cn.com.pelrara.zhengzhoupark.main;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;

/**
 * 首页"我的"标签：在标签页中显示MyPageActivity的页面
 */
public class MyPageFragment extends BaseFragment
{
	private LocalActivityManager activityManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityManager = new LocalActivityManager(getActivity(), true);
		activityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View page = activityManager.startActivity(MyPageActivity.class.getName(),
				new Intent(getActivity(), MyPageActivity.class)).getDecorView();
		if (page.getParent() != null)
			((ViewGroup) page.getParent()).removeView(page);
		return page;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	public void onPause()
	{
		activityManager.dispatchPause(getActivity().isFinishing());
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		activityManager.dispatchDestroy(getActivity().isFinishing());
		super.onDestroy();
	}
}
