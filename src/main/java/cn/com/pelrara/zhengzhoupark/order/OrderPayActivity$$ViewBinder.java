/*
 * Copies view references from an inflated order-payment layout into the @Bind fields of
 * OrderPayActivity, so the activity can use them as soon as ButterKnife.bind(this) returns. bind
 * looks each id up through the Finder as a required view and casts it to the declared field type.
 * unbind clears the same fields so the activity no longer holds the views. Each field bound here
 * needs a matching non-private field in the activity, and each one set in bind is nulled again in
 * unbind.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * Typed to OrderPayActivity or a subclass so it can write straight into that class's
 * package-visible view fields.
 */
public class OrderPayActivity$$ViewBinder<T extends OrderPayActivity> implements ButterKnife.ViewBinder<T>
{

	/**
	 * Every lookup is a required lookup, so a layout without one of these ids fails here, with the
	 * quoted field name used in the message, before the activity runs initViews.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		// castView turns the found View into the field's type; the id and description are passed
		// again so a wrong widget type can be reported against the same field.
		target.llUnpay = finder.castView((View) finder.findRequiredView(source,
				R.id.ll_unpay, "field 'llUnpay'"), R.id.ll_unpay, "field 'llUnpay'");
		target.tvUnpayTotal = finder.castView((View) finder.findRequiredView(
				source, R.id.tv_unpay_total, "field 'tvUnpayTotal'"),
				R.id.tv_unpay_total, "field 'tvUnpayTotal'");
		target.rlUnpayTotal = finder.castView((View) finder.findRequiredView(source,
				R.id.rl_unpay_total, "field 'rlUnpayTotal'"),
				R.id.rl_unpay_total, "field 'rlUnpayTotal'");
		target.rlCurTotal = finder.castView((View) finder.findRequiredView(source,
				R.id.rl_cur_total, "field 'rlCurTotal'"), R.id.rl_cur_total,
				"field 'rlCurTotal'");
		target.tvCurTotal = finder.castView((View) finder.findRequiredView(
				source, R.id.tv_cur_total, "field 'tvCurTotal'"), R.id.tv_cur_total,
				"field 'tvCurTotal'");
		target.tvCurPaid = finder.castView((View) finder.findRequiredView(
				source, R.id.tv_cur_paid, "field 'tvCurPaid'"), R.id.tv_cur_paid,
				"field 'tvCurPaid'");
		target.rlCurPaid = finder.castView((View) finder.findRequiredView(source,
				R.id.rl_cur_paid, "field 'rlCurPaid'"), R.id.rl_cur_paid,
				"field 'rlCurPaid'");
		target.tv_right_button = finder.castView((View) finder.findRequiredView(
				source, R.id.tv_right_button, "field 'tv_right_button'"),
				R.id.tv_right_button, "field 'tv_right_button'");
		target.tv_money = finder.castView((View) finder.findRequiredView(source,
				R.id.tv_money, "field 'tv_money'"), R.id.tv_money,
				"field 'tv_money'");
		target.tv_other_info = finder.castView((View) finder.findRequiredView(
				source, R.id.tv_other_info, "field 'tv_other_info'"),
				R.id.tv_other_info, "field 'tv_other_info'");
		// vCheckCar and the other plain View fields need no cast, so the found view is assigned
		// directly.
		target.vCheckCar = (View) finder.findRequiredView(source,
				R.id.v_check_car, "field 'vCheckCar'");
		target.rlCheckCar = finder.castView((View) finder.findRequiredView(source,
				R.id.rl_check_car, "field 'rlCheckCar'"), R.id.rl_check_car,
				"field 'rlCheckCar'");
		target.v_fore_color = (View) finder.findRequiredView(source,
				R.id.v_fore_color, "field 'v_fore_color'");
		target.ll_park_name = finder.castView((View) finder.findRequiredView(
				source, R.id.ll_park_name, "field 'll_park_name'"),
				R.id.ll_park_name, "field 'll_park_name'");
		target.rl_freemoney = finder.castView((View) finder.findRequiredView(
				source, R.id.rl_freemoney, "field 'rl_freemoney'"),
				R.id.rl_freemoney, "field 'rl_freemoney'");
		target.rl_need_pay = finder.castView((View) finder.findRequiredView(
				source, R.id.rl_need_pay, "field 'rl_need_pay'"),
				R.id.rl_need_pay, "field 'rl_need_pay'");
		target.tv_order_freemoney_jine = finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_order_freemoney_jine,
						"field 'tv_order_freemoney_jine'"),
				R.id.tv_order_freemoney_jine, "field 'tv_order_freemoney_jine'");
		target.tv_order_needpay_jine = finder.castView(
				(View) finder.findRequiredView(source,
						R.id.tv_order_needpay_jine,
						"field 'tv_order_needpay_jine'"),
				R.id.tv_order_needpay_jine, "field 'tv_order_needpay_jine'");
		target.cb_yzf = finder.castView(
				(View) finder.findRequiredView(source, R.id.cb_yzf,
						"field 'cb_yzf'"), R.id.cb_yzf, "field 'cb_yzf'");
		target.rl_yzf = finder.castView((View) finder.findRequiredView(source,
				R.id.rl_yzf, "field 'rl_yzf'"), R.id.rl_yzf, "field 'rl_yzf'");
		target.v_yizhifu = (View) finder.findRequiredView(source,
				R.id.v_yizhifu, "field 'v_yizhifu'");
	}

	/**
	 * Nulls every field that bind set, in the same order, so a field added to bind also needs a
	 * line here.
	 */
	@Override
	public void unbind(T target)
	{
		target.llUnpay = null;
		target.tvUnpayTotal = null;
		target.rlUnpayTotal = null;
		target.rlCurTotal = null;
		target.tvCurTotal = null;
		target.tvCurPaid = null;
		target.rlCurPaid = null;
		target.tv_right_button = null;
		target.tv_money = null;
		target.tv_other_info = null;
		target.vCheckCar = null;
		target.rlCheckCar = null;
		target.v_fore_color = null;
		target.ll_park_name = null;
		target.rl_freemoney = null;
		target.rl_need_pay = null;
		target.tv_order_freemoney_jine = null;
		target.tv_order_needpay_jine = null;
		target.cb_yzf = null;
		target.rl_yzf = null;
		target.v_yizhifu = null;
	}
}
