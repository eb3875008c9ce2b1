/*
 * Connects the history screen's four layout views to the activity's fields. bind looks each one up
 * by resource id in the given source, casts it to the field's type and assigns it, and unbind sets
 * the same four fields back to null. bind has to run before any activity code touches these
 * fields.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class InvoiceHistoryActivity$$ViewBinder<T extends InvoiceHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is what the finder names in its error when the id is missing from the
    // layout or the view has another type.
    view = finder.findRequiredView(source, R.id.ll_no_invoice, "field 'll_no_invoice'");
    target.ll_no_invoice = (LinearLayout) finder.castView(view, R.id.ll_no_invoice, "field 'll_no_invoice'");
    view = finder.findRequiredView(source, R.id.ll_invoice_no_net, "field 'll_invoice_no_net'");
    target.ll_invoice_no_net = (LinearLayout) finder.castView(view, R.id.ll_invoice_no_net, "field 'll_invoice_no_net'");
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = (XListView) finder.castView(view, R.id.xListView, "field 'xListView'");
    view = finder.findRequiredView(source, R.id.ll_xlist, "field 'll_xlist'");
    target.ll_xlist = (LinearLayout) finder.castView(view, R.id.ll_xlist, "field 'll_xlist'");
  }

  @Override public void unbind(T target) {
    target.ll_no_invoice = null;
    target.ll_invoice_no_net = null;
    target.xListView = null;
    target.ll_xlist = null;
  }
}
