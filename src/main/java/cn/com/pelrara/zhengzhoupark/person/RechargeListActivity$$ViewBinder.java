/*
 * Binds RechargeListActivity's list view, its two layouts for the no-records and no-network cases,
 * and a divider view; unbind clears them. The divider is stored without castView because its field
 * is a plain View, while the other lookups also check the type.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class RechargeListActivity$$ViewBinder<T extends RechargeListActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.xlv_recharge, "field 'xlvRecharge'");
		target.xlvRecharge = finder.castView(view, R.id.xlv_recharge, "field 'xlvRecharge'");
		view = finder.findRequiredView(source, R.id.ll_no_change, "field 'llNoChange'");
		target.llNoChange = finder.castView(view, R.id.ll_no_change, "field 'llNoChange'");
		view = finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'");
		target.llNoNet = finder.castView(view, R.id.ll_no_net, "field 'llNoNet'");
		view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
		target.vLine = view;
	}

	@Override
	public void unbind(T target) {
		target.xlvRecharge = null;
		target.llNoChange = null;
		target.llNoNet = null;
		target.vLine = null;
	}
}
