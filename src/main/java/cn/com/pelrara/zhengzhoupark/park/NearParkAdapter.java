/*
 * Turns a list of Park objects into rows of the park_list_item layout, showing name, icons, free
 * and rental space counts, address and the distance from the user's position. Each new row caches
 * its child views in a NearParkViewHolder stored under the firstparm tag, and recycled rows fetch
 * it back, so getView only rebinds values. Taps on a row's go and position layouts go through one
 * shared listener to the OnUserClickListener, with the row's Park attached as the tapped view's
 * tag.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近停车场列表适配器
 */
public class NearParkAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference once the constructor runs, so changes the caller makes
	 * appear after notifyDataSetChanged; a null or empty list makes the adapter report zero rows.
	 */
	private List<Park> parks = new ArrayList<Park>();

	/**
	 * Receives taps on a row's go and position layouts; while it is null those taps are dropped.
	 */
	private OnUserClickListener userClickListener;

	private Context context;

	private int[] colors;

	private double latitude;

	private double longitude;

	private DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

	private DecimalFormat integerFormat = new DecimalFormat("0");

	private int mode = 0;

	public NearParkAdapter(Context context, List<Park> parks) {
		this.context = context;
		this.parks = parks;
		colors = new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.GRAY };
	}

	/**
	 * 设置用户点击处理事件
	 */
	public void setOnUserClickListener(OnUserClickListener userClickListener) {
		this.userClickListener = userClickListener;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	private boolean hasNoParks() {
		return parks == null || parks.isEmpty();
	}

	@Override
	public int getCount() {
		return hasNoParks() ? 0 : parks.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoParks() ? null : parks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty list getCount reports 0, so a ListView does not normally ask for a view
		// here.
		if (hasNoParks())
			return null;

		Park park = parks.get(position);
		NearParkViewHolder holder;
		// Children are looked up only for newly inflated rows; a recycled row gets its holder back
		// from the firstparm tag, so each value below must be set again on every call or it keeps
		// the previous park's content.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.park_list_item, null);
			holder = new NearParkViewHolder();
			convertView.setTag(R.string.firstparm, holder);

			holder.nameView = (TextView) convertView.findViewById(R.id.park_item_park_name);
			holder.spaceCountView = (TextView) convertView.findViewById(R.id.park_item_space_count);
			holder.distanceView = (TextView) convertView.findViewById(R.id.park_item_distance);
			holder.addressView = (TextView) convertView.findViewById(R.id.park_item_address);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.park_item_park_right_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.park_item_image);
			holder.logoView = (ImageView) convertView.findViewById(R.id.park_item_renzheng_logo);
			holder.goLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_go);
			holder.positionLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_position);
			// 出租相关内容
			holder.rentCountView = (TextView) convertView.findViewById(R.id.park_item_chuzhu_count);
			holder.rentTextView = (TextView) convertView.findViewById(R.id.park_item_chuzhu_t);
		} else {
			holder = (NearParkViewHolder) convertView.getTag(R.string.firstparm);
		}

		// Both layouts carry the park so the OnUserClickListener can read it back from the tapped
		// view's tag.
		holder.goLayout.setTag(park);
		holder.positionLayout.setTag(park);
		holder.goLayout.setOnClickListener(clickListener);
		holder.positionLayout.setOnClickListener(clickListener);

		// 赋值
		if (park.getDataType() == 0) {
			holder.imageView.setImageResource(R.drawable.renzheng_park);
			holder.logoView.setVisibility(View.VISIBLE);
			if (park.getIsRoadSide() == 1) {
				holder.imageView.setImageResource(R.drawable.parking_lulu);
				holder.logoView.setImageResource(R.drawable.mark_lulu);
			} else {
				holder.imageView.setImageResource(R.drawable.renzheng_park);
				holder.logoView.setImageResource(R.drawable.renzheng_logo);
			}
		} else if (park.getDataType() == 1) {
			holder.imageView.setImageResource(R.drawable.un_renzheng_park);
			holder.logoView.setVisibility(View.GONE);
		}
		holder.nameView.setText(park.getParkName());
		if (park.getDataType() == 0) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			// A negative count displays as zero, e.g. -3 shows "0".
			holder.spaceCountView.setText((park.getSpaceCount() > 0 ? park.getSpaceCount() : 0) + "");

			// 出租
			if (park.getRentCount() > 0) {
				holder.rentCountView.setVisibility(View.VISIBLE);
				holder.rentCountView.setText(park.getRentCount() + "");
				holder.rentTextView.setVisibility(View.VISIBLE);
			} else {
				holder.rentTextView.setVisibility(View.GONE);
				holder.rentCountView.setVisibility(View.GONE);
			}

		} else if (park.getDataType() == 1 || BitUtils.getBit(park.getAppState(), 1) != 1) {
			holder.rightLayout.setVisibility(View.GONE);
		}
		holder.addressView.setText(park.getAddress());
		// 停车场与当前位置的距离
		double distance = getDistanceFromXtoY(UserConfig.getLatitude(), UserConfig.getLongitude(), park.getCoordinateY(),
				park.getCoordinateX());
		String value = "";
		// Distances over 1000 m show kilometres with one decimal, e.g. 2360 gives "2.4km"; others
		// round to whole metres, e.g. 850.4 gives "850m", and exactly 1000 stays "1000m".
		if (distance > 1000) {
			distance = distance / 1000;
			value = oneDecimalFormat.format(distance) + "km";
		} else {
			distance = Math.round(distance);
			value = integerFormat.format(distance) + "m";
		}
		holder.distanceView.setText(value);

		// The park is kept under secondparm so an item-click handler can recover it from the row
		// view.
		convertView.setTag(R.string.secondparm, park);
		// Leaving the row non-clickable lets the ListView receive the tap and fire its item-click
		// listener.
		convertView.setClickable(false);

		return convertView;
	}

	/**
	 * One instance serves every row: the position layout sends code 3 and the go layout code 2,
	 * and any other view id is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_park_position:
				if (userClickListener != null) {
					userClickListener.onUserClick(v, 3);
				}
				break;
			case R.id.ll_park_go:
				if (userClickListener != null) {
					userClickListener.onUserClick(v, 2);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 计算两点之间距离
	 */
	public static double getDistanceFromXtoY(double latitude1, double longitude1, double latitude2, double longitude2) {
		double EARTH_RADIUS = 6366000;// 地球半径
		double rad = 57.2940041824623; // 每弧度对应的度数（近似值）
		double radLatitude1 = latitude1 / rad; // 角度换算成弧度
		double radLongitude1 = longitude1 / rad;
		double radLatitude2 = latitude2 / rad;
		double radLongitude2 = longitude2 / rad;
		// Spherical law of cosines: the coordinates, in radians, give the cosine of the central
		// angle, and acos of it times the radius yields metres; identical points give acos(1), so
		// 0.
		double distance = EARTH_RADIUS
				* Math.acos(Math.cos(radLatitude1) * Math.cos(radLongitude1) * Math.cos(radLatitude2)
						* Math.cos(radLongitude2) + Math.cos(radLatitude1) * Math.sin(radLongitude1)
						* Math.cos(radLatitude2) * Math.sin(radLongitude2) + Math.sin(radLatitude1)
						* Math.sin(radLatitude2));
		return distance;
	}

	/**
	 * Caches a row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class NearParkViewHolder {
		TextView nameView;
		TextView spaceCountView;
		TextView distanceView;
		TextView addressView;
		LinearLayout rightLayout;
		ImageView imageView;
		ImageView logoView;
		LinearLayout goLayout;
		LinearLayout positionLayout;
		TextView rentCountView;
		TextView rentTextView;
	}

}
