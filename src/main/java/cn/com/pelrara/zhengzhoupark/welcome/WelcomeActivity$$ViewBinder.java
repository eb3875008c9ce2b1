/*
 * Butter Knife binder for WelcomeActivity: bind finds the required iv_boot view and casts it into
 * the target's ImageView field, and unbind sets that field to null.
 */
package cn.com.pelrara.zhengzhoupark.welcome;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_boot, "field 'iv_boot'");
    target.iv_boot = (ImageView) finder.castView(view, R.id.iv_boot, "field 'iv_boot'");
  }

  @Override public void unbind(T target) {
    target.iv_boot = null;
  }
}
