/*
 * Fills the view fields of an OrderUnPayActivity from its inflated layout and clears them again.
 * bind looks up each view by resource id through the finder, casts it to the field's declared
 * widget type and assigns it straight into the target, so those fields cannot be private. unbind
 * sets exactly the same fields back to null. The two methods must list the same fields, and bind
 * only works once the activity's layout is set, which is why the activity calls ButterKnife.bind
 * after setContentView.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class OrderUnPayActivity$$ViewBinder<T extends OrderUnPayActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Every lookup is required, so a missing id stops binding with the quoted field description
   * rather than leaving a field null. Going through castView means a widget of the wrong type is
   * reported with that same description.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.cbZfb = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cb_zfb, "field 'cbZfb'"), R.id.cb_zfb, "field 'cbZfb'"));
    target.cbWx = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cb_wx, "field 'cbWx'"), R.id.cb_wx, "field 'cbWx'"));
    target.rlAliPay = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_aliPay, "field 'rlAliPay'"), R.id.rl_aliPay, "field 'rlAliPay'"));
    target.rlWx = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_wx, "field 'rlWx'"), R.id.rl_wx, "field 'rlWx'"));
    target.ll_unpay = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_unpay, "field 'll_unpay'"), R.id.ll_unpay, "field 'll_unpay'"));
    target.tv_right_button = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'"), R.id.tv_right_button, "field 'tv_right_button'"));
    target.tv_money = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'"), R.id.tv_money, "field 'tv_money'"));
    target.sv_order_unpay = ((ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.sv_order_unpay, "field 'sv_order_unpay'"), R.id.sv_order_unpay, "field 'sv_order_unpay'"));
    target.cb_yzf = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'"), R.id.cb_yzf, "field 'cb_yzf'"));
    target.rl_yzf = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'"), R.id.rl_yzf, "field 'rl_yzf'"));
    // The divider is kept as a plain View, so it needs no cast step.
    target.v_yizhifu = ((View)finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'"));
  }

  /**
   * Nulls every field set in bind so the target no longer holds the views; any later access to
   * these fields sees null.
   */
  @Override
  public void unbind(T target)
  {
    target.cbZfb = null;
    target.cbWx = null;
    target.rlAliPay = null;
    target.rlWx = null;
    target.ll_unpay = null;
    target.tv_right_button = null;
    target.tv_money = null;
    target.sv_order_unpay = null;
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
  }
}
