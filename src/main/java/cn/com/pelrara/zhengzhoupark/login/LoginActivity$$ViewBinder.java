/*
 * Binds LoginActivity's views to its fields by resource id and clears them again. bind runs once
 * per binding and fills all eleven fields; unbind drops the same eleven references so the activity
 * no longer holds the views.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step finds the view by id in source, then casts it to the field's declared type. The
   * quoted field name is the text the finder reports when an id is absent from the layout or the
   * cast fails. The order is the field order in LoginActivity and carries no dependency between
   * steps.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.et_username, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.iv_clear_username, "field 'ivClearUserName'");
    target.ivClearUserName = finder.castView(view, R.id.iv_clear_username, "field 'ivClearUserName'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.iv_clear_pwd, "field 'ivClearPwd'");
    target.ivClearPwd = finder.castView(view, R.id.iv_clear_pwd, "field 'ivClearPwd'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode'");
    target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_loin_notice, "field 'tvLoinNotice'");
    target.tvLoinNotice = finder.castView(view, R.id.tv_loin_notice, "field 'tvLoinNotice'");
    view = finder.findRequiredView(source, R.id.tv_yuyin, "field 'tv_yuyin'");
    target.tv_yuyin = finder.castView(view, R.id.tv_yuyin, "field 'tv_yuyin'");
    view = finder.findRequiredView(source, R.id.ll_yuyin, "field 'll_yuyin'");
    target.ll_yuyin = finder.castView(view, R.id.ll_yuyin, "field 'll_yuyin'");
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tv_skip'");
    target.tv_skip = finder.castView(view, R.id.tv_skip, "field 'tv_skip'");
    view = finder.findRequiredView(source, R.id.sv_login, "field 'sv_login'");
    target.sv_login = finder.castView(view, R.id.sv_login, "field 'sv_login'");
  }

  /**
   * Sets every field that bind filled back to null. This covers exactly the eleven fields, so a
   * field added to bind also needs a line here.
   */
  @Override public void unbind(T target) {
    target.etUserName = null;
    target.ivClearUserName = null;
    target.etPassword = null;
    target.ivClearPwd = null;
    target.btnGetCode = null;
    target.btnLogin = null;
    target.tvLoinNotice = null;
    target.tv_yuyin = null;
    target.ll_yuyin = null;
    target.tv_skip = null;
    target.sv_login = null;
  }
}
