/*
 * Copies the layout's views into the fields of ParkingSpaceOrderDetailActivity and clears them
 * again, following ButterKnife's ViewBinder contract. bind takes a Finder and a source. For an
 * activity, the source is the activity itself once its content view is set. bind looks up each id
 * with findRequiredView, casts the view to the declared type of the field named in the description
 * string, and stores it there. unbind sets the same fields back to null, so the two methods must
 * stay in step: a field added to only one of them either stays unset or keeps holding its view.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Typed on T rather than on the activity class itself, so the same binder fills the inherited
 * fields of any subclass. The fields must be at least package-visible, because they are written
 * directly from here.
 */
public class ParkingSpaceOrderDetailActivity$$ViewBinder<T extends ParkingSpaceOrderDetailActivity> implements ViewBinder<T> {
  /**
   * Each pair of lines resolves one view and then narrows it. findRequiredView fails with an error
   * naming the description text when the id is missing from the inflated layout, and castView
   * fails when the view found is not of the field's type. A layout edit that drops or retypes one
   * of these ids therefore breaks binding as a whole rather than leaving one field null.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    // One local holds each looked-up view in turn, only until it has been stored into its target
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.ll_park_name, "field 'll_park_name'");
    target.ll_park_name = finder.castView(view, R.id.ll_park_name, "field 'll_park_name'");
    view = finder.findRequiredView(source, R.id.ll_park_space_code, "field 'll_park_space_code'");
    target.ll_park_space_code = finder.castView(view, R.id.ll_park_space_code, "field 'll_park_space_code'");
    view = finder.findRequiredView(source, R.id.orderDetail, "field 'orderDetail'");
    target.orderDetail = finder.castView(view, R.id.orderDetail, "field 'orderDetail'");
    view = finder.findRequiredView(source, R.id.tvOrderCode, "field 'tvOrderCode'");
    target.tvOrderCode = finder.castView(view, R.id.tvOrderCode, "field 'tvOrderCode'");
    view = finder.findRequiredView(source, R.id.tvOrderTime, "field 'tvOrderTime'");
    target.tvOrderTime = finder.castView(view, R.id.tvOrderTime, "field 'tvOrderTime'");
    view = finder.findRequiredView(source, R.id.tvAmount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tvAmount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tvAmountPayable, "field 'tvAmountPayable'");
    target.tvAmountPayable = finder.castView(view, R.id.tvAmountPayable, "field 'tvAmountPayable'");
    view = finder.findRequiredView(source, R.id.tvOrderStatus, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tvOrderStatus, "field 'tvOrderStatus'");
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
    // Here and in several later pairs the id and the field name differ (lly_payorder_payStyle
    // fills llyAllPay). The quoted string names the field, not the id, so renaming either side
    // means editing both the id argument and the text.
    view = finder.findRequiredView(source, R.id.lly_payorder_payStyle, "field 'llyAllPay'");
    target.llyAllPay = finder.castView(view, R.id.lly_payorder_payStyle, "field 'llyAllPay'");
    view = finder.findRequiredView(source, R.id.rl_aliPay, "field 'rl_aliPay'");
    target.rl_aliPay = finder.castView(view, R.id.rl_aliPay, "field 'rl_aliPay'");
    view = finder.findRequiredView(source, R.id.rl_wx, "field 'rl_wx'");
    target.rl_wx = finder.castView(view, R.id.rl_wx, "field 'rl_wx'");
    // bill_out_time_layout fills lly_bill_out_time_layout, the container the activity shows while
    // its leave-by countdown runs and hides for status 3 bills.
    view = finder.findRequiredView(source, R.id.bill_out_time_layout, "field 'lly_bill_out_time_layout'");
    target.lly_bill_out_time_layout = finder.castView(view, R.id.bill_out_time_layout, "field 'lly_bill_out_time_layout'");
    // The text view with id tvAmoutValidTime is stored as billGoOutText, which the activity uses
    // for its countdown and free-time-expired messages.
    view = finder.findRequiredView(source, R.id.tvAmoutValidTime, "field 'billGoOutText'");
    target.billGoOutText = finder.castView(view, R.id.tvAmoutValidTime, "field 'billGoOutText'");
    // cb_wx and cb_zfb become weiXinZhifuCheck and zhiFuBaoCheck, which the activity makes
    // mutually exclusive together with cb_yzf.
    view = finder.findRequiredView(source, R.id.cb_wx, "field 'weiXinZhifuCheck'");
    target.weiXinZhifuCheck = finder.castView(view, R.id.cb_wx, "field 'weiXinZhifuCheck'");
    view = finder.findRequiredView(source, R.id.cb_zfb, "field 'zhiFuBaoCheck'");
    target.zhiFuBaoCheck = finder.castView(view, R.id.cb_zfb, "field 'zhiFuBaoCheck'");
    view = finder.findRequiredView(source, R.id.ll_split, "field 'll_split'");
    target.ll_split = finder.castView(view, R.id.ll_split, "field 'll_split'");
    view = finder.findRequiredView(source, R.id.ib_bill_help, "field 'ib_bill_help'");
    target.ib_bill_help = finder.castView(view, R.id.ib_bill_help, "field 'ib_bill_help'");
    view = finder.findRequiredView(source, R.id.ll_overtimes, "field 'll_overtimes'");
    target.ll_overtimes = finder.castView(view, R.id.ll_overtimes, "field 'll_overtimes'");
    view = finder.findRequiredView(source, R.id.tv_overtimes, "field 'tv_overtimes'");
    target.tv_overtimes = finder.castView(view, R.id.tv_overtimes, "field 'tv_overtimes'");
    view = finder.findRequiredView(source, R.id.ll_overtime_price, "field 'll_overtime_price'");
    target.ll_overtime_price = finder.castView(view, R.id.ll_overtime_price, "field 'll_overtime_price'");
    view = finder.findRequiredView(source, R.id.tv_overtime_price, "field 'tv_overtime_price'");
    target.tv_overtime_price = finder.castView(view, R.id.tv_overtime_price, "field 'tv_overtime_price'");
    view = finder.findRequiredView(source, R.id.ll_long_rent_start, "field 'll_long_rent_start'");
    target.ll_long_rent_start = finder.castView(view, R.id.ll_long_rent_start, "field 'll_long_rent_start'");
    view = finder.findRequiredView(source, R.id.ll_long_rent_end, "field 'll_long_rent_end'");
    target.ll_long_rent_end = finder.castView(view, R.id.ll_long_rent_end, "field 'll_long_rent_end'");
    view = finder.findRequiredView(source, R.id.ll_space_rent_time, "field 'll_space_rent_time'");
    target.ll_space_rent_time = finder.castView(view, R.id.ll_space_rent_time, "field 'll_space_rent_time'");
    view = finder.findRequiredView(source, R.id.tvLongRentEndTime, "field 'tvLongRentEndTime'");
    target.tvLongRentEndTime = finder.castView(view, R.id.tvLongRentEndTime, "field 'tvLongRentEndTime'");
    view = finder.findRequiredView(source, R.id.tvLongRentStartTime, "field 'tvLongRentStartTime'");
    target.tvLongRentStartTime = finder.castView(view, R.id.tvLongRentStartTime, "field 'tvLongRentStartTime'");
    view = finder.findRequiredView(source, R.id.ll_parking_time, "field 'll_parking_time'");
    target.ll_parking_time = finder.castView(view, R.id.ll_parking_time, "field 'll_parking_time'");
    view = finder.findRequiredView(source, R.id.ll_in_time, "field 'll_in_time'");
    target.ll_in_time = finder.castView(view, R.id.ll_in_time, "field 'll_in_time'");
    view = finder.findRequiredView(source, R.id.ll_yuyue_time, "field 'll_yuyue_time'");
    target.ll_yuyue_time = finder.castView(view, R.id.ll_yuyue_time, "field 'll_yuyue_time'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    // order_pay_bottom is stored as bottomLayout, which the activity shows or hides as a whole
    // depending on the bill's status.
    view = finder.findRequiredView(source, R.id.order_pay_bottom, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.order_pay_bottom, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.ll_pay_info, "field 'll_pay_info'");
    target.ll_pay_info = finder.castView(view, R.id.ll_pay_info, "field 'll_pay_info'");
    view = finder.findRequiredView(source, R.id.tv_other_info, "field 'tv_other_info'");
    target.tv_other_info = finder.castView(view, R.id.tv_other_info, "field 'tv_other_info'");
    view = finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'");
    target.cb_yzf = finder.castView(view, R.id.cb_yzf, "field 'cb_yzf'");
    view = finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'");
    target.rl_yzf = finder.castView(view, R.id.rl_yzf, "field 'rl_yzf'");
    // v_yizhifu is declared as a plain View, so the found view is assigned directly with no
    // castView step; every other field here needs the cast to its widget type.
    view = finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'");
    target.v_yizhifu = view;
  }

  /**
   * Drops the activity's references to its views, so these fields no longer keep the view tree
   * reachable; the views themselves are not touched, and any of these fields read afterwards is
   * null.
   */
  @Override public void unbind(T target) {
    // Fields are cleared in the same order that bind assigned them, which makes it easy to check
    // that each of the 48 bound fields is also reset here.
    target.ll_park_name = null;
    target.ll_park_space_code = null;
    target.orderDetail = null;
    target.tvOrderCode = null;
    target.tvOrderTime = null;
    target.tvAmount = null;
    target.tvAmountPayable = null;
    target.tvOrderStatus = null;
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
    target.llyAllPay = null;
    target.rl_aliPay = null;
    target.rl_wx = null;
    target.lly_bill_out_time_layout = null;
    target.billGoOutText = null;
    target.weiXinZhifuCheck = null;
    target.zhiFuBaoCheck = null;
    target.ll_split = null;
    target.ib_bill_help = null;
    target.ll_overtimes = null;
    target.tv_overtimes = null;
    target.ll_overtime_price = null;
    target.tv_overtime_price = null;
    target.ll_long_rent_start = null;
    target.ll_long_rent_end = null;
    target.ll_space_rent_time = null;
    target.tvLongRentEndTime = null;
    target.tvLongRentStartTime = null;
    target.ll_parking_time = null;
    target.ll_in_time = null;
    target.ll_yuyue_time = null;
    target.tv_time = null;
    target.bottomLayout = null;
    target.tv_right_button = null;
    target.tv_money = null;
    target.ll_pay_info = null;
    target.tv_other_info = null;
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
  }
}
