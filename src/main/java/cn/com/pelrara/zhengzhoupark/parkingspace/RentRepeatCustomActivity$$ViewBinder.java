/*
 * Binds the seven weekday check boxes of the custom repeat screen by id to the fields cb1 to cb7
 * of RentRepeatCustomActivity, and unbind sets them back to null. As in the other binder, a
 * missing id throws during binding, before the activity's onCreate attaches any listeners.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class RentRepeatCustomActivity$$ViewBinder<T extends RentRepeatCustomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups do not depend on each other, so starting with cb_7 has no effect on the result.
    view = finder.findRequiredView(source, R.id.cb_7, "field 'cb7'");
    target.cb7 = finder.castView(view, R.id.cb_7, "field 'cb7'");
    view = finder.findRequiredView(source, R.id.cb_1, "field 'cb1'");
    target.cb1 = finder.castView(view, R.id.cb_1, "field 'cb1'");
    view = finder.findRequiredView(source, R.id.cb_2, "field 'cb2'");
    target.cb2 = finder.castView(view, R.id.cb_2, "field 'cb2'");
    view = finder.findRequiredView(source, R.id.cb_3, "field 'cb3'");
    target.cb3 = finder.castView(view, R.id.cb_3, "field 'cb3'");
    view = finder.findRequiredView(source, R.id.cb_4, "field 'cb4'");
    target.cb4 = finder.castView(view, R.id.cb_4, "field 'cb4'");
    view = finder.findRequiredView(source, R.id.cb_5, "field 'cb5'");
    target.cb5 = finder.castView(view, R.id.cb_5, "field 'cb5'");
    view = finder.findRequiredView(source, R.id.cb_6, "field 'cb6'");
    target.cb6 = finder.castView(view, R.id.cb_6, "field 'cb6'");
  }

  /**
   * Clears only the seven fields that bind set.
   */
  @Override public void unbind(T target) {
    target.cb7 = null;
    target.cb1 = null;
    target.cb2 = null;
    target.cb3 = null;
    target.cb4 = null;
    target.cb5 = null;
    target.cb6 = null;
  }
}
