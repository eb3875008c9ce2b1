/*
 * Feeds a list of BaiduPoint objects to an Android list view, one row per point showing its name
 * and address. A null or empty list counts as no rows. getView reuses recycled rows through a
 * holder kept under one view tag and stores the row's point under a second tag, so it can be read
 * back from the row view.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.BaiduPoint;

import java.util.List;

/**
 * 地点列表Adapter
 * 
 */
public class BaiduPointsAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; changes to the caller's list appear in the view only after
	 * the adapter is notified.
	 */
	private List<BaiduPoint> points;

	private Context context;

	/**
	 * 构造地点列表Adapter
	 * 
	 * @param context
	 * @param points
	 */
	public BaiduPointsAdapter(Context context, List<BaiduPoint> points) {
		this.context = context;
		this.points = points;
	}

	private boolean hasNoPoints() {
		return null == points || points.isEmpty();
	}

	@Override
	public int getCount() {
		return hasNoPoints() ? 0 : points.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws from
		// List.get.
		return hasNoPoints() ? null : points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		// getCount is 0 in this case, so the list has no row to request.
		if (hasNoPoints()) {
			result = null;
		} else {
			BaiduPoint point = points.get(position);
			PointViewHolder holder = null;
			if (null == result) {
				// Inflated without a parent, so the layout's root takes no layout params from the
				// list.
				result = LayoutInflater.from(context).inflate(
						R.layout.point_list_item, null);
				holder = new PointViewHolder();
				result.setTag(R.string.firstparm, holder);
				holder.nameView = (TextView) result
						.findViewById(R.id.tv_point_name);
				holder.addressView = (TextView) result
						.findViewById(R.id.tv_point_address);
			} else {
				holder = (PointViewHolder) result
						.getTag(R.string.firstparm);
			}
			if (null != point) {
				holder.nameView.setText(point.getPointName());
				holder.addressView.setText(point.getAddress());

			}
			// The point is tagged even when it is null, replacing any point left on a recycled
			// row.
			result.setTag(R.string.secondparm, point);
		}
		return result;
	}

	static class PointViewHolder {

		TextView nameView;
		TextView addressView;
	}
}
