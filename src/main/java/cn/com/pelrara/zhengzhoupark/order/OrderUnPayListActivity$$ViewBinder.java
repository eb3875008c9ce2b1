/*
 * Copies nine views out of the inflated layout into the matching package-visible fields of an
 * OrderUnPayListActivity, and clears those same fields again on unbind. ButterKnife calls bind
 * when the activity invokes ButterKnife.bind(this) after setContentView, so the lookups find the
 * activity's content views. Each lookup is required, and the description string names the field in
 * ButterKnife's error if the id is absent or the view has the wrong type.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class OrderUnPayListActivity$$ViewBinder<T extends OrderUnPayListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView locates the view by id in source and castView checks it
   * against the field's declared type. A layout missing ll_unpay_no_data, or holding a
   * non-CheckBox at cb_select, therefore fails here at bind time rather than later on first use.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_unpay_no_data, "field 'll_unpay_no_data'");
    target.ll_unpay_no_data = (LinearLayout) finder.castView(view, R.id.ll_unpay_no_data, "field 'll_unpay_no_data'");
    view = finder.findRequiredView(source, R.id.ll_unpay_no_net, "field 'll_unpay_no_net'");
    target.ll_unpay_no_net = (LinearLayout) finder.castView(view, R.id.ll_unpay_no_net, "field 'll_unpay_no_net'");
    view = finder.findRequiredView(source, R.id.ll_unpay_xlist, "field 'll_unpay_xlist'");
    target.ll_unpay_xlist = (LinearLayout) finder.castView(view, R.id.ll_unpay_xlist, "field 'll_unpay_xlist'");
    view = finder.findRequiredView(source, R.id.xlv_unpay, "field 'xlv_unpay'");
    target.xlv_unpay = (XListView) finder.castView(view, R.id.xlv_unpay, "field 'xlv_unpay'");
    view = finder.findRequiredView(source, R.id.ll_select_pay, "field 'll_select_pay'");
    target.ll_select_pay = (LinearLayout) finder.castView(view, R.id.ll_select_pay, "field 'll_select_pay'");
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = (TextView) finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'cb_select'");
    target.cb_select = (CheckBox) finder.castView(view, R.id.cb_select, "field 'cb_select'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = (TextView) finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
  }

  /**
   * Nulls every field that bind filled, in the same order, so the activity holds no view
   * references after unbinding.
   */
  @Override public void unbind(T target) {
    target.ll_unpay_no_data = null;
    target.ll_unpay_no_net = null;
    target.ll_unpay_xlist = null;
    target.xlv_unpay = null;
    target.ll_select_pay = null;
    target.tv_right_button = null;
    target.cb_select = null;
    target.tv_money = null;
    target.tv_desc = null;
  }
}
