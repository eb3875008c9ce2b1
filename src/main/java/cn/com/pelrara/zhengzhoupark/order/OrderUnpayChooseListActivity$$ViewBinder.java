/*
 * Binds the activity's unpaid-list container and right button to their layout views by id, casting
 * each to its field type. unbind clears both fields so the views are no longer referenced.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class OrderUnpayChooseListActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.order.OrderUnpayChooseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_unpay_list, "field 'llUnpayList'");
    target.llUnpayList = (LinearLayout) finder.castView(view, R.id.ll_unpay_list, "field 'llUnpayList'");
    view = finder.findRequiredView(source, R.id.home_right_btn, "field 'homeRightBtn'");
    target.homeRightBtn = (Button) finder.castView(view, R.id.home_right_btn, "field 'homeRightBtn'");
  }

  /**
   * Nulls exactly the two fields that bind set.
   */
  @Override public void unbind(T target) {
    target.llUnpayList = null;
    target.homeRightBtn = null;
  }
}
