/*
 * Connects the views of a MsgFragment's inflated layout to the fragment's fields, and later
 * releases them. bind looks up each resource id in source through the ButterKnife Finder, casts
 * the view to the field's declared type and assigns it to target. unbind sets the same eighteen
 * fields back to null. bind has to run after the layout exists and before the fragment touches
 * these fields; unbind drops the fragment's references to those views.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * T is bounded to MsgFragment so both methods can write that class's view fields directly, which
 * means those fields cannot be private.
 */
public class MsgFragment$$ViewBinder<T extends MsgFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the Finder searches, such as a View or Activity. Each step is a lookup
   * followed by a cast, and every view is required, so a missing id or a view of the wrong class
   * makes binding fail instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup; it only carries each found view to the cast
    // that follows.
    View view;
    // The quoted string names the target field and appears in the failure message if the id is not
    // found.
    view = finder.findRequiredView(source, R.id.rl_unlock_tip, "field 'unlockTip'");
    target.unlockTip = finder.castView(view, R.id.rl_unlock_tip, "field 'unlockTip'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.ll_ok, "field 'llOK'");
    target.llOK = finder.castView(view, R.id.ll_ok, "field 'llOK'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
    // The id says rl_ but the field says ll_; both names are written here, so renaming either one
    // means updating this pair.
    view = finder.findRequiredView(source, R.id.rl_delete_button, "field 'll_delete_button'");
    target.ll_delete_button = finder.castView(view, R.id.rl_delete_button, "field 'll_delete_button'");
    view = finder.findRequiredView(source, R.id.ll_no_msg, "field 'll_no_msg'");
    target.ll_no_msg = finder.castView(view, R.id.ll_no_msg, "field 'll_no_msg'");
    // The layout id xListView fills msgListView, whose declared type decides the class that
    // castView checks against.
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
    view = finder.findRequiredView(source, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    target.llCarOwnerertify = finder.castView(view, R.id.ll_car_owner_certify, "field 'llCarOwnerertify'");
    view = finder.findRequiredView(source, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    target.llNoticeCancel = finder.castView(view, R.id.ll_notice_cancel, "field 'llNoticeCancel'");
    view = finder.findRequiredView(source, R.id.ll_other_certify, "field 'llOtherCertify'");
    target.llOtherCertify = finder.castView(view, R.id.ll_other_certify, "field 'llOtherCertify'");
    view = finder.findRequiredView(source, R.id.ll_right, "field 'll_right'");
    target.ll_right = finder.castView(view, R.id.ll_right, "field 'll_right'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
  }

  /**
   * Clears every field that bind set, with none missed, so views that are no longer shown are not
   * kept reachable from the fragment.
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
    target.ll_right = null;
    target.btn_right = null;
  }
}
