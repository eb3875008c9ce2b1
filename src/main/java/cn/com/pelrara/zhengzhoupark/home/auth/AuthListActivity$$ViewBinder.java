/*
 * ButterKnife binder: bind finds the required R.id.ll_auth view in the source, casts it and stores
 * it in the activity's ll_auth field, and unbind sets that field back to null.
 */
package cn.com.pelrara.zhengzhoupark.home.auth;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class AuthListActivity$$ViewBinder<T extends AuthListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_auth, "field 'll_auth'");
    target.ll_auth = finder.castView(view, R.id.ll_auth, "field 'll_auth'");
  }

  @Override public void unbind(T target) {
    target.ll_auth = null;
  }
}
