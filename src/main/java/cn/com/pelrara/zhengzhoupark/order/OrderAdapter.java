/*
 * Adapts a list of AppBill records into bill_item rows showing icon, title, status text, amount
 * and time. Rows are recycled: the ViewHolder sits under tag R.string.firstparm, and each bind
 * stores the row's bill under R.string.secondparm so the listener can read it from the view. Taps
 * report request id 1 and long presses report 2 through a single OnUserLongClickListener.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.park.OnUserLongClickListener;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<AppBill> bills;
    /**
     * Optional; rows ignore clicks and long presses while it is null.
     */
    private OnUserLongClickListener clickListener;

    /**
     * Can be set after rows exist, because each row's handlers read the field at click time.
     */
    public void setOnOrderUserClickListener(OnUserLongClickListener listener) {
        this.clickListener = listener;
    }

    public OrderAdapter(Context context, List<AppBill> bills) {
        this.context = context;
        this.bills = bills;
    }

    /**
     * A null list is treated like an empty one, so the adapter shows nothing instead of failing.
     */
    private boolean hasNoBills() {
        return bills == null || bills.isEmpty();
    }

    @Override
    public int getCount() {
        return hasNoBills() ? 0 : bills.size();
    }

    @Override
    public Object getItem(int idx) {
        return hasNoBills() ? null : bills.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        // The position doubles as the id, so ids change when the list changes.
        return idx;
    }

    @Override
    public View getView(int idx, View convertView, ViewGroup parent) {
        // Only reached when getCount is 0, and the list then requests no rows.
        if (hasNoBills()) {
            return null;
        }
        AppBill bill = bills.get(idx);
        ViewHolder holder;
        if (convertView == null) {
            // The holder is cached on the row so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.bill_item, null);
            holder = new ViewHolder();
            convertView.setTag(R.string.firstparm, holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.bill_item_image);
            holder.title = (TextView) convertView.findViewById(R.id.bill_item_name);
            holder.status = (TextView) convertView.findViewById(R.id.bill_item_state);
            holder.money = (TextView) convertView.findViewById(R.id.bill_item_money);
            holder.time = (TextView) convertView.findViewById(R.id.bill_item_time);
        }
        else {
            holder = (ViewHolder) convertView.getTag(R.string.firstparm);
        }
        //按账单类型设置图标
        if (bill.getType() == 1 || bill.getType() == 20) {
            holder.icon.setImageResource(R.drawable.park_fee);
        } else if (bill.getType() == 4) {
            holder.icon.setImageResource(R.drawable.car_fee);
        }else if(bill.getType() == 5 || bill.getType() == 6 || bill.getType() == 7){
            holder.icon.setImageResource(R.drawable.bill_space);
        } else if (bill.getType() == 8 || bill.getType() == 10) {
            holder.icon.setImageResource(R.drawable.bill_roadside_unpay);
        } else if (bill.getType() == 9 || bill.getType() == 12 || bill.getType() == 13) {
            holder.icon.setImageResource(R.drawable.bill_roadside);
        } else {
            // Types outside the groups above fall back to the park_fee icon.
            holder.icon.setImageResource(R.drawable.park_fee);
        }

        holder.title.setText(bill.getTitle());
        // Looks up the status text in OrderBO.ORDER_STATUS_MAP keyed by the status as a string;
        // for example, status 2 looks up "2".
        holder.status.setText(OrderBO.ORDER_STATUS_MAP.get(Integer.toString(bill.getStatus())));
        // Status 2 is shown in grey and statuses 0, 1, 3 and 4 in red; any other status leaves the
        // text color as it was.
        switch (bill.getStatus()) {
        case 2:
            holder.status.setTextColor(context.getResources().getColor(R.color.txt_grey9));
            break;
        case 0:
        case 1:
        case 3:
        case 4:
            holder.status.setTextColor(context.getResources().getColor(R.color.red3));
            break;
        default:
            break;
        }
        // Formats to two decimals, so for example 12.5 becomes "12.50".
        holder.money.setText(String.format("%.2f", bill.getTotal()));
        // A null create time is shown as empty text.
        holder.time.setText(bill.getCreateTime() == null ? "" : DateTimeUtils.formatSmartDateTime(bill.getCreateTime()));
        // Reset on every bind so a recycled row's tag matches the bill it now shows.
        convertView.setTag(R.string.secondparm, bill);
        // Handlers are replaced on each bind and pass the row view, from which the listener reads
        // the bill tag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onUserLongClick(v, 1);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onUserLongClick(v, 2);
                }
                // The long press is consumed when a listener is set, so no click follows on release.
                return clickListener != null;
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views and is stored as a tag on that row.
     */
    static class ViewHolder {
        TextView title;
        TextView status;
        TextView money;
        TextView time;
        ImageView icon;
    }
}
