/*
 * Connects the six view fields of TelBindActivity to views in its inflated layout by resource id,
 * and clears them again on unbind.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class TelBindActivity$$ViewBinder<T extends TelBindActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is absent, and
   * castView converts the View to the field's declared type. The six lookups are independent, so
   * their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_tel, "field 'etTel'");
    target.etTel = finder.castView(view, R.id.et_tel, "field 'etTel'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.tv_yuyin, "field 'tv_yuyin'");
    target.tv_yuyin = finder.castView(view, R.id.tv_yuyin, "field 'tv_yuyin'");
    view = finder.findRequiredView(source, R.id.ll_yuyin, "field 'll_yuyin'");
    target.ll_yuyin = finder.castView(view, R.id.ll_yuyin, "field 'll_yuyin'");
  }

  /**
   * Nulls the same six fields that bind set, so the target stops holding its views.
   */
  @Override public void unbind(T target) {
    target.etTel = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvTel = null;
    target.tv_yuyin = null;
    target.ll_yuyin = null;
  }
}
