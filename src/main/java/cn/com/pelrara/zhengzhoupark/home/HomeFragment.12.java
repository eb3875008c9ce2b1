package cn.com.pelrara.zhengzhoupark.home;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen with three swipeable cards: the user's cars with a lock icon, rented parking spaces
 * with a nav or bill icon, and parks to switch between. Each refresh rebuilds a card's pages and
 * indicator dots from its list.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = HomeFragment.class.getSimpleName();
    private Activity activity;
    private int lastState;
    @Bind (R.id.iv_unlock_car)
    ImageView ivUnlockCar;
    @Bind (R.id.iv_park_change_plate)
    ImageView iv_change_plate;
    @Bind (R.id.iv_nav)
    ImageView iv_nav;    //导航或停车详情
    @Bind (R.id.fl_parkspace_rent)
    FrameLayout fl_parkspace_rent;
    @Bind (R.id.fl_change_plate)
    FrameLayout fl_change_plate;
    private CustomProgressDialog progressDialog; //转圈进度条

    private static final int DEFAULT_STATE = 1;
    @Bind (R.id.vp_lockcar_content)
    ViewPager vp_lockcar_content;
    private CarPagerAdapter lockCarAdapter;
    private List<AppCar> carList2;
    @Bind (R.id.vp_parkspace_rent)
    ViewPager vp_parkspace_rent;
    private List<ParkingSpaceReservationBO> parkingSpaceList;
    private int reservationIndex;
    @Bind (R.id.vp_changeplate_content)
    ViewPager vp_changeplate_content;
    private List<ParkBO> changePlateList;
    @Bind (R.id.ll_lockcar_tipsBox)
    LinearLayout ll_lockcar_tipsBox;
    @Bind (R.id.ll_space_rent_tipsBox)
    LinearLayout ll_space_rent_tipsBox;
    @Bind (R.id.ll_changeplate_tipsBox)
    LinearLayout ll_changeplate_tipsBox;
    private String selectedPlateNo;    //当前选中车辆的车牌号
    /**
     * Selects the map mode in queryParkingSpace: 4 and 7 show a single point, 6 shows a route from
     * the entrance to the space.
     */
    private int findCarState;
    private ParkingSpaceReservationMsg reservationMsg;
    private static final int LOCK_ACTION_PENDING = 1;
    private int[][] resIdTable;
    Intent intent;

    /**
     * 刷新锁车顶部板块的车辆信息
     */
    private void refreshLockCars(boolean refresh)
    {
        // carList2 must be non-null. Pages and dots are rebuilt from scratch, one of each per car
        // in list order, so views, dots and carList2 share indices. An empty list hides the lock
        // icon and dots but still installs an empty adapter.
        List<View> viewList = new ArrayList<>();
        //清空ll_lockcar_tipsBox，因为后面会刷新
        ll_lockcar_tipsBox.removeAllViews();
        for (int i = 0; i < carList2.size(); i++)
        {
            View view = LayoutInflater.from(activity).inflate(
                R.layout.lock_car_vp_layout, null);
            viewList.add(view);
            /*****************装点点的容器ll_lockcar_tipsBox*****************/
            ImageView imageView = new ImageView(activity);
            // These 10x10 params are replaced by imgParam when the dot is added below, so the dot
            // ends up sized by its background.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            if (i == 0)
            {
                imageView.setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.hintimage_normal);
            }
            //为ll_lockcar_tipsBox准备的小圆点间距的layoutparam
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgParam.leftMargin = 10;
            imgParam.rightMargin = 10;
            ll_lockcar_tipsBox.addView(imageView, imgParam);
        }
        // A single car needs no page indicator, so dots show only from two cars up.
        if (carList2.size() < 2)
        {
            ll_lockcar_tipsBox.setVisibility(View.GONE);
        }
        else
        {
            ll_lockcar_tipsBox.setVisibility(View.VISIBLE);
        }

        if (carList2.size() > 0)
        {
            ivUnlockCar.setVisibility(View.VISIBLE);
            // isLock 0 shows the open lock and 1 the closed one. Any other value keeps whatever
            // image was set before.
            if (carList2.get(0).getIsLock() == 0)
            {
                ivUnlockCar.setImageResource(R.drawable.lock_open);
            }
            else if (carList2.get(0).getIsLock() == 1)
            {
                ivUnlockCar.setImageResource(R.drawable.lock_home);
            }
            // The tag holds the AppCar the icon stands for. onPageSelected keeps it in step with
            // the shown page.
            ivUnlockCar.setTag(carList2.get(0));
        }
        else
        {
            ivUnlockCar.setVisibility(View.GONE);
        }

        lockCarAdapter = new CarPagerAdapter(viewList, carList2);
        // Keeps up to three pages on each side attached instead of the default one.
        vp_lockcar_content.setOffscreenPageLimit(3);
        vp_lockcar_content.setAdapter(lockCarAdapter);
        lockCarAdapter.notifyDataSetChanged();

        // Plate match is case-insensitive. If no plate is selected, or no car matches it, the
        // pager falls back to the first car.
        int currentIndex = 0;
        //更新自动切换到变化后的当前车辆车牌号的下标
        if (selectedPlateNo != null && !selectedPlateNo.equalsIgnoreCase(""))
        {
            for (int i = 0; i < carList2.size(); i++)
            {
                if (carList2.get(i).getPlateNo().equalsIgnoreCase(selectedPlateNo))
                {
                    currentIndex = i;
                    break;
                }
            }
        }
        vp_lockcar_content.setCurrentItem(currentIndex);

        //更新自动切换到当前车辆下标的点点
        for (int i = 0; i < ll_lockcar_tipsBox.getChildCount(); i++)
        {
            if (i == currentIndex)
            {
                ll_lockcar_tipsBox.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                ll_lockcar_tipsBox.getChildAt(i)
                    .setBackgroundResource(R.drawable.hintimage_normal);
            }
        }

        vp_lockcar_content.setOnPageChangeListener(
            new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageSelected(int position)
                {
                    // position indexes carList2 directly. This holds because the pages were built
                    // one per car in the same order.
                    if (carList2.get(position).getIsLock() == 0)
                    {
                        ivUnlockCar.setImageResource(R.drawable.lock_open);
                    }
                    else if (carList2.get(position).getIsLock() == 1)
                    {
                        ivUnlockCar.setImageResource(R.drawable.lock_home);
                    }
                    ivUnlockCar.setTag(carList2.get(position));

                    for (int i = 0; i < ll_lockcar_tipsBox.getChildCount(); i++)
                    {
                        if (i == position)
                        {
                            ll_lockcar_tipsBox.getChildAt(i)
                                .setBackgroundResource(R.drawable.hintimage_hover);
                        }
                        else
                        {
                            ll_lockcar_tipsBox.getChildAt(i)
                                .setBackgroundResource(R.drawable.hintimage_normal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                }
            });
    }

    /**
     * 刷新车位租赁板块
     */
    private void refreshSpaceRent(int first)
    {
        // A null or empty list hides the whole rent card and returns early. The previous pager
        // adapter and dots are left as they were.
        if (parkingSpaceList == null || parkingSpaceList.size() < 1)
        {
            fl_parkspace_rent.setVisibility(View.GONE);
            return;
        }
        fl_parkspace_rent.setVisibility(View.VISIBLE);
        List<View> viewList = new ArrayList<>();
        ll_space_rent_tipsBox.removeAllViews();
        for (int i = 0; i < parkingSpaceList.size(); i++)
        {
            View view = LayoutInflater.from(activity).inflate(
                R.layout.space_rent_vp_layout, null);
            viewList.add(view);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            if (i == 0)
            {
                imageView.setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.hintimage_normal);
            }
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgParam.leftMargin = 10;
            imgParam.rightMargin = 10;
            ll_space_rent_tipsBox.addView(imageView, imgParam);
        }
        if (parkingSpaceList.size() < 2)
        {
            ll_space_rent_tipsBox.setVisibility(View.GONE);
        }
        else
        {
            ll_space_rent_tipsBox.setVisibility(View.VISIBLE);
        }

        //初始化刷新导航图标和导航目标
        if (parkingSpaceList.get(0).getUseType() == 0 || parkingSpaceList.get(0).getRentType() == 1)
        {
            iv_nav.setImageResource(R.drawable.main_card_icon_bill);
        }
        else
        {
            iv_nav.setImageResource(R.drawable.main_card_icon_find);
        }
        // The tag holds the reservation the nav icon acts on, starting with the first page.
        iv_nav.setTag(parkingSpaceList.get(0));

        ParkingSpacePagerAdapter parkingSpacePagerAdapter = new ParkingSpacePagerAdapter(viewList, parkingSpaceList);
        vp_parkspace_rent.setOffscreenPageLimit(3);
        vp_parkspace_rent.setAdapter(parkingSpacePagerAdapter);

        vp_parkspace_rent.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // reservationIndex changes only when the user changes page, not when the list is
                // rebuilt.
                reservationIndex = position;
                iv_nav.setTag(parkingSpaceList.get(position));

                for (int i = 0; i < ll_space_rent_tipsBox.getChildCount();
                     i++)
                {
                    if (i == position)
                    {
                        ll_space_rent_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_hover);
                    }
                    else
                    {
                        ll_space_rent_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_normal);
                    }
                }

                if (parkingSpaceList.get(position).getUseType() == 0
                    || parkingSpaceList.get(position).getRentType() == 1)
                {
                    iv_nav.setImageResource(R.drawable.main_card_icon_bill);
                }
                else
                {
                    iv_nav.setImageResource(R.drawable.main_card_icon_find);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // Runs on every refresh; each call replaces the previous click listener.
        iv_nav.setOnClickListener(this);
    }

    /**
     * 刷新更多停车场板块
     */
    private void refreshChangePlate()
    {
        // A null or empty list hides the park card and returns before any pager setup.
        if (changePlateList == null || changePlateList.size() < 1)
        {
            fl_change_plate.setVisibility(View.GONE);
            return;
        }
        fl_change_plate.setVisibility(View.VISIBLE);
        List<View> viewList = new ArrayList<>();
        ll_changeplate_tipsBox.removeAllViews();
        for (int i = 0; i < changePlateList.size(); i++)
        {
            View view = LayoutInflater.from(activity).inflate(
                R.layout.change_plate_vp_layout, null);
            viewList.add(view);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            if (i == 0)
            {
                imageView.setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.hintimage_normal);
            }
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgParam.leftMargin = 10;
            imgParam.rightMargin = 10;
            ll_changeplate_tipsBox.addView(imageView, imgParam);
        }
        if (changePlateList.size() < 2)
        {
            ll_changeplate_tipsBox.setVisibility(View.GONE);
        }
        else
        {
            ll_changeplate_tipsBox.setVisibility(View.VISIBLE);
        }

        // The tag holds the ParkBO of the shown page, starting with the first one.
        iv_change_plate.setTag(changePlateList.get(0));//点击切换停车场按钮
        ParkPagerAdapter parkPagerAdapter = new ParkPagerAdapter(viewList, changePlateList);
        vp_changeplate_content.setOffscreenPageLimit(3);
        vp_changeplate_content.setAdapter(parkPagerAdapter);

        vp_changeplate_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                iv_change_plate.setTag(changePlateList.get(position));

                for (int i = 0; i < ll_changeplate_tipsBox.getChildCount();
                     i++)
                {
                    if (i == position)
                    {
                        ll_changeplate_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_hover);
                    }
                    else
                    {
                        ll_changeplate_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        iv_change_plate.setOnClickListener(this);
    }

    /**
     * 切换停车场数据适配
     */
    class ParkPagerAdapter extends PagerAdapter
    {
        /**
         * views and parkList must have the same length and order. Each page reuses its
         * pre-inflated view instead of creating a new one.
         */
        private List<View> views;
        private List<ParkBO> parkList;

        public ParkPagerAdapter(List<View> views, List<ParkBO> currentInfos)
        {
            this.views = views;
            this.parkList = currentInfos;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero pages.
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view is only detached. It stays in views and is reattached when its page comes
            // back into range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View viewNeeds = null;
            // A null ParkBO yields a null key and adds nothing to the container.
            if (parkList != null && parkList.get(position) != null)
            {
                viewNeeds = views.get(position);
                TextView textView = (TextView) viewNeeds
                    .findViewById(R.id.tv_change_plate_state);
                textView.setText(parkList.get(position).getParkName() + ",点击图标更换车辆");
                // Inserting at index 0 is fine because ViewPager places pages by position, not by
                // child order.
                container.addView(viewNeeds, 0);
            }
            return viewNeeds;
        }
    }

    /**
     * 加载显示一个图片
     */
    private class DrawableLoadTask extends AsyncTask<String, Integer, Drawable>
    {
        @Override
        protected Drawable doInBackground(String... params)
        {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable result)
        {
            showDrawable(result);
        }

        protected Drawable loadDrawable(String... params)
        {
            // Only the first parameter is used; any further ones are ignored.
            return loadMapDrawable(params[0]);
        }

        protected void showDrawable(Drawable drawable)
        {
            // Skips composing when the activity or root view is gone by the time loading finishes,
            // or when loading produced no drawable.
            if (activity != null && HomeFragment.this != null
                && rootView != null && drawable != null)
            {
                composeMapMask(drawable);
                composeMapBitmap();
            }
        }
    }

    /**
     * 查询需要车位导航的位置
     */
    private void queryParkingSpace(boolean nav)
    {
        // With nav false, the query runs only when a reservation message exists and HomeActivity
        // is the top activity. With nav true both checks are skipped, so reservationMsg must
        // already be set, because it is read below.
        if (nav || (reservationMsg != null && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())))
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("parkID", "" + reservationMsg.getParkID());
            params.put("parkingSpaceCode", reservationMsg.getParkingSpaceCode());
            // In state 7 the plate is sent empty instead of the reservation's plate.
            if (findCarState == 7)
            {
                params.put("plate", "");
            }
            else
            {
                params.put("plate", reservationMsg.getPlate());
            }
            progressDialog.show("查询中");
            NetUtil.sendGetRequest(activity, ApiUrls.getParkingSpacePointUrl(), params,
                new NetUtil.ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo info)
                    {
                        progressDialog.hide();
                        if (info != null && info.isSuccess())
                        {
                            // Only states 4, 6 and 7 act on a successful reply. For any other
                            // findCarState the dialog is closed and nothing else happens.
                            if (findCarState == 4 || findCarState == 7)
                            {
                                if (info.getData().containsKey("parkingSpacePoint"))
                                {
                                    ParkingSpacePoint parkingSpacePoint = (ParkingSpacePoint) info.getData().get("parkingSpacePoint");
                                    // The feature point is split on "-" and must give exactly
                                    // three parts. The first part is ignored; the second and third
                                    // become x and y. For "f-120-45", x is 120 and y is 45. A
                                    // negative coordinate adds an extra part, so the whole reply
                                    // is dropped without a message.
                                    String[] ssSpaceCoordinate = parkingSpacePoint.getFeaturePoint().split("-");
                                    if (ssSpaceCoordinate == null || ssSpaceCoordinate.length != 3)
                                    {
                                        return;
                                    }
                                    // The third argument is the floor and the fourth the point's
                                    // name. An unparsable x or y is passed with 0 as its default.
                                    Point ppSpaceCoordinate = new Point(
                                        ParseUtil.parseOrDefault(ssSpaceCoordinate[1], 0),
                                        ParseUtil.parseOrDefault(ssSpaceCoordinate[2], 0),
                                        parkingSpacePoint.getFloor(), parkingSpacePoint.getName());
                                    Intent intent = new Intent(activity, ParkMapActivity.class);
                                    // showType carries findCarState as a string, so
                                    // ParkMapActivity receives "4", "6" or "7".
                                    intent.putExtra("showType", "" + findCarState);
                                    intent.putExtra("startPoint", ppSpaceCoordinate);
                                    intent.putExtra("parkID", "" + reservationMsg.getParkID());
                                    activity.startActivity(intent);
                                }
                            }
                            else if (findCarState == 6)
                            {
                                ParkingSpacePoint parkingSpacePoint = null;
                                if (info.getData().containsKey("parkingSpacePoint"))
                                {
                                    parkingSpacePoint = (ParkingSpacePoint) info.getData().get("parkingSpacePoint");
                                }
                                ParkingSpacePoint parkEntrancePoint = null;
                                if (info.getData().containsKey("parkEntrancePoint"))
                                {
                                    parkEntrancePoint = (ParkingSpacePoint) info.getData().get("parkEntrancePoint");
                                }
                                // State 6 draws a route, so it needs both the space point and the
                                // entrance point. A successful reply that lacks either one ends
                                // silently.
                                if (parkingSpacePoint == null || parkEntrancePoint == null)
                                {
                                    return;
                                }
                                //拆分点坐标字符串-取得三维点map中的x-y及楼层-名字
                                String[] ssSpaceCoordinate = parkingSpacePoint.getFeaturePoint().split("-");
                                String[] ssEntranceCoordinate = parkEntrancePoint.getFeaturePoint().split("-");
                                if (ssSpaceCoordinate == null || ssSpaceCoordinate.length != 3 || ssEntranceCoordinate == null || ssEntranceCoordinate.length != 3)
                                {
                                    return;
                                }
                                Point ppEntranceCoordinate = new Point(
                                    ParseUtil.parseOrDefault(ssEntranceCoordinate[1], 0),
                                    ParseUtil.parseOrDefault(ssEntranceCoordinate[2], 0),
                                    parkEntrancePoint.getFloor(), parkEntrancePoint.getName());
                                Point ppSpaceCoordinate = new Point(
                                    ParseUtil.parseOrDefault(ssSpaceCoordinate[1], 0),
                                    ParseUtil.parseOrDefault(ssSpaceCoordinate[2], 0),
                                    parkingSpacePoint.getFloor(), parkingSpacePoint.getName());
                                Intent intent = new Intent(activity, ParkMapActivity.class);
                                intent.putExtra("showType", "" + findCarState);
                                // The route runs from the entrance (start) to the reserved space
                                // (end). States 4 and 7 pass only a start point.
                                intent.putExtra("startPoint", ppEntranceCoordinate);
                                intent.putExtra("endPoint", ppSpaceCoordinate);
                                intent.putExtra("parkID", "" + reservationMsg.getParkID());
                                activity.startActivity(intent);
                            }
                        }
                        else
                        {
                            // Falls back to the fixed text when the reply is null, or when its
                            // message is null or empty.
                            String message = info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage()) ? info.getMessage() : "车位位置获取失败";
                            showToast(message);
                        }
                    }
                }, new NetUtil.ErrorCallback()
                {
                    @Override
                    public void onError(String message)
                    {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onRequestFinished()
                    {
                        // Hides the dialog when the request finishes, whichever callback ran
                        // before.
                        progressDialog.hide();
                    }
                });
        }
    }
}
