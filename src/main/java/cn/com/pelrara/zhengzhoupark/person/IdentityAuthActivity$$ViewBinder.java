/*
 * Connects IdentityAuthActivity's view fields to the views of its layout. bind looks up each id in
 * the source through the Finder and casts the view into the matching field, and unbind sets every
 * one of those fields back to null. The activity calls ButterKnife.bind only after setContentView,
 * because each lookup needs the layout to be in place.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class IdentityAuthActivity$$ViewBinder<T extends IdentityAuthActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the field when its id is missing, so a
   * layout without any one of these eleven views stops binding at that view. castView then stores
   * the view under the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spn_parks, "field 'spnParks'");
    target.spnParks = finder.castView(view, R.id.spn_parks, "field 'spnParks'");
    view = finder.findRequiredView(source, R.id.lly_parks, "field 'llyParks'");
    target.llyParks = finder.castView(view, R.id.lly_parks, "field 'llyParks'");
    view = finder.findRequiredView(source, R.id.spn_plates, "field 'spnPlates'");
    target.spnPlates = finder.castView(view, R.id.spn_plates, "field 'spnPlates'");
    view = finder.findRequiredView(source, R.id.lly_bindplates, "field 'llyBindplates'");
    target.llyBindplates = finder.castView(view, R.id.lly_bindplates, "field 'llyBindplates'");
    view = finder.findRequiredView(source, R.id.lly_authInfo, "field 'llyAuthInfo'");
    target.llyAuthInfo = finder.castView(view, R.id.lly_authInfo, "field 'llyAuthInfo'");
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'");
    view = finder.findRequiredView(source, R.id.tv_identify_park, "field 'tvIdentifyPark'");
    target.tvIdentifyPark = finder.castView(view, R.id.tv_identify_park, "field 'tvIdentifyPark'");
    view = finder.findRequiredView(source, R.id.tv_identify_plate, "field 'tvIdentifyPlate'");
    target.tvIdentifyPlate = finder.castView(view, R.id.tv_identify_plate, "field 'tvIdentifyPlate'");
    view = finder.findRequiredView(source, R.id.ll_no_identify, "field 'llNoIdentify'");
    target.llNoIdentify = finder.castView(view, R.id.ll_no_identify, "field 'llNoIdentify'");
    view = finder.findRequiredView(source, R.id.ll_identify_no_net, "field 'llIdentifyNoNet'");
    target.llIdentifyNoNet = finder.castView(view, R.id.ll_identify_no_net, "field 'llIdentifyNoNet'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'svContent'");
    target.svContent = finder.castView(view, R.id.sv_content, "field 'svContent'");
  }

  /**
   * Clears the same eleven fields so the target no longer holds its views; any use of them
   * afterwards meets a null field.
   */
  @Override public void unbind(T target) {
    target.spnParks = null;
    target.llyParks = null;
    target.spnPlates = null;
    target.llyBindplates = null;
    target.llyAuthInfo = null;
    target.btnSubmit = null;
    target.tvIdentifyPark = null;
    target.tvIdentifyPlate = null;
    target.llNoIdentify = null;
    target.llIdentifyNoNet = null;
    target.svContent = null;
  }
}
