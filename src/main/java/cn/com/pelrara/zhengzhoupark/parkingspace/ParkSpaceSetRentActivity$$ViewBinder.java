/*
 * Wires each @Bind field of ParkSpaceSetRentActivity to its widget in the inflated layout, and
 * clears those fields again. ButterKnife.bind calls bind once, after setContentView. Each field is
 * found by resource id through the Finder and cast to the field's declared type, then stored on
 * the target. unbind nulls the same 24 fields that bind sets, so the activity keeps no view
 * references afterwards. A field added to the activity with @Bind needs a matching pair of lines
 * in bind and one line in unbind.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * The type parameter lets this binder also serve subclasses of the activity, since every
 * assignment goes through T.
 */
public class ParkSpaceSetRentActivity$$ViewBinder<T extends ParkSpaceSetRentActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One scratch variable is reused for every lookup, because each view found is stored on
		// target at once.
		View view;
		view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
		target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
		view = finder.findRequiredView(source, R.id.ll_subtract,
				"field 'llSubtract'");
		target.llSubtract = finder.castView(view, R.id.ll_subtract,
				"field 'llSubtract'");
		view = finder.findRequiredView(source, R.id.ll_plus, "field 'llPlus'");
		target.llPlus = finder.castView(view, R.id.ll_plus, "field 'llPlus'");
		view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
		target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
		view = finder
				.findRequiredView(source, R.id.iv_period, "field 'ivPeriod'");
		target.ivPeriod = finder.castView(view, R.id.iv_period, "field 'ivPeriod'");
		view = finder.findRequiredView(source, R.id.iv_repeate_to,
				"field 'ivRepeateTo'");
		target.ivRepeateTo = finder.castView(view, R.id.iv_repeate_to,
				"field 'ivRepeateTo'");
		// The repeat label is a TextView, so the layout widget behind sftv_repeat must be a
		// TextView or a subclass of it.
		view = finder.findRequiredView(source, R.id.sftv_repeat,
				"field 'sftvRepeat'");
		target.sftvRepeat = finder.castView(view, R.id.sftv_repeat,
				"field 'sftvRepeat'");
		view = finder.findRequiredView(source, R.id.iv_period_start_to,
				"field 'ivPeriodStartTo'");
		target.ivPeriodStartTo = finder.castView(view, R.id.iv_period_start_to,
				"field 'ivPeriodStartTo'");
		view = finder.findRequiredView(source, R.id.tv_period_start,
				"field 'tvPeriodStart'");
		target.tvPeriodStart = finder.castView(view, R.id.tv_period_start,
				"field 'tvPeriodStart'");
		view = finder.findRequiredView(source, R.id.iv_period_end_to,
				"field 'ivPeriodEndTo'");
		target.ivPeriodEndTo = finder.castView(view, R.id.iv_period_end_to,
				"field 'ivPeriodEndTo'");
		view = finder.findRequiredView(source, R.id.tv_period_end,
				"field 'tvPeriodEnd'");
		target.tvPeriodEnd = finder.castView(view, R.id.tv_period_end,
				"field 'tvPeriodEnd'");
		view = finder
				.findRequiredView(source, R.id.iv_continue, "field 'ivContinue'");
		target.ivContinue = finder.castView(view, R.id.iv_continue,
				"field 'ivContinue'");
		view = finder.findRequiredView(source, R.id.iv_continue_start_to,
				"field 'ivContinueStartTo'");
		target.ivContinueStartTo = finder.castView(view,
				R.id.iv_continue_start_to, "field 'ivContinueStartTo'");
		view = finder.findRequiredView(source, R.id.tv_continue_start,
				"field 'tvContinueStart'");
		target.tvContinueStart = finder.castView(view, R.id.tv_continue_start,
				"field 'tvContinueStart'");
		view = finder.findRequiredView(source, R.id.iv_continue_end_to,
				"field 'ivContinueEndTo'");
		target.ivContinueEndTo = finder.castView(view, R.id.iv_continue_end_to,
				"field 'ivContinueEndTo'");
		view = finder.findRequiredView(source, R.id.tv_continue_end,
				"field 'tvContinueEnd'");
		target.tvContinueEnd = finder.castView(view, R.id.tv_continue_end,
				"field 'tvContinueEnd'");
		view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
		target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
		// The clickable row containers are bound here too, and initViews attaches click listeners
		// to them, so binding must be complete before that method runs.
		view = finder.findRequiredView(source, R.id.rl_repeat, "field 'rlRepeat'");
		target.rlRepeat = finder.castView(view, R.id.rl_repeat, "field 'rlRepeat'");
		view = finder.findRequiredView(source, R.id.rl_period_start, "field 'rlPeriodStart'");
		target.rlPeriodStart = finder.castView(view, R.id.rl_period_start, "field 'rlPeriodStart'");
		view = finder.findRequiredView(source, R.id.rl_period_end, "field 'rlPeriodEnd'");
		target.rlPeriodEnd = finder.castView(view, R.id.rl_period_end, "field 'rlPeriodEnd'");
		view = finder.findRequiredView(source, R.id.rl_continue_start, "field 'rlContinueStart'");
		target.rlContinueStart = finder.castView(view, R.id.rl_continue_start, "field 'rlContinueStart'");
		view = finder.findRequiredView(source, R.id.rl_continue_end, "field 'rlContinueEnd'");
		target.rlContinueEnd = finder.castView(view, R.id.rl_continue_end, "field 'rlContinueEnd'");
		view = finder.findRequiredView(source, R.id.rl_period, "field 'rlPeriod'");
		target.rlPeriod = finder.castView(view, R.id.rl_period, "field 'rlPeriod'");
		view = finder.findRequiredView(source, R.id.rl_continue, "field 'rlContinue'");
		target.rlContinue = finder.castView(view, R.id.rl_continue, "field 'rlContinue'");
	}

	@Override
	public void unbind(T target) {
		target.tvUnit = null;
		target.llSubtract = null;
		target.llPlus = null;
		target.tvPrice = null;
		target.ivPeriod = null;
		target.ivRepeateTo = null;
		target.sftvRepeat = null;
		target.ivPeriodStartTo = null;
		target.tvPeriodStart = null;
		target.ivPeriodEndTo = null;
		target.tvPeriodEnd = null;
		target.ivContinue = null;
		target.ivContinueStartTo = null;
		target.tvContinueStart = null;
		target.ivContinueEndTo = null;
		target.tvContinueEnd = null;
		target.btnOk = null;
		target.rlRepeat  = null;
		target.rlPeriodStart = null;
		target.rlPeriodEnd = null;
		target.rlContinueStart = null;
		target.rlContinueEnd = null;
		target.rlPeriod = null;
		target.rlContinue = null;
	}
}
