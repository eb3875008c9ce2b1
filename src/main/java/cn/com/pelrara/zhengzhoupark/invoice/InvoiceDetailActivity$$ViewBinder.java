/*
 * Binds the invoice detail screen's views to the fields of an InvoiceDetailActivity, and later
 * clears those fields. bind looks up each view by its resource id inside source, casts it to the
 * type of the target field and assigns it. unbind sets the same fields back to null.
 * ButterKnife.bind(this) in the activity's onCreate reaches bind, so every field is filled before
 * the activity's own setup code runs.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * The type bound lets this binder serve InvoiceDetailActivity or any subclass. It writes the
 * fields directly, so the bound fields in the activity must not be private.
 */
public class InvoiceDetailActivity$$ViewBinder<T extends InvoiceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the object that views are searched in, which is the activity itself when
   * ButterKnife.bind(this) is used. findRequiredView throws if the layout lacks the id, and the
   * quoted text names the field in that error. So a layout missing any one of these ids stops
   * binding at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view, then cast it. castView fails with the field name
    // if the layout's view is not of the field's declared type, such as TextView here.
    view = finder.findRequiredView(source, R.id.tv_detail_state, "field 'tv_detail_state'");
    target.tv_detail_state = finder.castView(view, R.id.tv_detail_state, "field 'tv_detail_state'");
    view = finder.findRequiredView(source, R.id.tv_detail_time, "field 'tv_detail_time'");
    target.tv_detail_time = finder.castView(view, R.id.tv_detail_time, "field 'tv_detail_time'");
    view = finder.findRequiredView(source, R.id.rl_see_invoice, "field 'rl_see_invoice'");
    target.rl_see_invoice = finder.castView(view, R.id.rl_see_invoice, "field 'rl_see_invoice'");
    view = finder.findRequiredView(source, R.id.tv_invoice_email, "field 'tv_invoice_email'");
    target.tv_invoice_email = finder.castView(view, R.id.tv_invoice_email, "field 'tv_invoice_email'");
    view = finder.findRequiredView(source, R.id.tv_invoice_telno, "field 'tv_invoice_telno'");
    target.tv_invoice_telno = finder.castView(view, R.id.tv_invoice_telno, "field 'tv_invoice_telno'");
    view = finder.findRequiredView(source, R.id.tv_invoice_head, "field 'tv_invoice_head'");
    target.tv_invoice_head = finder.castView(view, R.id.tv_invoice_head, "field 'tv_invoice_head'");
    view = finder.findRequiredView(source, R.id.tv_invoice_nsrsbh, "field 'tv_invoice_nsrsbh'");
    target.tv_invoice_nsrsbh = finder.castView(view, R.id.tv_invoice_nsrsbh, "field 'tv_invoice_nsrsbh'");
    view = finder.findRequiredView(source, R.id.tv_invoice_money, "field 'tv_invoice_money'");
    target.tv_invoice_money = finder.castView(view, R.id.tv_invoice_money, "field 'tv_invoice_money'");
    view = finder.findRequiredView(source, R.id.tv_invoice_requesttime, "field 'tv_invoice_requesttime'");
    target.tv_invoice_requesttime = finder.castView(view, R.id.tv_invoice_requesttime, "field 'tv_invoice_requesttime'");
    view = finder.findRequiredView(source, R.id.tv_detail_info, "field 'tv_detail_info'");
    target.tv_detail_info = finder.castView(view, R.id.tv_detail_info, "field 'tv_detail_info'");
    view = finder.findRequiredView(source, R.id.tv_detail_times, "field 'tv_detail_times'");
    target.tv_detail_times = finder.castView(view, R.id.tv_detail_times, "field 'tv_detail_times'");
    view = finder.findRequiredView(source, R.id.rl_see_bills, "field 'rl_see_bills'");
    target.rl_see_bills = finder.castView(view, R.id.rl_see_bills, "field 'rl_see_bills'");
    view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download'");
    target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'");
    view = finder.findRequiredView(source, R.id.ll_detaill_operate, "field 'll_detaill_operate'");
    target.ll_detaill_operate = finder.castView(view, R.id.ll_detaill_operate, "field 'll_detaill_operate'");
    // The layout element with id pdfV_invoice must be a PDFView, or the cast in this step fails.
    view = finder.findRequiredView(source, R.id.pdfV_invoice, "field 'pdfV_invoice'");
    target.pdfV_invoice = finder.castView(view, R.id.pdfV_invoice, "field 'pdfV_invoice'");
    view = finder.findRequiredView(source, R.id.rl_invoice_detail, "field 'rl_invoice_detail'");
    target.rl_invoice_detail = finder.castView(view, R.id.rl_invoice_detail, "field 'rl_invoice_detail'");
    view = finder.findRequiredView(source, R.id.home_back, "field 'home_back'");
    target.home_back = finder.castView(view, R.id.home_back, "field 'home_back'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'iv_loading'");
    target.iv_loading = finder.castView(view, R.id.iv_loading, "field 'iv_loading'");
    view = finder.findRequiredView(source, R.id.ll_detail_email, "field 'll_detail_email'");
    target.ll_detail_email = finder.castView(view, R.id.ll_detail_email, "field 'll_detail_email'");
    view = finder.findRequiredView(source, R.id.ll_detail_telno, "field 'll_detail_telno'");
    target.ll_detail_telno = finder.castView(view, R.id.ll_detail_telno, "field 'll_detail_telno'");
    view = finder.findRequiredView(source, R.id.ll_detail_head, "field 'll_detail_head'");
    target.ll_detail_head = finder.castView(view, R.id.ll_detail_head, "field 'll_detail_head'");
    view = finder.findRequiredView(source, R.id.ll_detail_nsrsbh, "field 'll_detail_nsrsbh'");
    target.ll_detail_nsrsbh = finder.castView(view, R.id.ll_detail_nsrsbh, "field 'll_detail_nsrsbh'");
  }

  @Override public void unbind(T target) {
    target.tv_detail_state = null;
    target.tv_detail_time = null;
    target.rl_see_invoice = null;
    target.tv_invoice_email = null;
    target.tv_invoice_telno = null;
    target.tv_invoice_head = null;
    target.tv_invoice_nsrsbh = null;
    target.tv_invoice_money = null;
    target.tv_invoice_requesttime = null;
    target.tv_detail_info = null;
    target.tv_detail_times = null;
    target.rl_see_bills = null;
    target.iv_download = null;
    target.iv_close = null;
    target.ll_detaill_operate = null;
    target.pdfV_invoice = null;
    target.rl_invoice_detail = null;
    target.home_back = null;
    target.iv_loading = null;
    target.ll_detail_email = null;
    target.ll_detail_telno = null;
    target.ll_detail_head = null;
    target.ll_detail_nsrsbh = null;
  }
}
