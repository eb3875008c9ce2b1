/*
 * List adapter rendering each BalanceChangeBO as an income row with an amount, a title built from
 * the plate, and a formatted time. It reads the list reference given by its creator, so changes
 * made there appear after notifyDataSetChanged. Each row view keeps its view holder under the
 * firstparm tag and its item under secondparm for click handlers.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.BalanceChangeBO;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {
	private List<BalanceChangeBO> items;
	private Context context;
	
	public IncomeAdapter(Context context, List<BalanceChangeBO> items){
		super();
		this.context = context;
		this.items = items;
	}
	
	/**
	 * A null or empty list counts as empty, which makes getCount zero and getItem null.
	 */
	public boolean isEmpty() {
		return items == null || items.isEmpty();
	}
	
	@Override
	public int getCount() {
		return isEmpty() ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) return null;
		BalanceChangeBO incomeUserInfo = items.get(position);
		IncomeItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rent_income_item, null);
			holder = new IncomeItemHolder();
			// Keeping the holder under firstparm lets recycled views skip the findViewById
			// lookups.
			convertView.setTag(R.string.firstparm, holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv1);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv2);
			holder.accountView = (TextView) convertView.findViewById(R.id.tv_account);
		} else {
			holder = (IncomeItemHolder) convertView.getTag(R.string.firstparm);
		}

		if (null != incomeUserInfo) {
			// Every entry is shown as a gain, with a plus sign and red text, whatever the sign of
			// the amount.
			holder.accountView.setText("+" + incomeUserInfo.getChangeBalance() + "元");
			holder.accountView.setTextColor(context.getResources().getColor(R.color.red4));
			holder.titleView.setText("收益（" + incomeUserInfo.getPlate() + "停车费）");
			holder.timeView.setText(DateTimeUtils.formatDate(
					incomeUserInfo.getChangeTime(),
					DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
		}
		// Set even when the item is null, so it replaces the object a recycled view carried
		// before.
		convertView.setTag(R.string.secondparm, incomeUserInfo);
		return convertView;
	}
	
	static class IncomeItemHolder {
		TextView titleView;
		TextView timeView;
		TextView accountView;
	}

}
