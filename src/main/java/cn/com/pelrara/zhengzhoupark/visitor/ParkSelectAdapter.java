/*
 * Supplies park rows for a list, each showing a park's name, free-space count and address; a null
 * or empty list counts as zero rows. getView reuses a recycled row when one is given, keeping its
 * TextViews in a ViewHolder stored under the R.string.firstparm tag. It also attaches the ParkBO
 * itself under R.string.secondparm.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;

import java.util.ArrayList;
import java.util.List;

public class ParkSelectAdapter extends BaseAdapter
{

	private Context context;

	private List<ParkBO> parks = new ArrayList<ParkBO>();

	private int[] colors;

	public ParkSelectAdapter(Context context, List<ParkBO> parks)
	{
		this.context = context;
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// when the list view redraws its rows.
		this.parks = parks;
		colors = new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
				0xFF888888 };
	}

	@Override
	public int getCount()
	{
		return hasNoParks() ? 0 : parks.size();
	}

	@Override
	public Object getItem(int position)
	{
		return hasNoParks() ? null : parks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (hasNoParks())
			return null;
		ParkBO park = parks.get(position);
		ViewHolder holder;
		View v = convertView;
		if (convertView == null)
		{
			v = LayoutInflater.from(context).inflate(R.layout.park_select_list_item, null);
			holder = new ViewHolder();
			v.setTag(R.string.firstparm, holder);
			holder.parkNameView = (TextView) v.findViewById(R.id.park_item_park_name);
			holder.spaceCountView = (TextView) v.findViewById(R.id.park_item_space_count);
			holder.addressView = (TextView) v.findViewById(R.id.park_item_address);
		}
		else
		{
			holder = (ViewHolder) v.getTag(R.string.firstparm);
		}

		holder.parkNameView.setText(park.getParkName());
		// Negative counts are shown as 0; for example, -2 displays "0" and 15 displays "15".
		holder.spaceCountView.setText((park.getSpaceCount() > 0 ? park.getSpaceCount() : 0) + "");
		holder.addressView.setText(park.getAddress());
		v.setTag(R.string.secondparm, park);
		// A non-clickable row does not take touches for itself, so clicks on it go to the list
		// view's item handling.
		v.setClickable(false);
		
		return v;
	}

	private boolean hasNoParks()
	{
		return parks == null || parks.isEmpty();
	}

	static class ViewHolder {
		TextView parkNameView;
		TextView addressView;
		TextView spaceCountView;
	}
}
