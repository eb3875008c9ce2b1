/*
 * Binds the car list screen's views into a MyCarListActivity's fields. bind looks up each required
 * view by its layout id in the source and casts it to the field's declared type. unbind sets the
 * same eleven fields back to null. bind must run before the activity reads any of these fields.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T so that subclasses of the activity can use the same binder; it assigns the
 * target's fields directly, so they must not be private.
 */
public class MyCarListActivity$$ViewBinder<T extends MyCarListActivity>
    implements ButterKnife.ViewBinder<T> {

  /**
   * One local view is reused for every lookup. findRequiredView fails when the source has no view
   * with the id, and the quoted description names the field in that error. A layout missing any of
   * these ids therefore stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.btn_add_plate, "field 'btnAddPlate'");
    // castView converts the found view to the field's declared type (a Button here, XListView for
    // xListView), so a layout view of the wrong type fails during binding rather than at first
    // use.
    target.btnAddPlate = finder.castView(view, R.id.btn_add_plate, "field 'btnAddPlate'");
    view = finder.findRequiredView(source, R.id.ll_no_plate, "field 'llNoPlate'");
    target.llNoPlate = finder.castView(view, R.id.ll_no_plate, "field 'llNoPlate'");
    view = finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'");
    target.llNoNet = finder.castView(view, R.id.ll_no_net, "field 'llNoNet'");
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.xListView, "field 'xListView'");
    view = finder.findRequiredView(source, R.id.rl_open_autolock, "field 'rlOpenAutoLock'");
    target.rlOpenAutoLock = finder.castView(view, R.id.rl_open_autolock, "field 'rlOpenAutoLock'");
    view = finder.findRequiredView(source, R.id.ll_autolock_ok, "field 'llAutoLockOk'");
    target.llAutoLockOk = finder.castView(view, R.id.ll_autolock_ok, "field 'llAutoLockOk'");
    view = finder.findRequiredView(source, R.id.ll_autolock_cancel, "field 'llAutoLockCancel'");
    target.llAutoLockCancel = finder.castView(view, R.id.ll_autolock_cancel, "field 'llAutoLockCancel'");
    view = finder.findRequiredView(source, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    target.rlCertifyNotice = finder.castView(view, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    view = finder.findRequiredView(source, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    target.llCarOwnerertify = finder.castView(view, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    view = finder.findRequiredView(source, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    target.llNoticeCancel = finder.castView(view, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    view = finder.findRequiredView(source, R.id.ll_other_certify, "field 'llOtherCertify'");
    target.llOtherCertify = finder.castView(view, R.id.ll_other_certify, "field 'llOtherCertify'");
  }

  /**
   * Drops every reference bound above, so the target no longer holds the view hierarchy; any later
   * handler that reads these fields sees null.
   */
  @Override public void unbind(T target) {
    target.btnAddPlate = null;
    target.llNoPlate = null;
    target.llNoNet = null;
    target.xListView = null;
    target.rlOpenAutoLock = null;
    target.llAutoLockOk = null;
    target.llAutoLockCancel = null;
    target.rlCertifyNotice = null;
    target.llCarOwnerertify = null;
    target.llNoticeCancel = null;
    target.llOtherCertify = null;
  }
}
