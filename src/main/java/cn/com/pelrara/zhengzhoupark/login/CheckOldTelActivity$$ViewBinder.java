/*
 * Connects the old-phone check screen to its layout: bind looks up each of five required views by
 * id in source, casts it and stores it in the matching field of target, and unbind sets those same
 * fields back to null so the activity holds no views afterwards.
 */
package cn.com.pelrara.zhengzhoupark.login;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class CheckOldTelActivity$$ViewBinder<T extends CheckOldTelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is what the finder reports when this id is absent from the layout.
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view = finder.findRequiredView(source, R.id.tv_yuyin, "field 'tv_yuyin'");
    target.tv_yuyin = finder.castView(view, R.id.tv_yuyin, "field 'tv_yuyin'");
    view = finder.findRequiredView(source, R.id.ll_yuyin, "field 'll_yuyin'");
    target.ll_yuyin = finder.castView(view, R.id.ll_yuyin, "field 'll_yuyin'");
  }

  @Override public void unbind(T target) {
    target.tvTel = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tv_yuyin = null;
    target.ll_yuyin = null;
  }
}
