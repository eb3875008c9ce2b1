/*
 * Supplies plate-number rows for a list: each row shows the plate text of one AppPlateResult and
 * reuses a recycled row's holder when one is given.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppPlateResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 app填写车费车牌列表选择适配器
 */
public class PlateListAdapter extends BaseAdapter
{
	
	private Context context;
	private List<AppPlateResult> plates = new ArrayList<AppPlateResult>();
	
	
	/**
	 * 构造器
	 */
	public PlateListAdapter(List<AppPlateResult> plates, Context context)
	{
		// The list is kept by reference, so later changes to the caller's list show on the next
		// refresh; a null list counts as empty.
		this.plates = plates;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return hasNoPlates() ? 0 : plates.size();
	}

	private boolean hasNoPlates() {
		return this.plates == null || this.plates.isEmpty();
	}
	
	@Override
	public Object getItem(int itemIndex) {
		return hasNoPlates() ? null : this.plates.get(itemIndex);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (hasNoPlates())
		{
			// Returns null when there are no plates; getCount is then 0.
			return null;
		}
		View view = null;
		PlateItemHolder holder = null;
		AppPlateResult plateResult = this.plates.get(position);

		if (convertView == null)
		{
			view = LayoutInflater.from(this.context).inflate(R.layout.plate_list_item, null);
			// Rows are inflated without a parent, so they get explicit list layout params: full
			// width and content height.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new PlateItemHolder();
			// The holder lives under the firstparm key and the bound plate under secondparm, so
			// callers can read a row's item from secondparm.
			view.setTag(R.string.firstparm, holder);			
			
			holder.plateNameView = (TextView)view.findViewById(R.id.plate_item_name);			
		}else
		{
			view = convertView;
			holder = (PlateItemHolder)view.getTag(R.string.firstparm);			
		}		
		
		holder.plateNameView.setText(plateResult.getPlate());		
		view.setTag(R.string.secondparm, plateResult);
		return view;
	}
	
	static class PlateItemHolder
	{
		TextView plateNameView;		
	}
		
}
