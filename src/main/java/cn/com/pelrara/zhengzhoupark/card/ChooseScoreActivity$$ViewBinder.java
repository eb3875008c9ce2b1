/*
 * Butter Knife binder for ChooseScoreActivity: bind finds the score-rule list and the two layouts
 * that show whether score rules exist, casts each view to its field's type and assigns it.
 * findRequiredView throws an exception naming the field if an id is absent from the bound views.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

// Generated code from Butter Knife. Do not modify!
public class ChooseScoreActivity$$ViewBinder<T extends ChooseScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlv_score_rule, "field 'xlvScoreRule'");
    target.xlvScoreRule = finder.castView(view, R.id.xlv_score_rule, "field 'xlvScoreRule'");
    view = finder.findRequiredView(source, R.id.ll_has_score_rule, "field 'llHasScoreRule'");
    target.llHasScoreRule = finder.castView(view, R.id.ll_has_score_rule, "field 'llHasScoreRule'");
    view = finder.findRequiredView(source, R.id.ll_no_score_rule, "field 'llNoScoreRule'");
    target.llNoScoreRule = finder.castView(view, R.id.ll_no_score_rule, "field 'llNoScoreRule'");
  }

  /**
   * Clears the view fields so the activity no longer references the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.xlvScoreRule = null;
    target.llHasScoreRule = null;
    target.llNoScoreRule = null;
  }
}
