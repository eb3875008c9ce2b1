/*
 * Feeds a list of AppCar objects into a list view. It inflates my_car_item only when no recycled
 * view is given and caches the row's child views in a ViewHolder. Each row shows the plate, an
 * image for a main or shared car, an optional park name and, for cars in a non-roadside park, a
 * lock-state panel. Clicks are not handled here. Three shared listener objects forward them, with
 * a code, to the OnUserClickListener and OnUserLongClickListener set from outside. The receiver
 * gets the clicked car back from the view tags that getView writes.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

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
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserLongClickListener;

import java.util.List;

public class CarAdapter extends BaseAdapter {
    private Context context;
    private List<AppCar> cars;
    private OnUserClickListener userClickListener;
    private OnUserLongClickListener userLongClickListener;
    /**
     * One instance is shared by every row's lock panel. It sends code 1 with the clicked panel,
     * whose tag holds that row's AppCar, and it does nothing until a click listener is set.
     */
    private View.OnClickListener lockClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (userClickListener != null) {
                userClickListener.onUserClick(v, 1);
            }
        }
    };

    /**
     * Returns true even when no listener is set, so the long press is always consumed and no
     * normal click fires after it.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (userLongClickListener != null) {
                userLongClickListener.onUserLongClick(v, 0);
            }
            return true;
        }
    };

    /**
     * Row click on the whole item view, reported as code 2; the row view carries its car under the
     * secondparm tag key.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (userClickListener != null) {
                userClickListener.onUserClick(v, 2);
            }
        }
    };

    public CarAdapter(Context context, List<AppCar> cars) {
        this.context = context;
        this.cars = cars;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    public void setOnUserLongClickListener(
            OnUserLongClickListener listener) {
        this.userLongClickListener = listener;
    }

    /**
     * A null list and an empty list are treated the same, so the adapter reports zero rows before
     * any data arrives.
     */
    private boolean hasNoCars() {
        return this.cars == null || this.cars.isEmpty();
    }

    public int getCount() {
        return hasNoCars()?0:this.cars.size();
    }

    public Object getItem(int position) {
        // With cars present, a position outside the list is passed straight to List.get, which
        // throws.
        return hasNoCars()?null:this.cars.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(hasNoCars())
            return null;

        final AppCar car = this.cars.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_car_item, null);
            holder = new ViewHolder();
            // The holder is stored under a keyed tag, R.string.firstparm, so the same view can
            // also carry the car under a second key.
            convertView.setTag(R.string.firstparm, holder);
            holder.carInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_car_info);
            holder.plateStateLayout = (LinearLayout) convertView.findViewById(R.id.ll_plate_state);
            holder.plateNoText = (TextView) convertView.findViewById(R.id.plateno_txt);
            holder.plateImage = (ImageView) convertView.findViewById(R.id.my_plate_item_image);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_plate_state);
            holder.lockStateText = (TextView) convertView.findViewById(R.id.tv_plate_state);
            holder.parkNameText = (TextView) convertView.findViewById(R.id.tv_park_name);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.firstparm);
        }
        // A park ID above 0 shows the park line. The real park name is shown only when
        // BitUtils.getBit returns 1 for bit 2 of the car state; otherwise a masked placeholder is
        // shown.
        if(car.getParkID() > 0) {

            holder.parkNameText.setVisibility(View.VISIBLE);

            if(BitUtils.getBit(car.getCarState(), 2) == 1)
                holder.parkNameText.setText(car.getParkName());
            else
                holder.parkNameText.setText("***停车场");
        } else {

            // The text is cleared as well as hidden because a recycled view may still hold the
            // park name of the row it showed before.
            holder.parkNameText.setText("");
            holder.parkNameText.setVisibility(View.GONE);
        }

        holder.plateNoText.setText(car.getPlateNo());
        // Tags are reset on every bind because views are recycled; an old tag would make a
        // listener act on the car of a different row.
        holder.plateImage.setTag(car);
        holder.lockIcon.setTag(car);
        holder.plateStateLayout.setTag(car);
        holder.carInfoLayout.setTag(car);
        // A user type of 1 gets the main-car image; any other value gets the shared-car image.
        if (car.getUserType() == 1) {
            holder.plateImage.setImageResource(R.drawable.car_main);
        } else {
            holder.plateImage.setImageResource(R.drawable.icon_share_car);
        }
        // The lock panel appears only for a car in a park that is not roadside. INVISIBLE, unlike
        // GONE, keeps the panel's space, so row layouts stay aligned.
        if(car.getParkID() > 0 && car.getInRoadSidePark() == 0) {
            holder.plateStateLayout.setVisibility(View.VISIBLE);
            // The lock value drives the panel: 1 locked shows tap to unlock, 0 unlocked shows tap
            // to lock, 2 shows unlocking and 3 shows locking. Any other value leaves the icon and
            // text as they were.
            if (car.getIsLock() == 1) {
                holder.lockIcon.setImageResource(R.drawable.icon_lock);
                holder.lockStateText.setText("点击解锁");
            } else if (car.getIsLock() == 0) {
                holder.lockIcon.setImageResource(R.drawable.icon_lock_u);
                holder.lockStateText.setText("点击锁车");
            }else if (car.getIsLock() == 2) {
                holder.lockIcon.setImageResource(R.drawable.icon_lock);
                holder.lockStateText.setText("正在解锁");
            }else if (car.getIsLock() == 3) {
                holder.lockIcon.setImageResource(R.drawable.icon_lock_u);
                holder.lockStateText.setText("正在锁车");
            }
        } else {
            holder.plateStateLayout.setVisibility(View.INVISIBLE);
        }

        // Listeners are reattached on every bind; they are the shared field instances, so no
        // objects are created per row.
        holder.plateStateLayout.setOnClickListener(lockClickListener);
        convertView.setOnClickListener(itemClickListener);
        convertView.setOnLongClickListener(itemLongClickListener);
        // The row view carries its car under secondparm, separate from the holder stored under
        // firstparm.
        convertView.setTag(R.string.secondparm, car);
        return convertView;
    }

    static class ViewHolder {
        ImageView plateImage;
        ImageView lockIcon;
        TextView lockStateText;
        TextView plateNoText;
        TextView parkNameText;
        LinearLayout carInfoLayout;
        LinearLayout plateStateLayout;
    }
}
