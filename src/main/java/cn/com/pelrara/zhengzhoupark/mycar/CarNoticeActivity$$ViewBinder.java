/*
 * Binds CarNoticeActivity's rule text view and OK button from source into the target's fields,
 * with findRequiredView failing if either view is missing. unbind sets both fields to null so the
 * activity no longer holds its views.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.JustifyTextView;
import cn.com.pelrara.zhengzhoupark.R;

public class CarNoticeActivity$$ViewBinder<T extends CarNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jtv_rule_desc, "field 'jtvNotice'");
    target.jtvNotice = finder.castView(view, R.id.jtv_rule_desc, "field 'jtvNotice'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
  }

  @Override public void unbind(T target) {
    target.jtvNotice = null;
    target.btnOK = null;
  }
}
