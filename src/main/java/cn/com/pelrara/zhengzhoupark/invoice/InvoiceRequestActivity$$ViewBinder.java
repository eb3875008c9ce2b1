/*
 * Binds the fifteen views of InvoiceRequestActivity's layout into the activity's package-visible
 * fields, and clears them again. ButterKnife.bind on the activity drives bind, which looks up each
 * id in source, checks its type and assigns it. unbind nulls the same fields so the activity no
 * longer references the views. The field list here has to match the @Bind fields in the activity.
 * bind must run after the layout is set, since every lookup is required.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * ButterKnife finds this binder at runtime by its name, which is the activity name plus
 * $$ViewBinder. T is bounded to the activity so that bind can write the activity's package-visible
 * fields directly, without reflection.
 */
public class InvoiceRequestActivity$$ViewBinder<T extends InvoiceRequestActivity>
    implements
        ButterKnife.ViewBinder<T>
{

    /**
     * Each view goes through the same two steps. findRequiredView fails with an error naming the
     * field if the id is absent from source, and castView then fails if the view is not of the
     * field's widget type. A layout change that drops or retypes one of these ids therefore shows
     * up here, rather than later as a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // One scratch reference, reused for each lookup before the view is cast and stored.
        View view;
        view =
            (View)finder.findRequiredView(source,
                R.id.cb_company_select,
                "field 'cb_company_select'");
        target.cb_company_select =
            (CheckBox)finder.castView(view, R.id.cb_company_select, "field 'cb_company_select'");

        view = (View)finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'");
        target.tv_company = (TextView)finder.castView(view, R.id.tv_company, "field 'tv_company'");

        view =
            (View)finder.findRequiredView(source, R.id.ll_company_head, "field 'll_company_head'");
        target.ll_company_head =
            (LinearLayout)finder.castView(view, R.id.ll_company_head, "field 'll_company_head'");

        view =
            (View)finder.findRequiredView(source,
                R.id.cb_person_select,
                "field 'cb_person_select'");
        target.cb_person_select =
            (CheckBox)finder.castView(view, R.id.cb_person_select, "field 'cb_person_select'");

        view = (View)finder.findRequiredView(source, R.id.tv_person, "field 'tv_person'");
        target.tv_person = (TextView)finder.castView(view, R.id.tv_person, "field 'tv_person'");

        view = (View)finder.findRequiredView(source, R.id.ll_person_head, "field 'll_person_head'");
        target.ll_person_head =
            (LinearLayout)finder.castView(view, R.id.ll_person_head, "field 'll_person_head'");

        view =
            (View)finder.findRequiredView(source,
                R.id.et_invoice_head,
                "field 'et_invoice_head'");
        target.et_invoice_head =
            (EditText)finder.castView(view, R.id.et_invoice_head, "field 'et_invoice_head'");

        view =
            (View)finder.findRequiredView(source,
                R.id.et_invoice_nsrsbh,
                "field 'et_invoice_nsrsbh'");
        target.et_invoice_nsrsbh =
            (EditText)finder.castView(view, R.id.et_invoice_nsrsbh, "field 'et_invoice_nsrsbh'");

        view =
            (View)finder.findRequiredView(source,
                R.id.tv_invoice_money,
                "field 'tv_invoice_money'");
        target.tv_invoice_money =
            (TextView)finder.castView(view, R.id.tv_invoice_money, "field 'tv_invoice_money'");

        view =
            (View)finder.findRequiredView(source, R.id.rl_more_info, "field 'rl_more_info'");
        target.rl_more_info =
            (RelativeLayout)finder.castView(view, R.id.rl_more_info, "field 'rl_more_info'");

        view =
            (View)finder.findRequiredView(source,
                R.id.et_invoice_email,
                "field 'et_invoice_email'");
        target.et_invoice_email =
            (EditText)finder.castView(view, R.id.et_invoice_email, "field 'et_invoice_email'");

        view =
            (View)finder.findRequiredView(source,
                R.id.et_invoice_telno,
                "field 'et_invoice_telno'");
        target.et_invoice_telno =
            (EditText)finder.castView(view, R.id.et_invoice_telno, "field 'et_invoice_telno'");

        view =
            (View)finder.findRequiredView(source,
                R.id.tv_invoice_notice,
                "field 'tv_invoice_notice'");
        target.tv_invoice_notice =
            (TextView)finder.castView(view, R.id.tv_invoice_notice, "field 'tv_invoice_notice'");

        // btn_ok, rl_more_info, tv_invoice_notice and the two head layouts bound in this method
        // are the views that initViews attaches the activity's click listener to.
        view = (View)finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
        target.btn_ok = (Button)finder.castView(view, R.id.btn_ok, "field 'btn_ok'");

        view = (View)finder.findRequiredView(source, R.id.tv_more_info, "field 'tv_more_info'");
        target.tv_more_info =
            (TextView)finder.castView(view, R.id.tv_more_info, "field 'tv_more_info'");
    }

    /**
     * Clears every field that bind sets, in the same order, so the activity holds no views after
     * unbinding. The listeners set on those views are not touched.
     */
    @Override
    public void unbind(T target)
    {
        target.cb_company_select = null;
        target.tv_company = null;
        target.ll_company_head = null;
        target.cb_person_select = null;
        target.tv_person = null;
        target.ll_person_head = null;
        target.et_invoice_head = null;
        target.et_invoice_nsrsbh = null;
        target.tv_invoice_money = null;
        target.rl_more_info = null;
        target.et_invoice_email = null;
        target.et_invoice_telno = null;
        target.tv_invoice_notice = null;
        target.btn_ok = null;
        target.tv_more_info = null;
    }

}
