/*
 * Binds ten views from the activity's layout to the matching fields of an InvoiceBillListActivity,
 * and clears those fields again. bind looks up each view by resource id through ButterKnife's
 * Finder and casts it to the field's declared type. unbind sets each of the same fields back to
 * null.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T so that it also binds subclasses of the activity. It writes the package-visible
 * fields directly.
 */
public class InvoiceBillListActivity$$ViewBinder<T extends InvoiceBillListActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails if the layout lacks the id, so a missing view shows up at bind time and
   * never later as a null field. The description string names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'cb_select'");
    target.cb_select = finder.castView(view, R.id.cb_select, "field 'cb_select'");
    view = finder.findRequiredView(source, R.id.tv_bill_num, "field 'tv_bill_num'");
    target.tv_bill_num = finder.castView(view, R.id.tv_bill_num, "field 'tv_bill_num'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.ll_bill_bottom, "field 'll_bill_bottom'");
    target.ll_bill_bottom = finder.castView(view, R.id.ll_bill_bottom, "field 'll_bill_bottom'");
    view = finder.findRequiredView(source, R.id.ll_bill_no_data, "field 'll_bill_no_data'");
    target.ll_bill_no_data = finder.castView(view, R.id.ll_bill_no_data, "field 'll_bill_no_data'");
    view = finder.findRequiredView(source, R.id.ll_bill_no_net, "field 'll_bill_no_net'");
    target.ll_bill_no_net = finder.castView(view, R.id.ll_bill_no_net, "field 'll_bill_no_net'");
    view = finder.findRequiredView(source, R.id.xlv_bill, "field 'xlv_bill'");
    target.xlv_bill = finder.castView(view, R.id.xlv_bill, "field 'xlv_bill'");
    view = finder.findRequiredView(source, R.id.ll_bill_xlist, "field 'll_bill_xlist'");
    target.ll_bill_xlist = finder.castView(view, R.id.ll_bill_xlist, "field 'll_bill_xlist'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
  }

  /**
   * Nulls the same ten fields that bind sets, so the activity stops holding the views. Keep the
   * two lists matched when adding a binding.
   */
  @Override public void unbind(T target) {
    target.tv_right_button = null;
    target.cb_select = null;
    target.tv_bill_num = null;
    target.tv_money = null;
    target.ll_bill_bottom = null;
    target.ll_bill_no_data = null;
    target.ll_bill_no_net = null;
    target.xlv_bill = null;
    target.ll_bill_xlist = null;
    target.tv_desc = null;
  }
}
