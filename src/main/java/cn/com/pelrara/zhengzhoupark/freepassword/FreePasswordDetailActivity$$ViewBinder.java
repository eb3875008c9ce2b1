/*
 * Connects the ten widget fields of the payment agreement detail screen to their views. bind looks
 * up each id in the source through the Finder, casts the view to the field's type and stores it on
 * the target. unbind clears the same ten fields to null. A required view that is missing, or has
 * the wrong type, makes ButterKnife throw, so fields after that point stay unset.
 */
package cn.com.pelrara.zhengzhoupark.freepassword;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.R;

public class FreePasswordDetailActivity$$ViewBinder<T extends FreePasswordDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the local view. The third argument is the description ButterKnife puts in its
   * error message when the id is absent or the cast fails, so it should keep naming the field it
   * fills.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_free_type, "field 'iv_free_type'");
    target.iv_free_type = (ImageView) finder.castView(view, R.id.iv_free_type, "field 'iv_free_type'");
    view = finder.findRequiredView(source, R.id.tv_free_type, "field 'tv_free_type'");
    target.tv_free_type = (TextView) finder.castView(view, R.id.tv_free_type, "field 'tv_free_type'");
    view = finder.findRequiredView(source, R.id.ll_free_type_info, "field 'll_free_type_info'");
    target.ll_free_type_info = (LinearLayout) finder.castView(view, R.id.ll_free_type_info, "field 'll_free_type_info'");
    view = finder.findRequiredView(source, R.id.sb_open_free_password, "field 'sb_open_free_password'");
    target.sb_open_free_password = (SwitchButton) finder.castView(view, R.id.sb_open_free_password, "field 'sb_open_free_password'");
    view = finder.findRequiredView(source, R.id.rl_open_free_password, "field 'rl_open_free_password'");
    target.rl_open_free_password = (RelativeLayout) finder.castView(view, R.id.rl_open_free_password, "field 'rl_open_free_password'");
    view = finder.findRequiredView(source, R.id.tv_close_tip, "field 'tv_close_tip'");
    target.tv_close_tip = (TextView) finder.castView(view, R.id.tv_close_tip, "field 'tv_close_tip'");
    view = finder.findRequiredView(source, R.id.ll_unsign_ok, "field 'll_unsign_ok'");
    target.ll_unsign_ok = (LinearLayout) finder.castView(view, R.id.ll_unsign_ok, "field 'll_unsign_ok'");
    view = finder.findRequiredView(source, R.id.ll_unsign_cancel, "field 'll_unsign_cancel'");
    target.ll_unsign_cancel = (LinearLayout) finder.castView(view, R.id.ll_unsign_cancel, "field 'll_unsign_cancel'");
    view = finder.findRequiredView(source, R.id.rl_close_freepassword, "field 'rl_close_freepassword'");
    target.rl_close_freepassword = (RelativeLayout) finder.castView(view, R.id.rl_close_freepassword, "field 'rl_close_freepassword'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = (Button) finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
  }

  /**
   * Nulls every field that bind sets, so the target no longer holds the view hierarchy after
   * unbinding. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.iv_free_type = null;
    target.tv_free_type = null;
    target.ll_free_type_info = null;
    target.sb_open_free_password = null;
    target.rl_open_free_password = null;
    target.tv_close_tip = null;
    target.ll_unsign_ok = null;
    target.ll_unsign_cancel = null;
    target.rl_close_freepassword = null;
    target.btn_ok = null;
  }
}
