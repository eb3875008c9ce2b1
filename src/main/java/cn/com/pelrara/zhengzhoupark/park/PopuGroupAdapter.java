/*
 * Backs a popup list of AppAuthPopupBO entries, with each row 45dp tall showing the entry's
 * display text and its icon resource. A null or empty list counts as zero rows. Rows are recycled
 * through a view holder kept in the view's plain tag.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthPopupBO;

import java.util.ArrayList;

public class PopuGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list reference, not a copy; it may be null.
     */
    private ArrayList<AppAuthPopupBO> items;

    public PopuGroupAdapter(Context context, ArrayList<AppAuthPopupBO> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Treats a null list the same as an empty one, so getCount and getItem never read through
     * null.
     */
    private boolean isItemsEmpty() {
        if (items == null || items.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        return isItemsEmpty() ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return isItemsEmpty() ? null : items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {
        PopuGroupViewHolder viewHolder;
        View convertView = view;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popu_listitem, null);
            // Rows fill the list's width and are 45dp high, converted to pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, PelraraApplication.dpToPx(45)));
            viewHolder = new PopuGroupViewHolder();
            // Unlike the other adapters, the holder uses the untagged setTag slot, so it must be
            // read back with getTag() and no key.
            convertView.setTag(viewHolder);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.popu_listitem_text);
            viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.popu_listitem_left);

        } else {
            viewHolder = (PopuGroupViewHolder) convertView.getTag();
        }
        // Reads the list directly; the list view asks only for positions below getCount, which is
        // 0 when the list is null or empty.
        viewHolder.textView.setText(items.get(arg0).getDisplay());
        // getResID must return a valid drawable resource ID, because it is passed straight to
        // setImageResource.
        viewHolder.leftIcon.setImageResource(items.get(arg0).getResID());
        return convertView;
    }

    static class PopuGroupViewHolder {
        TextView textView;
        ImageView leftIcon;
    }

}
