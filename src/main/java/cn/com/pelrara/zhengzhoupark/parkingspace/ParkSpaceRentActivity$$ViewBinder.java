/*
 * Copies each view that ParkSpaceRentActivity needs out of its inflated layout into the activity's
 * fields, and later clears them again. bind looks up each view by resource id, casts it to the
 * field's declared type and assigns it, in the same order as the fields are declared. unbind sets
 * all thirty of those fields back to null. The activity calls ButterKnife.bind right after setting
 * its content view, so every activity method that touches these fields depends on that call having
 * already run.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Typed on T so the same binder also serves subclasses of the activity. It writes the fields
 * directly, which works because they are package-private and this class is in the same package.
 */
public class ParkSpaceRentActivity$$ViewBinder<T extends ParkSpaceRentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views, and finder decides how that search is
   * done. A view missing from the layout makes findRequiredView throw at once instead of leaving
   * the field null, and the quoted description names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_back, "field 'homeBack'");
    // castView checks the found view against the field's type, so a layout element of the wrong
    // class fails here with the same description instead of failing later wherever the field is
    // used.
    target.homeBack = finder.castView(view, R.id.home_back, "field 'homeBack'");
    view = finder.findRequiredView(source, R.id.home_title, "field 'homeTitle'");
    target.homeTitle = finder.castView(view, R.id.home_title, "field 'homeTitle'");
    view = finder.findRequiredView(source, R.id.home_right, "field 'homeRight'");
    target.homeRight = finder.castView(view, R.id.home_right, "field 'homeRight'");
    view = finder.findRequiredView(source, R.id.home_right_llt, "field 'homeRightLlt'");
    target.homeRightLlt = finder.castView(view, R.id.home_right_llt, "field 'homeRightLlt'");
    view = finder.findRequiredView(source, R.id.iv_parkspace, "field 'ivParkspace'");
    target.ivParkspace = finder.castView(view, R.id.iv_parkspace, "field 'ivParkspace'");
    view = finder.findRequiredView(source, R.id.iv_rent_stop, "field 'ivRentStop'");
    target.ivRentStop = finder.castView(view, R.id.iv_rent_stop, "field 'ivRentStop'");
    view = finder.findRequiredView(source, R.id.tv_park_name, "field 'tvParkName'");
    target.tvParkName = finder.castView(view, R.id.tv_park_name, "field 'tvParkName'");
    view = finder.findRequiredView(source, R.id.tv_parkspace_code, "field 'tvParkspaceCode'");
    target.tvParkspaceCode = finder.castView(view, R.id.tv_parkspace_code, "field 'tvParkspaceCode'");
    view = finder.findRequiredView(source, R.id.tv_rent_state, "field 'tvRentState'");
    target.tvRentState = finder.castView(view, R.id.tv_rent_state, "field 'tvRentState'");
    view = finder.findRequiredView(source, R.id.tv_rent_operate, "field 'tvRentOperate'");
    target.tvRentOperate = finder.castView(view, R.id.tv_rent_operate, "field 'tvRentOperate'");
    view = finder.findRequiredView(source, R.id.tv_rent_tip, "field 'tvRentTip'");
    target.tvRentTip = finder.castView(view, R.id.tv_rent_tip, "field 'tvRentTip'");
    view = finder.findRequiredView(source, R.id.rl_rent_state, "field 'rlRentState'");
    target.rlRentState = finder.castView(view, R.id.rl_rent_state, "field 'rlRentState'");
    view = finder.findRequiredView(source, R.id.iv_toright, "field 'ivToright'");
    target.ivToright = finder.castView(view, R.id.iv_toright, "field 'ivToright'");
    view = finder.findRequiredView(source, R.id.tv_rent_set, "field 'tvRentSet'");
    target.tvRentSet = finder.castView(view, R.id.tv_rent_set, "field 'tvRentSet'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_method, "field 'tvMethod'");
    target.tvMethod = finder.castView(view, R.id.tv_method, "field 'tvMethod'");
    view = finder.findRequiredView(source, R.id.sftv_repeat, "field 'sftvRepeat'");
    target.sftvRepeat = finder.castView(view, R.id.sftv_repeat, "field 'sftvRepeat'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
    target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEnd'");
    target.tvEnd = finder.castView(view, R.id.tv_end, "field 'tvEnd'");
    view = finder.findRequiredView(source, R.id.ll_rent_info, "field 'llRentInfo'");
    target.llRentInfo = finder.castView(view, R.id.ll_rent_info, "field 'llRentInfo'");
    view = finder.findRequiredView(source, R.id.scvParkSpace, "field 'scvParkSpace'");
    target.scvParkSpace = finder.castView(view, R.id.scvParkSpace, "field 'scvParkSpace'");
    view = finder.findRequiredView(source, R.id.ll_ok, "field 'llOk'");
    target.llOk = finder.castView(view, R.id.ll_ok, "field 'llOk'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
    view = finder.findRequiredView(source, R.id.rl_send_tip, "field 'rlSendTip'");
    target.rlSendTip = finder.castView(view, R.id.rl_send_tip, "field 'rlSendTip'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.rl_repeat, "field 'rlRepeat'");
    target.rlRepeat = finder.castView(view, R.id.rl_repeat, "field 'rlRepeat'");
    // vRepeat is declared as a plain View, so no cast is needed and the found view is assigned as
    // it is.
    view = finder.findRequiredView(source, R.id.v_repeat, "field 'vRepeat'");
    target.vRepeat = view;
    // rl_rent_info and ll_rent_info are separate ids bound to different fields: the activity uses
    // the relative layout as the tappable row that opens the rental settings, and toggles the
    // visibility of the linear layout that holds the price and schedule details.
    view = finder.findRequiredView(source, R.id.rl_rent_info, "field 'rlRentInfo'");
    target.rlRentInfo = finder.castView(view, R.id.rl_rent_info, "field 'rlRentInfo'");
    // The two page-loading views are bound last; the activity hides ll_page_loading as soon as its
    // views are set up and again in every load callback.
    view = finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'");
    target.ll_page_loading = finder.castView(view, R.id.ll_page_loading, "field 'll_page_loading'");
    view = finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'");
    target.iv_page_loading = finder.castView(view, R.id.iv_page_loading, "field 'iv_page_loading'");
  }

  /**
   * Nulls each field that bind assigned, in the same order, so the activity no longer holds
   * references into the view tree; any access through these fields after this point finds null.
   */
  @Override public void unbind(T target) {
    target.homeBack = null;
    target.homeTitle = null;
    target.homeRight = null;
    target.homeRightLlt = null;
    target.ivParkspace = null;
    target.ivRentStop = null;
    target.tvParkName = null;
    target.tvParkspaceCode = null;
    target.tvRentState = null;
    target.tvRentOperate = null;
    target.tvRentTip = null;
    target.rlRentState = null;
    target.ivToright = null;
    target.tvRentSet = null;
    target.tvPrice = null;
    target.tvMethod = null;
    target.sftvRepeat = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.llRentInfo = null;
    target.scvParkSpace = null;
    target.llOk = null;
    target.llCancel = null;
    target.rlSendTip = null;
    target.tvUnit = null;
    target.rlRepeat = null;
    target.vRepeat = null;
    target.rlRentInfo = null;
    target.ll_page_loading = null;
    target.iv_page_loading = null;
  }
}
