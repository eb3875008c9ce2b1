/*
 * Looks up each of the eight views the repeat-choice screen uses and stores it, cast to the
 * field's declared type, on the matching field of RentRepeatActivity; unbind clears the same
 * fields again. ButterKnife.bind(this) in the activity's onCreate leads here, and the activity's
 * listener wiring and highlighting code rely on these fields being set first.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.ScrollForeverTextView;
import cn.com.pelrara.zhengzhoupark.R;

public class RentRepeatActivity$$ViewBinder<T extends RentRepeatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the inflated layout, naming the quoted
   * field in the message, so a layout without any of these ids fails here instead of later through
   * a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines reuses the local view: find the view by id, then cast it to the type of
    // the field it is stored in.
    view = finder.findRequiredView(source, R.id.txt_today, "field 'txtToday'");
    target.txtToday = finder.castView(view, R.id.txt_today, "field 'txtToday'");
    view = finder.findRequiredView(source, R.id.txt_15, "field 'txt15'");
    target.txt15 = finder.castView(view, R.id.txt_15, "field 'txt15'");
    view = finder.findRequiredView(source, R.id.txt_everyday, "field 'txtEveryday'");
    target.txtEveryday = finder.castView(view, R.id.txt_everyday, "field 'txtEveryday'");
    view = finder.findRequiredView(source, R.id.txt_workday, "field 'txtWorkday'");
    target.txtWorkday = finder.castView(view, R.id.txt_workday, "field 'txtWorkday'");
    view = finder.findRequiredView(source, R.id.txt_restday, "field 'txtRestday'");
    target.txtRestday = finder.castView(view, R.id.txt_restday, "field 'txtRestday'");
    view = finder.findRequiredView(source, R.id.rl_custom, "field 'rlCustom'");
    target.rlCustom = finder.castView(view, R.id.rl_custom, "field 'rlCustom'");
    view = finder.findRequiredView(source, R.id.iv_repeate_to, "field 'ivRepeateTo'");
    target.ivRepeateTo = finder.castView(view, R.id.iv_repeate_to, "field 'ivRepeateTo'");
    view = finder.findRequiredView(source, R.id.sftv_repeat, "field 'sftvRepeat'");
    target.sftvRepeat = finder.castView(view, R.id.sftv_repeat, "field 'sftvRepeat'");
  }

  /**
   * Sets back to null only the eight fields that bind assigned, so the activity keeps no view
   * references after unbinding.
   */
  @Override public void unbind(T target) {
    target.txtToday = null;
    target.txt15 = null;
    target.txtEveryday = null;
    target.txtWorkday = null;
    target.txtRestday = null;
    target.rlCustom = null;
    target.ivRepeateTo = null;
    target.sftvRepeat = null;
  }
}
