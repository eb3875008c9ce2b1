/*
 * Looks up the four views CarViewActivity needs from its layout, assigns them to its fields, and
 * clears those fields again on unbind. bind must run after the layout is set, because each lookup
 * is required and fails when the id is absent or the view has another type.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CarViewActivity$$ViewBinder<T extends CarViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by id and then cast to the field's type. The quoted field name only appears
   * in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_img, "field 'vpImg'");
    target.vpImg = (ViewPager) finder.castView(view, R.id.vp_img, "field 'vpImg'");
    view = finder.findRequiredView(source, R.id.ll_tips, "field 'llTips'");
    target.llTips = (LinearLayout) finder.castView(view, R.id.ll_tips, "field 'llTips'");
    view = finder.findRequiredView(source, R.id.rl_tip, "field 'rlTip'");
    target.rlTip = (RelativeLayout) finder.castView(view, R.id.rl_tip, "field 'rlTip'");
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = (LinearLayout) finder.castView(view, R.id.ll_top, "field 'llTop'");
  }

  /**
   * Dropping the references lets the views be collected once the activity stops using them.
   */
  @Override public void unbind(T target) {
    target.vpImg = null;
    target.llTips = null;
    target.rlTip = null;
    target.llTop = null;
  }
}
