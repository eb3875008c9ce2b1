/*
 * Binds the three clickable rows of the invoice menu layout to the activity's fields by resource
 * id, casting each to its field type, and unbind nulls the same fields.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class MyInvoiceActivity$$ViewBinder<T extends MyInvoiceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView throw with the quoted field name, so the layout must
        // contain all three rows.
        view = finder.findRequiredView(source, R.id.rl_roadside, "field 'rl_roadside'");
        target.rl_roadside = finder.castView(view, R.id.rl_roadside, "field 'rl_roadside'");
        view = finder.findRequiredView(source, R.id.rl_tongtong_park, "field 'rl_tongtong_park'");
        target.rl_tongtong_park = finder.castView(view, R.id.rl_tongtong_park, "field 'rl_tongtong_park'");
        view = finder.findRequiredView(source, R.id.rl_invoice_history, "field 'rl_invoice_history'");
        target.rl_invoice_history = finder.castView(view, R.id.rl_invoice_history, "field 'rl_invoice_history'");
    }

    @Override
    public void unbind(T target) {
        target.rl_roadside = null;
        target.rl_tongtong_park = null;
        target.rl_invoice_history = null;
    }
}
