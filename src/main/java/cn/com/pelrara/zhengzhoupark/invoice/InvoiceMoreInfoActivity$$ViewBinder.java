/*
 * Attaches the five views of the extra invoice details form to the activity's fields by resource
 * id, casting each to its field type: address, phone, bank, bank account number and the confirm
 * button. unbind clears all five to null. The activity binds right after setting its layout,
 * before its intent extras are written into these fields.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class InvoiceMoreInfoActivity$$ViewBinder<T extends InvoiceMoreInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_invoice_address, "field 'et_invoice_address'");
    target.et_invoice_address = (EditText) finder.castView(view, R.id.et_invoice_address, "field 'et_invoice_address'");
    view = finder.findRequiredView(source, R.id.et_invoice_telno, "field 'et_invoice_telno'");
    target.et_invoice_telno = (EditText) finder.castView(view, R.id.et_invoice_telno, "field 'et_invoice_telno'");
    view = finder.findRequiredView(source, R.id.et_invoice_bank, "field 'et_invoice_bank'");
    target.et_invoice_bank = (EditText) finder.castView(view, R.id.et_invoice_bank, "field 'et_invoice_bank'");
    view = finder.findRequiredView(source, R.id.et_invoice_bank_num, "field 'et_invoice_bank_num'");
    target.et_invoice_bank_num = (EditText) finder.castView(view, R.id.et_invoice_bank_num, "field 'et_invoice_bank_num'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = (Button) finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
  }

  /**
   * After this the activity's view fields are null, so no click or text handling may run against
   * them.
   */
  @Override public void unbind(T target) {
    target.et_invoice_address = null;
    target.et_invoice_telno = null;
    target.et_invoice_bank = null;
    target.et_invoice_bank_num = null;
    target.btn_ok = null;
  }
}
