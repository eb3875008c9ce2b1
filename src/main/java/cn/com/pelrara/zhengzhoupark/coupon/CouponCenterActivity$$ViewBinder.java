/*
 * Wires the coupon center screen's views into its activity. bind looks up each of the three
 * required views by resource id in the source and casts it into the matching field. unbind sets
 * those same fields back to null.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CouponCenterActivity$$ViewBinder<T extends CouponCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_no_park, "field 'llNoPark'");
    target.llNoPark = finder.castView(view, R.id.ll_no_park, "field 'llNoPark'");
    view = finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'");
    target.llNoNet = finder.castView(view, R.id.ll_no_net, "field 'llNoNet'");
    view = finder.findRequiredView(source, R.id.xlv_coupon_center, "field 'xlvCouponCenter'");
    target.xlvCouponCenter = finder.castView(view, R.id.xlv_coupon_center, "field 'xlvCouponCenter'");
  }

  /**
   * Clears exactly the fields bind set, so the target stops holding its views.
   */
  @Override public void unbind(T target) {
    target.llNoPark = null;
    target.llNoNet = null;
    target.xlvCouponCenter = null;
  }
}
