/*
 * Copies views from the inflated layout into MyAccountActivity's sixteen view fields in bind, and
 * sets those same sixteen fields back to null in unbind. bind looks up each id through the Finder
 * in source, then casts the view to the field's declared type. The quoted strings only name the
 * field in failure messages. ButterKnife.bind(this) in the activity reaches this class, so the ids
 * and field types here must stay in step with the @Bind annotations there.
 */
package cn.com.pelrara.zhengzhoupark.account;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Generic over T, so the binder also accepts subclasses of MyAccountActivity. It assigns the
 * target's fields directly, so those fields must stay non-private.
 */
public class MyAccountActivity$$ViewBinder<T extends MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. findRequiredView fails when the id is not in source, and castView
   * fails when the view is not the field's type; both name the field with the label string. A
   * layout that lacks any one of these ids stops binding at that lookup, so later fields stay
   * unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.rl_head_info, "field 'rl_head_info'");
    target.rl_head_info = finder.castView(view, R.id.rl_head_info, "field 'rl_head_info'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'iv_qrcode'");
    target.iv_qrcode = finder.castView(view, R.id.iv_qrcode, "field 'iv_qrcode'");
    view = finder.findRequiredView(source, R.id.rl_my_qrcode, "field 'rl_my_qrcode'");
    target.rl_my_qrcode = finder.castView(view, R.id.rl_my_qrcode, "field 'rl_my_qrcode'");
    view = finder.findRequiredView(source, R.id.tv_telno, "field 'tv_telno'");
    target.tv_telno = finder.castView(view, R.id.tv_telno, "field 'tv_telno'");
    view = finder.findRequiredView(source, R.id.rl_change_telphone, "field 'rl_change_telphone'");
    target.rl_change_telphone = finder.castView(view, R.id.rl_change_telphone, "field 'rl_change_telphone'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = finder.castView(view, R.id.tv_user_name, "field 'tv_user_name'");
    view = finder.findRequiredView(source, R.id.rl_change_name, "field 'rl_change_name'");
    target.rl_change_name = finder.castView(view, R.id.rl_change_name, "field 'rl_change_name'");
    view = finder.findRequiredView(source, R.id.rl_exit, "field 'rl_exit'");
    target.rl_exit = finder.castView(view, R.id.rl_exit, "field 'rl_exit'");
    view = finder.findRequiredView(source, R.id.ll_take_photo, "field 'll_take_photo'");
    target.ll_take_photo = finder.castView(view, R.id.ll_take_photo, "field 'll_take_photo'");
    view = finder.findRequiredView(source, R.id.ll_select_file, "field 'll_select_file'");
    target.ll_select_file = finder.castView(view, R.id.ll_select_file, "field 'll_select_file'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'll_cancel'");
    target.ll_cancel = finder.castView(view, R.id.ll_cancel, "field 'll_cancel'");
    view = finder.findRequiredView(source, R.id.rl_select_photo_style, "field 'rl_select_photo_style'");
    target.rl_select_photo_style = finder.castView(view, R.id.rl_select_photo_style, "field 'rl_select_photo_style'");
    // Each lookup is independent of the others, so the order of these pairs has no effect on the
    // result.
    view = finder.findRequiredView(source, R.id.iv_head_bg, "field 'iv_head_bg'");
    target.iv_head_bg = finder.castView(view, R.id.iv_head_bg, "field 'iv_head_bg'");
    view = finder.findRequiredView(source, R.id.iv_mengcheng, "field 'iv_mengcheng'");
    target.iv_mengcheng = finder.castView(view, R.id.iv_mengcheng, "field 'iv_mengcheng'");
    view = finder.findRequiredView(source, R.id.iv_outedge, "field 'iv_outedge'");
    target.iv_outedge = finder.castView(view, R.id.iv_outedge, "field 'iv_outedge'");
  }

  /**
   * Clears exactly the references set in bind, so the activity no longer holds its views after
   * unbinding. Click listeners that were registered elsewhere are left alone.
   */
  @Override public void unbind(T target) {
    target.iv_head = null;
    target.rl_head_info = null;
    target.iv_qrcode = null;
    target.rl_my_qrcode = null;
    target.tv_telno = null;
    target.rl_change_telphone = null;
    target.tv_user_name = null;
    target.rl_change_name = null;
    target.rl_exit = null;
    target.ll_take_photo = null;
    target.ll_select_file = null;
    target.ll_cancel = null;
    target.rl_select_photo_style = null;
    target.iv_head_bg = null;
    target.iv_mengcheng = null;
    target.iv_outedge = null;
  }
}
