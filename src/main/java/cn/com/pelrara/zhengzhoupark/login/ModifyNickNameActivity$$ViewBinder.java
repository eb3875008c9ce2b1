/*
 * Finds the nickname input by id in source, casts it and assigns it to the target's field during
 * bind; unbind sets that field back to null.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class ModifyNickNameActivity$$ViewBinder<T extends ModifyNickNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
  }

  @Override public void unbind(T target) {
    target.etNickname = null;
  }
}
