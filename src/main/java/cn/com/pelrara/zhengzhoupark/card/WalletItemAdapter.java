/*
 * Binds a list of BalanceChangeBO wallet entries to list rows, taking the amount sign, colour,
 * title and subtitle from the entry's type: 1 for income, 2 for spending and 3 for withdrawal.
 * Rows use a holder pattern: child views are looked up once, cached in a WalletItemHolder under
 * the firstparm tag, and reused when a view is recycled. Each bound entry is also stored on its
 * row under the secondparm tag.
 */
package cn.com.pelrara.zhengzhoupark.card;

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

public class WalletItemAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceChangeBO> items;

	public WalletItemAdapter(Context context, List<BalanceChangeBO> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * A null list counts as empty, so the adapter reports no rows and getView returns null.
	 */
	private boolean isItemsEmpty() {
		return this.items == null || this.items.isEmpty();
	}

	@Override
	public int getCount() {
		return isItemsEmpty() ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return isItemsEmpty() ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View result = view;
		if (isItemsEmpty())
			return null;
		BalanceChangeBO item = items.get(position);
		WalletItemHolder holder = null;
		if (view == null) {
			result = LayoutInflater.from(context).inflate(R.layout.wallet_item, null);
			holder = new WalletItemHolder();
			result.setTag(R.string.firstparm, holder);

			holder.titleView = (TextView) result.findViewById(R.id.tv1);
			holder.subtitleView = (TextView) result.findViewById(R.id.tv2);
			holder.timeView = (TextView) result.findViewById(R.id.tv3);
			holder.reasonView = (TextView) result.findViewById(R.id.tv4);
			holder.amountView = (TextView) result.findViewById(R.id.tv_account);
		} else
			holder = (WalletItemHolder) view.getTag(R.string.firstparm);

		if(item != null){
			//收益
			if(item.getType() == 1){
				// Income is shown with a plus sign and the yuan suffix, for example "+5.0元" when
				// the change balance prints as 5.0.
				holder.amountView.setText("+" + item.getChangeBalance() + "元");
				holder.amountView.setTextColor(context.getResources().getColor(R.color.red4));
				holder.titleView.setText("收益（" + item.getPlate()
						+ "停车费）");
				// If both the park name and the space code are empty, the subtitle is hidden. With
				// a park name it reads "name-code"; with only a code, just the code is shown.
				if(item.getParkName().equals("")&&item.getParkingSpaceCode().equals("")){
					holder.subtitleView.setVisibility(View.GONE);
				}
				else{
					holder.subtitleView.setVisibility(View.VISIBLE);
					if(!item.getParkName().equals("")){
						holder.subtitleView.setText(item.getParkName() + "-"
								+ item.getParkingSpaceCode());
					}
					else{
						holder.subtitleView.setText(item.getParkingSpaceCode());
					}
				}
				holder.timeView.setText(DateTimeUtils.formatDate(item.getChangeTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
				// Income rows never show a reason, and setting GONE also hides a reason left
				// visible by a recycled withdrawal row.
				holder.reasonView.setVisibility(View.GONE);
			}
			//支出
			else if(item.getType() == 2){
				holder.amountView.setText("-" + item.getChangeBalance() + "元");
				holder.amountView.setTextColor(context.getResources().getColor(R.color.green1));
				holder.titleView.setText("支出（" + item.getPlate()
						+ "停车费）");
				// Set explicitly because a recycled income row may have hidden the subtitle.
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText(item.getParkName());
				holder.timeView.setText(DateTimeUtils.formatDate(item.getChangeTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
				holder.reasonView.setVisibility(View.GONE);
			}
			//提现
			else if(item.getType() == 3){
				//1等待处理，2已完成，3申请被退回，4已取消
				if(item.getExchangeStatus() == 1){
					holder.amountView.setText("-" + item.getChangeBalance() + "元");
					holder.amountView.setTextColor(context.getResources().getColor(R.color.green1));
					holder.titleView.setText("提现（正在处理）");
					holder.reasonView.setVisibility(View.GONE);
				}
				else if(item.getExchangeStatus() == 2){
					holder.amountView.setText("-" + item.getChangeBalance() + "元");
					holder.amountView.setTextColor(context.getResources().getColor(R.color.green1));
					holder.titleView.setText("提现（完成）");
					holder.reasonView.setVisibility(View.GONE);
				}
				else if(item.getExchangeStatus() == 3){
					// Only a returned application (status 3) shows the reason line. Returned and
					// cancelled withdrawals use grey for the amount instead of green.
					holder.amountView.setText("-" + item.getChangeBalance() + "元");
					holder.amountView.setTextColor(context.getResources().getColor(R.color.txt_grey9));
					holder.titleView.setText("提现（申请被退回）");
					holder.reasonView.setVisibility(View.VISIBLE);
					holder.reasonView.setText("退回原因：" + item.getReason());
				}
				else if(item.getExchangeStatus() == 4){
					holder.amountView.setText("-" + item.getChangeBalance() + "元");
					holder.amountView.setTextColor(context.getResources().getColor(R.color.txt_grey9));
					holder.titleView.setText("提现（已取消）");
					holder.reasonView.setVisibility(View.GONE);
				}
				// Runs for every withdrawal status; for values outside 1 to 4 only the subtitle
				// and time are set here.
				holder.subtitleView.setVisibility(View.VISIBLE);
				holder.subtitleView.setText("至" + item.getAccount());
				holder.timeView.setText(DateTimeUtils.formatDate(item.getChangeTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			}
		}

		result.setTag(R.string.secondparm, item);

		return result;
	}
	
	static class WalletItemHolder {
		TextView titleView;
		TextView subtitleView;
		TextView timeView;
		TextView reasonView;
		TextView amountView;
	}
}
