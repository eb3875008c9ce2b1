package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment implements View.OnClickListener
{
    private static final int MAX_ITEMS = 18;
    /**
     * Always two decimals and at least one integer digit, e.g. 3.5 gives "3.50" and 0.456 gives
     * "0.46".
     */
    private static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("######0.00");

    private Activity activity;


    private View rootView;

    private ParkingSpaceReservationMsg reservationMsg;

    private CarMsg carMsg;

    @Bind(R.id.fl_my_car_locked)
    FrameLayout flLockedCar;
    @Bind(R.id.fl_part_4)
    FrameLayout flPart4;

    private int currentPage;

    /** 初始化标识 */
    private boolean initialized = false;
    private int bannerWidth = 428;


    private int cardTopDp = 316;
    private int[] screenLocation = new int[2];
    @Bind(R.id.msg_icon_new_id)
    ImageView ivNewMsg;
    @Bind(R.id.iv_findcar_right)
    ImageView ivFindcarRight;
    @Bind(R.id.tv_findcar_note)
    TextView tvFindcarNote;
    private static final int DEFAULT_STATE=1;


    private int billStatus;

    private boolean animating;

    private List<AppCar> carList;
    private List<AppCar> carList2;

    private String currentPlate;

    // 当前车辆Index
    private int currentCarIndex;

    private int findCarState;

    private boolean findCarFlag;

    private CustomProgressDialog progressDialog;

    private CustomProgressDialog loadingDialog;

    private boolean hasCurrentCar;



    private class DrawableLoadTask extends AsyncTask<String, Void, Drawable>
    {
        @Override
        protected Drawable doInBackground(String... imageUrl)
        {
            return loadDrawable(imageUrl);
        }

        @Override
        protected void onPostExecute(Drawable drawable)
        {
            showDrawable(drawable);
        }

        /** 加载图片方法 */
        protected Drawable loadDrawable(String... imageUrl)
        {
            // Only the first URL is used.
            return loadMapDrawable(imageUrl[0]);
        }

        /** 执行图片绘制 */
        protected void showDrawable(Drawable d)
        {
            // Runs on the UI thread after doInBackground. It skips drawing once the fragment has
            // lost its activity or view, or when loading produced no drawable.
            if (activity==null || HomeFragment.this==null ||rootView==null || d == null)
                return;
            composeMapMask(d);
            composeMapBitmap();
        }


    }

    /** 处理广播并刷新界面 */
    @Override
    public void handleFragment(Intent in)
    {
        if (in != null && activity != null &&rootView!=null&& this!=null)
        {
            // Only the first location broadcast is handled. After initialized is set, later
            // location updates neither reload weather nor requery nearby parks.
            if (in.getAction().equals("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION") && ! initialized)
            {
                initialized = true;
                WeatherInfo weather = UserConfig.getWeather();
                String currentTime = new SimpleDateFormat("E MM月dd日", Locale.getDefault()).format(new Date());
                // Cached weather counts as current only when its trimmed date equals today
                // formatted with the same "E MM月dd日" pattern in the default locale. A null weather
                // or null date counts as stale.
                boolean weatherTimeValid =weather==null ||weather.getDate()==null? false: currentTime.equals(weather.getDate().trim());
                // An empty current district counts as a change of city, which forces a reload.
                boolean LOCCityEqual = DateTimeUtils.isEmpty(UserConfig.getDistrict()) ? false :
                        UserConfig.getDistrict().equals(UserConfig.getLastDistrict());

                // Missing, stale or moved weather triggers a fresh load; otherwise the cached
                // weather is shown without a request. Nearby parks are queried in both cases.
                if (weather==null || (! weatherTimeValid) || (! LOCCityEqual))
                {
                    new ParkInfoLoadTask().execute();
                }
                else
                {
                    initWeatherInfo(weather);
                }
                queryNearbyParks();
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS")
                    || in.getAction().equals("cn.com.pelrara.mobilepark.BROADCADT_REFRESH_USER_INFO")
                    || in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS"))
            {
                // After the car panel is rebuilt, the order is queried for currentPlate only when
                // carList has cars.
                refreshCarPanel(0);
                if(carList!=null &&carList.size()>0) {
                    queryParkOrder(currentPlate);
                }

                // The lock-car area is shown only when filterLockableCars leaves entries in
                // carList2.
                filterLockableCars();
                if(carList2!=null && carList2.size()>0){
                    flLockedCar.setVisibility(View.VISIBLE);
                    refreshLockCars(true);
                }
                else{
                    flLockedCar.setVisibility(View.GONE);
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG"))
            {
                ivNewMsg.setVisibility(View.VISIBLE);
                if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")){
                    Bundle b=in.getExtras();
                    loadAppCars(1);
                    if(b!=null && b.containsKey("carMsg")) {
                        // This local carMsg shadows the field, so the field is written only
                        // through this.carMsg.
                        CarMsg carMsg = (CarMsg) b.getSerializable("carMsg");
                        // Type 1: the first car in carList with this plate becomes the current car
                        // and the handler returns. If no car matches, the current car stays
                        // unchanged.
                        if(carMsg.getType()==1){
                            String plate=carMsg.getPlate();
                            for(int i=0;i<carList.size();i++){
                                if(carList.get(i).getPlateNo().equals(plate)){
                                    currentCarIndex=i;
                                    currentPlate=plate;
                                    hasCurrentCar=true;
                                    this.carMsg=carMsg;
                                    // Bit 3 of the app state selects the scan hint and starts a
                                    // map version check for that park; otherwise the camera hint
                                    // is shown.
                                    if(BitUtils.getBit(this.carMsg.getAppState(),3)==1){
                                        FindCarHelper.setParkId(carMsg.getParkID()+"");
                                        FindCarHelper.checkMapVersion(activity, FindCarHelper.getMapPath());
                                        tvFindcarNote.setText(activity.getResources().getString(R.string.findcar_scan_0));
                                        ivFindcarRight.setImageResource(R.drawable.main_card_icon_scan);
                                    }
                                    else{
                                        tvFindcarNote.setText(activity.getResources().getString(R.string.findcar_camera_0));
                                        ivFindcarRight.setImageResource(R.drawable.main_card_icon_camera);
                                    }
                                    // The panel switch is skipped while billStatus is 3 or an
                                    // animation is running.
                                    if(billStatus!=3&&!animating)
                                        selectPart(flPart4);
                                    queryParkOrder(currentPlate);
                                    return;
                                }
                            }

                        }
                        else if(carMsg.getType()==2){
                            String plate=carMsg.getPlate();
                            if(currentPlate.equals(plate)){
                                queryParkOrder(currentPlate);
                            }
                            for(int i=0;i<carList.size();i++){
                                if(carList.get(i).getPlateNo().equals(plate)){
                                    this.carMsg=null;
                                    FindCarHelper.clearCarRecord(UserConfig.getUserId(), carMsg.getParkID());
                                    tvFindcarNote.setText(activity.getResources().getString(R.string.findcar_camera_0));
                                    ivFindcarRight.setImageResource(R.drawable.main_card_icon_camera);
                                    return;
                                }
                            }
                        }
                    }
                }
               else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")|| in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")){
                    updateVisitorEntry();
                    loadAppCars(1);
                    loadParkList();
                }
               else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")){
                   Bundle b=in.getExtras();
                    if(b!=null&& b.containsKey("bill")) {
                        AppBill bill=(AppBill)b.getSerializable("bill");
                        // The bill's plate is read from ps1, with blanks normalised to empty. The
                        // order is requeried only when it equals the current plate.
                        String plate=DateTimeUtils.normalizeBlankToEmpty(bill.getPs1());
                        if(currentPlate.equals(plate)){
                            queryParkOrder(currentPlate);
                        }
                    }
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_PIC_PATH") ||
                    in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE"))
            {
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP"))
            {
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    if(info.getData().containsKey("img")) {
                        // Both download actions carry their payload under "img". This one is saved
                        // as the map image, the next one as map data.
                        byte[] bs = (byte[]) info.getData().get("img");
                        FindCarHelper.saveMapImage(bs, FindCarHelper.getMapPath());
                    }
                }

            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA"))
            {
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    if(info.getData().containsKey("img")) {
                        byte[] bs = (byte[]) info.getData().get("img");
                        FindCarHelper.saveMapData(bs, FindCarHelper.getMapPath());
                    }
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.handleMapVersion(activity, info.getData(), FindCarHelper.getMapPath());
                }
                else{
                    // A failed version check is re-sent as BROADCAST_MAP_CHECK_FAIL, which the
                    // last branch of this method handles by hiding the progress dialog.
                    activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL"));
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.handleMapFeature(activity, info.getData(), FindCarHelper.getMapPath());
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.handleMapPoint(activity, info.getData(), FindCarHelper.getMapPath());
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.handleQrCodePoint(activity, info.getData(), FindCarHelper.getMapPath());
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG"))
            {
                loadAppCars(1);
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE"))
            {
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    if(info.getData().containsKey("appCars")) {
                        // This local list shadows the carList field. The user's cars are replaced
                        // by copies that hold only plate, brand, model and ID, each with the lock
                        // flag reset to 0, and the user is then saved back.
                        List<AppCar> carList=(List<AppCar>)info.getData().get("appCars");
                        UserConfig.getUser().getCars().clear();
                        UserBO user=UserConfig.getUser();
                        user.getCars().clear();
                        for(int i=0;i<carList.size();i++){
                            AppCar car=new AppCar();
                            car.setPlateNo(carList.get(i).getPlateNo());
                            car.setCarBrand(carList.get(i).getCarBrand());
                            car.setCarModel(carList.get(i).getCarModel());
                            car.setCarID(carList.get(i).getCarID());
                            car.setIsLock(0);
                            user.getCars().add(car);
                        }
                        UserConfig.setUser(user);

                        refreshCarPanel(1);
                        filterLockableCars();
                        if(carList2!=null && carList2.size()>0){
                            flLockedCar.setVisibility(View.VISIBLE);
                            refreshLockCars(true);
                        }
                        else{
                            flLockedCar.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")||
                    in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")
                    || in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG")){
                loadParkingSpaces();
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")){
                loadParkingSpaces();
                if(in.getSerializableExtra("msgData")!=null){
                    reservationMsg=(ParkingSpaceReservationMsg)in.getSerializableExtra("msgData");
                    if (BitUtils.getBit(reservationMsg.getParkAppState(), 3) == 1) {
                        // findCarFlag stays true until the next BROADCAST_MAP_DOWNLOAD_SUCCESS,
                        // which passes it to queryParkingSpace and clears it. The dialog stays up
                        // until that success or a check failure.
                        findCarState = 6;
                        findCarFlag=true;
                        FindCarHelper.setParkId("" + reservationMsg.getParkID());
                        FindCarHelper.checkMapVersion(activity, FindCarHelper.getMapPath());
                        progressDialog.show("场内地图查询中");
                    } else {
                        showToast(activity.getString(R.string.space_no_map));
                    }
                }
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")){
                progressDialog.hide();
                // Only the first download success after a car enters passes true; later ones pass
                // false.
                queryParkingSpace(findCarFlag);
                findCarFlag=false;
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")){
                // The dialog is hidden and the failure toast shown only while HomeActivity is
                // running.
                if (PelraraApplication.isActivityRunning(activity, HomeActivity.class.getName())) {
                    progressDialog.hide();
                    showToast("场内地图查询失败");
                }
            }
        }
    }

    @Override
    public void handleRereshView()
    {
    }

    /**
     * Splits an elapsed time into whole hours and minutes, dropping seconds, and writes it to
     * duration. Days are folded back into hours, so 90,061,000 ms (1 d 1 h 1 min 1 s) shows
     * "25小时1分钟" and returns 1501. Under one minute it shows "0分钟" and returns 0. A negative input
     * also shows "0分钟" but returns zero or less.
     */
    private int showDuration(long parkedTimeMs, TextView duration)
    {
        StringBuffer sb = new StringBuffer("");
        // 时间处理
        // 计算差多少天
        long day = parkedTimeMs / (24 * 60 * 60 * 1000);
        // 计算差多少小时
        long hour = parkedTimeMs / (60 * 60 * 1000) - day * 24;
        // 计算差多少分钟
        long min = parkedTimeMs / (60 * 1000) - day * 24 * 60 - hour * 60;
        hour = day * 24 + hour;
        if(hour>0)sb.append(hour).append("小时");
        if(min>0)sb.append(min).append("分钟");
        if(sb.length()==0){
            sb.append("0分钟");
        }
        duration.setText(sb.toString());
        // hour 已包含天数，返回总分钟数
        return (int) (hour * 60 + min);
    }











    @Override
    public void onDestroy()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // LocationService is stopped when the fragment is destroyed, before the base class
        // teardown.
        activity.stopService(new Intent(activity, LocationService.class));
        super.onDestroy();
    }

    class ParkPagerAdapter extends PagerAdapter
    {
        private List<ParkBO> parkList; // 附加信息的条目集合
        private List<View> views; // 视图集合

        public ParkPagerAdapter(List<View> views, List<ParkBO> parkList)
        {
            this.views = views;
            this.parkList = parkList;
        }

        @Override
        public int getCount()
        {
            // The page count follows parkList, so views must hold at least as many entries as
            // parkList.
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Pages are matched by identity, since instantiateItem returns the view itself.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // A null entry in parkList yields no page view.
            if (parkList == null || parkList.get(position) == null)
            {
                return null;
            }
            // Pages reuse the prebuilt views. destroyItem removes them from the container so the
            // same view can be added again later.
            View parkView = views.get(position);
            ((TextView)parkView.findViewById(R.id.tv_change_plate_state)).setText(parkList.get(position).getParkName()+",点击图标更换车辆");
            container.addView(parkView, 0);
            return parkView;
        }
    }






    public class RefreshThread extends Thread
    {
        @Override
        public void run()
        {
            // Both conditions are checked only before each sleep. One more query can therefore run
            // up to a minute after refreshRunning is cleared or HomeActivity stops. An interrupt
            // ends the loop.
            while (refreshRunning && PelraraApplication.isActivityRunning(activity, HomeActivity.class.getName()))
            {
                try
                {
                    // Polls the current plate once a minute, off the UI thread.
                    sleep(60 * 1000);
                    queryPlateStatus(currentPlate);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

}
