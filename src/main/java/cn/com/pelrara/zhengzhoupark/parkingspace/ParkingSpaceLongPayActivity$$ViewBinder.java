/*
 * Connects every @Bind field of ParkingSpaceLongPayActivity to its layout view. bind looks each id
 * up in source through the Finder, casts the view to the field's declared type and assigns it to
 * the target. unbind sets the same fields back to null. The activity's onCreate calls
 * ButterKnife.bind(this) right after setContentView, so the inflated layout must contain every id
 * listed here.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class ParkingSpaceLongPayActivity$$ViewBinder<T extends ParkingSpaceLongPayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds a required view and casts it. The quoted text names the field, so a
   * missing id or a wrong view type reports which field failed, rather than leaving a null that
   * would only fail later in initViews.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_back, "field 'homeBack'");
    target.homeBack = finder.<ImageButton>castView(view, R.id.home_back, "field 'homeBack'");
    view = finder.findRequiredView(source, R.id.home_title, "field 'homeTitle'");
    target.homeTitle = finder.<TextView>castView(view, R.id.home_title, "field 'homeTitle'");
    view = finder.findRequiredView(source, R.id.home_right_btn, "field 'homeRightBtn'");
    target.homeRightBtn = finder.<Button>castView(view, R.id.home_right_btn, "field 'homeRightBtn'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.<TextView>castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.<TextView>castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_starttime, "field 'tvStarttime'");
    target.tvStarttime = finder.<TextView>castView(view, R.id.tv_starttime, "field 'tvStarttime'");
    view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime'");
    target.tvEndtime = finder.<TextView>castView(view, R.id.tv_endtime, "field 'tvEndtime'");
    view = finder.findRequiredView(source, R.id.tv_period, "field 'tvPeriod'");
    target.tvPeriod = finder.<TextView>castView(view, R.id.tv_period, "field 'tvPeriod'");
    view = finder.findRequiredView(source, R.id.ll_period, "field 'llPeriod'");
    target.llPeriod = finder.<LinearLayout>castView(view, R.id.ll_period, "field 'llPeriod'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.<TextView>castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.cb_zfb, "field 'cbZfb'");
    target.cbZfb = finder.<CheckBox>castView(view, R.id.cb_zfb, "field 'cbZfb'");
    view = finder.findRequiredView(source, R.id.cb_wx, "field 'cbWx'");
    target.cbWx = finder.<CheckBox>castView(view, R.id.cb_wx, "field 'cbWx'");
    view = finder.findRequiredView(source, R.id.tv_parkspace_code, "field 'tv_parkspace_code'");
    target.tv_parkspace_code = finder.<TextView>castView(view, R.id.tv_parkspace_code, "field 'tv_parkspace_code'");
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.<TextView>castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'");
    target.cb_yzf = finder.<CheckBox>castView(view, R.id.cb_yzf, "field 'cb_yzf'");
    view = finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'");
    target.rl_yzf = finder.<RelativeLayout>castView(view, R.id.rl_yzf, "field 'rl_yzf'");
    // v_yizhifu is declared as a plain View, so it is assigned without a cast. The activity only
    // changes its visibility.
    view = finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'");
    target.v_yizhifu = view;
  }

  /**
   * Clears all seventeen view references that bind assigned, so the target stops holding the view
   * hierarchy. Activity code that reads these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.homeBack = null;
    target.homeTitle = null;
    target.homeRightBtn = null;
    target.tvTime = null;
    target.tvPrice = null;
    target.tvStarttime = null;
    target.tvEndtime = null;
    target.tvPeriod = null;
    target.llPeriod = null;
    target.tv_money = null;
    target.cbZfb = null;
    target.cbWx = null;
    target.tv_parkspace_code = null;
    target.tv_right_button = null;
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
  }
}
