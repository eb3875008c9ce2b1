/*
 * Adapter for a list that shows one text row per AppAuthPopupBO, using its display text, and
 * reuses recycled rows through a ViewHolder kept as a view tag.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthPopupBO;

import java.util.List;

public class CouponOperateAdapter extends BaseAdapter {
	private Context context;
	private List<AppAuthPopupBO> items;

	private AppAuthPopupBO currentItem;
	
	public CouponOperateAdapter(Context context, List<AppAuthPopupBO> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * A null list counts as empty, so getCount returns 0 and getItem returns null.
	 */
	private boolean hasNoItems(){
		return this.items == null || this.items.isEmpty();
	}
	
	@Override
	public int getCount() {
		return this.hasNoItems()?0:this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.hasNoItems()?null:this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.function_operate_item,null);	
			// Rows are inflated without a parent, so the row height is set explicitly from
			// dpToPx(45).
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					PelraraApplication.dpToPx(45)));
			
			holder = new ViewHolder();
			// Two tag keys are used: firstparm holds the ViewHolder for recycling, and secondparm
			// holds the row's item so code that has only the row view can read the item back.
			convertView.setTag(R.string.firstparm, holder);
			holder.functionName = (TextView)convertView.findViewById(R.id.tv_function_name);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.firstparm);
		}
		
		// currentItem is overwritten on every getView call, so it reflects only the row drawn most
		// recently.
		this.currentItem = this.items.get(position);
		holder.functionName.setText(this.currentItem.getDisplay());
		convertView.setTag(R.string.secondparm, this.currentItem);
		return convertView;
	}
  
	static class ViewHolder {  
		TextView functionName;
    }
}
