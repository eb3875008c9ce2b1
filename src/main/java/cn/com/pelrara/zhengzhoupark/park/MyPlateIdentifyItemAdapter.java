/*
 * Shows one row per parking lot for a vehicle, each with up to two authentication entries whose
 * text, color, icon and enabled flag follow the entry's state. getView reuses rows through a
 * holder, points the adapter's shared array fields at the current row's views, fills the visible
 * entries and hides the rest. Each visible entry carries its auth item, the plate number and the
 * park ID in view tags, and taps go to the OnUserClickListener with code 5.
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

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;

import java.util.List;

/**
 * 车牌认证项Adapter
 * 
 */
public class MyPlateIdentifyItemAdapter extends BaseAdapter {

	private List<AppMyCarParkInfo> parkInfos;

	private Context context;

	private OnUserClickListener listener;
	private int visibleAuthCount = 0;//最多2个
	private List<AppNewAuthType> authList;
	private AppNewAuthType currentAuth;
	/**
	 * These arrays, like visibleAuthCount and currentAuth, are reset for each row in getView and
	 * describe only the row being bound.
	 */
	private TextView[] authStateViews;
	private LinearLayout[] authLayouts;
	private ImageView[] authIconViews;
	private String plateNumber;
	private int selectedIndex;
	
	
	/**
	 * 设置用户操作点击监听器
	 * @param listener
	 */
	public void setOnUserClickListener(OnUserClickListener listener)
	{
		this.listener=listener;
	}
	
	/**
	 * 构造车牌认证项Adapter
	 * 
	 * @param context
	 * @param items
	 */
	public MyPlateIdentifyItemAdapter(Context context, List<AppMyCarParkInfo> items,String licenseNo) {
		this.context = context;
		this.parkInfos =items;
		this.plateNumber=licenseNo;
		this.selectedIndex=selectedIndex;
	}

	private boolean hasNoParkInfos() {
		return null == parkInfos || parkInfos.isEmpty();
	}

	@Override
	public int getCount() {
		return hasNoParkInfos() ? 0 : parkInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoParkInfos() ? null : parkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	//认证项点击监听
	private View.OnClickListener itemClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener set, taps are ignored; the receiver reads the auth item, plate and
			// park ID from v's three tags.
			if(listener!=null)
				listener.onUserClick(v, 5);
		}
	};
	    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		if (hasNoParkInfos()) {
			result = null;
		} else {
			AppMyCarParkInfo parkInfo = parkInfos.get(position);
			ParkItemViewHolder holder = null;
			if (null == result) {
				result = LayoutInflater.from(context).inflate(R.layout.my_plate_identify_item, null);
				holder = new ParkItemViewHolder();
				result.setTag(R.string.firstparm, holder);
				holder.parkLayout=(LinearLayout)result.findViewById(R.id.ll_park);
				holder.parkText=(TextView)result.findViewById(R.id.tv_park);
				holder.identify1Layout=(LinearLayout)result.findViewById(R.id.ll_identify1);
				holder.identify2Layout=(LinearLayout)result.findViewById(R.id.ll_identify2);
				holder.identify1Icon=(ImageView)result.findViewById(R.id.iv_identify1);
				holder.identify2Icon=(ImageView)result.findViewById(R.id.iv_identify2);
				holder.identify1State=(TextView)result.findViewById(R.id.tv_identify1_state);
				holder.identify2State=(TextView)result.findViewById(R.id.tv_identify2_state);
			} else {
				holder = (ParkItemViewHolder) result.getTag(R.string.firstparm);
			}
			// 使用当前行的控件
			authStateViews=new TextView[]{holder.identify1State,holder.identify2State};
			authIconViews=new ImageView[]{holder.identify1Icon,holder.identify2Icon};
			authLayouts=new LinearLayout[]{holder.identify1Layout,holder.identify2Layout};
			holder.parkText.setText(parkInfo.getParkName());
			
			//设置认证状态
			authList=parkInfo.getAuthList();
			// Caps the count at the two entry slots: 1 item gives 1, 2 give 2, and 5 give 2, so
			// items after the second are not shown.
			if(authList!=null)
				visibleAuthCount= authList.size()<3?authList.size():2;
			else
				visibleAuthCount=0;
			
			for (int i = 0; i < visibleAuthCount; i++) {
				currentAuth=authList.get(i);
				authLayouts[i].setVisibility(View.VISIBLE);
				authStateViews[i].setText(currentAuth.getAuthTypeName());
				// States -1 and 3 leave the entry enabled with grey text; states 1 and 2 disable
				// it with blue or orange text. Any other state changes none of these, so the row
				// keeps its previous color, icon and enabled flag.
				if(currentAuth.getState()==-1){
					authLayouts[i].setEnabled(true);
					authStateViews[i].setTextColor(context.getResources().getColor(R.color.txt_grey6));
					authIconViews[i].setImageResource(R.drawable.medal_n);
				}else if(currentAuth.getState()==1){
					authLayouts[i].setEnabled(false);
					authStateViews[i].setTextColor(context.getResources().getColor(R.color.newhome_blue));
					authIconViews[i].setImageResource(R.drawable.medal_ing);
				}else if(currentAuth.getState()==2){
					authLayouts[i].setEnabled(false);
					authStateViews[i].setTextColor(context.getResources().getColor(R.color.orange));
					authIconViews[i].setImageResource(R.drawable.medal_y);
				}else if(currentAuth.getState()==3){
					authLayouts[i].setEnabled(true);
					authStateViews[i].setTextColor(context.getResources().getColor(R.color.txt_grey6));
					authIconViews[i].setImageResource(R.drawable.medal_x);
				}
				// The click handler gets these values back from the tapped view.
				authLayouts[i].setTag(R.id.tag_first, currentAuth);
				authLayouts[i].setTag(R.id.tag_second,plateNumber);
				authLayouts[i].setTag(R.id.tag_third, Integer.valueOf(parkInfo.getParkID()));
				authLayouts[i].setOnClickListener(itemClickListener);
			}
			// Hides the slots past the count, since a recycled row may have shown two entries;
			// with 1 item, slot index 1 becomes GONE.
			for (int i = visibleAuthCount; i < authLayouts.length; i++) {
				authLayouts[i].setVisibility(View.GONE);
			}
	
			
			
			// Stores the row's park info so it can be read back from the row view.
			result.setTag(R.string.secondparm, parkInfo);
		}
		return result;
	}

	static class ParkItemViewHolder {

		TextView parkText;
		TextView identify1State;
		TextView identify2State;
		LinearLayout identify1Layout;
		LinearLayout identify2Layout;
		LinearLayout parkLayout;
		ImageView  identify1Icon;
		ImageView  identify2Icon;
	}
}
