/*
 * Binds RechargeActivity's amount field, three payment checkboxes, their three row layouts and the
 * confirm button to views of its layout, and unbind clears them. Each lookup is required, so a
 * missing id or a view of the wrong type fails in bind with the quoted field name.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.et_recharge, "field 'etRecharge'");
		target.etRecharge = finder.castView(view, R.id.et_recharge, "field 'etRecharge'");
		view = finder.findRequiredView(source, R.id.cb_zfb, "field 'cbZfb'");
		target.cbZfb = finder.castView(view, R.id.cb_zfb, "field 'cbZfb'");
		view = finder.findRequiredView(source, R.id.rl_aliPay, "field 'rlAliPay'");
		target.rlAliPay = finder.castView(view, R.id.rl_aliPay, "field 'rlAliPay'");
		view = finder.findRequiredView(source, R.id.cb_wx, "field 'cbWx'");
		target.cbWx = finder.castView(view, R.id.cb_wx, "field 'cbWx'");
		view = finder.findRequiredView(source, R.id.rl_wx, "field 'rlWx'");
		target.rlWx = finder.castView(view, R.id.rl_wx, "field 'rlWx'");
		view = finder.findRequiredView(source, R.id.cb_union, "field 'cbUnion'");
		target.cbUnion = finder.castView(view, R.id.cb_union, "field 'cbUnion'");
		view = finder.findRequiredView(source, R.id.rl_union, "field 'rlUnion'");
		target.rlUnion = finder.castView(view, R.id.rl_union, "field 'rlUnion'");
		view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
		target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
	}

	@Override
	public void unbind(T target) {
		target.etRecharge = null;
		target.cbZfb = null;
		target.rlAliPay = null;
		target.cbWx = null;
		target.rlWx = null;
		target.cbUnion = null;
		target.rlUnion = null;
		target.btnOk = null;
	}
}
