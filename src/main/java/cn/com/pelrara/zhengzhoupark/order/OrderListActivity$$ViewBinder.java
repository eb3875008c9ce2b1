/*
 * Connects OrderListActivity's view fields to the views in its layout. bind looks up each id in
 * source through the finder, casts the view to the field's declared type and stores it on the
 * target. unbind sets the same fields back to null. The two methods must cover the same fields, so
 * a field added to one needs a matching line in the other.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is not found in source,
   * and castView reports the same description when the view does not match the field's type. The
   * layout must therefore already be set on the source before bind runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup; each pair of lines finds one view and assigns it
    // to one field.
    view = finder.findRequiredView(source, R.id.tv_order_not_finish, "field 'tvOrderNotFinish'");
    target.tvOrderNotFinish = finder.castView(view, R.id.tv_order_not_finish, "field 'tvOrderNotFinish'");
    view = finder.findRequiredView(source, R.id.ll_order_not_finish, "field 'llOrderNotFinish'");
    target.llOrderNotFinish = finder.castView(view, R.id.ll_order_not_finish, "field 'llOrderNotFinish'");
    view = finder.findRequiredView(source, R.id.tv_order_finished, "field 'tvOrderFinished'");
    target.tvOrderFinished = finder.castView(view, R.id.tv_order_finished, "field 'tvOrderFinished'");
    view = finder.findRequiredView(source, R.id.ll_order_finished, "field 'llOrderFinished'");
    target.llOrderFinished = finder.castView(view, R.id.ll_order_finished, "field 'llOrderFinished'");
    view = finder.findRequiredView(source, R.id.tv_order_canceled, "field 'tvOrderCanceled'");
    target.tvOrderCanceled = finder.castView(view, R.id.tv_order_canceled, "field 'tvOrderCanceled'");
    view = finder.findRequiredView(source, R.id.ll_order_canceled, "field 'llOrderCanceled'");
    target.llOrderCanceled = finder.castView(view, R.id.ll_order_canceled, "field 'llOrderCanceled'");
    view = finder.findRequiredView(source, R.id.ll_order_state, "field 'llOrderState'");
    target.llOrderState = finder.castView(view, R.id.ll_order_state, "field 'llOrderState'");
    view = finder.findRequiredView(source, R.id.rlyNoOrder, "field 'rlyNoOrder'");
    target.rlyNoOrder = finder.castView(view, R.id.rlyNoOrder, "field 'rlyNoOrder'");
    view = finder.findRequiredView(source, R.id.rlyOrderNoNet, "field 'rlyOrderNoNet'");
    target.rlyOrderNoNet = finder.castView(view, R.id.rlyOrderNoNet, "field 'rlyOrderNoNet'");
    // The two list widgets are cast to XListView here, so a layout that declares a different
    // widget class under these ids fails in castView, not later in the activity.
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.xListView, "field 'xListView'");
    view = finder.findRequiredView(source, R.id.tv_order_unpay, "field 'tvOrderUnpay'");
    target.tvOrderUnpay = finder.castView(view, R.id.tv_order_unpay, "field 'tvOrderUnpay'");
    view = finder.findRequiredView(source, R.id.ll_order_unpay, "field 'llOrderUnpay'");
    target.llOrderUnpay = finder.castView(view, R.id.ll_order_unpay, "field 'llOrderUnpay'");
    view = finder.findRequiredView(source, R.id.xlv_unpay, "field 'xlv_unpay'");
    target.xlv_unpay = finder.castView(view, R.id.xlv_unpay, "field 'xlv_unpay'");
    view = finder.findRequiredView(source, R.id.ll_xlist, "field 'll_xlist'");
    target.ll_xlist = finder.castView(view, R.id.ll_xlist, "field 'll_xlist'");
    view = finder.findRequiredView(source, R.id.ll_unpay_xlist, "field 'll_unpay_xlist'");
    target.ll_unpay_xlist = finder.castView(view, R.id.ll_unpay_xlist, "field 'll_unpay_xlist'");
    view = finder.findRequiredView(source, R.id.ll_select_pay, "field 'll_select_pay'");
    target.ll_select_pay = finder.castView(view, R.id.ll_select_pay, "field 'll_select_pay'");
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'cb_select'");
    target.cb_select = finder.castView(view, R.id.cb_select, "field 'cb_select'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
    view = finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'");
    target.ll_page_loading = finder.castView(view, R.id.ll_page_loading, "field 'll_page_loading'");
    view = finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'");
    target.iv_page_loading = finder.castView(view, R.id.iv_page_loading, "field 'iv_page_loading'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
  }

  /**
   * Clears each bound field so the target stops referring to its views after unbinding. Code that
   * reads one of these fields after unbind gets null.
   */
  @Override public void unbind(T target) {
    target.tvOrderNotFinish = null;
    target.llOrderNotFinish = null;
    target.tvOrderFinished = null;
    target.llOrderFinished = null;
    target.tvOrderCanceled = null;
    target.llOrderCanceled = null;
    target.llOrderState = null;
    target.rlyNoOrder = null;
    target.rlyOrderNoNet = null;
    target.xListView = null;
    target.tvOrderUnpay = null;
    target.llOrderUnpay = null;
    target.xlv_unpay = null;
    target.ll_xlist = null;
    target.ll_unpay_xlist = null;
    target.ll_select_pay = null;
    target.tv_right_button = null;
    target.cb_select = null;
    target.tv_money = null;
    target.tv_desc = null;
    target.ll_page_loading = null;
    target.iv_page_loading = null;
    target.ll_content = null;
  }
}
