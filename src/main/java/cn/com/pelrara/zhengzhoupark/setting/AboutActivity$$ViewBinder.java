/*
 * Binds AboutActivity's version text and its two clickable rows to views found by id in the given
 * source. findRequiredView fails with the field name in its message when a view is missing, and
 * unbind drops the references again.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.rl_update, "field 'rl_update'");
    target.rl_update = finder.castView(view, R.id.rl_update, "field 'rl_update'");
    view = finder.findRequiredView(source, R.id.rl_service, "field 'rl_service'");
    target.rl_service = finder.castView(view, R.id.rl_service, "field 'rl_service'");
  }

  /**
   * Clearing the fields stops the activity from holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tv_version = null;
    target.rl_update = null;
    target.rl_service = null;
  }
}
