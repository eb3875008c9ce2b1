/*
 * Copies each view of the activity's layout into its matching field in bind, and clears the same
 * fourteen fields in unbind, so the two methods must list the same members. Every lookup goes
 * through findRequiredView, so a layout missing any of these ids fails at bind time instead of
 * leaving a null field. The quoted text names the field in that failure message. The activity
 * reaches this code through ButterKnife.bind(this), called right after setContentView, which is
 * the first point at which these ids can be found.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class ParkAddPlateActivity$$ViewBinder<T extends ParkAddPlateActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the finder searches, here the activity itself. Each pair of lines finds
     * a view by id and casts it to the field's declared type. Changing a field's type in the
     * activity therefore needs a matching view type in the layout, or the cast fails.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.etCarBrand, "field 'etCarBrand'");
        target.etCarBrand = finder.castView(view, R.id.etCarBrand, "field 'etCarBrand'");
        view = finder.findRequiredView(source, R.id.etCarModel, "field 'etCarModel'");
        target.etCarModel = finder.castView(view, R.id.etCarModel, "field 'etCarModel'");
        view = finder.findRequiredView(source, R.id.bSubmit, "field 'bSubmit'");
        target.bSubmit = finder.castView(view, R.id.bSubmit, "field 'bSubmit'");
        view = finder.findRequiredView(source, R.id.ll_bind_tel, "field 'llBindTel'");
        target.llBindTel = finder.castView(view, R.id.ll_bind_tel, "field 'llBindTel'");
        view = finder.findRequiredView(source, R.id.et_tel, "field 'etTel'");
        target.etTel = finder.castView(view, R.id.et_tel, "field 'etTel'");
        view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
        view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
        target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
        view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
        target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
        view = finder.findRequiredView(source, R.id.tv_bind_note, "field 'tvBindNote'");
        target.tvBindNote = finder.castView(view, R.id.tv_bind_note, "field 'tvBindNote'");
        view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
        target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
        view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
        target.llKeyboard = finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
        view = finder.findRequiredView(source, R.id.tv_yuyin, "field 'tv_yuyin'");
        target.tv_yuyin = finder.castView(view, R.id.tv_yuyin, "field 'tv_yuyin'");
        view = finder.findRequiredView(source, R.id.ll_yuyin, "field 'll_yuyin'");
        target.ll_yuyin = finder.castView(view, R.id.ll_yuyin, "field 'll_yuyin'");
        view = finder.findRequiredView(source, R.id.ip_view, "field 'ip_view'");
        target.ip_view = finder.castView(view, R.id.ip_view, "field 'ip_view'");
    }

    /**
     * Nulling the fields drops the activity's references to its views. Any later use of these
     * fields in the activity throws a NullPointerException.
     */
    @Override public void unbind(T target) {
        target.etCarBrand = null;
        target.etCarModel = null;
        target.bSubmit = null;
        target.llBindTel = null;
        target.etTel = null;
        target.etCode = null;
        target.tvGetCode = null;
        target.tvTel = null;
        target.tvBindNote = null;
        target.ivClose = null;
        target.llKeyboard = null;
        target.tv_yuyin = null;
        target.ll_yuyin = null;
        target.ip_view = null;
    }
}
