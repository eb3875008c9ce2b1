/*
 * Connects the view fields of MyCardCouponActivity to its inflated layout for ButterKnife. bind
 * looks up each resource id through the Finder, casts the view to the field's declared type and
 * assigns it to the target. unbind clears the same fields to null. The activity triggers bind
 * through ButterKnife.bind(this) right after setContentView, so every id listed here has to exist
 * in that layout when bind runs.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * Typed on MyCardCouponActivity or a subclass, so it can assign the package-private view fields
 * declared there directly.
 */
public class MyCardCouponActivity$$ViewBinder<T extends MyCardCouponActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches, which is the activity itself when the activity binds
   * itself. findRequiredView throws when an id is missing, and the exception message includes the
   * description string. A layout change that drops one of these views therefore fails here, at
   * bind time, instead of leaving a null field to fail later. Each lookup here is paired with a
   * clearing line in unbind, so a new entry needs both.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same description string is passed to castView, so a mismatch between the layout's view
    // class and the field type is also reported with the field name.
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_coupon, "field 'tvCoupon'");
    view = finder.findRequiredView(source, R.id.ll_my_coupon, "field 'llMyCoupon'");
    target.llMyCoupon = finder.castView(view, R.id.ll_my_coupon, "field 'llMyCoupon'");
    view = finder.findRequiredView(source, R.id.tv_card, "field 'tvCard'");
    target.tvCard = finder.castView(view, R.id.tv_card, "field 'tvCard'");
    view = finder.findRequiredView(source, R.id.ll_my_card, "field 'llMyCard'");
    target.llMyCard = finder.castView(view, R.id.ll_my_card, "field 'llMyCard'");
    view = finder.findRequiredView(source, R.id.ll_no_card, "field 'llNoCard'");
    target.llNoCard = finder.castView(view, R.id.ll_no_card, "field 'llNoCard'");
    view = finder.findRequiredView(source, R.id.ll_no_coupon, "field 'llNoCoupon'");
    target.llNoCoupon = finder.castView(view, R.id.ll_no_coupon, "field 'llNoCoupon'");
    view = finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'");
    target.llNoNet = finder.castView(view, R.id.ll_no_net, "field 'llNoNet'");
    view = finder.findRequiredView(source, R.id.ListView_my_card, "field 'listViewCard'");
    target.listViewCard = finder.castView(view, R.id.ListView_my_card, "field 'listViewCard'");
    view = finder.findRequiredView(source, R.id.ll_my_card_list, "field 'llMyCardList'");
    target.llMyCardList = finder.castView(view, R.id.ll_my_card_list, "field 'llMyCardList'");
    view = finder.findRequiredView(source, R.id.xListView_my_coupon, "field 'listViewCoupon'");
    target.listViewCoupon = finder.castView(view, R.id.xListView_my_coupon, "field 'listViewCoupon'");
    view = finder.findRequiredView(source, R.id.ll_add_card, "field 'llAddCard'");
    target.llAddCard = finder.castView(view, R.id.ll_add_card, "field 'llAddCard'");
    view = finder.findRequiredView(source, R.id.ll_scan_qrcode, "field 'llScanQrcode'");
    target.llScanQrcode = finder.castView(view, R.id.ll_scan_qrcode, "field 'llScanQrcode'");
    view = finder.findRequiredView(source, R.id.ll_exchange_coupon, "field 'llExchangeCoupon'");
    target.llExchangeCoupon = finder.castView(view, R.id.ll_exchange_coupon, "field 'llExchangeCoupon'");
    view = finder.findRequiredView(source, R.id.ll_coupon_center, "field 'llCouponCenter'");
    target.llCouponCenter = finder.castView(view, R.id.ll_coupon_center, "field 'llCouponCenter'");
    view = finder.findRequiredView(source, R.id.ll_get_coupon_info, "field 'llGetCouponInfo'");
    target.llGetCouponInfo = finder.castView(view, R.id.ll_get_coupon_info, "field 'llGetCouponInfo'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.ll_my_balance, "field 'llMyBalance'");
    target.llMyBalance = finder.castView(view, R.id.ll_my_balance, "field 'llMyBalance'");
    view = finder.findRequiredView(source, R.id.ll_no_change, "field 'llNoChange'");
    target.llNoChange = finder.castView(view, R.id.ll_no_change, "field 'llNoChange'");
    view = finder.findRequiredView(source, R.id.ll_no_net_change, "field 'llNoNetChange'");
    target.llNoNetChange = finder.castView(view, R.id.ll_no_net_change, "field 'llNoNetChange'");
    // vLeft and vRight are declared as plain View, so the found view is assigned as it is, with no
    // cast.
    view = finder.findRequiredView(source, R.id.v_left, "field 'vLeft'");
    target.vLeft = view;
    view = finder.findRequiredView(source, R.id.v_right, "field 'vRight'");
    target.vRight = view;
    view = finder.findRequiredView(source, R.id.tv_wallet, "field 'tvWallet'");
    target.tvWallet = finder.castView(view, R.id.tv_wallet, "field 'tvWallet'");
    view = finder.findRequiredView(source, R.id.ll_withdraw, "field 'llWithdraw'");
    target.llWithdraw = finder.castView(view, R.id.ll_withdraw, "field 'llWithdraw'");
    view = finder.findRequiredView(source, R.id.cb_auto, "field 'cbAuto'");
    target.cbAuto = finder.castView(view, R.id.cb_auto, "field 'cbAuto'");
    view = finder.findRequiredView(source, R.id.xlv_balance, "field 'xlvBalance'");
    target.xlvBalance = finder.castView(view, R.id.xlv_balance, "field 'xlvBalance'");
    view = finder.findRequiredView(source, R.id.ll_wallet, "field 'llWallet'");
    target.llWallet = finder.castView(view, R.id.ll_wallet, "field 'llWallet'");
    view = finder.findRequiredView(source, R.id.ll_card_coupon, "field 'llCardCoupon'");
    target.llCardCoupon = finder.castView(view, R.id.ll_card_coupon, "field 'llCardCoupon'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.ll_recharge, "field 'llRecharge'");
    target.llRecharge = finder.castView(view, R.id.ll_recharge, "field 'llRecharge'");
  }

  /**
   * Reverses bind by nulling exactly the fields bind set, in the same order, so the activity stops
   * referencing its views. A field added to bind but not cleared here would keep its view
   * referenced.
   */
  @Override public void unbind(T target) {
    target.tvCoupon = null;
    target.llMyCoupon = null;
    target.tvCard = null;
    target.llMyCard = null;
    target.llNoCard = null;
    target.llNoCoupon = null;
    target.llNoNet = null;
    target.listViewCard = null;
    target.llMyCardList = null;
    target.listViewCoupon = null;
    target.llAddCard = null;
    target.llScanQrcode = null;
    target.llExchangeCoupon = null;
    target.llCouponCenter = null;
    target.llGetCouponInfo = null;
    target.tvBalance = null;
    target.llMyBalance = null;
    target.llNoChange = null;
    target.llNoNetChange = null;
    target.vLeft = null;
    target.vRight = null;
    target.tvWallet = null;
    target.llWithdraw = null;
    target.cbAuto = null;
    target.xlvBalance = null;
    target.llWallet = null;
    target.llCardCoupon = null;
    target.llBottom = null;
    target.llRecharge = null;
  }
}
