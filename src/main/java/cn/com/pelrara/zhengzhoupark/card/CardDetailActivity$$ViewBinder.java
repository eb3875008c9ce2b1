/*
 * Binds the twelve views of CardDetailActivity's layout to its fields and clears them again. bind
 * looks up each id in the source through the ButterKnife Finder, which throws when a required view
 * is missing, and casts the view to the field's declared type. unbind sets the same fields back to
 * null so the activity holds no view references afterwards.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CardDetailActivity$$ViewBinder<T extends CardDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text passed with each id names the target field, so an error from a missing or
   * wrongly typed view reports the field rather than only the numeric id. The local view variable
   * is reused for each of the twelve lookups.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_card_name, "field 'tvCardName'");
    // castView converts the found View to the field's type, so a layout view of another class
    // fails at bind time instead of later.
    target.tvCardName = finder.castView(view, R.id.tv_card_name, "field 'tvCardName'");
    view = finder.findRequiredView(source, R.id.tv_cardNum, "field 'tvCardNum'");
    target.tvCardNum = finder.castView(view, R.id.tv_cardNum, "field 'tvCardNum'");
    view = finder.findRequiredView(source, R.id.tv_phoneNum, "field 'tvPhoneNum'");
    target.tvPhoneNum = finder.castView(view, R.id.tv_phoneNum, "field 'tvPhoneNum'");
    view = finder.findRequiredView(source, R.id.tv_ticketNum, "field 'tvTicketNum'");
    target.tvTicketNum = finder.castView(view, R.id.tv_ticketNum, "field 'tvTicketNum'");
    view = finder.findRequiredView(source, R.id.tv_scoreNum, "field 'tvScoreNum'");
    target.tvScoreNum = finder.castView(view, R.id.tv_scoreNum, "field 'tvScoreNum'");
    view = finder.findRequiredView(source, R.id.tv_card_brief, "field 'tvCardBrief'");
    target.tvCardBrief = finder.castView(view, R.id.tv_card_brief, "field 'tvCardBrief'");
    view = finder.findRequiredView(source, R.id.ll_exchange_coupon, "field 'llExchangeCoupon'");
    target.llExchangeCoupon = finder.castView(view, R.id.ll_exchange_coupon, "field 'llExchangeCoupon'");
    view = finder.findRequiredView(source, R.id.ll_card_delete, "field 'llCardDelete'");
    target.llCardDelete = finder.castView(view, R.id.ll_card_delete, "field 'llCardDelete'");
    view = finder.findRequiredView(source, R.id.ll_card_disable, "field 'llCardDisable'");
    target.llCardDisable = finder.castView(view, R.id.ll_card_disable, "field 'llCardDisable'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
    view = finder.findRequiredView(source, R.id.rl_card_operate, "field 'rlCardOperate'");
    target.rlCardOperate = finder.castView(view, R.id.rl_card_operate, "field 'rlCardOperate'");
    view = finder.findRequiredView(source, R.id.rl_use_history, "field 'rlUseHistory'");
    target.rlUseHistory = finder.castView(view, R.id.rl_use_history, "field 'rlUseHistory'");
  }

  /**
   * Clears exactly the fields that bind assigned. The views stay in the layout; only the
   * activity's references to them are dropped.
   */
  @Override public void unbind(T target) {
    target.tvCardName = null;
    target.tvCardNum = null;
    target.tvPhoneNum = null;
    target.tvTicketNum = null;
    target.tvScoreNum = null;
    target.tvCardBrief = null;
    target.llExchangeCoupon = null;
    target.llCardDelete = null;
    target.llCardDisable = null;
    target.llCancel = null;
    target.rlCardOperate = null;
    target.rlUseHistory = null;
  }
}
