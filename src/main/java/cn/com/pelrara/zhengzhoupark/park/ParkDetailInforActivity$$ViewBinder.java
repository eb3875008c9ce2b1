/*
 * Connects the detail activity's annotated view fields to the views of its layout, and later lets
 * them go again. bind looks up each of the 29 fields in source by resource id and casts it to the
 * field's declared type. unbind sets the same fields back to null. ParkDetailInforActivity calls
 * ButterKnife.bind(this) right after setContentView, so the layout must already be in place when
 * bind runs.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T, so the same binder also serves subclasses of ParkDetailInforActivity. It writes
 * the target's package-private fields directly, which Java only allows from the same package.
 */
public class ParkDetailInforActivity$$ViewBinder<T extends ParkDetailInforActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes bind
   * fail with a message naming the quoted field, instead of leaving that field null. castView then
   * casts the View to the field's type, for example ImageView for imgPark.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.imgPark = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_info_image, "field 'imgPark'"), R.id.park_detail_info_image, "field 'imgPark'");
    target.renZhengLog = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_renzheng_logo, "field 'renZhengLog'"), R.id.park_detail_renzheng_logo, "field 'renZhengLog'");
    target.lly_navigation = finder.castView((View) finder.findRequiredView(source, R.id.lly_navigation, "field 'lly_navigation'"), R.id.lly_navigation, "field 'lly_navigation'");
    target.txtParkName = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_info_name, "field 'txtParkName'"), R.id.park_detail_info_name, "field 'txtParkName'");
    target.txtDetailAddress = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_addr, "field 'txtDetailAddress'"), R.id.park_detail_addr, "field 'txtDetailAddress'");
    target.txtTotalPark = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_totalPark, "field 'txtTotalPark'"), R.id.park_detail_totalPark, "field 'txtTotalPark'");
    target.txtIdlePark = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_idlePark, "field 'txtIdlePark'"), R.id.park_detail_idlePark, "field 'txtIdlePark'");
    target.spaceControlLayout = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_space_control, "field 'spaceControlLayout'"), R.id.park_detail_space_control, "field 'spaceControlLayout'");
    target.txtCharge = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_charge, "field 'txtCharge'"), R.id.park_detail_charge, "field 'txtCharge'");
    target.spaceInfoLayout = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_space_info, "field 'spaceInfoLayout'"), R.id.park_detail_space_info, "field 'spaceInfoLayout'");
    // The field name grallery and its id park_detail_gallery differ, so renaming either one means
    // this line must change too.
    target.grallery = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_gallery, "field 'grallery'"), R.id.park_detail_gallery, "field 'grallery'");
    target.lly_parkService = finder.castView((View) finder.findRequiredView(source, R.id.park_detail_service_layout, "field 'lly_parkService'"), R.id.park_detail_service_layout, "field 'lly_parkService'");
    target.ll_parkauth_layout = finder.castView((View) finder.findRequiredView(source, R.id.ll_parkauth_layout, "field 'll_parkauth_layout'"), R.id.ll_parkauth_layout, "field 'll_parkauth_layout'");
    target.tv_authstate = finder.castView((View) finder.findRequiredView(source, R.id.tv_authstate, "field 'tv_authstate'"), R.id.tv_authstate, "field 'tv_authstate'");
    target.ll_parking_space = finder.castView((View) finder.findRequiredView(source, R.id.ll_parking_space, "field 'll_parking_space'"), R.id.ll_parking_space, "field 'll_parking_space'");
    target.tv_space_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_space_name, "field 'tv_space_name'"), R.id.tv_space_name, "field 'tv_space_name'");
    target.tv_parking_space_info = finder.castView((View) finder.findRequiredView(source, R.id.tv_parking_space_info, "field 'tv_parking_space_info'"), R.id.tv_parking_space_info, "field 'tv_parking_space_info'");
    target.rl_park_space_num = finder.castView((View) finder.findRequiredView(source, R.id.rl_park_space_num, "field 'rl_park_space_num'"), R.id.rl_park_space_num, "field 'rl_park_space_num'");
    target.tv_parking_chuzhu_info = finder.castView((View) finder.findRequiredView(source, R.id.tv_parking_chuzhu_info, "field 'tv_parking_chuzhu_info'"), R.id.tv_parking_chuzhu_info, "field 'tv_parking_chuzhu_info'");
    target.tv_parking_more = finder.castView((View) finder.findRequiredView(source, R.id.tv_parking_more, "field 'tv_parking_more'"), R.id.tv_parking_more, "field 'tv_parking_more'");
    target.rl_parking_space_rent = finder.castView((View) finder.findRequiredView(source, R.id.rl_parking_space_rent, "field 'rl_parking_space_rent'"), R.id.rl_parking_space_rent, "field 'rl_parking_space_rent'");
    // From here on the fields back the long-rent card; they are bound the same way and are just as
    // required as the ones above.
    target.ivLongRent = finder.castView((View) finder.findRequiredView(source, R.id.iv_long_rent, "field 'ivLongRent'"), R.id.iv_long_rent, "field 'ivLongRent'");
    target.tvLongSpaceName = finder.castView((View) finder.findRequiredView(source, R.id.tv_long_space_name, "field 'tvLongSpaceName'"), R.id.tv_long_space_name, "field 'tvLongSpaceName'");
    target.tvLongInfo = finder.castView((View) finder.findRequiredView(source, R.id.tv_long_info, "field 'tvLongInfo'"), R.id.tv_long_info, "field 'tvLongInfo'");
    target.rlLongRent = finder.castView((View) finder.findRequiredView(source, R.id.rl_long_rent, "field 'rlLongRent'"), R.id.rl_long_rent, "field 'rlLongRent'");
    target.rl_long_rent_space_num = finder.castView((View) finder.findRequiredView(source, R.id.rl_long_rent_space_num, "field 'rl_long_rent_space_num'"), R.id.rl_long_rent_space_num, "field 'rl_long_rent_space_num'");
    target.tvLongNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_long_num, "field 'tvLongNum'"), R.id.tv_long_num, "field 'tvLongNum'");
    target.tvLongMore = finder.castView((View) finder.findRequiredView(source, R.id.tv_long_more, "field 'tvLongMore'"), R.id.tv_long_more, "field 'tvLongMore'");
    target.llLongRent = finder.castView((View) finder.findRequiredView(source, R.id.ll_long_rent, "field 'llLongRent'"), R.id.ll_long_rent, "field 'llLongRent'");
  }

  /**
   * Clears each field that bind set, in the same order, so the activity no longer holds its views;
   * any code that reads these fields after unbind sees null. Keep this list in step with bind
   * whenever a field is added or removed.
   */
  @Override public void unbind(T target) {
    target.imgPark = null;
    target.renZhengLog = null;
    target.lly_navigation = null;
    target.txtParkName = null;
    target.txtDetailAddress = null;
    target.txtTotalPark = null;
    target.txtIdlePark = null;
    target.spaceControlLayout = null;
    target.txtCharge = null;
    target.spaceInfoLayout = null;
    target.grallery = null;
    target.lly_parkService = null;
    target.ll_parkauth_layout = null;
    target.tv_authstate = null;
    target.ll_parking_space = null;
    target.tv_space_name = null;
    target.tv_parking_space_info = null;
    target.rl_park_space_num = null;
    target.tv_parking_chuzhu_info = null;
    target.tv_parking_more = null;
    target.rl_parking_space_rent = null;
    target.ivLongRent = null;
    target.tvLongSpaceName = null;
    target.tvLongInfo = null;
    target.rlLongRent = null;
    target.rl_long_rent_space_num = null;
    target.tvLongNum = null;
    target.tvLongMore = null;
    target.llLongRent = null;
  }
}
