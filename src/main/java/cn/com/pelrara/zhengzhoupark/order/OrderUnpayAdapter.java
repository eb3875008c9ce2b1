/*
 * Shows one unpaid parking record per row with its space code, park, entry and exit times, stay
 * duration, total, paid and unpaid amounts, and plate. It reads straight from the list given to
 * the constructor, so rows change only when that list changes and the list view redraws. Each row
 * view carries its ViewHolder under the firstparm tag for reuse, and the row's record under the
 * secondparm tag for click handlers to read.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.com.pelrara.util.DateTimeUtils;

/**
 * 查询未支付记录Adapter
 */
public class OrderUnpayAdapter extends BaseAdapter {
    private Context context;
    private List<UnpayRecord> records;
    private OnUserClickListener userClickListener;

    /**
     * The field ends up holding the caller's list itself, so later edits to that list show at the
     * next redraw.
     */
    public OrderUnpayAdapter(Context context, List<UnpayRecord> listData) {
        this.records = new ArrayList<UnpayRecord>();
        this.context = context;
        this.records = listData;
    }
    public void setOnUserClickListener(OnUserClickListener l) {
        userClickListener = l;
    }
    /**
     * 判断是否有数据,避免空指针异常
     */
    private boolean hasNoData() {
        // A null list and an empty list both mean no rows, so getCount reports 0 and getItem
        // returns null.
        return records == null || records.isEmpty();
    }

    @Override
    public int getCount() {
        return hasNoData() ? 0 : this.records.size();
    }

    @Override
    public Object getItem(int position) {
        if (hasNoData()) {
            return null;
        } else {
            return records.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no data getCount is 0, so in normal use the list view does not ask for a view here.
        if (hasNoData())
            return null;
        UnpayRecord record;
        ViewHolder holder;
        View view;
        record = records.get(position);

        // A fresh row is inflated only when there is no view to recycle; a recycled row reuses the
        // holder stored on it, so the findViewById lookups run once per row view.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_unpay_list_item, null);
            holder = new ViewHolder();
            view.setTag(R.string.firstparm, holder);

            holder.tvParkingCode = (TextView) view.findViewById(R.id.tv_parkingcode);
            holder.tvPark = (TextView) view.findViewById(R.id.tv_park);
            holder.tvInTime = (TextView) view.findViewById(R.id.tv_in_time);
            holder.tvOutTime = (TextView) view.findViewById(R.id.tv_out_time);
            holder.tvStayTime = (TextView) view.findViewById(R.id.tv_stay_time);
            holder.tvTotal = (TextView) view.findViewById(R.id.tv_total);
            holder.tvPaid = (TextView) view.findViewById(R.id.tv_paid);
            holder.tvUnpay = (TextView) view.findViewById(R.id.tv_unpay);
            holder.tvPlate = (TextView) view.findViewById(R.id.tv_plate);
            holder.rlCheckCar = (RelativeLayout) view.findViewById(R.id.rl_check_car);
            holder.vCheckCar = view.findViewById(R.id.v_check_car);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag(R.string.firstparm);
        }
        if (record != null) {
            holder.tvParkingCode.setText(record.getParkingSpaceCode());
            holder.tvPark.setText(record.getParkName());
            holder.tvInTime.setText(record.getStartTime());
            holder.tvOutTime.setText(record.getEndTime());

            // The stay text comes from DateTimeUtils, given the raw start and end time strings.
            String stayTime = DateTimeUtils.formatDurationBetween(record.getStartTime(), record.getEndTime());
            holder.tvStayTime.setText(stayTime);
            holder.tvTotal.setText(String.format("%s", record.getTotal().setScale(2, BigDecimal.ROUND_HALF_UP)));
            // Paid is total minus should, e.g. total 10.00 and should 4.50 show paid 5.50; all
            // three amounts are rounded half-up to two places.
            holder.tvPaid.setText(String.format("%s", record.getTotal().subtract(record.getShould()).setScale(2, BigDecimal.ROUND_HALF_UP)));
            holder.tvUnpay.setText(String.format("%s", record.getShould().setScale(2, BigDecimal.ROUND_HALF_UP)));
            holder.tvPlate.setText(record.getPlate());
        }
        // The record tag is set on every bind, so a recycled view always points at its current
        // row's record.
        view.setTag(R.string.secondparm, record);
        return view;
    }
    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    static class ViewHolder {
        LinearLayout llFooter;
        LinearLayout llRow;
        RelativeLayout rlCheckCar;
        TextView tvParkingCode;
        TextView tvPark;
        TextView tvInTime;
        TextView tvOutTime;
        TextView tvPaid;
        TextView tvUnpay;
        TextView tvPlate;
        View vCheckCar;

        TextView tvStayTime;
        TextView tvTotal;
    }
}
