/*
 * Placeholder screen with an empty click handler and no other behaviour.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

import cn.com.pelrara.zhengzhoupark.BaseActivity;

/**
 * 路线规划选择页面
 */
public class RouteSearchActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onClick(View view) {
		
	}
}
