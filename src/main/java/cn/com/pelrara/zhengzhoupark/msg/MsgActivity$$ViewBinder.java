/*
 * Connects sixteen view fields of a MsgActivity to the views in its layout and releases them
 * again. bind asks the Finder for each id in source, casts the view to the field's declared type
 * and assigns it on target. unbind sets the same sixteen fields back to null. Every lookup goes
 * through findRequiredView, which throws when an id is absent, so bind can only succeed once the
 * activity's layout has been inflated.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class MsgActivity$$ViewBinder<T extends MsgActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the target field, so a missing view or a wrong type is
   * reported against that field. castView then casts to whatever type the field declares, for
   * example XListView for msgListView.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_unlock_tip, "field 'unlockTip'");
    target.unlockTip = finder.castView(view, R.id.rl_unlock_tip, "field 'unlockTip'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.ll_ok, "field 'llOK'");
    target.llOK = finder.castView(view, R.id.ll_ok, "field 'llOK'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
    // The field name and the id differ here: ll_delete_button receives the view with id
    // rl_delete_button. Renaming either side means keeping this pair in step, in unbind as well.
    view = finder.findRequiredView(source, R.id.rl_delete_button, "field 'll_delete_button'");
    target.ll_delete_button = finder.castView(view, R.id.rl_delete_button, "field 'll_delete_button'");
    view = finder.findRequiredView(source, R.id.ll_no_msg, "field 'll_no_msg'");
    target.ll_no_msg = finder.castView(view, R.id.ll_no_msg, "field 'll_no_msg'");
    // The list field msgListView is filled from the view with id xListView, not from an id
    // matching its name.
    view = finder.findRequiredView(source, R.id.xListView, "field 'msgListView'");
    target.msgListView = finder.castView(view, R.id.xListView, "field 'msgListView'");
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll'");
    target.tvSelectAll = finder.castView(view, R.id.tv_select_all, "field 'tvSelectAll'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'");
    target.tvDelete = finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
    view = finder.findRequiredView(source, R.id.rl_open_autolock, "field 'rlOpenAutoLock'");
    target.rlOpenAutoLock = finder.castView(view, R.id.rl_open_autolock, "field 'rlOpenAutoLock'");
    view = finder.findRequiredView(source, R.id.ll_autolock_ok, "field 'llAutoLockOk'");
    target.llAutoLockOk = finder.castView(view, R.id.ll_autolock_ok, "field 'llAutoLockOk'");
    view = finder.findRequiredView(source, R.id.ll_autolock_cancel, "field 'llAutoLockCancel'");
    target.llAutoLockCancel = finder.castView(view, R.id.ll_autolock_cancel, "field 'llAutoLockCancel'");
    view = finder.findRequiredView(source, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    target.rlCertifyNotice = finder.castView(view, R.id.rl_certify_notice, "field 'rlCertifyNotice'");
    // The field name llCarOwnerertify is used exactly as it stands here and in unbind, while its
    // id is ll_car_owner_certify.
    view = finder.findRequiredView(source, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    target.llCarOwnerertify = finder.castView(view, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    view = finder.findRequiredView(source, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    target.llNoticeCancel = finder.castView(view, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    view = finder.findRequiredView(source, R.id.ll_other_certify, "field 'llOtherCertify'");
    target.llOtherCertify = finder.castView(view, R.id.ll_other_certify, "field 'llOtherCertify'");
  }

  /**
   * Nulls every field that bind assigned, in the same order. A field added to bind without a
   * matching line here would keep its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.unlockTip = null;
    target.tvTip = null;
    target.llOK = null;
    target.llCancel = null;
    target.ll_delete_button = null;
    target.ll_no_msg = null;
    target.msgListView = null;
    target.tvSelectAll = null;
    target.tvDelete = null;
    target.rlOpenAutoLock = null;
    target.llAutoLockOk = null;
    target.llAutoLockCancel = null;
    target.rlCertifyNotice = null;
    target.llCarOwnerertify = null;
    target.llNoticeCancel = null;
    target.llOtherCertify = null;
  }
}
