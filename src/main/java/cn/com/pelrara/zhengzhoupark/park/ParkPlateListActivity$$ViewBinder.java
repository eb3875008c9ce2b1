/*
 * Binds the no-plate and no-network layouts of ParkPlateListActivity to its fields, looking each
 * one up as a required view and casting it to LinearLayout. unbind clears both fields again.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class ParkPlateListActivity$$ViewBinder<T extends ParkPlateListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_no_plate, "field 'll_no_plate'");
    target.ll_no_plate = (LinearLayout) finder.castView(view, R.id.ll_no_plate, "field 'll_no_plate'");
    view = finder.findRequiredView(source, R.id.ll_no_net, "field 'll_no_net'");
    target.ll_no_net = (LinearLayout) finder.castView(view, R.id.ll_no_net, "field 'll_no_net'");
  }

  @Override public void unbind(T target) {
    target.ll_no_plate = null;
    target.ll_no_net = null;
  }
}
