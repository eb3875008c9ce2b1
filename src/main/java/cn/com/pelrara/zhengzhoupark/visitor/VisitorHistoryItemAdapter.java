/*
 * Builds rows for a visit history, each showing an icon, a plate or unit label, the park name, the
 * visit time and a state label. A null or empty list yields no rows. getView reuses recycled rows
 * through a ViewHolder kept under the R.string.firstparm tag, and attaches the VisitCar under
 * R.string.secondparm. The visitor type picks between car and people icons and between plate and
 * unit text. The visit state picks the icon shade, the label and its colour.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.VisitCar;

import java.util.ArrayList;
import java.util.List;

public class VisitorHistoryItemAdapter extends BaseAdapter
{
	private Context context;
	private List<VisitCar> cars = new ArrayList<VisitCar>();

	public VisitorHistoryItemAdapter(Context context, List<VisitCar> cars)
	{
		this.context = context;
		this.cars = cars;
	}

	@Override
	public int getCount()
	{
		
		return hasNoCars()?0: cars.size();
	}

	@Override
	public Object getItem(int position)
	{
		return hasNoCars()?null: cars.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (hasNoCars())
		{
			return null;
		}
		VisitCar car = cars.get(position);
		ViewHolder holder;
		View view = convertView;
		if (convertView == null)
		{
			view=LayoutInflater.from(context).inflate(R.layout.visitor_history_item, null);
			holder = new ViewHolder();
			view.setTag(R.string.firstparm, holder);
			holder.iconView=(ImageView) view.findViewById(R.id.iv_visitor);
			holder.parkNameView = (TextView) view.findViewById(R.id.tv_park_name);
			holder.plateView=(TextView) view.findViewById(R.id.tv_visitor);
			holder.timeView=(TextView) view.findViewById(R.id.tv_time);
			holder.stateView=(TextView) view.findViewById(R.id.tv_state);
		}
		else
		{
			holder = (ViewHolder) view.getTag(R.string.firstparm);
		}
		// A null entry skips every text and icon update, so a recycled row keeps showing its
		// previous item while its secondparm tag is set to null.
		if (car!=null)
		{
			// Type 0 labels the row with the plate and uses the car icons; type 1 below uses the
			// unit and the people icons.
			if (car.getVisitorType() ==0)
			{
				holder.plateView.setText(car.getPlate());
				// States 1, 3 and 5 use the grey icon with txt_grey6 text, and states 2 and 4 use
				// the blue icon with newhome_blue text. Any other state leaves the icon and state
				// text unchanged, so a recycled row keeps the values of its previous item.
				if (car.getVisitState() ==1)
				{
					holder.iconView.setImageResource(R.drawable.car_g);
					holder.stateView.setText("已离开");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.txt_grey6));
				}
				else 
				if (car.getVisitState() ==3)
				{
					holder.iconView.setImageResource(R.drawable.car_g);
					holder.stateView.setText("已过期");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.txt_grey6));
				}
				else 
				if (car.getVisitState() ==2)
				{
					holder.iconView.setImageResource(R.drawable.car_b);
					holder.stateView.setText("未离开");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.newhome_blue));

				}
				else 
				if (car.getVisitState() ==4)
				{
					holder.iconView.setImageResource(R.drawable.car_b);
					holder.stateView.setText("未到期");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.newhome_blue));

				}
			 else 
		     if (car.getVisitState() ==5)
		      {
				holder.iconView.setImageResource(R.drawable.car_g);
				holder.stateView.setText("已取消");
				holder.stateView.setTextColor(context.getResources().getColor(R.color.txt_grey6));
		      }
			}
			else 
			if (car.getVisitorType() ==1)
			{
				// Uses the same state-to-shade mapping as type 0, but with people icons. A type
				// other than 0 or 1 sets none of the label, icon or state.
				holder.plateView.setText(car.getCarUnit());
				if (car.getVisitState() ==1)
				{	    holder.iconView.setImageResource(R.drawable.people_g);
						holder.stateView.setText("已离开");
						holder.stateView.setTextColor(context.getResources().getColor(R.color.txt_grey6));
				}else 
				if (car.getVisitState() ==3)
				{	   
					holder.iconView.setImageResource(R.drawable.people_g);
					holder.stateView.setText("已过期");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.txt_grey6));
				}
				else 
				if (car.getVisitState() ==2)
				{
					holder.iconView.setImageResource(R.drawable.people_b);
					holder.stateView.setText("未离开");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.newhome_blue));
	
				}
				else 

				if (car.getVisitState() ==4)
				{
					holder.iconView.setImageResource(R.drawable.people_b);
					holder.stateView.setText("未到期");
				    holder.stateView.setTextColor(context.getResources().getColor(R.color.newhome_blue));			
				}
				 else 
				if (car.getVisitState() ==5)
				{
					holder.iconView.setImageResource(R.drawable.people_g);
					holder.stateView.setText("已取消");
					holder.stateView.setTextColor(context.getResources().getColor(R.color.txt_grey6));
				}
			}
			holder.parkNameView.setText(car.getParkName());
			// Time type 0 shows visitTime unchanged, and type 1 shows a trimmed start time. Any
			// other time type leaves the time text from a recycled row.
			if (car.getVisitTimeType() ==0)
			{
				holder.timeView.setText(car.getVisitTime());
			}
			else 
			if (car.getVisitTimeType() ==1)
			{
				// Keeps the first 13 characters of the start time and appends ":00". A start time
				// shorter than 13 characters makes substring throw
				// StringIndexOutOfBoundsException.
				holder.timeView.setText(car.getVisitstarttime().substring(0, 13)+":00");
			}
		}
		
		view.setTag(R.string.secondparm, car);
		return view;
	}

	
	
	
	private boolean hasNoCars()
	{
		return cars == null || cars.isEmpty();
	}

	static class ViewHolder {
		TextView parkNameView;
		ImageView iconView;
		TextView plateView;
		TextView timeView;
		TextView stateView;
	}
}
