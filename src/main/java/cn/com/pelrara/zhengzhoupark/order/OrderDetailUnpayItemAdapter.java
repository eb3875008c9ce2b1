/*
 * Binds a list of unpaid parking records to rows of the order_detail_unpay_item layout for an
 * AdapterView. getView inflates a row once, caches its child views in a holder stored under the
 * firstparm tag, and on each bind fills them from the record. It hides the park name and parking
 * space blocks when showParkName is false, and shows the check-car entry only when the record has
 * a plate or panorama image URL. Tapping that entry reports code 14 to the registered
 * OnUserClickListener, and the record is reachable through the tapped view's tag.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailUnpayItemAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<UnpayRecord> records = new ArrayList<UnpayRecord>();
	private OnUserClickListener userClickListener;

	List<CheckBox> unpayRecordCheckBoxes;

	private Context context;
	private boolean showParkName = true;

	public OrderDetailUnpayItemAdapter(Context c, List<UnpayRecord> records) {
		context = c;

		// The list is held by reference and may be null; hasNoRecords treats null like an empty
		// list.
		this.records = records;
	}

	public void setUnpayRecordCheckBoxList(List<CheckBox> unpayRecordCheckBoxes) {
		this.unpayRecordCheckBoxes = unpayRecordCheckBoxes;
	}

	public void setOnUserClickListener(OnUserClickListener listener) {
		userClickListener = listener;
	}

	/**
	 * 设置是否显示停车场名称
	 * 
	 * @param showParkName
	 *            默认为true
	 */
	public void setShowParkName(boolean showParkName) {
		this.showParkName = showParkName;
		// Rows already on screen keep their old visibility until they are rebound, so this forces
		// a rebind.
		this.notifyDataSetChanged();
	}

	private boolean hasNoRecords() {
		// A null list and an empty one are handled alike, so getCount returns 0 and getItem
		// returns null in both cases.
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

	/**
	 * One listener is shared by every row, so it cannot tell rows apart itself; the receiver reads
	 * the UnpayRecord that is stored as the tag of rlCheckCar.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (userClickListener != null) {
				userClickListener.onUserClick(v, 14);
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (hasNoRecords()) {
			return null;
		}
		UnpayRecord vo = records.get(position);
		OrderDetailViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_unpay_item, null);

			viewHolder = new OrderDetailViewHolder();
			// A keyed tag is used so that the record stored under secondparm can sit on the same
			// view.
			convertView.setTag(R.string.firstparm, viewHolder);
			viewHolder.parkingCode = (TextView) convertView.findViewById(R.id.tv_parkingcode);
			viewHolder.parkName = (TextView) convertView.findViewById(R.id.tv_parkname);
			viewHolder.inTime = (TextView) convertView.findViewById(R.id.tv_intime);
			viewHolder.outTime = (TextView) convertView.findViewById(R.id.tv_outtime);
			viewHolder.stayTime = (TextView) convertView.findViewById(R.id.tv_staytime);
			viewHolder.should = (TextView) convertView.findViewById(R.id.tv_should);
			viewHolder.plate = (TextView) convertView.findViewById(R.id.tv_plate);
			viewHolder.llParkName = (LinearLayout) convertView.findViewById(R.id.ll_park_name);
			viewHolder.llParkingSpace = (LinearLayout) convertView.findViewById(R.id.ll_parking_space);
			viewHolder.vCheckCar = convertView.findViewById(R.id.v_check_car);
			viewHolder.rlCheckCar = (RelativeLayout) convertView.findViewById(R.id.rl_check_car);

		} else {
			viewHolder = (OrderDetailViewHolder) convertView.getTag(R.string.firstparm);
		}
		if (vo != null) {
			viewHolder.parkingCode.setText(vo.getParkingSpaceCode());
			viewHolder.parkName.setText(vo.getParkName());
			viewHolder.inTime.setText(vo.getStartTime());
			viewHolder.outTime.setText(vo.getEndTime());
			// The stay time is computed from the start and end time strings rather than read from
			// the record.
			viewHolder.stayTime.setText(DateTimeUtils.formatDurationBetween(vo.getStartTime(), vo.getEndTime()));
			// Concatenating with an empty string turns the amount into text with no fixed decimal
			// format.
			viewHolder.should.setText("" + vo.getShould());
			viewHolder.plate.setText(vo.getPlate());
			// Both branches are needed because a recycled row keeps the visibility it had for its
			// previous record.
			if (showParkName) {
				viewHolder.llParkName.setVisibility(View.VISIBLE);
				viewHolder.llParkingSpace.setVisibility(View.VISIBLE);
			} else {
				viewHolder.llParkName.setVisibility(View.GONE);
				viewHolder.llParkingSpace.setVisibility(View.GONE);
			}
			// 有车辆抓拍图和/或全景图，则提供入口；否则不提供
			if ((vo.getPlateURL() != null && !vo.getPlateURL().equals(""))|| (vo.getPanoramaURL()!=null&&!vo.getPanoramaURL().equals(""))) {
				viewHolder.vCheckCar.setVisibility(View.VISIBLE);
				viewHolder.rlCheckCar.setVisibility(View.VISIBLE);
				viewHolder.rlCheckCar.setOnClickListener(itemClickListener);
				// The record goes on the tapped view itself, which is the view passed to
				// onUserClick with code 14.
				viewHolder.rlCheckCar.setTag(vo);
			} else {
				// The listener and tag from an earlier binding may stay on a recycled view, but
				// the view is GONE and cannot be tapped.
				viewHolder.vCheckCar.setVisibility(View.GONE);
				viewHolder.rlCheckCar.setVisibility(View.GONE);
			}
		}
		// This is written even when vo is null, so a recycled row never keeps its previous record.
		convertView.setTag(R.string.secondparm, vo);

		return convertView;
	}

	/**
	 * Holds the row's child views, so findViewById runs only when the row is first inflated.
	 */
	static class OrderDetailViewHolder {
		LinearLayout llParkName;
		LinearLayout llParkingSpace;
		TextView parkingCode;
		TextView parkName;
		TextView plate;
		TextView inTime;
		TextView outTime;
		TextView stayTime;
		TextView should;
		View vCheckCar;
		RelativeLayout rlCheckCar;
	}

}
