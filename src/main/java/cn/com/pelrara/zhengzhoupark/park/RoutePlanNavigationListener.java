/*
 * Baidu navigation route-planning callback that holds one plan node and the activity to start
 * from. When a route has been computed, it opens BaiduGuideActivity and passes the node in the
 * extras under KEY_PLAN_NODE.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * 算路成功后，带上算路节点跳转到导航界面
 */
public class RoutePlanNavigationListener implements BaiduNaviManager.RoutePlanListener {
    private BNRoutePlanNode planNode = null;
    private Activity activity;

    public RoutePlanNavigationListener(BNRoutePlanNode planNode, Activity acitivity) {
        this.planNode = planNode;
        this.activity = acitivity;
    }

    @Override
    public void onJumpToNavigator() {
        Intent intent = new Intent(activity, BaiduGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PLAN_NODE", planNode);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onRoutePlanFailed() {
//算路失败

    }
}
