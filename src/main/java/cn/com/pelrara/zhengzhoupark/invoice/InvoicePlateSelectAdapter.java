/*
 * Supplies rows for choosing a licence plate when invoicing, one text row per plate string. Rows
 * are recycled through a holder kept under the R.string.firstparm tag, and each row also carries
 * its plate string under R.string.secondparm for click handlers to read. A null or empty list
 * gives zero rows. The list is held by reference, so changes to it show only after the adapter is
 * notified.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票车牌选择用的适配器。
 */
public class InvoicePlateSelectAdapter extends BaseAdapter {

	private Context context;
	private int[] indexes;
	private List<String> plates = new ArrayList<String>();

	public InvoicePlateSelectAdapter(Context context,
			List<String> plates) {
		super();
		this.context = context;
		this.plates = plates;
	}
	

	private boolean isDataEmpty() {
		if (plates == null || plates.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		return isDataEmpty() ? 0 : plates.size();
	}

	@Override
	public Object getItem(int position) {
		return isDataEmpty() ? null : plates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Zero rows are reported for empty data, so this branch returns null only if the list
		// changed after getCount.
		if (isDataEmpty()) {
			convertView = null;
		} else {
			final String item = plates.get(position);
			PlateSelectViewHolder holder;
			
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.invoice_plate_select_item, null);
				holder = new PlateSelectViewHolder();
				convertView.setTag(R.string.firstparm, holder);
				holder.plateView = (TextView) convertView.findViewById(R.id.tv_plate_select);

			} else {
				holder = (PlateSelectViewHolder) convertView
						.getTag(R.string.firstparm);
			}

			// 显示值
			holder.plateView.setText(item);
			convertView.setTag(R.string.secondparm, item);
			// Left unclickable so the row does not consume taps meant for the list's item click
			// listener.
			convertView.setClickable(false);
		}
		return convertView;
	}
	static class PlateSelectViewHolder
	{
		TextView plateView;
	}
}
