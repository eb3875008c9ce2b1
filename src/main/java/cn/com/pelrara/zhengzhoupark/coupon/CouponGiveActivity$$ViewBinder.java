/*
 * Copies the three views the coupon screen needs from the layout into the activity's fields, and
 * clears them again on unbind. bind must run after the content view is set, and findRequiredView
 * fails at bind time if any of these ids is absent from the layout.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.R;

public class CouponGiveActivity$$ViewBinder<T extends CouponGiveActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
    target.llKeyboard = finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
    view = finder.findRequiredView(source, R.id.ip_view, "field 'ip_view'");
    target.ip_view = finder.castView(view, R.id.ip_view, "field 'ip_view'");
  }

  /**
   * Nulls the same three fields so the activity stops holding views after it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.ivClose = null;
    target.llKeyboard = null;
    target.ip_view = null;
  }
}
