/*
 * Binds each view field of VisitorPassportActivity to its layout view by resource id, and clears
 * those fields again on unbind. bind looks up each view with findRequiredView and casts it to the
 * field's declared type, so a missing id or a wrong view type fails during binding rather than at
 * first use. unbind sets the same thirteen fields to null, so the activity stops holding its views
 * once it is unbound.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class VisitorPassportActivity$$ViewBinder<T extends VisitorPassportActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text passed with each id names the target field and appears only in the error
   * raised when a lookup or cast fails; the single view local is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view = finder.findRequiredView(source, R.id.tv_parkname, "field 'tvParkname'");
    target.tvParkname = finder.castView(view, R.id.tv_parkname, "field 'tvParkname'");
    view = finder.findRequiredView(source, R.id.tv_visitor, "field 'tvVisitor'");
    target.tvVisitor = finder.castView(view, R.id.tv_visitor, "field 'tvVisitor'");
    view = finder.findRequiredView(source, R.id.tv_passcode, "field 'tvPasscode'");
    target.tvPasscode = finder.castView(view, R.id.tv_passcode, "field 'tvPasscode'");
    view = finder.findRequiredView(source, R.id.tv_visit_time, "field 'tvVisitTime'");
    target.tvVisitTime = finder.castView(view, R.id.tv_visit_time, "field 'tvVisitTime'");
    view = finder.findRequiredView(source, R.id.ll_wx, "field 'llWx'");
    target.llWx = finder.castView(view, R.id.ll_wx, "field 'llWx'");
    view = finder.findRequiredView(source, R.id.ll_qq, "field 'llQq'");
    target.llQq = finder.castView(view, R.id.ll_qq, "field 'llQq'");
    view = finder.findRequiredView(source, R.id.ll_sm, "field 'llSm'");
    target.llSm = finder.castView(view, R.id.ll_sm, "field 'llSm'");
    view = finder.findRequiredView(source, R.id.ll_save, "field 'llSave'");
    target.llSave = finder.castView(view, R.id.ll_save, "field 'llSave'");
    view = finder.findRequiredView(source, R.id.rl_send, "field 'rlSend'");
    target.rlSend = finder.castView(view, R.id.rl_send, "field 'rlSend'");
    // Field names are assigned directly, so they must match the activity's fields exactly,
    // including the iv_vistor_qrcode spelling.
    view = finder.findRequiredView(source, R.id.iv_vistor_qrcode, "field 'iv_vistor_qrcode'");
    target.iv_vistor_qrcode = finder.castView(view, R.id.iv_vistor_qrcode, "field 'iv_vistor_qrcode'");
    view = finder.findRequiredView(source, R.id.ll_visitor_card, "field 'll_visitor_card'");
    target.ll_visitor_card = finder.castView(view, R.id.ll_visitor_card, "field 'll_visitor_card'");
    view = finder.findRequiredView(source, R.id.tv_visit_remark, "field 'tv_visit_remark'");
    target.tv_visit_remark = finder.castView(view, R.id.tv_visit_remark, "field 'tv_visit_remark'");
  }

  /**
   * Must mirror bind: each field assigned there is nulled here, so a new binding needs a line in
   * both methods.
   */
  @Override public void unbind(T target) {
    target.btnSend = null;
    target.tvParkname = null;
    target.tvVisitor = null;
    target.tvPasscode = null;
    target.tvVisitTime = null;
    target.llWx = null;
    target.llQq = null;
    target.llSm = null;
    target.llSave = null;
    target.rlSend = null;
    target.iv_vistor_qrcode = null;
    target.ll_visitor_card = null;
    target.tv_visit_remark = null;
  }
}
