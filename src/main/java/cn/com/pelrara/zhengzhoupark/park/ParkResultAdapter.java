/*
 * Builds the rows of a parking-lot result list, showing either every lot in the caller's list or
 * only the lots whose rent switch is 1, as chosen by showType. The rent subset is rebuilt from the
 * full list whenever getCount or getItem runs, so both modes always read the same source list.
 * getView fills a recycled row through a view holder and colours the free-space count and icon by
 * availability thresholds. Each bound row gets a ParkDetailListener that opens the detail or login
 * screen, or hands the clicked park to the registered OnUserClickListener with an action code.
 * getDataPos finds a park's position in whichever list is current.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ParkResultAdapter extends BaseAdapter {
    /**
     * The caller's list reference; the constructor replaces this empty list with it, and a null
     * list makes every count 0.
     */
    private List<Park> parks = new ArrayList<Park>();
    /**
     * Lots from parks whose rent switch is 1, in the same order; cleared and refilled by getCount
     * and getItem.
     */
    private List<Park> rentParks = new ArrayList<Park>();
    private OnUserClickListener userClickListener;
    // 停车场显示方式 0 停车场  1 出租
    private int showType = 0;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Colours indexed by availability: 0 for no free spaces, 1 for few, 2 for enough, 3 for
     * unknown; index 1 is a raw ARGB int.
     */
    private int[] colors = new int[]{
            Color.RED, -415686, Color.GREEN, Color.GRAY};

    /**
     * Keeps the given list reference rather than a copy, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public ParkResultAdapter(Context context, List<Park> parks) {
        this.context = context;
        this.parks = parks;

        if (parks != null) {
            for (int i = 0; i < parks.size(); i++) {
                if (parks.get(i).getRentSwitch() == 1) {
                    rentParks.add(parks.get(i));
                }
            }
        }

    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * 0 selects the full list and any other value selects the rent subset, but getView sets the
     * fee texts only for 0 and 1.
     */
    public void setShowType(int showType) {
        this.showType = showType;
        notifyDataSetChanged();
    }

    /**
     * 通过数据获取停车场所在的数据集位置
     */
    public int getDataPos(Park park) {
        // Returns -1 for a null park or when nothing matches, and otherwise the first matching
        // index in the current list. For example, with parks [A not for rent, B for rent], B is at
        // 1 in mode 0 and at 0 in rent mode. The rent subset is the one from the latest rebuild.
        int pos = -1;
        if (park == null) {
            return pos;
        }
        if (showType == 0) {
            if (parks == null) {
                return pos;
            }
            for (int i = 0; i < parks.size(); i++) {
                // && binds tighter than ||, so data type 0 entries match on park ID and type 1
                // entries match on UID ignoring case; entries of any other type never match, and
                // type 1 entries need a non-null UID here.
                if ((parks.get(i).getDataType() == 0 && parks.get(i).getParkID() == park.getParkID() || (parks
                        .get(i).getDataType() == 1 && parks.get(i).getUid().equalsIgnoreCase(park.getUid())))) {
                    return i;
                }
            }
        } else {
            if (rentParks == null) {
                return pos;
            }
            for (int i = 0; i < rentParks.size(); i++) {
                if ((rentParks.get(i).getDataType() == 0 && rentParks.get(i).getParkID() == park.getParkID()
                        || (rentParks.get(i).getDataType() == 1 && rentParks.get(i).getUid()
                          .equalsIgnoreCase(park.getUid())))) {
                    return i;
                }
            }
        }
        return pos;
    }

    private boolean isCurrentListEmpty() {
        if (showType == 0) {
            return parks == null || parks.isEmpty();
        } else {
            return rentParks == null || rentParks.isEmpty();
        }
    }

    @Override
    public int getCount() {
        // Rebuilding here picks up lots added to parks or whose rent switch changed, since the
        // list view asks for the count before it asks for rows.
        rentParks.clear();
        if (parks != null) {
            for (int i = 0; i < parks.size(); i++) {
                if (parks.get(i).getRentSwitch() == 1) {
                    rentParks.add(parks.get(i));
                }
            }
        }

        if (showType == 0) {
            return isCurrentListEmpty() ? 0 : parks.size();
        } else {
            return isCurrentListEmpty() ? 0 : rentParks.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        // Repeats the rebuild so a lookup by position agrees with the count; getView does not
        // rebuild and uses whatever subset the latest getCount or getItem left.
        rentParks.clear();
        if (parks != null) {
            for (int i = 0; i < parks.size(); i++) {
                if (parks.get(i).getRentSwitch() == 1) {
                    rentParks.add(parks.get(i));
                }
            }
        }
        if (showType == 0) {
            return isCurrentListEmpty() ? null : parks.get(arg0);
        } else {
            return isCurrentListEmpty() ? null : rentParks.get(arg0);
        }
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item ID, so IDs are not stable across data changes.
        return arg0;
    }

    /**
     * Created fresh for each bound row and holds that row's park; one instance serves the detail,
     * follow and route views, telling them apart by view ID.
     */
    class ParkDetailListener implements View.OnClickListener {
        private Park park;

        public ParkDetailListener(Park park) {
            this.park = park;
        }

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                // A logged-out user goes to login with the park and a loginForFunc code of 18
                // attached instead of reaching the detail screen.
                case R.id.tv_park_go_detail:
                    if (UserConfig.isLogin()) {
                        intent = new Intent(context, ParkDetailInforActivity.class);
                        intent.putExtra("park", park);
                        context.startActivity(intent);

                    } else {
                        intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("park", park);
                        intent.putExtra("loginForFunc", 18);

                        context.startActivity(intent);
                    }

                    break;
                // The park goes into the view's tag so the listener can read it from the view;
                // action code 6 is sent only when logged in.
                case R.id.ll_park_concern:

                    if (UserConfig.isLogin()) {
                        view.setTag(park);
                        userClickListener.onUserClick(view, 6);
                    } else {
                        Toast.makeText(context, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                        intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    break;
                // Route clicks are passed on with code 2 only when a listener is registered, and
                // are otherwise ignored.
                case R.id.ll_park_route:
                    if (userClickListener != null) {
                        view.setTag(park);
                        userClickListener.onUserClick(view, 2);
                    }

                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {
        ParkResultViewHolder viewHolder;
        View convertView = view;
        Park park;
        // getCount reports 0 in this case, so the list should not ask for rows.
        if (isCurrentListEmpty()) {
            return null;
        }
        if (showType == 0) {
            park = parks.get(arg0);
        } else {
            park = rentParks.get(arg0);
        }
        // A new row stores its holder under the firstparm key; recycled rows read it back from the
        // same key.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.map_search_item, null);


            viewHolder = new ParkResultViewHolder();
            convertView.setTag(R.string.firstparm, viewHolder);
            viewHolder.parkName = (TextView) convertView.findViewById(R.id.tv_park_name);

            viewHolder.goDetailView = (TextView) convertView.findViewById(R.id.tv_park_go_detail);
            viewHolder.favoriteView = (TextView) convertView.findViewById(R.id.tv_park_favorite);

            viewHolder.spaceCountView = (TextView) convertView.findViewById(R.id.tv_park_space_count);
            viewHolder.saleRoleView = (TextView) convertView.findViewById(R.id.tv_park_sale_role);
            viewHolder.concernIcon = (ImageView) convertView.findViewById(R.id.iv_concern);
            viewHolder.parkIcon = (ImageView) convertView.findViewById(R.id.iv_park_con);

            viewHolder.concernLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_concern);
            viewHolder.routeLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_route);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_park_type);


            viewHolder.saleTitleView = (TextView) convertView.findViewById(R.id.tv_park_sale_title);
            viewHolder.chuzhuCountView = (TextView) convertView.findViewById(R.id.tv_park_chuzhu_count);
            viewHolder.chuzhuTitleView = (TextView) convertView.findViewById(R.id.tv_park_chuzhu_title);

        } else {
            viewHolder = (ParkResultViewHolder) convertView.getTag(R.string.firstparm);
        }
        if (park != null) {
            // A new listener on every bind keeps recycled rows from acting on the park they showed
            // before.
            ParkDetailListener goListener = new ParkDetailListener(park);
            viewHolder.goDetailView.setOnClickListener(goListener);
            viewHolder.concernLayout.setOnClickListener(goListener);
            viewHolder.routeLayout.setEnabled(true);
            viewHolder.routeLayout.setClickable(true);
            viewHolder.routeLayout.setOnClickListener(goListener);
            viewHolder.parkName.setText(park.getParkName());

            // An isFav of 1 shows the unfollow text and icon; any other value shows the follow
            // option.
            if (park.getIsFav() == 1) {
                viewHolder.concernIcon.setImageResource(R.drawable.no_attention);
                viewHolder.favoriteView.setText("取消关注");
            } else {
                viewHolder.concernIcon.setImageResource(R.drawable.attention);
                viewHolder.favoriteView.setText("关注");
            }

            // For data type 0 the park icon is shown and the type label stays invisible while
            // still taking space; its background follows the roadside flag, with values other than
            // 0 or 1 leaving it unchanged.
            if (park.getDataType() == 0) {
                viewHolder.typeView.setVisibility(View.INVISIBLE);
                viewHolder.goDetailView.setVisibility(View.VISIBLE);
                viewHolder.parkIcon.setVisibility(View.VISIBLE);
                if (park.getIsRoadSide() == 1) {
                    viewHolder.typeView.setBackgroundResource(R.drawable.lulu_park_renzheng_backgroud);
                } else if (park.getIsRoadSide() == 0) {
                    viewHolder.typeView.setBackgroundResource(R.drawable.park_renzheng_backgroud);
                }
            } else {
                // Other data types remove the type label and icon from the layout entirely with
                // GONE.
                viewHolder.typeView.setVisibility(View.GONE);
                viewHolder.goDetailView.setVisibility(View.VISIBLE);
                viewHolder.parkIcon.setVisibility(View.GONE);
            }
            // 状态不一样，需要隐藏或显示
            if (BitUtils.getBit(park.getAppState(), 1) == 1) {
                if (park.getSpaceCount() <= 0) {
                    viewHolder.spaceCountView.setText(park.getSpaceCount() + "");
                    viewHolder.spaceCountView.setTextColor(colors[0]);
                    viewHolder.parkIcon.setImageResource(R.drawable.mark_lack);
                } else if (park.getSpaceCount() < 5
                        || (park.getTotalCount() > 0 && (double) park.getSpaceCount() / park.getTotalCount() < 0.1)) {
                    viewHolder.spaceCountView.setText(park.getSpaceCount() + "");
                    viewHolder.spaceCountView.setTextColor(colors[1]);
                    viewHolder.parkIcon.setImageResource(R.drawable.mark_few);
                } else {
                    viewHolder.spaceCountView.setText(park.getSpaceCount() + "");
                    viewHolder.spaceCountView.setTextColor(colors[2]);
                    viewHolder.parkIcon.setImageResource(R.drawable.mark_enough);
                }
                viewHolder.chuzhuCountView.setText(park.getRentCount() + "");
            } else {
                // With the bit clear, both counts read "unknown", the count turns gray and the
                // park icon is hidden.
                viewHolder.spaceCountView.setText("未知");
                viewHolder.spaceCountView.setTextColor(colors[3]);
                viewHolder.parkIcon.setVisibility(View.GONE);
                viewHolder.chuzhuCountView.setText("未知");
            }


            // The title is made visible again on every bind because the rent branch can hide it on
            // a recycled row.
            viewHolder.saleTitleView.setVisibility(View.VISIBLE);
            if (showType == 0) {
                viewHolder.saleTitleView.setText("收费标准");
                viewHolder.saleRoleView.setText(park.getRateInfo());
            } else if (showType == 1) {
                viewHolder.saleTitleView.setText("租用标准");
                // A non-null but empty long-rent unit together with a positive unit hides the
                // title and shows the formatted unit price. Otherwise a positive unit shows the
                // same price with the title visible, and with no positive unit the long-rent fee
                // is shown with two decimals, such as 300 becoming "300.00元/" followed by the
                // long-rent unit.
                if (park.getLongRentUnit() != null && "".equalsIgnoreCase(park.getLongRentUnit())
                        && park.getUnit() > 0) {
                    viewHolder.saleTitleView.setVisibility(View.GONE);
                    viewHolder.saleRoleView.setText(DateTimeUtils.formatPriceUnit(park.getUnit(), park.getUnitFee()));
                } else {
                    if (park.getUnit() > 0) {
                        viewHolder.saleTitleView.setVisibility(View.VISIBLE);
                        viewHolder.saleRoleView.setText(DateTimeUtils.formatPriceUnit(park.getUnit(), park.getUnitFee()));
                    } else {
                        viewHolder.saleRoleView.setText(String.format("%.2f元/%s", park.getLongRentUnitFee(),
                                park.getLongRentUnit()));
                    }
                }
            }

        }
        // The row's park is stored under the secondparm key, even when it is null, so code holding
        // only the row view can find its data.
        convertView.setTag(R.string.secondparm, park);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ParkResultViewHolder {

        TextView parkName;
        TextView goDetailView;
        TextView favoriteView;
        ImageView concernIcon;
        ImageView parkIcon;

        TextView spaceCountView;
        TextView saleRoleView;
        LinearLayout concernLayout;
        LinearLayout routeLayout;
        TextView typeView;

        TextView saleTitleView;
        TextView chuzhuCountView;
        TextView chuzhuTitleView;
    }

}
