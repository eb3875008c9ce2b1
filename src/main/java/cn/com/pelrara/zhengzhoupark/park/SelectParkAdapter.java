/*
 * List adapter that renders parks as rows showing name, address, free spaces and a type icon. An
 * empty or null list yields zero rows. Recycled rows keep a ViewHolder and the row's Park under
 * two separate resource-keyed tags.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;

import java.util.List;

/**
 * park select的list适配器
 */
public class SelectParkAdapter extends BaseAdapter {

	private Context context;
	private List<Park> parks;

	public SelectParkAdapter(Context context, List<Park> parks) {
		super();
		this.context = context;
		this.parks = parks;
	}

	private boolean hasNoParks() {
		// Treats null and empty lists the same, so the count is 0 and getItem returns null.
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (hasNoParks()) {
			return null;
		}
		Park park = parks.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_park_item, null);
			viewHolder = new ViewHolder();
			// A keyed tag lets the holder share the view with the Park stored under
			// R.string.secondparm below.
			convertView.setTag(R.string.firstparm, viewHolder);
			viewHolder.parkNameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.value);
			viewHolder.spaceInfoLayout = (LinearLayout) convertView.findViewById(R.id.lly_spaceInfo);
			viewHolder.spaceCountView = (TextView) convertView.findViewById(R.id.tv_spacenum);
			viewHolder.favoriteImage = (ImageView) convertView.findViewById(R.id.park_favorite_item_image);
			viewHolder.renzhengLogo = (ImageView) convertView.findViewById(R.id.park_item_renzheng_logo);

		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.string.firstparm);
		}

		viewHolder.parkNameView.setText(park.getParkName());
		// A null or empty address is shown as "未知".
		if (park.getAddress() != null && !park.getAddress().equals("")) {
			viewHolder.addressView.setText(park.getAddress());
		} else {
			viewHolder.addressView.setText("未知");
		}
		viewHolder.spaceCountView.setText(park.getSpaceCount() + "");
		// Bit 1 of appState decides whether a space count is available. Negative counts are shown
		// as 0, and without the bit the count reads "未知".
		if (BitUtils.getBit(park.getAppState(), 1) == 1) {

			viewHolder.spaceInfoLayout.setVisibility(View.VISIBLE);
			if (park.getSpaceCount() >= 0) {
				viewHolder.spaceCountView.setText(park.getSpaceCount() + "");
			} else {
				viewHolder.spaceCountView.setText("0");
			}
		} else {
			viewHolder.spaceInfoLayout.setVisibility(View.GONE);
			viewHolder.spaceCountView.setText("未知");
		}

		viewHolder.spaceInfoLayout.setVisibility(View.GONE);

		/* 设置图片和备注 */
		if (park.getDataType() == 0) {
			viewHolder.favoriteImage.setImageResource(R.drawable.renzheng_park);
			viewHolder.renzhengLogo.setVisibility(View.INVISIBLE);
			if (park.getIsRoadSide() == 1) {
				viewHolder.favoriteImage.setImageResource(R.drawable.parking_lulu);
				viewHolder.renzhengLogo.setImageResource(R.drawable.mark_lulu);
			} else {

				viewHolder.favoriteImage.setImageResource(R.drawable.renzheng_park);
				viewHolder.renzhengLogo.setImageResource(R.drawable.renzheng_logo);
			}
		} else if (park.getDataType() == 1) {
			viewHolder.favoriteImage.setImageResource(R.drawable.un_renzheng_park);
			viewHolder.renzhengLogo.setVisibility(View.GONE);
		}

		viewHolder.favoriteImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 将停车场的数据放在view的tag上
		convertView.setTag(R.string.secondparm, park);

		return convertView;
	}

	static class ViewHolder {
		TextView parkNameView;
		TextView addressView;

		LinearLayout spaceInfoLayout;
		TextView spaceCountView;
		ImageView favoriteImage;
		ImageView renzhengLogo;
	}

}
