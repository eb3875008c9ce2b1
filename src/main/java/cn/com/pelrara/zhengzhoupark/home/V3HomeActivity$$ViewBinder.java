/*
 * Connects each view in the home layout to the matching field of V3HomeActivity, and later clears
 * those fields. bind looks up every id in source through ButterKnife's Finder and casts the view
 * to the field's type, one pair of calls per field. unbind sets the same 29 fields back to null.
 * The text passed with each lookup names the field, so a failure message points at the field whose
 * view is missing or has the wrong type. bind must finish before any code reads these fields.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T, so one binder serves V3HomeActivity and any subclass. It assigns the target's
 * fields directly, so those fields can't be private.
 */
public class V3HomeActivity$$ViewBinder<T extends V3HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches for each id. findRequiredView throws when an id is
   * absent, so a layout missing any one of these ids stops the bind at that line: fields assigned
   * earlier stay set and later ones stay null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only carries the found view into the cast that
    // follows it.
    View view;
    view = finder.findRequiredView(source, R.id.ll_home, "field 'll_home'");
    // castView gives the view the field's declared type. A view of an incompatible class raises an
    // error carrying the same field description.
    target.ll_home = finder.castView(view, R.id.ll_home, "field 'll_home'");
    view = finder.findRequiredView(source, R.id.iv_home_head_pic, "field 'iv_home_head_pic'");
    target.iv_home_head_pic = finder.castView(view, R.id.iv_home_head_pic, "field 'iv_home_head_pic'");
    view = finder.findRequiredView(source, R.id.et_destination, "field 'et_destination'");
    target.et_destination = finder.castView(view, R.id.et_destination, "field 'et_destination'");
    view = finder.findRequiredView(source, R.id.iv_clear_destination, "field 'iv_clear_destination'");
    target.iv_clear_destination = finder.castView(view, R.id.iv_clear_destination, "field 'iv_clear_destination'");
    view = finder.findRequiredView(source, R.id.ll_home_scan, "field 'll_home_scan'");
    target.ll_home_scan = finder.castView(view, R.id.ll_home_scan, "field 'll_home_scan'");
    view = finder.findRequiredView(source, R.id.ll_home_paymoney, "field 'll_home_paymoney'");
    target.ll_home_paymoney = finder.castView(view, R.id.ll_home_paymoney, "field 'll_home_paymoney'");
    view = finder.findRequiredView(source, R.id.ll_home_mycar, "field 'll_home_mycar'");
    target.ll_home_mycar = finder.castView(view, R.id.ll_home_mycar, "field 'll_home_mycar'");
    view = finder.findRequiredView(source, R.id.ll_home_mymsg, "field 'll_home_mymsg'");
    target.ll_home_mymsg = finder.castView(view, R.id.ll_home_mymsg, "field 'll_home_mymsg'");
    view = finder.findRequiredView(source, R.id.iv_msg, "field 'iv_msg'");
    target.iv_msg = finder.castView(view, R.id.iv_msg, "field 'iv_msg'");
    // osv_part must resolve to the OverScrollView type the activity declares, because the activity
    // registers its pull-down listeners on that view.
    view = finder.findRequiredView(source, R.id.osv_part, "field 'osv_part'");
    target.osv_part = finder.castView(view, R.id.osv_part, "field 'osv_part'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tv_progress'");
    target.tv_progress = finder.castView(view, R.id.tv_progress, "field 'tv_progress'");
    view = finder.findRequiredView(source, R.id.rl_home_top_part, "field 'rl_home_top_part'");
    target.rl_home_top_part = finder.castView(view, R.id.rl_home_top_part, "field 'rl_home_top_part'");
    view = finder.findRequiredView(source, R.id.ll_home_near_part, "field 'll_home_near_part'");
    target.ll_home_near_part = finder.castView(view, R.id.ll_home_near_part, "field 'll_home_near_part'");
    view = finder.findRequiredView(source, R.id.ll_home_car_part, "field 'll_home_car_part'");
    target.ll_home_car_part = finder.castView(view, R.id.ll_home_car_part, "field 'll_home_car_part'");
    view = finder.findRequiredView(source, R.id.ll_home_auth_part, "field 'll_home_auth_part'");
    target.ll_home_auth_part = finder.castView(view, R.id.ll_home_auth_part, "field 'll_home_auth_part'");
    view = finder.findRequiredView(source, R.id.ll_home_parkspace_part, "field 'll_home_parkspace_part'");
    target.ll_home_parkspace_part = finder.castView(view, R.id.ll_home_parkspace_part, "field 'll_home_parkspace_part'");
    view = finder.findRequiredView(source, R.id.rl_home_weather_part, "field 'rl_home_weather_part'");
    target.rl_home_weather_part = finder.castView(view, R.id.rl_home_weather_part, "field 'rl_home_weather_part'");
    view = finder.findRequiredView(source, R.id.iv_home_top_bg, "field 'iv_home_top_bg'");
    target.iv_home_top_bg = finder.castView(view, R.id.iv_home_top_bg, "field 'iv_home_top_bg'");
    view = finder.findRequiredView(source, R.id.ll_guide, "field 'll_guide'");
    target.ll_guide = finder.castView(view, R.id.ll_guide, "field 'll_guide'");
    view = finder.findRequiredView(source, R.id.iv_guide1, "field 'iv_guide1'");
    target.iv_guide1 = finder.castView(view, R.id.iv_guide1, "field 'iv_guide1'");
    view = finder.findRequiredView(source, R.id.fl_guide1, "field 'fl_guide1'");
    target.fl_guide1 = finder.castView(view, R.id.fl_guide1, "field 'fl_guide1'");
    view = finder.findRequiredView(source, R.id.iv_guide2, "field 'iv_guide2'");
    target.iv_guide2 = finder.castView(view, R.id.iv_guide2, "field 'iv_guide2'");
    view = finder.findRequiredView(source, R.id.fl_guide2, "field 'fl_guide2'");
    target.fl_guide2 = finder.castView(view, R.id.fl_guide2, "field 'fl_guide2'");
    view = finder.findRequiredView(source, R.id.iv_guide3, "field 'iv_guide3'");
    target.iv_guide3 = finder.castView(view, R.id.iv_guide3, "field 'iv_guide3'");
    view = finder.findRequiredView(source, R.id.fl_guide3, "field 'fl_guide3'");
    target.fl_guide3 = finder.castView(view, R.id.fl_guide3, "field 'fl_guide3'");
    view = finder.findRequiredView(source, R.id.ll_guide3_0, "field 'll_guide3_0'");
    target.ll_guide3_0 = finder.castView(view, R.id.ll_guide3_0, "field 'll_guide3_0'");
    view = finder.findRequiredView(source, R.id.ll_cover, "field 'll_cover'");
    target.ll_cover = finder.castView(view, R.id.ll_cover, "field 'll_cover'");
    view = finder.findRequiredView(source, R.id.iv_mengcheng, "field 'iv_mengcheng'");
    target.iv_mengcheng = finder.castView(view, R.id.iv_mengcheng, "field 'iv_mengcheng'");
    view = finder.findRequiredView(source, R.id.fl_root, "field 'fl_root'");
    target.fl_root = finder.castView(view, R.id.fl_root, "field 'fl_root'");
  }

  /**
   * Drops every view reference, so the target no longer holds the layout. Any code that reads
   * these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.ll_home = null;
    target.iv_home_head_pic = null;
    target.et_destination = null;
    target.iv_clear_destination = null;
    target.ll_home_scan = null;
    target.ll_home_paymoney = null;
    target.ll_home_mycar = null;
    target.ll_home_mymsg = null;
    target.iv_msg = null;
    target.osv_part = null;
    target.tv_progress = null;
    target.rl_home_top_part = null;
    target.ll_home_near_part = null;
    target.ll_home_car_part = null;
    target.ll_home_auth_part = null;
    target.ll_home_parkspace_part = null;
    target.rl_home_weather_part = null;
    target.iv_home_top_bg = null;
    target.ll_guide = null;
    target.iv_guide1 = null;
    target.fl_guide1 = null;
    target.iv_guide2 = null;
    target.fl_guide2 = null;
    target.iv_guide3 = null;
    target.fl_guide3 = null;
    target.ll_guide3_0 = null;
    target.ll_cover = null;
    target.iv_mengcheng = null;
    target.fl_root = null;
  }
}
