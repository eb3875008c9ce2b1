/*
 * Copies the views of the inflated layout into the matching fields of a HelpActivity, and clears
 * those fields again. bind looks up each id on the source through the ButterKnife Finder, converts
 * the found view to the field's declared type and stores it on the target. unbind sets the same
 * fields back to null. Both methods cover the same thirty-two fields, so a field added to one has
 * to be added to the other. Every id has to exist in the layout that is set before bind runs.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * The generic bound lets this binder serve HelpActivity or any subclass of it, because it only
 * touches fields declared on HelpActivity.
 */
public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the quoted field when an id is missing from
   * source, so a layout that drops one of these ids breaks binding at once instead of leaving a
   * null field. castView then converts the view to the field's type, and that cast fails if the
   * layout uses a widget class that does not match.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_plate, "field 'rl_plate'");
    target.rl_plate = finder.castView(view, R.id.rl_plate, "field 'rl_plate'");
    view = finder.findRequiredView(source, R.id.tv_plate, "field 'tv_plate'");
    target.tv_plate = finder.castView(view, R.id.tv_plate, "field 'tv_plate'");
    view = finder.findRequiredView(source, R.id.iv_in, "field 'ivIn'");
    target.ivIn = finder.castView(view, R.id.iv_in, "field 'ivIn'");
    view = finder.findRequiredView(source, R.id.v_in_line, "field 'v_in_line'");
    // The divider fields are declared as plain View, so the found view is stored directly without
    // going through castView.
    target.v_in_line = view;
    view = finder.findRequiredView(source, R.id.rl_hadIn_time, "field 'rl_hadIn_time'");
    target.rl_hadIn_time = finder.castView(view, R.id.rl_hadIn_time, "field 'rl_hadIn_time'");
    view = finder.findRequiredView(source, R.id.tv_in_time, "field 'tv_in_time'");
    target.tv_in_time = finder.castView(view, R.id.tv_in_time, "field 'tv_in_time'");
    view = finder.findRequiredView(source, R.id.iv_out, "field 'ivOut'");
    target.ivOut = finder.castView(view, R.id.iv_out, "field 'ivOut'");
    view = finder.findRequiredView(source, R.id.v_out_line, "field 'v_out_line'");
    target.v_out_line = view;
    view = finder.findRequiredView(source, R.id.rl_hadout_time, "field 'rl_hadout_time'");
    target.rl_hadout_time = finder.castView(view, R.id.rl_hadout_time, "field 'rl_hadout_time'");
    view = finder.findRequiredView(source, R.id.tv_out_time, "field 'tv_out_time'");
    target.tv_out_time = finder.castView(view, R.id.tv_out_time, "field 'tv_out_time'");
    view = finder.findRequiredView(source, R.id.iv_no_parking, "field 'ivNoParking'");
    target.ivNoParking = finder.castView(view, R.id.iv_no_parking, "field 'ivNoParking'");
    view = finder.findRequiredView(source, R.id.iv_other, "field 'ivOther'");
    target.ivOther = finder.castView(view, R.id.iv_other, "field 'ivOther'");
    view = finder.findRequiredView(source, R.id.et_other, "field 'et_other'");
    target.et_other = finder.castView(view, R.id.et_other, "field 'et_other'");
    view = finder.findRequiredView(source, R.id.b_send, "field 'b_send'");
    target.b_send = finder.castView(view, R.id.b_send, "field 'b_send'");
    view = finder.findRequiredView(source, R.id.v_other_line, "field 'v_other_line'");
    target.v_other_line = view;
    view = finder.findRequiredView(source, R.id.rl_park, "field 'rl_park'");
    target.rl_park = finder.castView(view, R.id.rl_park, "field 'rl_park'");
    view = finder.findRequiredView(source, R.id.tv_park, "field 'tv_park'");
    target.tv_park = finder.castView(view, R.id.tv_park, "field 'tv_park'");
    view = finder.findRequiredView(source, R.id.v_park_line, "field 'v_park_line'");
    target.v_park_line = view;
    // The title-bar ids and the issue-row ids below are required in the same way. Each lookup is
    // independent, so the order of these pairs does not matter.
    view = finder.findRequiredView(source, R.id.home_back, "field 'homeBack'");
    target.homeBack = finder.castView(view, R.id.home_back, "field 'homeBack'");
    view = finder.findRequiredView(source, R.id.home_right, "field 'homeRight'");
    target.homeRight = finder.castView(view, R.id.home_right, "field 'homeRight'");
    view = finder.findRequiredView(source, R.id.home_right_llt, "field 'homeRightLlt'");
    target.homeRightLlt = finder.castView(view, R.id.home_right_llt, "field 'homeRightLlt'");
    view = finder.findRequiredView(source, R.id.home_right_btn, "field 'homeRightBtn'");
    target.homeRightBtn = finder.castView(view, R.id.home_right_btn, "field 'homeRightBtn'");
    view = finder.findRequiredView(source, R.id.home_title, "field 'homeTitle'");
    target.homeTitle = finder.castView(view, R.id.home_title, "field 'homeTitle'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.iv_parkright, "field 'ivParkright'");
    target.ivParkright = finder.castView(view, R.id.iv_parkright, "field 'ivParkright'");
    view = finder.findRequiredView(source, R.id.tv_help_des, "field 'tvHelpDes'");
    target.tvHelpDes = finder.castView(view, R.id.tv_help_des, "field 'tvHelpDes'");
    view = finder.findRequiredView(source, R.id.rl_in, "field 'rlIn'");
    target.rlIn = finder.castView(view, R.id.rl_in, "field 'rlIn'");
    view = finder.findRequiredView(source, R.id.iv_in_right, "field 'ivInRight'");
    target.ivInRight = finder.castView(view, R.id.iv_in_right, "field 'ivInRight'");
    view = finder.findRequiredView(source, R.id.rl_out, "field 'rlOut'");
    target.rlOut = finder.castView(view, R.id.rl_out, "field 'rlOut'");
    view = finder.findRequiredView(source, R.id.iv_out_right, "field 'ivOutRight'");
    target.ivOutRight = finder.castView(view, R.id.iv_out_right, "field 'ivOutRight'");
    view = finder.findRequiredView(source, R.id.rl_no_parking, "field 'rlNoParking'");
    target.rlNoParking = finder.castView(view, R.id.rl_no_parking, "field 'rlNoParking'");
    view = finder.findRequiredView(source, R.id.rl_other, "field 'rlOther'");
    target.rlOther = finder.castView(view, R.id.rl_other, "field 'rlOther'");
  }

  /**
   * Drops each reference that bind set, so the target no longer holds the view hierarchy.
   * Listeners or other state that the activity attached to those views are not touched here.
   */
  @Override
  public void unbind(T target) {
    target.rl_plate = null;
    target.tv_plate = null;
    target.ivIn = null;
    target.v_in_line = null;
    target.rl_hadIn_time = null;
    target.tv_in_time = null;
    target.ivOut = null;
    target.v_out_line = null;
    target.rl_hadout_time = null;
    target.tv_out_time = null;
    target.ivNoParking = null;
    target.ivOther = null;
    target.et_other = null;
    target.b_send = null;
    target.v_other_line = null;
    target.rl_park = null;
    target.tv_park = null;
    target.v_park_line = null;
    target.homeBack = null;
    target.homeRight = null;
    target.homeRightLlt = null;
    target.homeRightBtn = null;
    target.homeTitle = null;
    target.ivRight = null;
    target.ivParkright = null;
    target.tvHelpDes = null;
    target.rlIn = null;
    target.ivInRight = null;
    target.rlOut = null;
    target.ivOutRight = null;
    target.rlNoParking = null;
    target.rlOther = null;
  }
}
