/*
 * Connects the order detail screen's fields to views in its inflated layout, and disconnects them
 * again. bind runs once per target: for each resource id it asks the finder to locate the view
 * inside source, casts it to the declared type of the matching field, and stores it on target.
 * unbind then writes null into every one of those same fields. The two methods must cover the same
 * set of fields, so adding a bound field means adding a lookup pair to bind and a null assignment
 * to unbind. bind must run after the layout is set on the source, because every lookup here is
 * required.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T so it can be applied to OrderDetailActivity or a subclass of it. The fields it
 * writes are package-private members of that activity, which is why this class sits in the same
 * package.
 */
public class OrderDetailActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each view is held here only between its
    // find and its assignment.
    View view;
    // findRequiredView fails rather than returning null when the id is absent from the layout, and
    // the quoted description names the field in that failure. Every id below must therefore exist
    // in the layout, or bind stops at the first one that does not.
    view = finder.findRequiredView(source, R.id.tv_order_code, "field 'tvOrderCode'");
    // castView converts the found view to the field's declared type, here TextView, and reports
    // the id and field description if the view is of another class.
    target.tvOrderCode = finder.castView(view, R.id.tv_order_code, "field 'tvOrderCode'");
    view = finder.findRequiredView(source, R.id.tv_amout_valid_time, "field 'tvAmoutValidTime'");
    target.tvAmoutValidTime = finder.castView(view, R.id.tv_amout_valid_time, "field 'tvAmoutValidTime'");
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    view = finder.findRequiredView(source, R.id.tv_amount_payable, "field 'tvAmountPayable'");
    target.tvAmountPayable = finder.castView(view, R.id.tv_amount_payable, "field 'tvAmountPayable'");
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
    target.tvPlate = finder.castView(view, R.id.tv_plate, "field 'tvPlate'");
    view = finder.findRequiredView(source, R.id.tv_park, "field 'tvPark'");
    target.tvPark = finder.castView(view, R.id.tv_park, "field 'tvPark'");
    view = finder.findRequiredView(source, R.id.tv_unpay_total_label, "field 'tvUnpayTotalLabel'");
    target.tvUnpayTotalLabel = finder.castView(view, R.id.tv_unpay_total_label, "field 'tvUnpayTotalLabel'");
    view = finder.findRequiredView(source, R.id.tv_unpay_total, "field 'tvUnpayTotal'");
    target.tvUnpayTotal = finder.castView(view, R.id.tv_unpay_total, "field 'tvUnpayTotal'");
    view = finder.findRequiredView(source, R.id.ll_unpay_control, "field 'llUnpayControl'");
    target.llUnpayControl = finder.castView(view, R.id.ll_unpay_control, "field 'llUnpayControl'");
    view = finder.findRequiredView(source, R.id.ll_unpay, "field 'llUnpay'");
    target.llUnpay = finder.castView(view, R.id.ll_unpay, "field 'llUnpay'");
    view = finder.findRequiredView(source, R.id.ll_unpay_list, "field 'llUnpayList'");
    target.llUnpayList = finder.castView(view, R.id.ll_unpay_list, "field 'llUnpayList'");
    view = finder.findRequiredView(source, R.id.bill_paid_money, "field 'billPaidMoney'");
    target.billPaidMoney = finder.castView(view, R.id.bill_paid_money, "field 'billPaidMoney'");
    view = finder.findRequiredView(source, R.id.bill_fapiao_text, "field 'billFapiaoText'");
    target.billFapiaoText = finder.castView(view, R.id.bill_fapiao_text, "field 'billFapiaoText'");
    view = finder.findRequiredView(source, R.id.bill_fapiao_layout, "field 'billFapiaoLayout'");
    target.billFapiaoLayout = finder.castView(view, R.id.bill_fapiao_layout, "field 'billFapiaoLayout'");
    view = finder.findRequiredView(source, R.id.ll_stay_time, "field 'llStayTime'");
    target.llStayTime = finder.castView(view, R.id.ll_stay_time, "field 'llStayTime'");
    view = finder.findRequiredView(source, R.id.tv_stay_time, "field 'tvStayTime'");
    target.tvStayTime = finder.castView(view, R.id.tv_stay_time, "field 'tvStayTime'");
    view = finder.findRequiredView(source, R.id.tv_unpay_des, "field 'tvUnpayDes'");
    target.tvUnpayDes = finder.castView(view, R.id.tv_unpay_des, "field 'tvUnpayDes'");
    view = finder.findRequiredView(source, R.id.ll_cur_bill, "field 'llCurBill'");
    target.llCurBill = finder.castView(view, R.id.ll_cur_bill, "field 'llCurBill'");
    view = finder.findRequiredView(source, R.id.tv_cur_bill, "field 'tvCurBill'");
    target.tvCurBill = finder.castView(view, R.id.tv_cur_bill, "field 'tvCurBill'");
    view = finder.findRequiredView(source, R.id.ll_cur_bill_in_time, "field 'll_cur_bill_in_time'");
    target.ll_cur_bill_in_time = finder.castView(view, R.id.ll_cur_bill_in_time, "field 'll_cur_bill_in_time'");
    view = finder.findRequiredView(source, R.id.ll_parking_info, "field 'll_parking_info'");
    target.ll_parking_info = finder.castView(view, R.id.ll_parking_info, "field 'll_parking_info'");
    view = finder.findRequiredView(source, R.id.ll_unpay_info, "field 'll_unpay_info'");
    target.ll_unpay_info = finder.castView(view, R.id.ll_unpay_info, "field 'll_unpay_info'");
    view = finder.findRequiredView(source, R.id.tv_open_control, "field 'tv_open_control'");
    target.tv_open_control = finder.castView(view, R.id.tv_open_control, "field 'tv_open_control'");
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.ll_pay_button, "field 'll_pay_button'");
    target.ll_pay_button = finder.castView(view, R.id.ll_pay_button, "field 'll_pay_button'");
    view = finder.findRequiredView(source, R.id.ll_pay_info, "field 'll_pay_info'");
    target.ll_pay_info = finder.castView(view, R.id.ll_pay_info, "field 'll_pay_info'");
    view = finder.findRequiredView(source, R.id.tv_other_info, "field 'tv_other_info'");
    target.tv_other_info = finder.castView(view, R.id.tv_other_info, "field 'tv_other_info'");
    view = finder.findRequiredView(source, R.id.ll_park_name, "field 'll_park_name'");
    target.ll_park_name = finder.castView(view, R.id.ll_park_name, "field 'll_park_name'");
    // vCheckCar is declared as a plain View, so no cast is needed and the found view is stored as
    // is; the same holds for v_yizhifu at the end.
    view = finder.findRequiredView(source, R.id.v_check_car, "field 'vCheckCar'");
    target.vCheckCar = view;
    view = finder.findRequiredView(source, R.id.rl_check_car, "field 'rlCheckCar'");
    target.rlCheckCar = finder.castView(view, R.id.rl_check_car, "field 'rlCheckCar'");
    view = finder.findRequiredView(source, R.id.ll_order_freemoney, "field 'll_order_freemoney'");
    target.ll_order_freemoney = finder.castView(view, R.id.ll_order_freemoney, "field 'll_order_freemoney'");
    view = finder.findRequiredView(source, R.id.tv_freemoney, "field 'tv_freemoney'");
    target.tv_freemoney = finder.castView(view, R.id.tv_freemoney, "field 'tv_freemoney'");
    // The activity calls ButterKnife.bind before initViews, and initViews unchecks cb_yzf and
    // attaches its listener, so that code depends on this assignment having run.
    view = finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'");
    target.cb_yzf = finder.castView(view, R.id.cb_yzf, "field 'cb_yzf'");
    view = finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'");
    target.rl_yzf = finder.castView(view, R.id.rl_yzf, "field 'rl_yzf'");
    view = finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'");
    target.v_yizhifu = view;
  }

  /**
   * Drops the references so the target no longer points into a layout being discarded; each field
   * set in bind is cleared here, in the same order.
   */
  @Override
  public void unbind(T target) {
    target.tvOrderCode = null;
    target.tvAmoutValidTime = null;
    target.tvOrderStatus = null;
    target.tvAmountPayable = null;
    target.tvAmount = null;
    target.tvPlate = null;
    target.tvPark = null;
    target.tvUnpayTotalLabel = null;
    target.tvUnpayTotal = null;
    target.llUnpayControl = null;
    target.llUnpay = null;
    target.llUnpayList = null;
    target.billPaidMoney = null;
    target.billFapiaoText = null;
    target.billFapiaoLayout = null;
    target.llStayTime = null;
    target.tvStayTime = null;
    target.tvUnpayDes = null;
    target.llCurBill = null;
    target.tvCurBill = null;
    target.ll_cur_bill_in_time = null;
    target.ll_parking_info = null;
    target.ll_unpay_info = null;
    target.tv_open_control = null;
    target.tv_right_button = null;
    target.tv_money = null;
    target.ll_pay_button = null;
    target.ll_pay_info = null;
    target.tv_other_info = null;
    target.ll_park_name = null;
    target.vCheckCar = null;
    target.rlCheckCar = null;
    target.ll_order_freemoney = null;
    target.tv_freemoney = null;
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
  }
}
