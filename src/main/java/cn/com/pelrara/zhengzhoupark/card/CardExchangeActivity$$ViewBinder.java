/*
 * Copies each view of the exchange screen's layout into the matching field of a
 * CardExchangeActivity, and clears those fields again. bind looks up every id in the source with
 * findRequiredView and then converts the view to the field's type with castView. unbind sets the
 * same thirteen fields back to null. bind reads views by id, so it must run after the layout is
 * set; the activity calls ButterKnife.bind(this) right after setContentView.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CardExchangeActivity$$ViewBinder<T extends CardExchangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a label such as "field 'tvCardName'" to findRequiredView and castView, so
    // a missing id or a view of the wrong type reports which field failed. Each view is fetched
    // first and then cast into the field.
    view = finder.findRequiredView(source, R.id.tv_card_name, "field 'tvCardName'");
    target.tvCardName = finder.castView(view, R.id.tv_card_name, "field 'tvCardName'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.tv_credit_had, "field 'tvCreditHad'");
    target.tvCreditHad = finder.castView(view, R.id.tv_credit_had, "field 'tvCreditHad'");
    view = finder.findRequiredView(source, R.id.tv_coupon_tip, "field 'tvCouponTip'");
    target.tvCouponTip = finder.castView(view, R.id.tv_coupon_tip, "field 'tvCouponTip'");
    view = finder.findRequiredView(source, R.id.lv_coupon_rule, "field 'lvCouponRule'");
    target.lvCouponRule = finder.castView(view, R.id.lv_coupon_rule, "field 'lvCouponRule'");
    view = finder.findRequiredView(source, R.id.ll_rule_lst, "field 'llRuleLst'");
    target.llRuleLst = finder.castView(view, R.id.ll_rule_lst, "field 'llRuleLst'");
    view = finder.findRequiredView(source, R.id.tv_credit_overplus, "field 'tvCreditOverplus'");
    target.tvCreditOverplus = finder.castView(view, R.id.tv_credit_overplus, "field 'tvCreditOverplus'");
    view = finder.findRequiredView(source, R.id.cb_read, "field 'cbRead'");
    target.cbRead = finder.castView(view, R.id.cb_read, "field 'cbRead'");
    view = finder.findRequiredView(source, R.id.tv_read, "field 'tvRead'");
    target.tvRead = finder.castView(view, R.id.tv_read, "field 'tvRead'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
  }

  /**
   * Nulls every field that bind assigned, so the activity holds no views once unbound. A field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvCardName = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvNum = null;
    target.tvTel = null;
    target.tvCreditHad = null;
    target.tvCouponTip = null;
    target.lvCouponRule = null;
    target.llRuleLst = null;
    target.tvCreditOverplus = null;
    target.cbRead = null;
    target.tvRead = null;
    target.btnOK = null;
  }
}
