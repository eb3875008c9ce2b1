/*
 * Binds a list of AppNewMyCarInfo records to list rows, each showing a plate number, a car icon, a
 * lock-state control and a certificate label. getView inflates or recycles a row, caches its child
 * views in a ViewHolder, then tags the clickable children with that row's record. Three listener
 * objects are shared by all rows and forward to the caller-set OnUserClickListener or
 * OnUserLongClickListener with a fixed code, leaving the caller to read the record back from the
 * clicked view's tag. Clicks are dropped until the matching setter has been called.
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
import cn.com.pelrara.zhengzhoupark.bo.AppNewMyCarInfo;

import java.util.List;

public class MyPlateItemAdapter extends BaseAdapter
{
    private Context context;

    /**
     * Stored by reference as passed in; a null list is treated the same as an empty one by every
     * accessor.
     */
    private List<AppNewMyCarInfo> plateList;

    private OnUserClickListener userClickListener;

    private OnUserLongClickListener userLongClickListener;

    public MyPlateItemAdapter(Context context, List<AppNewMyCarInfo> items)
    {
        this.context = context;
        this.plateList = items;
    }

    public void setOnUserClickListener(OnUserClickListener listener)
    {
        userClickListener = listener;
    }

    public void setOnUserLongClickListener(OnUserLongClickListener listener)
    {
        userLongClickListener = listener;
    }

    @Override
    public int getCount()
    {
        // A null or empty list reports zero rows, so the list view asks for no row views.
        return isListEmpty() ? 0 : plateList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return isListEmpty() ? null : plateList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the slot and not the record if the list
        // changes.
        return position;
    }

    private boolean isListEmpty()
    {
        return plateList == null || plateList.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (isListEmpty())
        {
            return null;
        }
        AppNewMyCarInfo plateInfo = plateList.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_plate_item, null);
            holder = new ViewHolder();
            // Tags are keyed by resource id; the holder uses firstparm and the record uses
            // secondparm on the same row view, so the two keys must stay distinct.
            convertView.setTag(R.string.firstparm, holder);
            holder.carInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_car_info);
            holder.deleteCarLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete_car);
            holder.plateStateLayout = (LinearLayout) convertView.findViewById(R.id.ll_plate_state);
            holder.plateNoText = (TextView) convertView.findViewById(R.id.plateno_txt);
            holder.plateImage = (ImageView) convertView.findViewById(R.id.my_plate_item_image);
            holder.plateStateImage = (ImageView) convertView.findViewById(R.id.iv_plate_state);
            holder.plateStateText = (TextView) convertView.findViewById(R.id.tv_plate_state);
            holder.certificateText = (TextView)convertView.findViewById(R.id.tv_certificate);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag(R.string.firstparm);
        }
        holder.plateNoText.setText(plateInfo.getPlate());
        // Each bind overwrites the tags left by a recycled row, which is how the shared listeners
        // know which record was tapped.
        holder.plateImage.setTag(plateInfo);
        holder.plateStateImage.setTag(plateInfo);
        holder.plateStateLayout.setTag(plateInfo);
        holder.deleteCarLayout.setTag(plateInfo);
        holder.carInfoLayout.setTag(plateInfo);
        // Only a record with inPark above zero shows the lock control; otherwise it is hidden but
        // still keeps its space, since INVISIBLE is used rather than GONE.
        if (plateInfo.getInPark() > 0)
        {
            holder.plateStateLayout.setVisibility(View.VISIBLE);
            // States 1 and 0 show a tap prompt and keep the control enabled, while 2 and 3 show
            // in-progress text and disable it so it cannot be tapped again mid-operation.
            if (plateInfo.getIsLock() == 1)
            {
                holder.plateImage.setImageResource(R.drawable.icon_my_car_b);
                holder.plateStateImage.setImageResource(R.drawable.icon_lock);
                holder.plateStateText.setText("点击解锁");
                holder.plateStateLayout.setEnabled(true);
            }
            else if (plateInfo.getIsLock() == 0)
            {
                holder.plateImage.setImageResource(R.drawable.icon_my_car_g);
                holder.plateStateImage.setImageResource(R.drawable.icon_lock_u);
                holder.plateStateText.setText("点击锁车");
                holder.plateStateLayout.setEnabled(true);
            }
            else if (plateInfo.getIsLock() == 2)
            {
                holder.plateImage.setImageResource(R.drawable.icon_my_car_b);
                holder.plateStateImage.setImageResource(R.drawable.icon_lock);
                holder.plateStateText.setText("正在解锁");
                holder.plateStateLayout.setEnabled(false);
            }
            else if (plateInfo.getIsLock() == 3)
            {
                holder.plateImage.setImageResource(R.drawable.icon_my_car_g);
                holder.plateStateImage.setImageResource(R.drawable.icon_lock_u);
                holder.plateStateText.setText("正在锁车");
                holder.plateStateLayout.setEnabled(false);
            }
        }
        else
        {
            holder.plateStateLayout.setVisibility(View.INVISIBLE);
            holder.plateImage.setImageResource(R.drawable.icon_my_car_g);
        }
        // The same three listener instances are attached on every bind, so no per-row listener
        // objects are created.
        holder.plateImage.setOnClickListener(carClickListener);
        holder.plateStateLayout.setOnClickListener(lockClickListener);
        holder.deleteCarLayout.setOnLongClickListener(itemLongClickListener);
        holder.carInfoLayout.setOnClickListener(carClickListener);
        // Certificate states -1, 0, 1 and 2 each map to their own label.
        if (plateInfo.getCarCertificateState() == -1)
        {
            holder.certificateText.setText("请点击进行车主认证");
        }
        else if (plateInfo.getCarCertificateState() == 1)
        {
            holder.certificateText.setText("认证通过");
        }
        else if (plateInfo.getCarCertificateState() == 0)
        {
            holder.certificateText.setText("认证未通过");
        }
        else if (plateInfo.getCarCertificateState() == 2)
        {
            holder.certificateText.setText("正在审核中");
        }
        // The whole row also carries its record, separate from the tags on its children.
        convertView.setTag(R.string.secondparm, plateInfo);
        return convertView;
    }


    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            if (userLongClickListener != null)
            {
                userLongClickListener.onUserLongClick(v, 0);
            }
            // Returning true consumes the long press even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    };

    private View.OnClickListener lockClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (userClickListener != null)
            {
                // Code 1 marks a tap on the lock control.
                userClickListener.onUserClick(view, 1);
            }
        }
    };


    private View.OnClickListener carClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (userClickListener != null)
            {
                // Code 4 comes from both the car image and the info area, so a handler can tell
                // those two apart only by the view it receives.
                userClickListener.onUserClick(view, 4);
            }
        }
    };

    /**
     * One holder per inflated row, found again through the firstparm tag when the row is recycled.
     */
    static class ViewHolder
    {
        LinearLayout carInfoLayout;
        LinearLayout deleteCarLayout;
        LinearLayout plateStateLayout;
        ImageView plateImage;
        TextView plateNoText;
        ImageView plateStateImage;
        ImageView carStateImage;
        TextView plateStateText;
        TextView certificateText;
    }
}
