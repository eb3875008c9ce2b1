/*
 * ButterKnife binder for the activity. bind looks up the cb_yzf check box, the rl_yzf row and the
 * v_yizhifu view in the source and assigns them to the activity's fields. Each lookup uses
 * findRequiredView, so all three views are required.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class MyParkSpaceOrderActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.person.MyParkSpaceOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.cb_yzf = finder.castView(view = (View) finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'"), R.id.cb_yzf, "field 'cb_yzf'");
    target.rl_yzf = finder.castView(view = (View) finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'"), R.id.rl_yzf, "field 'rl_yzf'");
    target.v_yizhifu = (View) finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'");
  }

  /**
   * Clears the three bound fields so the activity no longer refers to those views.
   */
  @Override public void unbind(T target) {
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
  }
}
