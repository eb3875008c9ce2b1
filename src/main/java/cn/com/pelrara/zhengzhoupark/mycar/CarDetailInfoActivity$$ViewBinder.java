/*
 * Binds the seventeen views of the car detail layout to the fields of a CarDetailInfoActivity.
 * bind looks up each id in the given source through the finder, which fails on a missing view, and
 * casts the view to the field's declared type. unbind sets the same fields back to null. The
 * quoted field names go into the finder's failure messages, so an error points at the field that
 * could not be filled. The activity calls ButterKnife.bind(this) after setContentView, so the
 * layout is already inflated when bind runs.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CarDetailInfoActivity$$ViewBinder<T extends CarDetailInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses the same pattern: find the view by id in source, then cast it. The local
   * view is reused for each pair, and the order of the pairs has no effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_user_type, "field 'tvUserType'");
    target.tvUserType = finder.castView(view, R.id.tv_user_type, "field 'tvUserType'");
    view = finder.findRequiredView(source, R.id.tv_plate_num, "field 'tvPlateNum'");
    target.tvPlateNum = finder.castView(view, R.id.tv_plate_num, "field 'tvPlateNum'");
    view = finder.findRequiredView(source, R.id.tv_park_name, "field 'tvParkName'");
    target.tvParkName = finder.castView(view, R.id.tv_park_name, "field 'tvParkName'");
    view = finder.findRequiredView(source, R.id.ll_enter_car_certify, "field 'llEnterCarCertify'");
    target.llEnterCarCertify = finder.castView(view, R.id.ll_enter_car_certify, "field 'llEnterCarCertify'");
    view = finder.findRequiredView(source, R.id.ll_car_certify, "field 'llCarCertify'");
    target.llCarCertify = finder.castView(view, R.id.ll_car_certify, "field 'llCarCertify'");
    view = finder.findRequiredView(source, R.id.ll_add_share, "field 'llAddShare'");
    target.llAddShare = finder.castView(view, R.id.ll_add_share, "field 'llAddShare'");
    // v_share_user is declared as a plain View, so the found view is assigned directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.v_share_user, "field 'v_share_user'");
    target.v_share_user = view;
    view = finder.findRequiredView(source, R.id.ll_share_user, "field 'llShareUser'");
    target.llShareUser = finder.castView(view, R.id.ll_share_user, "field 'llShareUser'");
    view = finder.findRequiredView(source, R.id.ll_share_car, "field 'llShareCar'");
    target.llShareCar = finder.castView(view, R.id.ll_share_car, "field 'llShareCar'");
    view = finder.findRequiredView(source, R.id.ll_share_car_from, "field 'llShareCarFrom'");
    target.llShareCarFrom = finder.castView(view, R.id.ll_share_car_from, "field 'llShareCarFrom'");
    view = finder.findRequiredView(source, R.id.share_car_from, "field 'shareCarFrom'");
    target.shareCarFrom = finder.castView(view, R.id.share_car_from, "field 'shareCarFrom'");
    view = finder.findRequiredView(source, R.id.rl_notice, "field 'rlNotice'");
    target.rlNotice = finder.castView(view, R.id.rl_notice, "field 'rlNotice'");
    view = finder.findRequiredView(source, R.id.iv_my_car_item, "field 'ivMyCarItem'");
    target.ivMyCarItem = finder.castView(view, R.id.iv_my_car_item, "field 'ivMyCarItem'");
    view = finder.findRequiredView(source, R.id.tv_car_certify_status, "field 'tvCarCertifyStatus'");
    target.tvCarCertifyStatus = finder.castView(view, R.id.tv_car_certify_status, "field 'tvCarCertifyStatus'");
    view = finder.findRequiredView(source, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    target.rlCertifyNotice = finder.castView(view, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    view = finder.findRequiredView(source, R.id.ll_car_owner_certify, "field 'llCarOwnerCertify'");
    target.llCarOwnerCertify = finder.castView(view, R.id.ll_car_owner_certify, "field 'llCarOwnerCertify'");
    view = finder.findRequiredView(source, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    target.llNoticeCancel = finder.castView(view, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
  }

  /**
   * Clears the same seventeen fields that bind filled, so the target no longer holds any of the
   * layout's views. Any access to them after this returns null.
   */
  @Override public void unbind(T target) {
    target.tvUserType = null;
    target.tvPlateNum = null;
    target.tvParkName = null;
    target.llEnterCarCertify = null;
    target.llCarCertify = null;
    target.llAddShare = null;
    target.v_share_user = null;
    target.llShareUser = null;
    target.llShareCar = null;
    target.llShareCarFrom = null;
    target.shareCarFrom = null;
    target.rlNotice = null;
    target.ivMyCarItem = null;
    target.tvCarCertifyStatus = null;
    target.rlCertifyNotice = null;
    target.llCarOwnerCertify = null;
    target.llNoticeCancel = null;
  }
}
