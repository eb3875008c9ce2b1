/*
 * Assigns the rule text view and confirm button of the rule screen to CardExchangeRuleActivity's
 * fields through findRequiredView and castView, and unbind nulls both. bind needs the layout
 * already set, so the activity calls it after setContentView.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CardExchangeRuleActivity$$ViewBinder<T extends CardExchangeRuleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jtv_rule_desc, "field 'jtvRuleDesc'");
    target.jtvRuleDesc = finder.castView(view, R.id.jtv_rule_desc, "field 'jtvRuleDesc'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
  }

  @Override public void unbind(T target) {
    target.jtvRuleDesc = null;
    target.btnOK = null;
  }
}
