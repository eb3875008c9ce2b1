/*
 * Connects each view field of MyParkSpaceRenewActivity to the view with the matching resource id,
 * and disconnects them again, for ButterKnife. bind asks the Finder to find every view in source,
 * casts it to the field's declared type and assigns it straight to the target. unbind sets the
 * same thirty fields back to null. The two methods must list the same fields, and every field must
 * be reachable from this class in the activity, because the binder writes to it directly.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class MyParkSpaceRenewActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.person.MyParkSpaceRenewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is bound in two steps that reuse the local variable: a lookup and then a cast. The
   * quoted descriptions only feed the Finder's error messages, so each one should name the field
   * being bound. A view that is absent from source, or has the wrong type, stops the binding at
   * that field with an exception from the Finder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // source is whatever was passed to ButterKnife.bind. The activity binds itself in onCreate, so
    // these views come from its content layout.
    view = finder.findRequiredView(source, R.id.ll_subtract, "field 'llSubtract'");
    target.llSubtract = finder.castView(view, R.id.ll_subtract, "field 'llSubtract'");
    view = finder.findRequiredView(source, R.id.tv_renew_time, "field 'tvRenewTime'");
    target.tvRenewTime = finder.castView(view, R.id.tv_renew_time, "field 'tvRenewTime'");
    view = finder.findRequiredView(source, R.id.ll_plus, "field 'llPlus'");
    target.llPlus = finder.castView(view, R.id.ll_plus, "field 'llPlus'");
    view = finder.findRequiredView(source, R.id.tv_timeUnit, "field 'tvTimeUnit'");
    target.tvTimeUnit = finder.castView(view, R.id.tv_timeUnit, "field 'tvTimeUnit'");
    view = finder.findRequiredView(source, R.id.ll_change_unit, "field 'llChangeUnit'");
    target.llChangeUnit = finder.castView(view, R.id.ll_change_unit, "field 'llChangeUnit'");
    view = finder.findRequiredView(source, R.id.tv_totalPrice, "field 'tvTotalPrice'");
    target.tvTotalPrice = finder.castView(view, R.id.tv_totalPrice, "field 'tvTotalPrice'");
    view = finder.findRequiredView(source, R.id.tv_validTimeTo, "field 'tvValidTimeTo'");
    target.tvValidTimeTo = finder.castView(view, R.id.tv_validTimeTo, "field 'tvValidTimeTo'");
    // Three payment checkboxes and their rows follow; the activity keeps at most one of the boxes
    // checked at a time.
    view = finder.findRequiredView(source, R.id.cb_zfb, "field 'cbZhifubao'");
    target.cbZhifubao = finder.castView(view, R.id.cb_zfb, "field 'cbZhifubao'");
    view = finder.findRequiredView(source, R.id.rl_aliPay, "field 'rlyAliPay'");
    target.rlyAliPay = finder.castView(view, R.id.rl_aliPay, "field 'rlyAliPay'");
    view = finder.findRequiredView(source, R.id.cb_wx, "field 'cbWeiXin'");
    target.cbWeiXin = finder.castView(view, R.id.cb_wx, "field 'cbWeiXin'");
    view = finder.findRequiredView(source, R.id.rl_wx, "field 'rlyWeiXinPay'");
    target.rlyWeiXinPay = finder.castView(view, R.id.rl_wx, "field 'rlyWeiXinPay'");
    view = finder.findRequiredView(source, R.id.lly_allPay, "field 'llyAllPay'");
    target.llyAllPay = finder.castView(view, R.id.lly_allPay, "field 'llyAllPay'");
    view = finder.findRequiredView(source, R.id.ll_rent_by_year, "field 'llRentByYear'");
    target.llRentByYear = finder.castView(view, R.id.ll_rent_by_year, "field 'llRentByYear'");
    view = finder.findRequiredView(source, R.id.ll_rent_by_month, "field 'llRentByMonth'");
    target.llRentByMonth = finder.castView(view, R.id.ll_rent_by_month, "field 'llRentByMonth'");
    view = finder.findRequiredView(source, R.id.ll_rent_by_day, "field 'llRentByDay'");
    target.llRentByDay = finder.castView(view, R.id.ll_rent_by_day, "field 'llRentByDay'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
    view = finder.findRequiredView(source, R.id.rl_change_rent_unit, "field 'rlChangeRentUnit'");
    target.rlChangeRentUnit = finder.castView(view, R.id.rl_change_rent_unit, "field 'rlChangeRentUnit'");
    view = finder.findRequiredView(source, R.id.img_change_unit, "field 'imgChangeUnit'");
    target.imgChangeUnit = finder.castView(view, R.id.img_change_unit, "field 'imgChangeUnit'");
    view = finder.findRequiredView(source, R.id.ll_year_layout, "field 'llYearLayout'");
    target.llYearLayout = finder.castView(view, R.id.ll_year_layout, "field 'llYearLayout'");
    view = finder.findRequiredView(source, R.id.ll_month_layout, "field 'llMonthLayout'");
    target.llMonthLayout = finder.castView(view, R.id.ll_month_layout, "field 'llMonthLayout'");
    view = finder.findRequiredView(source, R.id.ll_day_layout, "field 'llDayLayout'");
    target.llDayLayout = finder.castView(view, R.id.ll_day_layout, "field 'llDayLayout'");
    // tv_right_button is the right-hand title button, which the activity relabels and uses as its
    // pay button.
    view = finder.findRequiredView(source, R.id.tv_right_button, "field 'tv_right_button'");
    target.tv_right_button = finder.castView(view, R.id.tv_right_button, "field 'tv_right_button'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_parkingspace_code, "field 'tv_parkingspace_code'");
    target.tv_parkingspace_code = finder.castView(view, R.id.tv_parkingspace_code, "field 'tv_parkingspace_code'");
    view = finder.findRequiredView(source, R.id.cb_yzf, "field 'cb_yzf'");
    target.cb_yzf = finder.castView(view, R.id.cb_yzf, "field 'cb_yzf'");
    view = finder.findRequiredView(source, R.id.rl_yzf, "field 'rl_yzf'");
    target.rl_yzf = finder.castView(view, R.id.rl_yzf, "field 'rl_yzf'");
    // These two fields are declared as plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.v_yizhifu, "field 'v_yizhifu'");
    target.v_yizhifu = view;
    view = finder.findRequiredView(source, R.id.v_delay_starttime, "field 'v_delay_starttime'");
    target.v_delay_starttime = view;
    view = finder.findRequiredView(source, R.id.tv_validTime_from, "field 'tv_validTime_from'");
    target.tv_validTime_from = finder.castView(view, R.id.tv_validTime_from, "field 'tv_validTime_from'");
    view = finder.findRequiredView(source, R.id.rl_delay_stattime, "field 'rl_delay_stattime'");
    target.rl_delay_stattime = finder.castView(view, R.id.rl_delay_stattime, "field 'rl_delay_stattime'");
  }

  /**
   * Clears every field that bind set, so the target no longer holds its views. The views
   * themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.llSubtract = null;
    target.tvRenewTime = null;
    target.llPlus = null;
    target.tvTimeUnit = null;
    target.llChangeUnit = null;
    target.tvTotalPrice = null;
    target.tvValidTimeTo = null;
    target.cbZhifubao = null;
    target.rlyAliPay = null;
    target.cbWeiXin = null;
    target.rlyWeiXinPay = null;
    target.llyAllPay = null;
    target.llRentByYear = null;
    target.llRentByMonth = null;
    target.llRentByDay = null;
    target.llCancel = null;
    target.rlChangeRentUnit = null;
    target.imgChangeUnit = null;
    target.llYearLayout = null;
    target.llMonthLayout = null;
    target.llDayLayout = null;
    target.tv_right_button = null;
    target.tv_money = null;
    target.tv_parkingspace_code = null;
    target.cb_yzf = null;
    target.rl_yzf = null;
    target.v_yizhifu = null;
    target.v_delay_starttime = null;
    target.tv_validTime_from = null;
    target.rl_delay_stattime = null;
  }
}
