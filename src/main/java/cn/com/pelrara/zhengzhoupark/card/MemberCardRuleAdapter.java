/*
 * Shows member card rules as rows, each with its discount name and a checkbox, and lets the user
 * check at most one of them. The chosen row is kept in checkedStates, keyed by row position, and
 * each getView rebuilds its checkbox from that map, so recycled views show the right state.
 * setCurScore sets the score that decides which rows are enabled, and rows pick up a new score
 * only when they are next drawn.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.MemberCardRule;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

public class MemberCardRuleAdapter extends BaseAdapter {
	/**
	 * 适配器运行上下文环境
	 */
	private Context context;
	/**
	 * 会员优惠券列表
	 */
	private List<MemberCardRule> rules;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 按钮选中状态
	 */
	private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

	/**
	 * 当前积分
	 */
	private BigDecimal curScore = new BigDecimal(BigInteger.ZERO);

	public MemberCardRuleAdapter(Context context, List<MemberCardRule> rules) {
		super();
		this.context = context;
		this.rules = rules;
	}

	private OnUserClickListener userClickListener;

	public void setOnUserClickListener(OnUserClickListener listener) {
		this.userClickListener = listener;
	}

	@Override
	public int getCount() {
		return isRuleListEmpty() ? 0 : rules.size();
	}

	private boolean isRuleListEmpty() {
		return (rules == null || rules.isEmpty());
	}

	@Override
	public Object getItem(int position) {
		return isRuleListEmpty() ? null : rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isRuleListEmpty())
			return null;
		final MemberCardRule rule = rules.get(position);
		ViewHolder viewHolder = null;
		// Created on the first row drawn and then reused for all later rows.
		if (inflater == null)
			inflater = LayoutInflater.from(context);
		if (convertView != null)
			viewHolder = (ViewHolder) convertView.getTag(R.string.firstparm);
		else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.card_exchange_item, parent,
					false);
			viewHolder.ruleLayout = (LinearLayout) convertView
					.findViewById(R.id.rl_rule);
			viewHolder.couponText = (TextView) convertView
					.findViewById(R.id.tv_coupon);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chk_coupon_check);
			convertView.setTag(R.string.firstparm, viewHolder);
		}
		viewHolder.couponText.setText(rule.getDiscountName());
		// Tagging the box with its rule lets the listener read the chosen rule from the clicked
		// view.
		viewHolder.checkBox.setTag(rule);
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 单选：清除其他选中状态，仅选中当前项
				for (String key : checkedStates.keySet()) {
					checkedStates.put(key, false);
				}
				checkedStates.put(String.valueOf(position), true);
				// Redraws all rows so the box that was checked before is unticked.
				notifyDataSetChanged();
				if (userClickListener != null)
					userClickListener.onUserClick(v, 6);
			}
		});
		// A missing entry counts as unchecked and is recorded as false, so a later click can reset
		// it.
		if (checkedStates.get(String.valueOf(position)) != null
				&& checkedStates.get(String.valueOf(position))) {
			viewHolder.checkBox.setChecked(true);
		} else {
			checkedStates.put(String.valueOf(position), false);
			viewHolder.checkBox.setChecked(false);
		}

		// A rule is selectable only when its points do not exceed the current score: with a score
		// of 50, a 50-point rule is enabled and a 60-point rule is disabled.
		if (rule.getPoints().compareTo(curScore) > 0) {
			viewHolder.checkBox.setEnabled(false);
		} else {
			viewHolder.checkBox.setEnabled(true);
		}
		return convertView;
	}

	public void setCurScore(BigDecimal curScore) {
		this.curScore = curScore;
	}

	static class ViewHolder {
		LinearLayout ruleLayout;
		TextView couponText;
		CheckBox checkBox;
	}
}
