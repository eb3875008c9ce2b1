/*
 * Turns a list of Park objects into name_value_item rows showing name, address, free-space count
 * and type icons. New rows cache their child views in a NewParkViewHolder under the firstparm tag,
 * and recycled rows reuse it, so getView resets every shown value on each call. Each row also
 * carries its Park under the secondparm tag for item-click handlers to read.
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
 * 停车场信息适配器
 * 
 */
public class NewParkAdapter extends BaseAdapter
{
    private Context context;
    
    /**
     * Held by reference, so the caller's later edits appear after notifyDataSetChanged; null or
     * empty yields zero rows.
     */
    private List<Park> parks;
    
    @SuppressWarnings("deprecation")
    public NewParkAdapter(Context context, List<Park> parks)
    {
        this.context = context;
        this.parks = parks;

    }
    
    /**
     * 检查是否有停车场数据
     * 
     * @return <code>true</code>没有停车场数据；<code>false</code>有停车场数据
     */
    private boolean hasNoParks()
    {
        return parks == null || parks.isEmpty();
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
    
    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (hasNoParks())
            return null;
        
        Park park = parks.get(position);
        NewParkViewHolder holder;
        // Child lookups happen only for newly inflated rows; a recycled row gets its holder from
        // the firstparm tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.name_value_item, null);
            holder = new NewParkViewHolder();
            convertView.setTag(R.string.firstparm, holder);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.valueView = (TextView)convertView.findViewById(R.id.value);
            holder.spaceLayout = (LinearLayout)convertView.findViewById(R.id.lly_spaceInfo);
            holder.spaceCountView = (TextView)convertView.findViewById(R.id.tv_spacenum);
            holder.imageView = (ImageView)convertView.findViewById(R.id.park_favorite_item_image);
            holder.logoView = (ImageView)convertView.findViewById(R.id.park_item_renzheng_logo);
        }
        else
        {
            holder = (NewParkViewHolder)convertView.getTag(R.string.firstparm);
        }
        
        // 赋值
        holder.nameView.setText(park.getParkName());
        // 地址
        if (park.getAddress() != null && !park.getAddress().equals(""))
        {
            holder.valueView.setText(park.getAddress());
        }
        else
        {
            holder.valueView.setText("未知");
        }
        // This preset is overwritten by both branches below.
        holder.spaceCountView.setText(park.getSpaceCount() + "");
        // When BitUtils.getBit(appState, 1) is 1 the space panel appears and a negative count
        // shows "0", e.g. -2 shows "0"; otherwise the panel is hidden and the count reads "未知".
        if (BitUtils.getBit(park.getAppState(), 1) == 1)
        {
            holder.spaceLayout.setVisibility(View.VISIBLE);
            if (park.getSpaceCount() >= 0)
                holder.spaceCountView.setText(park.getSpaceCount() + "");
            else
                holder.spaceCountView.setText("0");
        }
        else
        {
            holder.spaceLayout.setVisibility(View.GONE);
            holder.spaceCountView.setText("未知");
        }
        // Type 0 picks the roadside or certified icon pair by isRoadSide but keeps the logo
        // INVISIBLE, so it still takes up space; type 1 removes the logo with GONE.
        if(park.getDataType() == 0){
			holder.imageView.setImageResource(R.drawable.renzheng_park);
			holder.logoView.setVisibility(View.INVISIBLE);
			if(park.getIsRoadSide() == 1){
				holder.imageView.setImageResource(R.drawable.parking_lulu);
				holder.logoView.setImageResource(R.drawable.mark_lulu);
			}
			else{
				holder.imageView.setImageResource(R.drawable.renzheng_park);
				holder.logoView.setImageResource(R.drawable.renzheng_logo);
			}
		}
		else if (park.getDataType() == 1) {
			holder.imageView.setImageResource(R.drawable.un_renzheng_park);
			holder.logoView.setVisibility(View.GONE);
		}
       
        // Scale type is set on every bind, whatever image was chosen above.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Lets an item-click handler recover the park from the row view.
        convertView.setTag(R.string.secondparm, park);
        return convertView;
    }
    
    /**
     * <li>视图控件结构定义</li>
     */
    static class NewParkViewHolder
    {
        TextView nameView;
        TextView valueView;
        LinearLayout spaceLayout;
        TextView spaceCountView;
        ImageView imageView;
        ImageView logoView;
    }
}
