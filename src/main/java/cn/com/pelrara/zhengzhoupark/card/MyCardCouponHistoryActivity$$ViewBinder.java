/*
 * Connects the history screen's nine view fields to the views in its inflated layout, looking each
 * one up by resource id and casting it to the field's type, and clears them again on unbind.
 * ButterKnife.bind(this) in the activity drives bind, so the fields are usable only after that
 * call. Each lookup is required, so a layout missing one of these ids fails the bind instead of
 * leaving a null field.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class MyCardCouponHistoryActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.card.MyCardCouponHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the field, so a missing id or a wrong
   * view type is reported against that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvCoupon = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon'"), R.id.tv_coupon, "field 'tvCoupon'");
    target.llMyCoupon = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ll_my_coupon, "field 'llMyCoupon'"), R.id.ll_my_coupon, "field 'llMyCoupon'");
    target.tvCard = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_card, "field 'tvCard'"), R.id.tv_card, "field 'tvCard'");
    target.llMyCard = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ll_my_card, "field 'llMyCard'"), R.id.ll_my_card, "field 'llMyCard'");
    target.llNoCard = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ll_no_card, "field 'llNoCard'"), R.id.ll_no_card, "field 'llNoCard'");
    target.llNoCoupon = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ll_no_coupon, "field 'llNoCoupon'"), R.id.ll_no_coupon, "field 'llNoCoupon'");
    target.llNoNet = (LinearLayout) finder.castView((View)finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'"), R.id.ll_no_net, "field 'llNoNet'");
    target.listViewCard = (XListView) finder.castView((View)finder.findRequiredView(source, R.id.xListView_my_card, "field 'listViewCard'"), R.id.xListView_my_card, "field 'listViewCard'");
    target.listViewCoupon = (XListView) finder.castView((View)finder.findRequiredView(source, R.id.xListView_my_coupon, "field 'listViewCoupon'"), R.id.xListView_my_coupon, "field 'listViewCoupon'");
  }

  /**
   * Dropping the references lets the views be collected with the activity; every bound field is
   * null afterwards.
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
    target.listViewCoupon = null;
  }
}
