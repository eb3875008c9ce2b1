/*
 * Adapts a list of park member cards to rows that show the card name, a park name shared by every
 * row and the card's usage description. Rows are recycled through a ViewHolder kept under the
 * firstparm tag. Each row also carries its card under the secondparm tag, so a click handler can
 * recover the item.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkMemberCard;

import java.util.List;

public class ParkCardAdapter extends BaseAdapter {

    private Context context;
    private List<AppParkMemberCard> cardList;
    /**
     * One park name is used for all rows. It is read at bind time, so it only appears in rows
     * bound after setParkName is called.
     */
    private String parkName;

    public ParkCardAdapter(Context context, List<AppParkMemberCard> cardList) {
        this.context = context;
        this.cardList = cardList;
    }

    /**
     * A null or empty list counts as no data, giving a count of 0 and a null item.
     */
    private boolean isDataEmpty() {
        return cardList == null || cardList.isEmpty();
    }

    @Override
    public int getCount() {
        return isDataEmpty() ? 0 : cardList.size();
    }

    @Override
    public Object getItem(int position) {
        return isDataEmpty() ? null : cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (isDataEmpty()) {
            return null;
        } else {
            AppParkMemberCard card = cardList.get(position);
            // A new row is inflated and its three text views are looked up once; a recycled row
            // reuses the holder stored on it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(R.string.firstparm, holder);

                holder.cardNameView = (TextView) convertView.findViewById(R.id.tv_card_name);
                holder.parkNameView = (TextView) convertView.findViewById(R.id.tv_park_name);
                holder.cardRuleView = (TextView) convertView.findViewById(R.id.tv_card_rule);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.firstparm);
            }

            holder.cardNameView.setText(card.getMemberCardName());
            holder.parkNameView.setText(parkName);
            holder.cardRuleView.setText(card.getUseDesc());

            // The tag is overwritten on every bind, so a recycled row always points at the card it
            // currently shows.
            convertView.setTag(R.string.secondparm, card);
        }

        return convertView;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    static class ViewHolder {
        TextView cardNameView;
        TextView parkNameView;
        TextView cardRuleView;
    }
}
