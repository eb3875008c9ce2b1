/*
 * Links MyParkSpaceActivity's nine view fields to views in its layout for ButterKnife, and clears
 * them again later. bind looks up each view by resource ID in the given source and casts it to the
 * field's declared type. unbind sets the same fields back to null. The fields are assigned
 * directly from this class in the same package, so they cannot be private in the activity.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class MyParkSpaceActivity$$ViewBinder<T extends MyParkSpaceActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so a layout that lacks one of these IDs fails the whole bind. The
   * quoted field description names the field that failed. Views are found and assigned in
   * declaration order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_parkspace_certify, "field 'btnParkSpaceCertify'");
    target.btnParkSpaceCertify = finder.castView(view, R.id.btn_parkspace_certify, "field 'btnParkSpaceCertify'");
    view = finder.findRequiredView(source, R.id.rlyNoParkSpace, "field 'rlyNoParkSpace'");
    target.rlyNoParkSpace = finder.castView(view, R.id.rlyNoParkSpace, "field 'rlyNoParkSpace'");
    view = finder.findRequiredView(source, R.id.rlyParkSpaceNoNet, "field 'rlyParkSpaceNoNet'");
    target.rlyParkSpaceNoNet = finder.castView(view, R.id.rlyParkSpaceNoNet, "field 'rlyParkSpaceNoNet'");
    view = finder.findRequiredView(source, R.id.lly_parkSpace, "field 'llyParkSpace'");
    target.llyParkSpace = finder.castView(view, R.id.lly_parkSpace, "field 'llyParkSpace'");
    view = finder.findRequiredView(source, R.id.scvParkSpace, "field 'scvParkSpace'");
    target.scvParkSpace = finder.castView(view, R.id.scvParkSpace, "field 'scvParkSpace'");
    view = finder.findRequiredView(source, R.id.ll_parkspace_rentInfo, "field 'll_parkspace_rentInfo'");
    target.ll_parkspace_rentInfo = finder.castView(view, R.id.ll_parkspace_rentInfo, "field 'll_parkspace_rentInfo'");
    view = finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'");
    target.ll_page_loading = finder.castView(view, R.id.ll_page_loading, "field 'll_page_loading'");
    view = finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'");
    target.iv_page_loading = finder.castView(view, R.id.iv_page_loading, "field 'iv_page_loading'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
  }

  /**
   * Nulls every field set by bind so the activity no longer holds view references. Any code that
   * reads these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.btnParkSpaceCertify = null;
    target.rlyNoParkSpace = null;
    target.rlyParkSpaceNoNet = null;
    target.llyParkSpace = null;
    target.scvParkSpace = null;
    target.ll_parkspace_rentInfo = null;
    target.ll_page_loading = null;
    target.iv_page_loading = null;
    target.ll_content = null;
  }
}
