/*
 * Feeds a list of FuncPopupBO entries into an AdapterView, showing each as a fixed-height row with
 * a text label and a left icon. A null or empty list shows as zero rows, and recycled row views
 * reuse their cached child lookups through the ViewHolder stored as the view tag.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.FuncPopupBO;

import java.util.ArrayList;

public class HomePopuGroupAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FuncPopupBO> items;
	public HomePopuGroupAdapter(Context context, ArrayList<FuncPopupBO> items){
		this.context = context;
		this.items = items;
	}
	
	/**
	 * A null list counts as empty, so getCount and getItem never dereference it.
	 */
	private boolean isDataEmpty(){
		return items==null || items.isEmpty();
	}
	
	@Override
	public int getCount() {
		return isDataEmpty() ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of indexing into it; on a non-empty list the
		// position goes straight to ArrayList.get.
		return isDataEmpty() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.home_popu_item, null);
			// Rows are inflated without a parent, so the height is set here: 45 dp converted to
			// pixels, with AbsListView params as the list expects.
			AbsListView.LayoutParams lp =  new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(45));
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.text = (TextView)convertView.findViewById(R.id.popu_listitem_text);
			holder.icon = (ImageView)convertView.findViewById(R.id.popu_listitem_left);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Reached only for positions below getCount, which is zero for an empty list, so items is
		// non-empty here.
		holder.text.setText(items.get(position).getDisplay());
		holder.icon.setImageResource(items.get(position).getResID());
		
		return convertView; 
	}
	
	static class ViewHolder {
		TextView text;
		ImageView icon;
	}
	
}
