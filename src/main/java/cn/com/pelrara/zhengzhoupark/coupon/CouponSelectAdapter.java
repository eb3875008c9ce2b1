/*
 * Backs a checkable coupon list where each row of discounts has a state in states: 0 unselected, 1
 * selected, 2 disabled, 3 already used. The constructor, updateData and rollBackState rebuild
 * states from each coupon's used flag, and the two setCheckSelected methods mark chosen rows as
 * selected. getView binds each row from its state. Checking the box or clicking the row flips the
 * state, tells the toggle listener, then calls refreshStates, which runs isCombinationValid for
 * every row that is neither selected nor used and marks it 2 or 0.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ParkEleDiscount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponSelectAdapter extends BaseAdapter {

	/**
	 * Index i of states always describes discounts.get(i), so the two must be rebuilt together.
	 */
	private List<ParkEleDiscount> discounts;

	// 0-未选中 1-选中 2-不可操作 3-不可选择、未选中，且已使用
	private int[] states = null;

	private Context context;
	/**
	 * isCombinationValid appends to this list on every call; no method here reads it.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>(); // 选中的优惠券的位置
	private List<ParkEleDiscount> selectedDiscounts = new ArrayList<ParkEleDiscount>();

	/**
	 * Keeps the caller's list reference and marks each row 3 when getHasUsed() is 1, else 0; with
	 * a null or empty list states stays null and getCount() returns 0.
	 */
	public CouponSelectAdapter(Context context, List<ParkEleDiscount> datas) {
		this.context = context;
		this.discounts = datas;
		if (!hasNoData()) {
			states = new int[discounts.size()];
			for (int i = 0; i < discounts.size(); ++i) {
				if (datas.get(i).getHasUsed() == 1) {
					states[i] = 3;
				} else {
					states[i] = 0;
				}
			}
		}
	}

	/**
	 * Only type 1 swaps in discountsdata, clearing the old list in place first, so anyone still
	 * holding that list sees it emptied; any other type keeps the list and just resets states,
	 * dropping every selection.
	 */
	public void updateData(List<ParkEleDiscount> discountsdata, int type) {

		if (type == 1) {
			if (discounts != null) {
				discounts.clear();
			}
			discounts = discountsdata;
		}

		// With a null or empty list the old states array is left, but getCount() is 0 so no row
		// reads it.
		if (!hasNoData()) {
			states = new int[discounts.size()];
			for (int i = 0; i < discounts.size(); ++i) {
				if (discounts.get(i).getHasUsed() == 1) {
					states[i] = 3;
				} else {
					states[i] = 0;
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Marks the given positions selected without running refreshStates; the disabled flags of
	 * other rows are recomputed on the next bind. Each index must lie within states.
	 */
	public void setCheckSelectedData(List<Integer> idxs) {
		if (idxs != null) {
			for (int i = 0; i < idxs.size(); ++i) {
				states[idxs.get(i)] = 1;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Matches by discount code ignoring case and marks only the first row with that code; a
	 * selected coupon with no matching row is skipped.
	 */
	public void setCheckSelectedDiscountData(List<ParkEleDiscount> Selecteddiscounts) {
		if (discounts != null && Selecteddiscounts != null) {
			for (int i = 0; i < Selecteddiscounts.size(); ++i) {
				for (int index = 0; index < discounts.size(); index++) {
					if (Selecteddiscounts.get(i).getDiscountCode().equalsIgnoreCase(discounts.get(index).getDiscountCode())) {
						states[index] = 1;
						break;
					}
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Drops every selection, giving back the constructor's states: 3 for used coupons, 0 for the
	 * rest.
	 */
	public void rollBackState() {
		if (!hasNoData()) {
			states = new int[discounts.size()];
			for (int i = 0; i < discounts.size(); ++i) {
				if (discounts.get(i).getHasUsed() == 1) {
					states[i] = 3;
				} else {
					states[i] = 0;
				}

			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Called on a real toggle before states changes, so while it runs states[position] still holds
	 * the old value.
	 */
	private ViewToggleListener checkListener;

	public void setOnUserCheckListenr(ViewToggleListener checkListener) {
		this.checkListener = checkListener;
	}

	private boolean hasNoData() {
		return discounts == null || discounts.isEmpty();
	}

	@Override
	public int getCount() {
		return hasNoData() ? 0 : discounts.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoData() ? null : discounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow rows, not coupons, after updateData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View retView = null;
		CouponSelectHolder couponSelectHolder = null;
		// With no data the row view is null.
		if (hasNoData()) {
			return retView;
		}
		final ParkEleDiscount parkEleDiscount = discounts.get(position);
		// 使用ViewHolder复用
		if (convertView == null) {
			retView = LayoutInflater.from(context).inflate(R.layout.select_coupon_item, null);
			couponSelectHolder = new CouponSelectHolder();
			// The holder lives under one tag key and the bound coupon under another, so both can
			// sit on the same view.
			retView.setTag(R.string.firstparm, couponSelectHolder);
			couponSelectHolder.couponLayout = (LinearLayout) retView.findViewById(R.id.select_coupon_coupon_layut);
			couponSelectHolder.nameText = (TextView) retView.findViewById(R.id.tv_coupon_name);
			couponSelectHolder.validDateText = (TextView) retView.findViewById(R.id.tv_coupon_valid_date);
			couponSelectHolder.validRemarkText = (TextView) retView.findViewById(R.id.tv_coupon_valid_remark);
			couponSelectHolder.checkBox = (CheckBox) retView.findViewById(R.id.select_coupon_check);
			couponSelectHolder.useStateImage = (ImageView) retView.findViewById(R.id.iv_use_state);
			couponSelectHolder.senderText = (TextView) retView.findViewById(R.id.tv_coupon_sender);
			couponSelectHolder.parkNameText = (TextView) retView.findViewById(R.id.tv_park_name);

		} else {
			retView = convertView;
			couponSelectHolder = (CouponSelectHolder) retView.getTag(R.string.firstparm);
		}

		couponSelectHolder.checkBox.setTag(parkEleDiscount);
		// This is set before the setChecked calls below, so binding a recycled row whose box is in
		// the other state fires it. It then returns at once, since the box already matches the
		// state this row has.
		couponSelectHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == (states[position] == 1)) {
					return;
				}
				if (checkListener != null) {
					checkListener.onToggle(buttonView, isChecked);
				}
				if (isChecked) {
					states[position] = 1;
				} else {
					states[position] = 0;
				}
				// Recomputes the other rows against the new selection and redraws the list, so
				// coupons that now clash show as disabled.
				refreshStates(true);
			}
		});

		// Runs on every bind, so selections set by the setCheckSelected methods are checked for
		// combinations here; it costs one combination check per unselected, unused row.
		refreshStates(false);
		if (states[position] == 1) {
			couponSelectHolder.checkBox.setChecked(true);
			couponSelectHolder.checkBox.setEnabled(true);
			couponSelectHolder.checkBox.setVisibility(View.VISIBLE);
			couponSelectHolder.useStateImage.setVisibility(View.GONE);
			retView.setClickable(true);
		} else if (states[position] == 0) {
			couponSelectHolder.checkBox.setChecked(false);
			couponSelectHolder.checkBox.setEnabled(true);
			couponSelectHolder.checkBox.setVisibility(View.VISIBLE);
			couponSelectHolder.useStateImage.setVisibility(View.GONE);
			retView.setClickable(true);
		} else if (states[position] == 2) {
			couponSelectHolder.checkBox.setChecked(false);
			couponSelectHolder.checkBox.setEnabled(false);
			couponSelectHolder.checkBox.setVisibility(View.VISIBLE);
			couponSelectHolder.useStateImage.setVisibility(View.GONE);
			retView.setClickable(false);
		} else if (states[position] == 3) {
			// State 3 only hides the box; its checked and enabled flags stay as the recycled view
			// had them.
			couponSelectHolder.checkBox.setVisibility(View.INVISIBLE);
			couponSelectHolder.useStateImage.setVisibility(View.VISIBLE);
			retView.setClickable(false);
		}
		// 设置背景色
		switch (parkEleDiscount.getDiscountType() % 6 + 1) {
			case 1:
				couponSelectHolder.couponLayout.setBackgroundResource(R.drawable.select_coupon_bg1);
				break;
			case 2:
				couponSelectHolder.couponLayout.setBackgroundResource(R.drawable.select_coupon_bg2);
				break;
			case 3:
				couponSelectHolder.couponLayout.setBackgroundResource(R.drawable.select_coupon_bg3);
				break;
			case 4:
				couponSelectHolder.couponLayout.setBackgroundResource(R.drawable.select_coupon_bg4);
				break;
			case 5:
				couponSelectHolder.couponLayout.setBackgroundResource(R.drawable.select_coupon_bg5);
				break;
			case 6:
				couponSelectHolder.couponLayout.setBackgroundResource(R.drawable.select_coupon_bg6);
				break;

		}

		couponSelectHolder.nameText.setText(parkEleDiscount.getDiscountName());

		// The remark line shows only when the use flag is 0.
		if (parkEleDiscount.getUseFlag() == 0) {
			couponSelectHolder.validRemarkText.setVisibility(View.VISIBLE);
		} else {
			couponSelectHolder.validRemarkText.setVisibility(View.GONE);
		}

		// A pending coupon (status 0) with no date shows 待确定; a null date with any other status
		// sets no text, so the recycled row's text remains.
		if (parkEleDiscount.getStatus() == 0 && parkEleDiscount.getValidTime() == null) {
			couponSelectHolder.validDateText.setText("待确定");
		} else {
			if (parkEleDiscount.getValidTime() != null) {
				couponSelectHolder.validDateText.setText("有效期至: " + DateTimeUtils.formatDate(parkEleDiscount.getValidTime(), DateFormatType.DATA_FORMAT_YMD_EN.toString()));
			}
		}
		// The sender is the business name when non-empty, otherwise the operator name.
		couponSelectHolder.senderText.setText((parkEleDiscount.getBusinessName() != null && !parkEleDiscount.getBusinessName().isEmpty()) ? parkEleDiscount.getBusinessName() : parkEleDiscount.getOperatorName());
		couponSelectHolder.parkNameText.setText(parkEleDiscount.getParkName());
		retView.setTag(R.string.secondparm, parkEleDiscount);
		// A click anywhere on the row toggles its box, which fires the change listener above; rows
		// in state 2 or 3 ignore it.
		retView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CheckBox cb = (CheckBox) view.findViewById(R.id.select_coupon_check);
				if (states[position] == 0 || states[position] == 1) {

					cb.setChecked(cb.isChecked() ? false : true);
				}
			}
		});

		return retView;
	}

	// 刷新所有item的选择情况，isNotifyDataSetChanged：是否通知列表刷新
	private void refreshStates(boolean isNotifyDataSetChanged) {
		// Rows in state 1 or 3 are fixed; each other row is tested as if added to them, becoming 2
		// if that breaks a rule and 0 otherwise. The check only counts states 1 and 3, so writing
		// 0 or 2 during the loop does not change later results.
		for (int i = 0; i < states.length; ++i) { // 遍历所有选项
			if (states[i] != 1 && states[i] != 3) { // 过滤已经选中的和已经使用的项
				if (!isCombinationValid(discounts.get(i))) {
					states[i] = 2;
				} else {
					states[i] = 0;
				}
			}
		}
		if (isNotifyDataSetChanged) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 判断某个item被选择之后，剩余的未使用的项是否可以被再次选择
	 * 
	 * @param discount
	 */
	private boolean isCombinationValid(ParkEleDiscount discount) {

		// The picked set is every selected row plus every used row, so used coupons also limit
		// what can be combined.
		List<ParkEleDiscount> checkDataDiscounts = new ArrayList<ParkEleDiscount>();

		for (int i = 0; i < states.length; ++i) {
			if (states[i] == 1 || states[i] == 3) {
				selectedPositions.add(i);
				ParkEleDiscount layData = discounts.get(i);
				checkDataDiscounts.add(layData);
			}
		}

		// 判断是否包含
		if (!checkDataDiscounts.contains(discount)) {
			checkDataDiscounts.add(discount);
		}
		// 判断是否选择的重复项中，存在重复项超过使用次数
		Map<Integer, Integer> repeatMap = new HashMap<Integer, Integer>();
		// Keeps the first coupon seen for each ID, so the stacking check compares one coupon per
		// ID.
		Map<Integer, ParkEleDiscount> repeatMapDiscount = new HashMap<Integer, ParkEleDiscount>();
		for (ParkEleDiscount discountTemp : checkDataDiscounts) {// 判断是否选择的重复项中，存在重复项

			if (!repeatMapDiscount.containsKey(discountTemp.getDiscountID())) {
				repeatMapDiscount.put(discountTemp.getDiscountID(), discountTemp);
			}
			if (repeatMap.containsKey(discountTemp.getDiscountID())) { // 有重复项，给重复项个数加1
				repeatMap.put(discountTemp.getDiscountID(), repeatMap.get(discountTemp.getDiscountID()) + 1);
			} else {
				repeatMap.put(discountTemp.getDiscountID(), 1);
			}

			if (discountTemp.getMaxUseCount() > 0 && discountTemp.getMaxUseCount() < repeatMap.get(discountTemp.getDiscountID())) {
				return false;
			}
		}

		// 优惠券是否可以叠加使用，及优惠券是否可以互相叠加
		Collection<ParkEleDiscount> parkEleDiscounts = repeatMapDiscount.values();
		// Every ordered pair of distinct IDs is checked: a coupon with joinUseFlag 1 must list the
		// other's ID in its comma-separated joinUseDisIDs. Example: A with flag 1 and "3,5" passes
		// with a coupon of ID 5 and fails with ID 4. A flag-1 coupon with an empty or null list
		// fails against any other, a coupon with another flag places no limit, and a single picked
		// ID has no pairs and passes.
		for (ParkEleDiscount parkEleDiscount1 : parkEleDiscounts) {
			for (ParkEleDiscount parkEleDiscount2 : parkEleDiscounts) {
				if (parkEleDiscount1 != parkEleDiscount2) {
					if (parkEleDiscount1.getJoinUseFlag() == 1) {
						boolean isContainJoinUse = false;
						if (parkEleDiscount1.getJoinUseDisIDs() != null && !parkEleDiscount1.getJoinUseDisIDs().equals("")) {
							String[] joinUseDisIDs = parkEleDiscount1.getJoinUseDisIDs().split(",");
							for (String joinUseDisID : joinUseDisIDs) {
								// A non-numeric entry, including one with spaces, makes parseInt
								// throw NumberFormatException.
								if (Integer.parseInt(joinUseDisID) == parkEleDiscount2.getDiscountID()) {
									isContainJoinUse = true;
									break;
								}
							}
						}

						if (!isContainJoinUse) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById calls.
	 */
	static class CouponSelectHolder {
		LinearLayout couponLayout;
		TextView nameText;
		TextView validDateText;
		TextView validRemarkText;
		CheckBox checkBox;
		ImageView useStateImage;
		TextView senderText;
		TextView parkNameText;
	}

}
