/*
 * Wires the notice screen's web view and confirm button into LoginNoticeActivity fields in bind,
 * and clears both fields in unbind.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class LoginNoticeActivity$$ViewBinder<T extends LoginNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the given description, when the id is missing, so a layout
    // without it stops binding here.
    view = finder.findRequiredView(source, R.id.wv_content, "field 'wv_content'");
    target.wv_content = finder.castView(view, R.id.wv_content, "field 'wv_content'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
  }

  @Override public void unbind(T target) {
    target.wv_content = null;
    target.btnOK = null;
  }
}
