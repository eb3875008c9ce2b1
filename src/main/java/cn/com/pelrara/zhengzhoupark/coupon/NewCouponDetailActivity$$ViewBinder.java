/*
 * Binds the coupon detail screen's thirteen view fields to the layout views with matching IDs, and
 * clears them again. ButterKnife calls bind when the activity calls ButterKnife.bind, and unbind
 * when the views are released. Each field is fetched by ID from the source, then cast to the
 * field's widget type.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class NewCouponDetailActivity$$ViewBinder<T extends NewCouponDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView and then cast with castView. The quoted string
   * names the target field, so a missing or wrongly typed view fails with an exception that says
   * which field it was. Every view here is required, so the layout must contain all thirteen IDs.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCouponName, "field 'tvCouponName'");
    target.tvCouponName = (TextView) finder.castView(view, R.id.tvCouponName, "field 'tvCouponName'");
    view = finder.findRequiredView(source, R.id.tvCouponCode, "field 'tvCouponCode'");
    target.tvCouponCode = (TextView) finder.castView(view, R.id.tvCouponCode, "field 'tvCouponCode'");
    view = finder.findRequiredView(source, R.id.tvPlateName, "field 'tvPlateName'");
    target.tvPlateName = (TextView) finder.castView(view, R.id.tvPlateName, "field 'tvPlateName'");
    view = finder.findRequiredView(source, R.id.tvParkName, "field 'tvParkName'");
    target.tvParkName = (TextView) finder.castView(view, R.id.tvParkName, "field 'tvParkName'");
    // The layout ID and the field name differ in style here; the ID locates the view, while the
    // string only labels the field in error messages.
    view = finder.findRequiredView(source, R.id.tv_sender, "field 'tvSender'");
    target.tvSender = (TextView) finder.castView(view, R.id.tv_sender, "field 'tvSender'");
    view = finder.findRequiredView(source, R.id.tvAvailableTime, "field 'tvAvailableTime'");
    target.tvAvailableTime = (TextView) finder.castView(view, R.id.tvAvailableTime, "field 'tvAvailableTime'");
    view = finder.findRequiredView(source, R.id.tv_use_condition, "field 'tvUseCondition'");
    target.tvUseCondition = (TextView) finder.castView(view, R.id.tv_use_condition, "field 'tvUseCondition'");
    view = finder.findRequiredView(source, R.id.tvCouponStatus, "field 'tvCouponStatus'");
    target.tvCouponStatus = (TextView) finder.castView(view, R.id.tvCouponStatus, "field 'tvCouponStatus'");
    view = finder.findRequiredView(source, R.id.tvUseStatus, "field 'tvUseStatus'");
    target.tvUseStatus = (TextView) finder.castView(view, R.id.tvUseStatus, "field 'tvUseStatus'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = (LinearLayout) finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
    view = finder.findRequiredView(source, R.id.lv_coupon_operate, "field 'lvCouponOperate'");
    target.lvCouponOperate = (ListView) finder.castView(view, R.id.lv_coupon_operate, "field 'lvCouponOperate'");
    view = finder.findRequiredView(source, R.id.rl_coupon_operate, "field 'rlCouponOperate'");
    target.rlCouponOperate = (RelativeLayout) finder.castView(view, R.id.rl_coupon_operate, "field 'rlCouponOperate'");
    view = finder.findRequiredView(source, R.id.img_coupon, "field 'imgCoupon'");
    target.imgCoupon = (ImageView) finder.castView(view, R.id.img_coupon, "field 'imgCoupon'");
  }

  /**
   * Sets every field that bind filled back to null, dropping the references to the views. The
   * activity must not touch these fields after this call.
   */
  @Override public void unbind(T target) {
    target.tvCouponName = null;
    target.tvCouponCode = null;
    target.tvPlateName = null;
    target.tvParkName = null;
    target.tvSender = null;
    target.tvAvailableTime = null;
    target.tvUseCondition = null;
    target.tvCouponStatus = null;
    target.tvUseStatus = null;
    target.llCancel = null;
    target.lvCouponOperate = null;
    target.rlCouponOperate = null;
    target.imgCoupon = null;
  }
}
