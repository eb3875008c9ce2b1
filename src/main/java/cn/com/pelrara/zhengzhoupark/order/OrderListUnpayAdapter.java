/*
 * Binds unpaid parking records to bill_unpay_item rows and tracks a selection state for each row,
 * used to pay several bills together. selectStates runs parallel to records and is reset to all
 * zeros whenever records are replaced or rollBackState runs. While showCheck is on, tapping or
 * long-pressing a row toggles its CheckBox. The CheckBox listener writes selectStates, reports 10
 * or 11 to the OnUserClickListener, and recomputes which unchecked rows are blocked because a
 * checked record has a different OrgID. With showCheck off, taps report 20 and long presses report
 * 21. Select-all applies only when every record shares one OrgID.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.List;

public class OrderListUnpayAdapter extends BaseAdapter {
	private List<UnpayRecord> records;

	private OnUserClickListener userClickListener;
	/**
	 * This list is supplied by the caller, and every CheckBox bound for a non-null record is
	 * appended to it.
	 */
	List<CheckBox> checkBoxes;
	
	/**
	 * 用来记录每个Item是否勾选 <br/>
	 * 1--勾选；0--未勾选，可勾选；2--未勾选，不可勾选
	 */
	public int[] selectStates = null;

	/**
	 * While this is false, the check column is hidden and row clicks and long presses go to the
	 * listener instead of toggling selection.
	 */
	private boolean showCheck = false;

	private Context context;

	public OrderListUnpayAdapter(Context c,List<UnpayRecord> records) {
		context = c;
		this.records=records;
		
		// If the list is null or empty, selectStates stays null; isAllSelected then returns true
		// and setAllSelect changes nothing.
		if (!hasNoRecords()) {// 初始记录是全部未选中
			selectStates = new int[this.records.size()];
			for (int i = 0; i < this.records.size(); i++) {
				selectStates[i] = 0;
			}
		}
	}

	public void setUnpayRecordCheckBoxList(List<CheckBox> checkBoxes){
		this.checkBoxes=checkBoxes;
	}
	/**
	 * 设置是否显示CheckBox
	 * 
	 * @param showCheck
	 */
	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取能否全选，只有在同一个公司的账单才可以全选
	 * 
	 * @return boolean 是否能全选
	 */
	public boolean isCanShowSelectAll() {
		// A null or empty list returns true. For OrgIDs 5, 5, 7 the loop returns false at index 2.
		if (records != null && records.size() > 0) {
			int orgId = records.get(0).getOrgID();
			for (int i = 0; i < records.size(); i++) {
				UnpayRecord unpayRec = records.get(i);
				if (unpayRec.getOrgID() != orgId) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 获取账单是否已全选
	 * 
	 * @return boolean 是否全选
	 */
	public boolean isAllSelected() {
		// This is vacuously true when selectStates is null. A blocked row has state 2, so any
		// blocked row makes the result false.
		if (selectStates != null) {
			for (int i = 0; i < selectStates.length; i++) {
				if (selectStates[i] != 1) {// 没有全部选中
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 全选/全不选Item
	 * 
	 * @param isAllSelect-全选:true,全不选:false
	 */
	public void setAllSelect(boolean isAllSelect) {
		// When the OrgIDs differ the call does nothing, including when it is asked to deselect
		// all.
		if (isCanShowSelectAll()) {
			int flag = isAllSelect ? 1 : 0;// 1:全部选中，0:全部不选中
			if (selectStates != null) {
				for (int i = 0; i < selectStates.length; i++) {
					selectStates[i] = flag;
				}
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 更新订单列表数据，刷新界面
	 */
	public void updateData(List<UnpayRecord> data, int addFlag) {
		// The old selection is discarded whenever the list is replaced, because indices into the
		// previous list no longer match.
		this.records = data;

		// 更新选择状态
		if (!hasNoRecords()) {
			// 全部重置为不勾选
			this.selectStates = new int[records.size()];
			for (int i = 0; i < records.size(); i++) {
				selectStates[i] = 0;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 将指定索引的记录设为勾选状态，刷新界面
	 * 
	 * @param indexData
	 *            要勾选的记录索引
	 */
	public void setCheckSelectedData(List<Integer> indexData) {
		// Each index must lie within selectStates, or an ArrayIndexOutOfBoundsException is thrown.
		// The states are set to 1 without checking isSelectable.
		if (indexData != null) {
			for (int i = 0; i < indexData.size(); i++) {
				selectStates[indexData.get(i)] = 1;// 勾选状态
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 将勾选的状态还原为全部未勾选，刷新界面
	 */
	public void rollBackState() {
		// This gives the same reset as updateData, but keeps the current records.
		if (!hasNoRecords()) {
			selectStates = new int[records.size()];
			for (int i = 0; i < records.size(); i++) {
				selectStates[i] = 0;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 刷新配置已选车辆的账单选择状态
	 * 
	 * @param isRefreshView是否刷新View
	 *            :true-刷新；false-不刷新
	 */
	private void refreshSelectStates(boolean isRefreshView) {
		// Rows already checked keep state 1, and every other row is recalculated. Example: row 0
		// is checked with OrgID 5, so row 1 with OrgID 7 becomes 2 and row 2 with OrgID 5 becomes
		// 0. Once nothing is checked, every row returns to 0.
		if (selectStates != null) {
			for (int i = 0; i < selectStates.length; i++) {
				if (selectStates[i] != 1) {// 没有勾选
					if (!isSelectable(records.get(i))) {// 如果不符合勾选条件
						selectStates[i] = 2;
					} else {
						selectStates[i] = 0;
					}
				}
			}
			if (isRefreshView) {
				notifyDataSetChanged();
			}
		}

	}

	public void setOnUserClickListener(OnUserClickListener listener) {
		userClickListener = listener;
	}

	private boolean hasNoRecords() {
		return records == null || records.isEmpty();
	}

	@Override
	public int getCount() {
		return hasNoRecords() ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoRecords() ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_left:
				if (userClickListener != null) {
					userClickListener.onUserClick(v, 12);
				}
				break;
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (hasNoRecords()) {
			return null;
		}
		UnpayRecord vo = records.get(position);
		OrderListViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bill_unpay_item, null);

			viewHolder = new OrderListViewHolder();
			convertView.setTag(R.string.firstparm, viewHolder);
			viewHolder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			viewHolder.name = (TextView) convertView.findViewById(R.id.bill_item_name);
			viewHolder.state = (TextView) convertView.findViewById(R.id.bill_item_state);
			viewHolder.money = (TextView) convertView.findViewById(R.id.bill_item_money);
			viewHolder.time = (TextView) convertView.findViewById(R.id.bill_item_time);
			viewHolder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_right);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			viewHolder.ivEnable = (ImageView) convertView.findViewById(R.id.iv_enable);
		} else {
			viewHolder = (OrderListViewHolder) convertView.getTag(R.string.firstparm);
		}

		// Visibility is set on every bind, because a recycled row keeps its previous setting.
		if (showCheck) {
			viewHolder.llRight.setVisibility(View.VISIBLE);
		} else {
			viewHolder.llRight.setVisibility(View.GONE);
		}

		if (vo != null) {
			viewHolder.name.setText(vo.getPlate() + "--" + "停车费");
			// The amount is shown with two decimals, so 3.5 is displayed as 3.50; String.format
			// uses the default locale.
			viewHolder.money.setText(String.format("%.2f", vo.getShould()));
			viewHolder.time.setText(vo.getStartTime());

			convertView.setTag(R.string.secondparm, vo);
			// The record tag lets the receiver of codes 10 and 11 find the record from buttonView.
			viewHolder.checkBox.setTag(vo);
			// The listener is replaced on every bind and captures this position. The setChecked
			// calls below run after it is attached, so a reused box whose checked state changes
			// fires it for this position and reports 10 or 11; the rows are refreshed only when
			// selectStates changes.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// buttonView.getTag() is UnpayRecord
					boolean changed = selectStates[position] != (isChecked ? 1 : 0);
					// changed is worked out before the write. A setChecked that leaves the state
					// as it was still reports to the listener, but skips the refresh.
					if (isChecked) {
						selectStates[position] = 1;
					} else {
						selectStates[position] = 0;
					}
					if (userClickListener != null) {
						if (isChecked) {
							userClickListener.onUserClick(buttonView, 10);// 选中
						} else {
							userClickListener.onUserClick(buttonView, 11);// 取消选中
						}
					}
					// 重置不勾选的Item的状态
					if (changed) {
						refreshSelectStates(true);
					}
				}
			});
			// This call does not notify, because a notifyDataSetChanged from inside getView would
			// start another rebind.
			refreshSelectStates(false);
			if (this.selectStates[position] == 1) { // isSelected
				viewHolder.checkBox.setChecked(true);
				viewHolder.checkBox.setEnabled(true);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.ivEnable.setVisibility(View.GONE);
			} else if (this.selectStates[position] == 0) {// is UnSelected
				viewHolder.checkBox.setChecked(false);
				viewHolder.checkBox.setEnabled(true);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.ivEnable.setVisibility(View.GONE);
			} else if (this.selectStates[position] == 2) {// is not Enabled
				viewHolder.checkBox.setEnabled(false);
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.ivEnable.setVisibility(View.VISIBLE);
			}
			if(checkBoxes!=null){
				checkBoxes.add(viewHolder.checkBox);
			}

		}
		viewHolder.state.setText("未支付");
		convertView.setTag(R.string.secondparm, vo);
		// The row position is stored under tag_third, so click receivers can map the view back to
		// its index in records.
		convertView.setTag(R.id.tag_third, position);
		// The anonymous listeners below need a final reference to this row's holder.
		final OrderListViewHolder finalViewHolder=viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 非管理状态下，点击交给监听器处理
				if (showCheck) {// 管理状态下，点击item选中或取消
					// Selection is toggled through the CheckBox rather than by writing
					// selectStates, so the change-listener path updates the state, sends the 10 or
					// 11 callback and refreshes the blocked rows.
					if (selectStates[position] == 2) {// 分管停车场
						Toast.makeText(context, "停车记录不属于同一家停车管理公司，不能一次性进行补缴", Toast.LENGTH_SHORT).show();
					} else if (selectStates[position] == 0) {// 没勾选
						finalViewHolder.checkBox.setChecked(true);
					} else if (selectStates[position] == 1) {// 已勾选
						finalViewHolder.checkBox.setChecked(false);
					}
				} else {
					if (userClickListener != null) {
						userClickListener.onUserClick(v, 20);
					}
				}
			}
		});

		convertView.setClickable(true);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 非管理状态下，长按交给监听器处理
				if (showCheck) {// 管理状态下，长按item选中或取消
					// A long press follows the same rules as a tap while showCheck is on;
					// otherwise it reports code 21 instead of 20.
					if (selectStates[position] == 2) {// 分管停车场
						Toast.makeText(context, "停车记录不属于同一家停车管理公司，不能一次性进行补缴", Toast.LENGTH_SHORT).show();
					} else if (selectStates[position] == 0) {// 没勾选
						finalViewHolder.checkBox.setChecked(true);
					} else if (selectStates[position] == 1) {// 已勾选
						finalViewHolder.checkBox.setChecked(false);
					}
				} else {
					if (userClickListener != null) {
						userClickListener.onUserClick(v, 21);
					}
				}
				// Returning true consumes the long press, so the click listener does not also
				// run when the finger lifts.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 判断当前Item能否被勾选
	 * 
	 * @param vo
	 * @return true 可以勾选，false 不能勾选
	 */
	private boolean isSelectable(UnpayRecord vo) {
		// Returns false when any checked record, other than vo itself, has a different OrgID.
		// Matching on RecordID excludes vo. Example: with a checked record of OrgID 5, a record
		// with OrgID 7 is not selectable.
		boolean isSelected = true;
		for (int j = 0; j < selectStates.length; j++) {
			if (selectStates[j] == 1 && records.get(j).getRecordID() != vo.getRecordID()) {// 已经勾选且不是同一条记录
				if (records.get(j).getOrgID() != vo.getOrgID()) {// 不属于同一个停车管理公司
					isSelected = false;
					break;
				} 
			}
			if (!isSelected) {
				break;
			}
		}
		return isSelected;
	}

	/**
	 * 订单Item的ViewHolder
	 */
	static class OrderListViewHolder {
		TextView name;
		TextView state;
		TextView money;
		TextView time;
		RelativeLayout rlLeft;
		LinearLayout llRight;
		CheckBox checkBox;
		ImageView ivEnable;
	}
}
