/*
 * Butter Knife binder for ChooseTicketActivity: bind finds the ticket-rule list and the two
 * layouts that show whether ticket rules exist, casts each view to its field's type and assigns
 * it. findRequiredView throws an exception naming the field if an id is absent from the bound
 * views.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

// Generated code from Butter Knife. Do not modify!
public class ChooseTicketActivity$$ViewBinder<T extends ChooseTicketActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlv_ticket_rule, "field 'xlvTicketRule'");
    target.xlvTicketRule = finder.castView(view, R.id.xlv_ticket_rule, "field 'xlvTicketRule'");
    view = finder.findRequiredView(source, R.id.ll_has_ticket_rule, "field 'llHasTicketRule'");
    target.llHasTicketRule = finder.castView(view, R.id.ll_has_ticket_rule, "field 'llHasTicketRule'");
    view = finder.findRequiredView(source, R.id.ll_no_ticket_rule, "field 'llNoTicketRule'");
    target.llNoTicketRule = finder.castView(view, R.id.ll_no_ticket_rule, "field 'llNoTicketRule'");
  }

  /**
   * Clears the view fields so the activity no longer references the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.xlvTicketRule = null;
    target.llHasTicketRule = null;
    target.llNoTicketRule = null;
  }
}
