/*
 * Binds the one view with id btn_ok in a VisitorRigistRuleActivity's layout to its btnOK field and
 * nulls that field on unbind; a missing or non-Button view makes bind throw.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class VisitorRigistRuleActivity$$ViewBinder<T extends VisitorRigistRuleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
  }

  @Override public void unbind(T target) {
    target.btnOK = null;
  }
}
