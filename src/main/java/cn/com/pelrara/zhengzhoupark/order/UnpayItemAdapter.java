/*
 * Builds one row per unpaid parking record, showing the space code, park name, entry and exit
 * times, stay length, amount owed and, when some was already paid, the paid part. Each bind
 * reports the row's checkbox changes and vehicle-photo taps to one OnUserClickListener as action
 * codes 8, 9 and 14. It also appends the checkbox to an externally supplied list so the owner can
 * walk every box. Two flags control row visibility and must be set before rows are bound: enabled
 * for the fore-colour overlay, and showParkName for the park name and space rows.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UnpayItemAdapter  extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor's list, which is shared with the caller rather than copied.
     */
    private List<UnpayRecord> records = new ArrayList<UnpayRecord>();
    private LayoutInflater inflater;
    /**
     * Owned by the caller; getView appends each bound row's checkbox here and never removes any,
     * so the caller clears it before rebuilding rows.
     */
    List<CheckBox> checkBoxList;
    //是否可用
    private boolean enabled = false;
    /**
     * When false, the park name and parking space rows are hidden on the next bind.
     */
    private boolean showParkName = true;
    private OnUserClickListener userClickListener;
    //检查车辆点击监听
    private View.OnClickListener checkCarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (userClickListener != null) {
                // Action 14; the view is the check-car layout, which is tagged with its record
                // below.
                userClickListener.onUserClick(v, 14);
            }
        }
    };

    public UnpayItemAdapter(final Context context, List<UnpayRecord> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * 设置欠费记录的选择框列表
     *
     * @param checkBoxList
     */
    public void setUnpayRecordCheckBoxList(List<CheckBox> checkBoxList) {
        this.checkBoxList = checkBoxList;
    }

    /**
     * 设置用户单击事件监听器
     *
     * @param userClickListener
     */
    public void setOnUserClickListener(OnUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    private boolean hasNoRecords() {
        return this.records == null || this.records.isEmpty();
    }

    public void setShowParkName(boolean showParkName) {
        this.showParkName = showParkName;
    }

    @Override
    public int getCount() {
        return hasNoRecords() ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return hasNoRecords() ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int itemIndex, View convertView, ViewGroup parent) {
        if (hasNoRecords()) {
            // Returns null when there are no records; getCount is then 0.
            return null;
        }
        View view = null;
        UnpayItemHolder holder = null;
        UnpayRecord record = records.get(itemIndex);
        if (convertView == null) {
            // Inflated without a parent, so the row's own root layout params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.unpay_list_item, null);
            holder = new UnpayItemHolder();
            // The holder is stored under firstparm so recycled rows skip the id lookups; the
            // record goes under secondparm at the end.
            view.setTag(R.string.firstparm, holder);
            holder.parkingCodeText = (TextView) view.findViewById(R.id.tv_parkingcode);
            holder.parkNameText = (TextView) view.findViewById(R.id.tv_parkname);
            holder.inTimeText = (TextView) view.findViewById(R.id.tv_intime);
            holder.outTimeText = (TextView) view.findViewById(R.id.tv_outtime);
            holder.stayTimeText = (TextView) view.findViewById(R.id.tv_staytime);
            holder.paidLayout = (LinearLayout) view.findViewById(R.id.ll_paid);
            holder.paidText = (TextView) view.findViewById(R.id.tv_paid);
            holder.shouldText = (TextView) view.findViewById(R.id.tv_should);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            holder.foreColorView = view.findViewById(R.id.v_fore_color);
            holder.parkNameLayout = (LinearLayout) view.findViewById(R.id.ll_park_name);
            holder.parkingSpaceLayout = (LinearLayout) view.findViewById(R.id.ll_parking_space);
            holder.checkCarView = view.findViewById(R.id.v_check_car);
            holder.checkCarLayout = (RelativeLayout) view.findViewById(R.id.rl_check_car);
        } else {
            view = convertView;
            holder = (UnpayItemHolder) view.getTag(R.string.firstparm);
        }
        if (record != null) {
            holder.parkingCodeText.setText(record.getParkingSpaceCode());
            holder.parkNameText.setText(record.getParkName());
            holder.inTimeText.setText(record.getStartTime());
            holder.outTimeText.setText(record.getEndTime());
            holder.stayTimeText.setText(DateTimeUtils.formatDurationBetween(record.getStartTime(), record.getEndTime()));
            // Amounts are shown rounded half up to two places; for example, 6.5 shows 6.50 and
            // 3.125 shows 3.13.
            holder.shouldText.setText(String.format("%s", record.getShould().setScale(2, BigDecimal.ROUND_HALF_UP)));
            // The checkbox carries its record so the owner can read the id and amount from each
            // box.
            holder.checkBox.setTag(record);
            // A new listener replaces the old one on every bind, so a recycled box reports for its
            // current record; checked reports 8 and unchecked reports 9.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (userClickListener != null) {
                        if (isChecked) {
                            userClickListener.onUserClick(buttonView, 8);
                        } else {
                            userClickListener.onUserClick(buttonView, 9);
                        }
                    }
                }
            });

            // Shows the paid part only when the total exceeds what is still owed: a total of 10.00
            // and should of 6.50 show 3.50, while equal amounts hide the row.
            if (record.getTotal().compareTo(record.getShould()) > 0) {
                holder.paidLayout.setVisibility(View.VISIBLE);
                holder.paidText.setText(String.format("%s", record.getTotal().subtract(record.getShould()).setScale(2, BigDecimal.ROUND_HALF_UP)));
            } else {
                holder.paidLayout.setVisibility(View.GONE);
            }

            if (checkBoxList != null) {
                checkBoxList.add(holder.checkBox);
            }

            if (enabled) {
                holder.foreColorView.setVisibility(View.VISIBLE);
            } else {
                holder.foreColorView.setVisibility(View.GONE);
            }

            // && binds tighter than ||, so the photo link shows when either the plate URL or the
            // panorama URL is non-null and non-empty.
            if (record.getPlateURL() != null && !record.getPlateURL().equals("") || record.getPanoramaURL() != null && !record.getPanoramaURL().equals("")) {

                holder.checkCarView.setVisibility(View.VISIBLE);
                holder.checkCarLayout.setVisibility(View.VISIBLE);
                holder.checkCarLayout.setOnClickListener(checkCarClickListener);
                // The record on this layout is what the owner reads for action 14.
                holder.checkCarLayout.setTag(record);
            } else {
                holder.checkCarView.setVisibility(View.GONE);
                holder.checkCarLayout.setVisibility(View.GONE);
            }

            if (showParkName)
            {
                holder.parkNameLayout.setVisibility(View.VISIBLE);
                holder.parkingSpaceLayout.setVisibility(View.VISIBLE);
            }else
            {
                holder.parkNameLayout.setVisibility(View.GONE);
                holder.parkingSpaceLayout.setVisibility(View.GONE);
            }
        }
        // Set even for a null record, so a reused row never keeps the previous record under
        // secondparm.
        view.setTag(R.string.secondparm, record);

        return view;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    static class UnpayItemHolder {
        TextView parkingCodeText;
        TextView parkNameText;
        TextView inTimeText;
        TextView outTimeText;
        TextView stayTimeText;
        LinearLayout paidLayout;
        TextView paidText;
        TextView shouldText;
        CheckBox checkBox;
        View foreColorView;
        RelativeLayout checkCarLayout;
        View checkCarView;
        LinearLayout parkNameLayout;
        LinearLayout parkingSpaceLayout;
    }
}
