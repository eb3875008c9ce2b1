/*
 * Wires the views of the temporary-bill web screen into the activity's fields. bind looks up each
 * required view by resource id in the given source and casts it to the field's type, and unbind
 * clears the same seven fields. The Finder decides where the views are looked up, and the quoted
 * field names go into the error messages.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

import com.github.barteksc.pdfviewer.PDFView;

public class InvoiceTempBillWebActivity$$ViewBinder<T extends InvoiceTempBillWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception naming the field when the layout lacks this id,
        // so every id bound here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.webview, "field 'web'");
        target.web = finder.castView(view, R.id.webview, "field 'web'");
        view = finder.findRequiredView(source, R.id.rl_invoice_detail, "field 'rl_invoice_detail'");
        target.rl_invoice_detail = finder.castView(view, R.id.rl_invoice_detail, "field 'rl_invoice_detail'");
        view = finder.findRequiredView(source, R.id.ll_detaill_operate, "field 'll_detaill_operate'");
        target.ll_detaill_operate = finder.castView(view, R.id.ll_detaill_operate, "field 'll_detaill_operate'");
        view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download'");
        target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
        view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close'");
        target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'");
        view = finder.findRequiredView(source, R.id.pdfV_invoice, "field 'pdfV_invoice'");
        target.pdfV_invoice = finder.castView(view, R.id.pdfV_invoice, "field 'pdfV_invoice'");
        view = finder.findRequiredView(source, R.id.iv_loading, "field 'iv_loading'");
        target.iv_loading = finder.castView(view, R.id.iv_loading, "field 'iv_loading'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to its views; they stay null until
        // bind runs again.
        target.web = null;
        target.rl_invoice_detail = null;
        target.ll_detaill_operate = null;
        target.iv_download = null;
        target.iv_close = null;
        target.pdfV_invoice = null;
        target.iv_loading = null;
    }
}
