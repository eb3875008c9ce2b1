/*
 * Builds the rows of a car plate list. Each row shows a car's plate number, an in-park state
 * badge, a change button and, for cars with source 1, a delete button. Button taps are not handled
 * here: they go to the OnViewClickListener with the row view, the parent, the position and the
 * tapped button's view ID, which tells change from delete. Rows are reused through a view holder
 * kept under R.id.tag_second, and each row's car is kept under R.id.tag_first.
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

import cn.com.pelrara.util.OnViewClickListener;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;

import java.util.List;

/**
 * 车牌列表适配器
 */
public class ParkPlateAdapter extends BaseAdapter {
	
	private OnViewClickListener listener;
	private List<AppCar> cars;
	private Context context;
	/**
	 * Created from context on the first getView call.
	 */
	private LayoutInflater inflater;
	
	/**
	 * @param context
	 * @param cars   车辆列表
	 * @param listener  修改、删除按钮的点击回调
	 */
	public  ParkPlateAdapter(Context context,List<AppCar> cars,OnViewClickListener listener) {
		this.context=context;
		// The caller's list itself is kept, so changes to it show after notifyDataSetChanged.
		this.cars= cars;
		this.listener=listener;
	}  
  
	/**
	 * A null or empty list counts as no cars, which gives a count of 0 and a null item.
	 */
	private boolean hasNoCars(){
		return (null == this.cars || this.cars.isEmpty()) ;
	}
	@Override
	public int getCount() {
		return (hasNoCars()) ? 0 : this.cars.size();
	}

	@Override
	public Object getItem(int position) {
		return  (hasNoCars()) ? null : this.cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as IDs, so an ID follows the position rather than the car when the list
		// changes.
		return position;
	}

	@Override 
	public View getView(final int position, View convertView, final ViewGroup parent) { 
		View mView=null;
		 // Returns null only when there are no cars, a case getCount already reports as 0.
		 if(hasNoCars()){
			 return mView;
		 }else{
		 	final AppCar car=cars.get(position);
		 	PlateViewHolder holder = null;
            if(inflater==null){
            	 inflater=	LayoutInflater.from(context);
            }
			if (convertView != null) {
				mView=convertView;
				 holder = (PlateViewHolder) convertView.getTag(R.id.tag_second);	
				
			} else { 
				mView = inflater.inflate( R.layout.park_plate_item, null);
				holder = new PlateViewHolder();
				holder.plateText = (TextView) mView.findViewById(R.id.tv_park_plate);
				holder.plateImage = (ImageView) mView.findViewById(R.id.my_plate_item_image);
				holder.changeButton =  (ImageView) mView.findViewById(R.id.plate_change_img);
				holder.deleteButton =  (ImageView) mView.findViewById(R.id.plate_delete_img);
				holder.stateLayout= (LinearLayout) mView .findViewById(R.id.lly_carstate);
				holder.stateText=(TextView)mView.findViewById(R.id.tvCarState);
				mView.setTag(R.id.tag_second, holder);
			} 
			 // Reset on every call, so a reused row carries the car it now shows.
			 mView.setTag(R.id.tag_first, cars.get(position)); 
			 final View view=mView;
			//保存监点击的ID
			 final int changeId=holder.changeButton.getId();
			 final int deleteId=holder.deleteButton.getId();
			 
			holder.plateText.setText(car.getPlateNo());

				
			// Only cars with source 1 get a delete button. Other cars have it set to INVISIBLE,
			// which keeps its space and stops it from taking taps, even if a reused row left an
			// old listener on it.
			if(car.getSource() == 1)
			{
				holder.deleteButton.setVisibility(View.VISIBLE);
				
	            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    listener.onClick(view,parent,position,deleteId);
					}
                }); 
			}
			else
			{
				holder.deleteButton.setVisibility(View.INVISIBLE);
			} 
			// States 0 and 2 use the same icon and background and differ only in their text; state
			// 1 uses the in-park icon and background.
			if (car.getState() == 0) {  //不在场
				holder.plateImage.setImageResource(R.drawable.icon_my_car_g);
				holder.stateLayout.setBackgroundResource(R.drawable.not_in_park);
				holder.stateText.setText("不在场");
			} else if (car.getState() == 1) {    //在场
				holder.plateImage.setImageResource(R.drawable.icon_my_car_b);
				holder.stateLayout.setBackgroundResource(R.drawable.in_park);
				holder.stateText.setText("在场");
			} else if (car.getState() == 2) {    //未知
				holder.plateImage.setImageResource(R.drawable.icon_my_car_g);
				holder.stateLayout.setBackgroundResource(R.drawable.not_in_park);
				holder.stateText.setText("未知");
			} 
			holder.changeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(view,parent,position,changeId);
				}
			});  

		}
		return mView;

	}
		
		
	/**
	 * Holds the row's child views, so a reused row skips the findViewById lookups.
	 */
	public static class PlateViewHolder {

		TextView plateText;
		ImageView plateImage;  
		ImageView changeButton;
		ImageView deleteButton;
		LinearLayout stateLayout;
		TextView stateText;
	}

}
