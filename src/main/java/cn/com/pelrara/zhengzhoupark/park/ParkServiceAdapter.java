/*
 * Supplies the tiles of a Gallery of park services, each tile 80dp wide showing a service name and
 * icon. Items with no icon URL show a default drawable. Otherwise ImageLoader gets the URL
 * together with a local path under the app directory built from the park ID and the URL's last
 * segment. The holder and the item are stored in the tile's tags under separate keys.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ParkServiceItem;

import java.util.ArrayList;
import java.util.List;

public class ParkServiceAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list reference in the constructor; a null list gives a count of 0
     * and null items.
     */
    private List<ParkServiceItem> serviceItems = new ArrayList<ParkServiceItem>();
    private Context context;

    public ParkServiceAdapter(Context context, List<ParkServiceItem> serviceItems) {
        this.context = context;
        this.serviceItems = serviceItems;
    }

    @Override
    public int getCount() {
        return serviceItems != null ? serviceItems.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return serviceItems != null ? serviceItems.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {
        ParkServiceViewHolder viewHolder;
        View convertView = view;
        ParkServiceItem serviceItem;
        // For a null list or a null item at this position, binding is skipped and the incoming
        // view is returned as it came.
        if (serviceItems != null && serviceItems.get(arg0) != null) {
            serviceItem = serviceItems.get(arg0);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.park_service_item, null);
                // Gallery.LayoutParams are used because the tiles sit in a Gallery; the width is
                // fixed at 80dp, converted to pixels.
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                        PelraraApplication.dpToPx(80.0F),
                        Gallery.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(layoutParams);
                viewHolder = new ParkServiceViewHolder();
                convertView.setTag(R.string.firstparm, viewHolder);
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.park_service_image);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.park_service_text);

            } else {
                viewHolder = (ParkServiceViewHolder) convertView.getTag(R.string.firstparm);
            }

            if (serviceItem.getIconUrl() == null || "".equals(serviceItem.getIconUrl())) {
                viewHolder.iconImage.setImageResource(R.drawable.new_park_img_default);
            } else {
                // The substring starts at the last slash and so keeps it, which means the URL must
                // contain a slash. For example, ".../img/a.png" with park ID 12 gives the path
                // "/pic/12//a.png".
                int pos = serviceItem.getIconUrl().lastIndexOf("/");
                String temp = serviceItem.getIconUrl().substring(pos);
                String filePath = "/pic/" + serviceItem.getParkID() + "/" + temp;

                // Passes the default drawable, the remote URL and the full local path under the
                // app directory to the shared ImageLoader.
                ImageLoader.getInstance().loadImage(viewHolder.iconImage, R.drawable.new_park_img_default, serviceItem.getIconUrl(),
                        PelraraApplication.getAppDir() + filePath);
            }
            viewHolder.nameText.setText(serviceItem.getServiceName());

            // The item is stored under the secondparm key so code holding only the tile view can
            // find its service.
            convertView.setTag(R.string.secondparm, serviceItem);
        }
        return convertView;
    }

    static class ParkServiceViewHolder {
        ImageView iconImage;
        TextView nameText;
    }

}
