/*
 * Fills each view field of InvoiceTempBillSelectorActivity from the given source, and unbind
 * clears the same fields again. For every field, bind looks up the view by resource id through the
 * finder and casts it to the field's declared type before assigning it. The quoted field
 * description passed with each lookup and cast names the field in the finder's error report if the
 * view is absent or of the wrong type. Both methods cover the same fourteen fields, so adding a
 * bound field means adding it in both places.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Typed on the activity so that bind can write its package-visible fields directly.
 */
public class InvoiceTempBillSelectorActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.invoice.InvoiceTempBillSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as a scratch holder for each lookup before the cast into the typed field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_no_net, "field 'll_no_net'");
    target.ll_no_net = (LinearLayout) finder.castView(view, R.id.ll_no_net, "field 'll_no_net'");
    view = (View) finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = (LinearLayout) finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = (Button) finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = (View) finder.findRequiredView(source, R.id.iv_plate, "field 'iv_plate'");
    target.iv_plate = (ImageView) finder.castView(view, R.id.iv_plate, "field 'iv_plate'");
    view = (View) finder.findRequiredView(source, R.id.iv_plate_right, "field 'iv_plate_right'");
    target.iv_plate_right = (ImageView) finder.castView(view, R.id.iv_plate_right, "field 'iv_plate_right'");
    view = (View) finder.findRequiredView(source, R.id.tv_plate, "field 'tv_plate'");
    target.tv_plate = (TextView) finder.castView(view, R.id.tv_plate, "field 'tv_plate'");
    view = (View) finder.findRequiredView(source, R.id.rl_plate_select, "field 'rl_plate_select'");
    target.rl_plate_select = (RelativeLayout) finder.castView(view, R.id.rl_plate_select, "field 'rl_plate_select'");
    view = (View) finder.findRequiredView(source, R.id.iv_park, "field 'iv_park'");
    target.iv_park = (ImageView) finder.castView(view, R.id.iv_park, "field 'iv_park'");
    view = (View) finder.findRequiredView(source, R.id.iv_park_identify, "field 'iv_park_identify'");
    target.iv_park_identify = (ImageView) finder.castView(view, R.id.iv_park_identify, "field 'iv_park_identify'");
    view = (View) finder.findRequiredView(source, R.id.fl_park, "field 'fl_park'");
    target.fl_park = (FrameLayout) finder.castView(view, R.id.fl_park, "field 'fl_park'");
    view = (View) finder.findRequiredView(source, R.id.iv_park_right, "field 'iv_park_right'");
    target.iv_park_right = (ImageView) finder.castView(view, R.id.iv_park_right, "field 'iv_park_right'");
    view = (View) finder.findRequiredView(source, R.id.tv_park_name, "field 'tv_park_name'");
    target.tv_park_name = (TextView) finder.castView(view, R.id.tv_park_name, "field 'tv_park_name'");
    view = (View) finder.findRequiredView(source, R.id.tv_park_address, "field 'tv_park_address'");
    target.tv_park_address = (TextView) finder.castView(view, R.id.tv_park_address, "field 'tv_park_address'");
    view = (View) finder.findRequiredView(source, R.id.rl_park_select, "field 'rl_park_select'");
    target.rl_park_select = (RelativeLayout) finder.castView(view, R.id.rl_park_select, "field 'rl_park_select'");
  }

  /**
   * Sets each field to null so the activity stops holding references to its views once they are
   * released.
   */
  @Override
  public void unbind(T target) {
    target.ll_no_net = null;
    target.ll_content = null;
    target.btn_ok = null;
    target.iv_plate = null;
    target.iv_plate_right = null;
    target.tv_plate = null;
    target.rl_plate_select = null;
    target.iv_park = null;
    target.iv_park_identify = null;
    target.fl_park = null;
    target.iv_park_right = null;
    target.tv_park_name = null;
    target.tv_park_address = null;
    target.rl_park_select = null;
  }
}
