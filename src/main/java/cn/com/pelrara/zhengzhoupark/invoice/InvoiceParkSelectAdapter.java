/*
 * Supplies rows for a list of parking lots to choose from when invoicing, one row per
 * InvoiceParkPlates showing its name and address. getView reuses recycled rows through a holder
 * stored under the R.string.firstparm tag. It stores each row's item under R.string.secondparm,
 * where a click handler can read it back. A null or empty list yields zero rows. The caller's list
 * is kept by reference, so the caller must notify the adapter after changing it.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceParkPlates;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票车场选择用的车场适配器。
 */
public class InvoiceParkSelectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, which may be null; isDataEmpty
	 * guards every access against that.
	 */
	private List<InvoiceParkPlates> plates = new ArrayList<InvoiceParkPlates>();

	public InvoiceParkSelectAdapter(Context context,
			List<InvoiceParkPlates> plates) {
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
		// With no data the adapter reports zero rows, so this null return only happens if the list
		// empties between getCount and getView.
		if (isDataEmpty()) {
			convertView = null;
		} else {
			ParkSelectViewHolder holder;
			final InvoiceParkPlates item = plates.get(position);

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.invoice_park_select_item, null);

				holder = new ParkSelectViewHolder();
				convertView.setTag(R.string.firstparm, holder);

				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_park_name);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.tv_park_address);

			} else {
				holder = (ParkSelectViewHolder) convertView.getTag(R.string.firstparm);
			}

			// 显示值
			holder.nameView.setText(item.getParkName());
			holder.addressView.setText(item.getParkAddress());
			convertView.setTag(R.string.secondparm, item);
			// Left unclickable so the row does not consume taps meant for the list's own item
			// click listener.
			convertView.setClickable(false);
		}
		return convertView;
	}
	
	static class ParkSelectViewHolder
	{
		TextView nameView;
		TextView addressView;
	}

}
