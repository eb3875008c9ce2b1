/*
 * Finds each view that the coupon selection screen needs in its inflated layout and stores it in
 * the matching field of CouponSelectActivity, and unbind clears those same fields again. bind has
 * to run before the activity reads any of these fields, because initViews in CouponSelectActivity
 * dereferences them straight away.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CouponSelectActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.coupon.CouponSelectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so the layout behind source must contain all eleven ids. The
   * quoted string names the field for the failure message. castView converts the found View to the
   * field's declared type, such as ListView, Button, LinearLayout, SwipeRefreshLayout or TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_coupon, "field 'lvCoupon'");
    target.lvCoupon = finder.castView(view, R.id.lv_coupon, "field 'lvCoupon'");
    view = finder.findRequiredView(source, R.id.ll_listview_layout, "field 'llListviewLayout'");
    target.llListviewLayout = finder.castView(view, R.id.ll_listview_layout, "field 'llListviewLayout'");
    view = finder.findRequiredView(source, R.id.btn_coupon_ok, "field 'btnCouponOK'");
    target.btnCouponOK = finder.castView(view, R.id.btn_coupon_ok, "field 'btnCouponOK'");
    view = finder.findRequiredView(source, R.id.ll_business_discount, "field 'llBusinessDiscount'");
    target.llBusinessDiscount = finder.castView(view, R.id.ll_business_discount, "field 'llBusinessDiscount'");
    view = finder.findRequiredView(source, R.id.ll_park_discount, "field 'llParkDiscount'");
    target.llParkDiscount = finder.castView(view, R.id.ll_park_discount, "field 'llParkDiscount'");
    view = finder.findRequiredView(source, R.id.ll_has_coupon, "field 'llHasCoupon'");
    target.llHasCoupon = finder.castView(view, R.id.ll_has_coupon, "field 'llHasCoupon'");
    view = finder.findRequiredView(source, R.id.ll_no_coupon, "field 'llNoCoupon'");
    target.llNoCoupon = finder.castView(view, R.id.ll_no_coupon, "field 'llNoCoupon'");
    view = finder.findRequiredView(source, R.id.srl_coupon_info, "field 'srlCouponInfo'");
    target.srlCouponInfo = finder.castView(view, R.id.srl_coupon_info, "field 'srlCouponInfo'");
    // v_usecoupon_desc is declared as a plain View, so the found view is assigned as it is, with
    // no castView conversion.
    view = finder.findRequiredView(source, R.id.v_usecoupon_desc, "field 'v_usecoupon_desc'");
    target.v_usecoupon_desc = view;
    view = finder.findRequiredView(source, R.id.tv_coupon_use_desc, "field 'tv_coupon_use_desc'");
    target.tv_coupon_use_desc = finder.castView(view, R.id.tv_coupon_use_desc, "field 'tv_coupon_use_desc'");
    view = finder.findRequiredView(source, R.id.ll_usecoupon_desc, "field 'll_usecoupon_desc'");
    target.ll_usecoupon_desc = finder.castView(view, R.id.ll_usecoupon_desc, "field 'll_usecoupon_desc'");
  }

  /**
   * Nulls exactly the eleven fields that bind filled, which drops the activity's references into
   * the view hierarchy. Any later read of these fields sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.lvCoupon = null;
    target.llListviewLayout = null;
    target.btnCouponOK = null;
    target.llBusinessDiscount = null;
    target.llParkDiscount = null;
    target.llHasCoupon = null;
    target.llNoCoupon = null;
    target.srlCouponInfo = null;
    target.v_usecoupon_desc = null;
    target.tv_coupon_use_desc = null;
    target.ll_usecoupon_desc = null;
  }
}
