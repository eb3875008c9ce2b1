/*
 * Adapter showing rentable parking spaces. Each row combines the park name and space code, the
 * distance from the user's stored location, and a price line styled in two parts, plus either an
 * availability window or a long-rent end date. Two tappable areas per row forward to an
 * OnUserClickListener with fixed codes 4 and 5 instead of the row index, and the listener gets the
 * space from the clicked view's tag. Recycled views reuse a holder kept under the firstparm tag.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.park.NearParkAdapter;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkingSpaceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This initial list is replaced by the constructor argument, which may be null; isEmpty treats
	 * null as empty.
	 */
	private List<RentableParkingSpace> spaces = new ArrayList<RentableParkingSpace>();
	private OnUserClickListener listener;
	private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
	private DecimalFormat wholeDecimalFormat = new DecimalFormat("0");

	public ParkingSpaceAdapter(Context context,
			List<RentableParkingSpace> spaces) {
		super();
		this.context = context;
		this.spaces = spaces;
	}

	public void setOnUserClickListener(OnUserClickListener listener) {
		this.listener = listener;
	}

	public boolean isEmpty() {
		return spaces == null || spaces.isEmpty();
	}

	@Override
	public int getCount() {
		return isEmpty() ? 0 : spaces.size();
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : spaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) return null;

		RentableParkingSpace space = spaces.get(position);

		ParkingSpaceItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.parking_space_list_item, null);
			holder = new ParkingSpaceItemHolder();
			convertView.setTag(R.string.firstparm, holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_parking_item_name);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_parking_item_distance);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_parking_space_info);
			holder.spacePositionLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_space_position);
			holder.parkPositionLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_position);
			holder.rentTimeView = (TextView) convertView.findViewById(R.id.tv_parking_space_rent_time);
		} else {
			holder = (ParkingSpaceItemHolder) convertView.getTag(R.string.firstparm);
		}

		holder.nameView.setText(space.getParkName() + "-" + space.getParkingSpaceCode());

		// The space's Y coordinate is passed beside the user's latitude, and X beside longitude.
		double distance = NearParkAdapter.getDistanceFromXtoY(
				UserConfig.getLatitude(), UserConfig.getLongitude(),
				space.getCoordinateY(), space.getCoordinateX());
		String distanceStr = "";
		// Distances above 1000 become kilometres with one decimal, e.g. 1530 gives 1.5km; 1000 or
		// less is rounded to whole metres, e.g. 456.6 gives 457m.
		if (distance > 1000) {
			distanceStr = oneDecimalFormat.format(distance / 1000) + "km";
		} else {
			distanceStr = wholeDecimalFormat.format(Math.round(distance)) + "m";
		}
		holder.distanceView.setText(distanceStr);

		// The fee always has two decimals; for a short-term space with unit 30, a fee of 3.5 reads
		// 3.50元/30分钟.
		String info = String.format("%.2f", space.getUnitFee());
		if (space.getRentType() == 0) {
			// 如果是非长租
			info = info + String.format("元/%d分钟", space.getUnit());
			holder.rentTimeView.setTextColor(0xff999999);
			holder.rentTimeView.setText(DateTimeUtils.formatAvailabilityWindow(space));
			holder.rentTimeView.setVisibility(View.VISIBLE);
		} else if (space.getRentType() == 1) {
			// 如果是 长租
			if (space.getLongRentTimeType() == 1) {// 周
				info = info + "元/周 ";
			} else if (space.getLongRentTimeType() == 2) {
				info = info + "元/月 ";
			} else if (space.getLongRentTimeType() == 3) {
				info = info + "元/季 ";
			} else if (space.getLongRentTimeType() == 4) {
				info = info + "元/年 ";
			}

			// Type 1 spaces also append the range from their start time to their end time.
			if(space.getType() == 1){
				info += DateTimeUtils.formatTimeOfDayRange(space.getStartTime(), space.getEndTime());
			}
			holder.rentTimeView.setTextColor(0xff999999);
			holder.rentTimeView.setVisibility(View.VISIBLE);
			holder.rentTimeView.setText(String.format("可租至%s", DateTimeUtils.formatDate(space.getLongRentEndTime(), "yyyy年MM月dd日")));
		}

		// 格式化
		int flat = info.indexOf("元");
		SpannableString spannable = new SpannableString(info);
		// 设置颜色
		spannable.setSpan(new TextAppearanceSpan(context, R.style.textBigRed), 0, flat, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new TextAppearanceSpan(context, R.style.textMiddleGREY9), flat, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.infoView.setText(spannable, TextView.BufferType.SPANNABLE);

		// Both areas carry the space itself, so the listener can read it back from the view it
		// receives.
		holder.spacePositionLayout.setTag(space);
		holder.parkPositionLayout.setTag(space);
		holder.spacePositionLayout.setOnClickListener(itemClickListener);
		holder.parkPositionLayout.setOnClickListener(itemClickListener);

		convertView.setTag(R.string.secondparm, space);
		return convertView;
	}

	/**
	 * The code passed as the position tells which area was tapped: 4 for ll_park_space_position, 5
	 * for ll_park_position. With no listener set, clicks are ignored.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_park_space_position:
					if (listener != null) {
						listener.onUserClick(v, 4);
					}
					break;
				case R.id.ll_park_position:
					if (listener != null) {
						listener.onUserClick(v, 5);
					}
					break;
			}
		}
	};

	static class ParkingSpaceItemHolder {
		TextView nameView;
		TextView distanceView;
		TextView infoView;
		TextView rentTimeView;
		LinearLayout spacePositionLayout;
		LinearLayout parkPositionLayout;
	}

}
