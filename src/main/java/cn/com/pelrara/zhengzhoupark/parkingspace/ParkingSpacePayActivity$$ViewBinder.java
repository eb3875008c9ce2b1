/*
 * Copies views from a layout into the fields of a ParkingSpacePayActivity, one pair of calls per
 * field. For each binding, findRequiredView looks the id up in source, and castView casts the
 * result to the field's declared type. The quoted field names are only used in the library's error
 * message when the view is missing or the cast fails. unbind is the inverse and clears every field
 * that bind set.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * The generic bound lets the same binder serve ParkingSpacePayActivity and any subclass, since it
 * only touches fields declared there.
 */
public class ParkingSpacePayActivity$$ViewBinder<T extends ParkingSpacePayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs every lookup before returning, so each field is set once bind completes. A layout without
   * one of these ids makes the library report an error instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_park_name, "field 'll_park_name'");
    target.ll_park_name = finder.castView(view, R.id.ll_park_name, "field 'll_park_name'");
    view = finder.findRequiredView(source, R.id.ll_parkingspace_code, "field 'll_parkingspace_code'");
    target.ll_parkingspace_code = finder.castView(view, R.id.ll_parkingspace_code, "field 'll_parkingspace_code'");
    view = finder.findRequiredView(source, R.id.tvPark, "field 'tvPark'");
    target.tvPark = finder.castView(view, R.id.tvPark, "field 'tvPark'");
    view = finder.findRequiredView(source, R.id.tvSpaceCode, "field 'tvSpaceCode'");
    target.tvSpaceCode = finder.castView(view, R.id.tvSpaceCode, "field 'tvSpaceCode'");
    view = finder.findRequiredView(source, R.id.tvSpacePrice, "field 'tvSpacePrice'");
    target.tvSpacePrice = finder.castView(view, R.id.tvSpacePrice, "field 'tvSpacePrice'");
    view = finder.findRequiredView(source, R.id.tvSpaceRentTime, "field 'tvSpaceRentTime'");
    target.tvSpaceRentTime = finder.castView(view, R.id.tvSpaceRentTime, "field 'tvSpaceRentTime'");
    view = finder.findRequiredView(source, R.id.tv_plate, "field 'tv_plate'");
    target.tv_plate = finder.castView(view, R.id.tv_plate, "field 'tv_plate'");
    view = finder.findRequiredView(source, R.id.tvYuYueTime, "field 'tvYuYueTime'");
    target.tvYuYueTime = finder.castView(view, R.id.tvYuYueTime, "field 'tvYuYueTime'");
    view = finder.findRequiredView(source, R.id.tvInTime, "field 'tvInTime'");
    target.tvInTime = finder.castView(view, R.id.tvInTime, "field 'tvInTime'");
    view = finder.findRequiredView(source, R.id.tv_out_time, "field 'tv_out_time'");
    target.tv_out_time = finder.castView(view, R.id.tv_out_time, "field 'tv_out_time'");
    view = finder.findRequiredView(source, R.id.ll_out_time, "field 'll_out_time'");
    target.ll_out_time = finder.castView(view, R.id.ll_out_time, "field 'll_out_time'");
    view = finder.findRequiredView(source, R.id.tvParkingTime, "field 'tvParkingTime'");
    target.tvParkingTime = finder.castView(view, R.id.tvParkingTime, "field 'tvParkingTime'");
    view = finder.findRequiredView(source, R.id.ll_park_paid, "field 'll_park_paid'");
    target.ll_park_paid = finder.castView(view, R.id.ll_park_paid, "field 'll_park_paid'");
    view = finder.findRequiredView(source, R.id.tv_paid, "field 'tv_paid'");
    target.tv_paid = finder.castView(view, R.id.tv_paid, "field 'tv_paid'");
    view = finder.findRequiredView(source, R.id.ll_overtimes, "field 'll_overtimes'");
    target.ll_overtimes = finder.castView(view, R.id.ll_overtimes, "field 'll_overtimes'");
    view = finder.findRequiredView(source, R.id.tv_overtimes, "field 'tv_overtimes'");
    target.tv_overtimes = finder.castView(view, R.id.tv_overtimes, "field 'tv_overtimes'");
    view = finder.findRequiredView(source, R.id.ll_overtime_price, "field 'll_overtime_price'");
    target.ll_overtime_price = finder.castView(view, R.id.ll_overtime_price, "field 'll_overtime_price'");
    view = finder.findRequiredView(source, R.id.tv_overtime_price, "field 'tv_overtime_price'");
    target.tv_overtime_price = finder.castView(view, R.id.tv_overtime_price, "field 'tv_overtime_price'");
    view = finder.findRequiredView(source, R.id.cb_wx, "field 'cb_wx'");
    target.cb_wx = finder.castView(view, R.id.cb_wx, "field 'cb_wx'");
    view = finder.findRequiredView(source, R.id.cb_zfb, "field 'cb_zfb'");
    target.cb_zfb = finder.castView(view, R.id.cb_zfb, "field 'cb_zfb'");
    // The id order_pay_bottom and the field bottomLayout have different names, and the message
    // quotes the field name.
    view = finder.findRequiredView(source, R.id.order_pay_bottom, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.order_pay_bottom, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'");
    target.cb_yzf = finder.castView(view, R.id.cb_yzf, "field 'cb_yzf'");
    view = finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'");
    target.rl_yzf = finder.castView(view, R.id.rl_yzf, "field 'rl_yzf'");
    // The field is a plain View, so the found view is stored without a castView call.
    view = finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'");
    target.v_yizhifu = view;
  }

  /**
   * Keep this list in step with bind: a field added there but not cleared here keeps holding its
   * view after unbind.
   */
  @Override public void unbind(T target) {
    target.ll_park_name = null;
    target.ll_parkingspace_code = null;
    target.tvPark = null;
    target.tvSpaceCode = null;
    target.tvSpacePrice = null;
    target.tvSpaceRentTime = null;
    target.tv_plate = null;
    target.tvYuYueTime = null;
    target.tvInTime = null;
    target.tv_out_time = null;
    target.ll_out_time = null;
    target.tvParkingTime = null;
    target.ll_park_paid = null;
    target.tv_paid = null;
    target.ll_overtimes = null;
    target.tv_overtimes = null;
    target.ll_overtime_price = null;
    target.tv_overtime_price = null;
    target.cb_wx = null;
    target.cb_zfb = null;
    target.bottomLayout = null;
    target.tv_right_button = null;
    target.tv_money = null;
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
  }
}
