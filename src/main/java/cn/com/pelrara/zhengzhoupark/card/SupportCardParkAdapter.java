/*
 * Binds a list of Park records to list rows, showing each park's name, address, free-space count
 * and distance from the user. getView inflates a row once, caches its child views in a
 * ParkItemHolder tagged on the row, and reuses that holder when the view is recycled. The distance
 * comes from the static getDistanceFromXtoY, given the park's Y and X coordinates and the latitude
 * and longitude held in UserConfig.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SupportCardParkAdapter extends BaseAdapter {
	private Context context;
	private List<Park> parks = new ArrayList<Park>();
	/**
	 * Used for distances over 1000 m, shown in kilometres with one decimal; meterFormat below
	 * prints whole meters.
	 */
	private DecimalFormat kmFormat = new DecimalFormat("0.0");
	private DecimalFormat meterFormat = new DecimalFormat("0");

	public SupportCardParkAdapter(Context context, List<Park> parks) {
		super();
		this.context = context;
		this.parks = parks;
	}

	/**
	 * A null list is treated like an empty one, so getCount reports 0 and getItem returns null.
	 */
	private boolean isParksEmpty() {
		return this.parks == null || this.parks.isEmpty();
	}

	@Override
	public int getCount() {
		return isParksEmpty() ? 0 : this.parks.size();
	}

	@Override
	public Object getItem(int position) {
		return isParksEmpty() ? null : this.parks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View result = view;
		if (isParksEmpty())
			return null;
		Park item = parks.get(position);
		ParkItemHolder holder = null;
		if (view == null) {
			result = LayoutInflater.from(context).inflate(
					R.layout.support_card_park_list_item, null);
			holder = new ParkItemHolder();
			// The holder is stored under the firstparm key so a recycled row can fetch it back in
			// the else branch without repeating findViewById.
			result.setTag(R.string.firstparm, holder);

			holder.parkNameView = (TextView) result.findViewById(R.id.park_item_park_name);
			holder.spaceCountView = (TextView) result.findViewById(R.id.park_item_space_count);
			holder.distanceView = (TextView) result.findViewById(R.id.park_item_distance);
			holder.addressView = (TextView)result.findViewById(R.id.park_item_address);
			holder.rightLayout = (LinearLayout)result.findViewById(R.id.park_item_park_right_layout);
			holder.imageView = (ImageView)result.findViewById(R.id.park_item_image);
			holder.logoView = (ImageView)result.findViewById(R.id.park_item_renzheng_logo);
		} else
			holder = (ParkItemHolder) view.getTag(R.string.firstparm);

		if (item.getDataType() == 0) {
			holder.imageView.setImageResource(R.drawable.renzheng_park); // 认证的停车场
			holder.logoView.setVisibility(View.VISIBLE);
		}
		else if (item.getDataType() == 1) {
			holder.imageView.setImageResource(R.drawable.un_renzheng_park); // 未认证
			holder.logoView.setVisibility(View.GONE);
		}
		holder.logoView.setVisibility(View.GONE);
		holder.parkNameView.setText(item.getParkName());// 设置停车场名称

		// Reset on every bind because a recycled row may still have this layout hidden from an
		// earlier park.
		holder.rightLayout.setVisibility(View.VISIBLE);
		if (item.getDataType() == 0) {
			// A negative space count is shown as 0.
			holder.spaceCountView.setText((item.getSpaceCount() > 0 ? item.getSpaceCount() : 0) + "");
		}
		else if (item.getDataType() == 1 || ParseUtil.parseInt(String.valueOf(item.getAppState()), 1) != 1) {
			holder.rightLayout.setVisibility(View.GONE);
		}

		holder.addressView.setText(item.getAddress());

		double distance = getDistanceFromXtoY(item.getCoordinateY(),item.getCoordinateX(),UserConfig.getLatitude(),UserConfig.getLongitude());
		//根据情况显示不同单位的距离
		String distanceStr = "";
		// Example: 1534.2 m gives 1.5km, while 999.6 m rounds to 1000 and shows as 1000m, because
		// only values strictly above 1000 switch to kilometres.
		if(distance > 1000){
			distanceStr = kmFormat.format(distance/1000.0)+"km";
		}
		else{
			distanceStr = meterFormat.format(Math.round(distance))+"m";
		}
		holder.distanceView.setText(distanceStr);

		// The bound Park is kept under the secondparm key, so code that holds only the row view
		// can recover the record.
		result.setTag(R.string.secondparm, item);

		result.setClickable(false);
		return result;
	}
	/**
	 * Takes latitude then longitude for each point and divides every coordinate by pk. The
	 * spherical law of cosines then gives the central angle, and multiplying by R yields meters.
	 * Identical points give an acos argument of 1 and a distance of 0.
	 */
	public static double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {// 返回两点地理坐标距离(米)
		double pk = 57.2940041824623;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double R = 6366000;
		double distance = R
				* Math.acos(Math.cos(a1) * Math.cos(a2) * Math.cos(b1)
						* Math.cos(b2) + Math.cos(a1) * Math.sin(a2)
						* Math.cos(b1) * Math.sin(b2) + Math.sin(a1)
						* Math.sin(b1));
		return distance;
	}
	static class ParkItemHolder {
		TextView parkNameView;
		TextView spaceCountView;
		TextView distanceView;
		TextView addressView;
		LinearLayout rightLayout;
		ImageView imageView;
		ImageView logoView;
		
	}
}
