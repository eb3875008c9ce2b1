/*
 * Wires the views of a HomeFragment to its fields and releases them again, through ButterKnife's
 * ViewBinder contract. bind walks a fixed list of layout ids against the given source. For each id
 * it asks the finder for the view, casts it to the type of the matching field on the target, and
 * stores it there. unbind later nulls the same fields in the same order, so the two methods must
 * be kept in step: a field added to one list and not the other is either never set or never
 * released. bind has to run, and succeed, before the fragment reads any of these fields, and after
 * unbind they read as null.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * The type bound T lets bind and unbind write HomeFragment's fields directly through target. Each
 * field named here must therefore be reachable from this class in the same package and cannot be
 * private.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is kept as Object and searched only by the finder, so the same binder serves whatever
   * kind of source the finder handles; target only receives the results. The method does nothing
   * besides assign fields: it attaches no listeners and changes no view state.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup; it only carries a found view from findRequiredView to
    // the castView call directly after it.
    View view;
    // Each binding is two steps in this order. findRequiredView fails with an exception that
    // quotes the description string when the id is not found in source, so a missing dl_main stops
    // bind here before any field is set. Because bind runs top to bottom, a failure at some later
    // id leaves every earlier field assigned and every later one untouched.
    view = finder.findRequiredView(source, R.id.dl_main, "field 'dlMain'");
    // castView's result type is inferred from the declared type of target.dlMain, so HomeFragment,
    // not this line, decides the cast. If the view found under dl_main is of another class,
    // castView fails and its message again names field 'dlMain'. The description is only error
    // text and does not choose which field gets written.
    target.dlMain = finder.castView(view, R.id.dl_main, "field 'dlMain'");
    view = finder.findRequiredView(source, R.id.rl_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.iv_l_head_qrcode, "field 'ivLHeadQrcode'");
    target.ivLHeadQrcode = finder.castView(view, R.id.iv_l_head_qrcode, "field 'ivLHeadQrcode'");
    view = finder.findRequiredView(source, R.id.tv_l_head_username, "field 'tvLHeadUsername'");
    target.tvLHeadUsername = finder.castView(view, R.id.tv_l_head_username, "field 'tvLHeadUsername'");
    view = finder.findRequiredView(source, R.id.tv_l_head_tel, "field 'tvLHeadTel'");
    target.tvLHeadTel = finder.castView(view, R.id.tv_l_head_tel, "field 'tvLHeadTel'");
    view = finder.findRequiredView(source, R.id.rl_l_msg_center, "field 'rlLMsgCenter'");
    target.rlLMsgCenter = finder.castView(view, R.id.rl_l_msg_center, "field 'rlLMsgCenter'");
    // Field name and id differ here: the view under msg_icon_new_id lands in ivNewMsg, so
    // searching the fragment for the id will not turn up the field.
    view = finder.findRequiredView(source, R.id.msg_icon_new_id, "field 'ivNewMsg'");
    target.ivNewMsg = finder.castView(view, R.id.msg_icon_new_id, "field 'ivNewMsg'");
    view = finder.findRequiredView(source, R.id.rl_l_park_favorite, "field 'rlLParkFavorite'");
    target.rlLParkFavorite = finder.castView(view, R.id.rl_l_park_favorite, "field 'rlLParkFavorite'");
    // rlLMyBill (rl_l_mybill) and rlMyBill further down (rl_my_bill) are two separate fields bound
    // to two separate ids, and changing one leaves the other alone. The same holds for rlLMyCoupon
    // (rl_l_coupon) and rlMyCoupon (rl_my_coupon).
    view = finder.findRequiredView(source, R.id.rl_l_mybill, "field 'rlLMyBill'");
    target.rlLMyBill = finder.castView(view, R.id.rl_l_mybill, "field 'rlLMyBill'");
    view = finder.findRequiredView(source, R.id.rl_l_mycar, "field 'rlLMyCar'");
    target.rlLMyCar = finder.castView(view, R.id.rl_l_mycar, "field 'rlLMyCar'");
    view = finder.findRequiredView(source, R.id.rl_l_my_parkingspace, "field 'rlLMyParkingSpace'");
    target.rlLMyParkingSpace = finder.castView(view, R.id.rl_l_my_parkingspace, "field 'rlLMyParkingSpace'");
    view = finder.findRequiredView(source, R.id.rl_l_coupon, "field 'rlLMyCoupon'");
    target.rlLMyCoupon = finder.castView(view, R.id.rl_l_coupon, "field 'rlLMyCoupon'");
    view = finder.findRequiredView(source, R.id.rl_l_valet_payment, "field 'rlLValetPayment'");
    target.rlLValetPayment = finder.castView(view, R.id.rl_l_valet_payment, "field 'rlLValetPayment'");
    view = finder.findRequiredView(source, R.id.rl_l_setting, "field 'rlLSetting'");
    target.rlLSetting = finder.castView(view, R.id.rl_l_setting, "field 'rlLSetting'");
    view = finder.findRequiredView(source, R.id.iv_person_center, "field 'ivPersonCenter'");
    target.ivPersonCenter = finder.castView(view, R.id.iv_person_center, "field 'ivPersonCenter'");
    view = finder.findRequiredView(source, R.id.iv_add_plate, "field 'ivAddPlate'");
    target.ivAddPlate = finder.castView(view, R.id.iv_add_plate, "field 'ivAddPlate'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.ll_main, "field 'llMain'");
    view = finder.findRequiredView(source, R.id.fl_part_1, "field 'flPart1'");
    target.flPart1 = finder.castView(view, R.id.fl_part_1, "field 'flPart1'");
    view = finder.findRequiredView(source, R.id.rl_right_part_1, "field 'rlRightPart1'");
    target.rlRightPart1 = finder.castView(view, R.id.rl_right_part_1, "field 'rlRightPart1'");
    view = finder.findRequiredView(source, R.id.ll_scan_coupon, "field 'llScanCoupon'");
    target.llScanCoupon = finder.castView(view, R.id.ll_scan_coupon, "field 'llScanCoupon'");
    view = finder.findRequiredView(source, R.id.ll_get_coupon, "field 'llGetCoupon'");
    target.llGetCoupon = finder.castView(view, R.id.ll_get_coupon, "field 'llGetCoupon'");
    // rlRightPart3 is filled from ll_right_part_3. The declared type of the field in HomeFragment
    // decides the cast, not the prefix of either name.
    view = finder.findRequiredView(source, R.id.ll_right_part_3, "field 'rlRightPart3'");
    target.rlRightPart3 = finder.castView(view, R.id.ll_right_part_3, "field 'rlRightPart3'");
    view = finder.findRequiredView(source, R.id.fl_part_2, "field 'flPart2'");
    target.flPart2 = finder.castView(view, R.id.fl_part_2, "field 'flPart2'");
    view = finder.findRequiredView(source, R.id.rl_right_part_2, "field 'rlRightPart2'");
    target.rlRightPart2 = finder.castView(view, R.id.rl_right_part_2, "field 'rlRightPart2'");
    view = finder.findRequiredView(source, R.id.iv_park_info, "field 'ivParkInfo'");
    target.ivParkInfo = finder.castView(view, R.id.iv_park_info, "field 'ivParkInfo'");
    // Every lookup in this method is findRequiredView, none optional, so a layout without
    // ll_baidu_map, or without any other id listed here, makes the whole bind fail at that point.
    view = finder.findRequiredView(source, R.id.ll_baidu_map, "field 'llBaiduMap'");
    target.llBaiduMap = finder.castView(view, R.id.ll_baidu_map, "field 'llBaiduMap'");
    view = finder.findRequiredView(source, R.id.tv_near_park_num, "field 'tvNearParkNum'");
    target.tvNearParkNum = finder.castView(view, R.id.tv_near_park_num, "field 'tvNearParkNum'");
    view = finder.findRequiredView(source, R.id.iv_baidu_map, "field 'ivBaiduMap'");
    target.ivBaiduMap = finder.castView(view, R.id.iv_baidu_map, "field 'ivBaiduMap'");
    view = finder.findRequiredView(source, R.id.fl_part_3, "field 'flPart3'");
    target.flPart3 = finder.castView(view, R.id.fl_part_3, "field 'flPart3'");
    view = finder.findRequiredView(source, R.id.iv_weather, "field 'ivWeather'");
    target.ivWeather = finder.castView(view, R.id.iv_weather, "field 'ivWeather'");
    view = finder.findRequiredView(source, R.id.tv_climate, "field 'tvClimate'");
    target.tvClimate = finder.castView(view, R.id.tv_climate, "field 'tvClimate'");
    view = finder.findRequiredView(source, R.id.tv_temperature, "field 'tvTemperature'");
    target.tvTemperature = finder.castView(view, R.id.tv_temperature, "field 'tvTemperature'");
    view = finder.findRequiredView(source, R.id.tv_high_low_temperature, "field 'tvHighLowTemperature'");
    target.tvHighLowTemperature = finder.castView(view, R.id.tv_high_low_temperature, "field 'tvHighLowTemperature'");
    // The id is spelled ll_temerature while the field is llTemperature. Search resources by the id
    // exactly as written here.
    view = finder.findRequiredView(source, R.id.ll_temerature, "field 'llTemperature'");
    target.llTemperature = finder.castView(view, R.id.ll_temerature, "field 'llTemperature'");
    view = finder.findRequiredView(source, R.id.ll_climate, "field 'llClimate'");
    target.llClimate = finder.castView(view, R.id.ll_climate, "field 'llClimate'");
    view = finder.findRequiredView(source, R.id.tv_wash_car_guide, "field 'tvWashCarGuide'");
    target.tvWashCarGuide = finder.castView(view, R.id.tv_wash_car_guide, "field 'tvWashCarGuide'");
    view = finder.findRequiredView(source, R.id.tv_cur_date, "field 'tvCurDate'");
    target.tvCurDate = finder.castView(view, R.id.tv_cur_date, "field 'tvCurDate'");
    view = finder.findRequiredView(source, R.id.ll_related_info, "field 'llRelatedInfo'");
    target.llRelatedInfo = finder.castView(view, R.id.ll_related_info, "field 'llRelatedInfo'");
    view = finder.findRequiredView(source, R.id.tv_cur_location, "field 'tvCurLocation'");
    target.tvCurLocation = finder.castView(view, R.id.tv_cur_location, "field 'tvCurLocation'");
    view = finder.findRequiredView(source, R.id.iv_cur_location, "field 'ivCurLocation'");
    target.ivCurLocation = finder.castView(view, R.id.iv_cur_location, "field 'ivCurLocation'");
    view = finder.findRequiredView(source, R.id.tv_limit_num, "field 'tvLimitNum'");
    target.tvLimitNum = finder.castView(view, R.id.tv_limit_num, "field 'tvLimitNum'");
    view = finder.findRequiredView(source, R.id.ll_limit_num, "field 'llLimitNum'");
    target.llLimitNum = finder.castView(view, R.id.ll_limit_num, "field 'llLimitNum'");
    view = finder.findRequiredView(source, R.id.fl_part_4, "field 'flPart4'");
    target.flPart4 = finder.castView(view, R.id.fl_part_4, "field 'flPart4'");
    view = finder.findRequiredView(source, R.id.ll_pay_info, "field 'llPayInfo'");
    target.llPayInfo = finder.castView(view, R.id.ll_pay_info, "field 'llPayInfo'");
    view = finder.findRequiredView(source, R.id.ll_has_plate, "field 'llHasPlate'");
    target.llHasPlate = finder.castView(view, R.id.ll_has_plate, "field 'llHasPlate'");
    view = finder.findRequiredView(source, R.id.ll_has_no_plate, "field 'llHasNoPlate'");
    target.llHasNoPlate = finder.castView(view, R.id.ll_has_no_plate, "field 'llHasNoPlate'");
    view = finder.findRequiredView(source, R.id.tv_plate_info, "field 'tvPlateInfo'");
    target.tvPlateInfo = finder.castView(view, R.id.tv_plate_info, "field 'tvPlateInfo'");
    view = finder.findRequiredView(source, R.id.ll_in_time, "field 'llInTime'");
    target.llInTime = finder.castView(view, R.id.ll_in_time, "field 'llInTime'");
    view = finder.findRequiredView(source, R.id.tv_car_in_time, "field 'tvCarInTime'");
    target.tvCarInTime = finder.castView(view, R.id.tv_car_in_time, "field 'tvCarInTime'");
    view = finder.findRequiredView(source, R.id.ll_stay_time, "field 'llStayTime'");
    target.llStayTime = finder.castView(view, R.id.ll_stay_time, "field 'llStayTime'");
    view = finder.findRequiredView(source, R.id.tv_car_stay_time, "field 'tvCarStayTime'");
    target.tvCarStayTime = finder.castView(view, R.id.tv_car_stay_time, "field 'tvCarStayTime'");
    view = finder.findRequiredView(source, R.id.ll_no_park_order, "field 'llNoParkOrder'");
    target.llNoParkOrder = finder.castView(view, R.id.ll_no_park_order, "field 'llNoParkOrder'");
    view = finder.findRequiredView(source, R.id.ll_already_pay, "field 'llAlreadyPay'");
    target.llAlreadyPay = finder.castView(view, R.id.ll_already_pay, "field 'llAlreadyPay'");
    view = finder.findRequiredView(source, R.id.tv_leaves_time, "field 'tvLeavesTime'");
    target.tvLeavesTime = finder.castView(view, R.id.tv_leaves_time, "field 'tvLeavesTime'");
    view = finder.findRequiredView(source, R.id.ll_change_plate, "field 'llChangePlate'");
    target.llChangePlate = finder.castView(view, R.id.ll_change_plate, "field 'llChangePlate'");
    // ivChangePlate takes R.id.iv_change_plate, while the field literally named iv_change_plate,
    // set further down, takes R.id.iv_park_change_plate. The names cross over, so when editing
    // either binding, match by id rather than by name.
    view = finder.findRequiredView(source, R.id.iv_change_plate, "field 'ivChangePlate'");
    target.ivChangePlate = finder.castView(view, R.id.iv_change_plate, "field 'ivChangePlate'");
    view = finder.findRequiredView(source, R.id.tv_change_plate, "field 'tvChangePlate'");
    target.tvChangePlate = finder.castView(view, R.id.tv_change_plate, "field 'tvChangePlate'");
    view = finder.findRequiredView(source, R.id.ll_should_pay, "field 'llShouldPay'");
    target.llShouldPay = finder.castView(view, R.id.ll_should_pay, "field 'llShouldPay'");
    view = finder.findRequiredView(source, R.id.tv_should_pay, "field 'tvShouldPay'");
    target.tvShouldPay = finder.castView(view, R.id.tv_should_pay, "field 'tvShouldPay'");
    view = finder.findRequiredView(source, R.id.tv_pay_title, "field 'tvPayTitle'");
    target.tvPayTitle = finder.castView(view, R.id.tv_pay_title, "field 'tvPayTitle'");
    view = finder.findRequiredView(source, R.id.tv_has_paid_label, "field 'tvHasPaidLabel'");
    target.tvHasPaidLabel = finder.castView(view, R.id.tv_has_paid_label, "field 'tvHasPaidLabel'");
    view = finder.findRequiredView(source, R.id.tv_leaves_time_label, "field 'tvLeavesTimeLabel'");
    target.tvLeavesTimeLabel = finder.castView(view, R.id.tv_leaves_time_label, "field 'tvLeavesTimeLabel'");
    view = finder.findRequiredView(source, R.id.rl_my_coupon, "field 'rlMyCoupon'");
    target.rlMyCoupon = finder.castView(view, R.id.rl_my_coupon, "field 'rlMyCoupon'");
    // The view under rl_visitor is stored in rlMyVisitor, not in a field named after the id.
    view = finder.findRequiredView(source, R.id.rl_visitor, "field 'rlMyVisitor'");
    target.rlMyVisitor = finder.castView(view, R.id.rl_visitor, "field 'rlMyVisitor'");
    view = finder.findRequiredView(source, R.id.rl_my_bill, "field 'rlMyBill'");
    target.rlMyBill = finder.castView(view, R.id.rl_my_bill, "field 'rlMyBill'");
    view = finder.findRequiredView(source, R.id.rl_findcar, "field 'rlFindCar'");
    target.rlFindCar = finder.castView(view, R.id.rl_findcar, "field 'rlFindCar'");
    view = finder.findRequiredView(source, R.id.iv_findcar_right, "field 'ivFindcarRight'");
    target.ivFindcarRight = finder.castView(view, R.id.iv_findcar_right, "field 'ivFindcarRight'");
    view = finder.findRequiredView(source, R.id.tv_findcar_note, "field 'tvFindcarNote'");
    target.tvFindcarNote = finder.castView(view, R.id.tv_findcar_note, "field 'tvFindcarNote'");
    view = finder.findRequiredView(source, R.id.fl_visitor, "field 'flVisitor'");
    target.flVisitor = finder.castView(view, R.id.fl_visitor, "field 'flVisitor'");
    // fl_my_car_locked is stored in flLockedCar, so the field and id names again differ.
    view = finder.findRequiredView(source, R.id.fl_my_car_locked, "field 'flLockedCar'");
    target.flLockedCar = finder.castView(view, R.id.fl_my_car_locked, "field 'flLockedCar'");
    view = finder.findRequiredView(source, R.id.iv_unlock_car, "field 'ivUnlockCar'");
    target.ivUnlockCar = finder.castView(view, R.id.iv_unlock_car, "field 'ivUnlockCar'");
    // From here on, several fields carry the underscore names of their ids, for example
    // fl_parkspace_rent. The binding is still the same two-step lookup and cast, and the same
    // findRequiredView failure rule applies.
    view = finder.findRequiredView(source, R.id.fl_parkspace_rent, "field 'fl_parkspace_rent'");
    target.fl_parkspace_rent = finder.castView(view, R.id.fl_parkspace_rent, "field 'fl_parkspace_rent'");
    view = finder.findRequiredView(source, R.id.iv_nav, "field 'iv_nav'");
    target.iv_nav = finder.castView(view, R.id.iv_nav, "field 'iv_nav'");
    view = finder.findRequiredView(source, R.id.vp_lockcar_content, "field 'vp_lockcar_content'");
    target.vp_lockcar_content = finder.castView(view, R.id.vp_lockcar_content, "field 'vp_lockcar_content'");
    view = finder.findRequiredView(source, R.id.ll_lockcar_tipsBox, "field 'll_lockcar_tipsBox'");
    target.ll_lockcar_tipsBox = finder.castView(view, R.id.ll_lockcar_tipsBox, "field 'll_lockcar_tipsBox'");
    view = finder.findRequiredView(source, R.id.vp_parkspace_rent, "field 'vp_parkspace_rent'");
    target.vp_parkspace_rent = finder.castView(view, R.id.vp_parkspace_rent, "field 'vp_parkspace_rent'");
    view = finder.findRequiredView(source, R.id.ll_space_rent_tipsBox, "field 'll_space_rent_tipsBox'");
    target.ll_space_rent_tipsBox = finder.castView(view, R.id.ll_space_rent_tipsBox, "field 'll_space_rent_tipsBox'");
    view = finder.findRequiredView(source, R.id.fl_change_plate, "field 'fl_change_plate'");
    target.fl_change_plate = finder.castView(view, R.id.fl_change_plate, "field 'fl_change_plate'");
    view = finder.findRequiredView(source, R.id.vp_changeplate_content, "field 'vp_changeplate_content'");
    target.vp_changeplate_content = finder.castView(view, R.id.vp_changeplate_content, "field 'vp_changeplate_content'");
    // Here the id is iv_park_change_plate but the field is iv_change_plate, which is also the name
    // of a different id bound into ivChangePlate above.
    view = finder.findRequiredView(source, R.id.iv_park_change_plate, "field 'iv_change_plate'");
    target.iv_change_plate = finder.castView(view, R.id.iv_park_change_plate, "field 'iv_change_plate'");
    view = finder.findRequiredView(source, R.id.ll_changeplate_tipsBox, "field 'll_changeplate_tipsBox'");
    target.ll_changeplate_tipsBox = finder.castView(view, R.id.ll_changeplate_tipsBox, "field 'll_changeplate_tipsBox'");
    view = finder.findRequiredView(source, R.id.rl_open_autolock, "field 'rlOpenAutoLock'");
    target.rlOpenAutoLock = finder.castView(view, R.id.rl_open_autolock, "field 'rlOpenAutoLock'");
    view = finder.findRequiredView(source, R.id.ll_autolock_ok, "field 'llAutoLockOk'");
    target.llAutoLockOk = finder.castView(view, R.id.ll_autolock_ok, "field 'llAutoLockOk'");
    view = finder.findRequiredView(source, R.id.ll_autolock_cancel, "field 'llAutoLockCancel'");
    target.llAutoLockCancel = finder.castView(view, R.id.ll_autolock_cancel, "field 'llAutoLockCancel'");
    view = finder.findRequiredView(source, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    target.rlCertifyNotice = finder.castView(view, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    // ll_car_owner_certify goes into the field spelled llCarOwnerertify. That exact name is also
    // what unbind clears, so a rename has to touch HomeFragment, this line and the unbind entry
    // together.
    view = finder.findRequiredView(source, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    target.llCarOwnerertify = finder.castView(view, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    view = finder.findRequiredView(source, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    target.llNoticeCancel = finder.castView(view, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    view = finder.findRequiredView(source, R.id.ll_other_certify, "field 'llOtherCertify'");
    target.llOtherCertify = finder.castView(view, R.id.ll_other_certify, "field 'llOtherCertify'");
    view = finder.findRequiredView(source, R.id.rl_have_unread_msg, "field 'rl_have_unread_msg'");
    target.rl_have_unread_msg = finder.castView(view, R.id.rl_have_unread_msg, "field 'rl_have_unread_msg'");
    view = finder.findRequiredView(source, R.id.ll_see_msg, "field 'll_see_msg'");
    target.ll_see_msg = finder.castView(view, R.id.ll_see_msg, "field 'll_see_msg'");
    view = finder.findRequiredView(source, R.id.ll_unreadmsg_ok, "field 'll_unreadmsg_ok'");
    target.ll_unreadmsg_ok = finder.castView(view, R.id.ll_unreadmsg_ok, "field 'll_unreadmsg_ok'");
    view = finder.findRequiredView(source, R.id.ll_unreadmsg_cancel, "field 'll_unreadmsg_cancel'");
    target.ll_unreadmsg_cancel = finder.castView(view, R.id.ll_unreadmsg_cancel, "field 'll_unreadmsg_cancel'");
    view = finder.findRequiredView(source, R.id.rl_have_unpay_bill, "field 'rl_have_unpay_bill'");
    target.rl_have_unpay_bill = finder.castView(view, R.id.rl_have_unpay_bill, "field 'rl_have_unpay_bill'");
    view = finder.findRequiredView(source, R.id.ll_go_pay, "field 'll_go_pay'");
    // Last binding. Once bind returns without an exception, each field listed in unbind holds a
    // non-null view, because findRequiredView fails rather than returning nothing.
    target.ll_go_pay = finder.castView(view, R.id.ll_go_pay, "field 'll_go_pay'");
  }

  /**
   * Clears the fields in the same order bind set them, dropping the fragment's references to the
   * views so they are not held past this call. It does not touch the views themselves. Any later
   * read of these fields yields null, so code running after unbind must check for that or avoid
   * them. Calling it twice does no harm, since it only assigns null.
   */
  @Override public void unbind(T target) {
    // Each line here pairs with one findRequiredView and castView pair in bind. When a binding is
    // added or removed above, the matching line here has to change too, or a field is left holding
    // a view after unbind.
    target.dlMain = null;
    target.rlLeft = null;
    target.ivLHeadQrcode = null;
    target.tvLHeadUsername = null;
    target.tvLHeadTel = null;
    target.rlLMsgCenter = null;
    target.ivNewMsg = null;
    target.rlLParkFavorite = null;
    target.rlLMyBill = null;
    target.rlLMyCar = null;
    target.rlLMyParkingSpace = null;
    target.rlLMyCoupon = null;
    target.rlLValetPayment = null;
    target.rlLSetting = null;
    target.ivPersonCenter = null;
    target.ivAddPlate = null;
    target.llMain = null;
    target.flPart1 = null;
    target.rlRightPart1 = null;
    target.llScanCoupon = null;
    target.llGetCoupon = null;
    target.rlRightPart3 = null;
    target.flPart2 = null;
    target.rlRightPart2 = null;
    target.ivParkInfo = null;
    target.llBaiduMap = null;
    target.tvNearParkNum = null;
    target.ivBaiduMap = null;
    target.flPart3 = null;
    target.ivWeather = null;
    target.tvClimate = null;
    target.tvTemperature = null;
    target.tvHighLowTemperature = null;
    target.llTemperature = null;
    target.llClimate = null;
    target.tvWashCarGuide = null;
    target.tvCurDate = null;
    target.llRelatedInfo = null;
    target.tvCurLocation = null;
    target.ivCurLocation = null;
    target.tvLimitNum = null;
    target.llLimitNum = null;
    target.flPart4 = null;
    target.llPayInfo = null;
    target.llHasPlate = null;
    target.llHasNoPlate = null;
    target.tvPlateInfo = null;
    target.llInTime = null;
    target.tvCarInTime = null;
    target.llStayTime = null;
    target.tvCarStayTime = null;
    target.llNoParkOrder = null;
    target.llAlreadyPay = null;
    target.tvLeavesTime = null;
    target.llChangePlate = null;
    target.ivChangePlate = null;
    target.tvChangePlate = null;
    target.llShouldPay = null;
    target.tvShouldPay = null;
    target.tvPayTitle = null;
    target.tvHasPaidLabel = null;
    target.tvLeavesTimeLabel = null;
    target.rlMyCoupon = null;
    target.rlMyVisitor = null;
    // rlMyBill and rlLMyBill, cleared earlier, are distinct fields with distinct ids, and both
    // must be nulled for unbind to release every view bind stored.
    target.rlMyBill = null;
    target.rlFindCar = null;
    target.ivFindcarRight = null;
    target.tvFindcarNote = null;
    target.flVisitor = null;
    target.flLockedCar = null;
    target.ivUnlockCar = null;
    target.fl_parkspace_rent = null;
    target.iv_nav = null;
    target.vp_lockcar_content = null;
    target.ll_lockcar_tipsBox = null;
    target.vp_parkspace_rent = null;
    target.ll_space_rent_tipsBox = null;
    target.fl_change_plate = null;
    target.vp_changeplate_content = null;
    // This iv_change_plate is the field bound to iv_park_change_plate; ivChangePlate, cleared
    // above, is the one bound to the id named iv_change_plate.
    target.iv_change_plate = null;
    target.ll_changeplate_tipsBox = null;
    target.rlOpenAutoLock = null;
    target.llAutoLockOk = null;
    target.llAutoLockCancel = null;
    target.rlCertifyNotice = null;
    target.llCarOwnerertify = null;
    target.llNoticeCancel = null;
    target.llOtherCertify = null;
    target.rl_have_unread_msg = null;
    target.ll_see_msg = null;
    target.ll_unreadmsg_ok = null;
    target.ll_unreadmsg_cancel = null;
    target.rl_have_unpay_bill = null;
    // This last entry matches the last binding in bind, ll_go_pay, so both lists end on the same
    // field and cover the same fields in the same sequence.
    target.ll_go_pay = null;
  }
}
