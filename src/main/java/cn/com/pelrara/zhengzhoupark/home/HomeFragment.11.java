package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = HomeFragment.class.getSimpleName();

    @Bind(R.id.rl_open_autolock)
    RelativeLayout rlOpenAutoLock;

    @Bind(R.id.iv_baidu_map)
    ImageView ivBaiduMap;

    @Bind(R.id.tv_leaves_time)
    TextView tvLeavesTime;
    @Bind(R.id.tv_leaves_time_label)
    TextView tvLeavesTimeLabel;
    @Bind(R.id.tv_has_paid_label)
    TextView tvHasPaidLabel;

    @Bind(R.id.ll_no_park_order)
    LinearLayout llNoParkOrder;
    @Bind(R.id.ll_in_time)
    LinearLayout llInTime;
    @Bind(R.id.ll_should_pay)
    LinearLayout llShouldPay;
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;
    @Bind(R.id.ll_change_plate)
    LinearLayout llChangePlate;

    @Bind(R.id.ll_already_pay)
    LinearLayout llAlreadyPay;

    @Bind(R.id.fl_my_car_locked)
    FrameLayout flLockedCar;

    private final static int DEFAULT_STATE = 1;

    /**
     * These are the lockflag values sent to the server.
     */
    private static final int LOCK_ACTION_UNLOCK = 0;
    private static final int LOCK_ACTION_PENDING = 1;

    private static final int MODE_FOUR = 4;

    private int requestCode = 204;

    private Bitmap backgroundBitmap;
    private Bitmap leavesBitmap;
    private Bitmap cloudBitmap;
    private Bitmap mapBitmap;
    private Bitmap composedBitmap;

    private CustomProgressDialog progressDialog;
    private CustomProgressDialog loadingDialog;

    private List<AppCar> carList2;
    private List<AppCar> carList;

    private boolean findCarFlag;
    private int parkState;

    Intent intent;
    private View rootView;
    private Activity activity;
    private int screenHeight;
    private int screenWidth;

    private int bannerWidth = 428;
    private int cardTopDp = 316;

    private int[] locationOnScreen = new int[2];

    private String selectedPlateNo;
    private boolean hasUnreadMsg;
    private int lockableCarCount;

    private List<ParkingSpaceReservationBO> parkingSpaceList;

    private int[][] cellGrid;
    private List<FrameLayout> pageFrames;
    private int animOffsetZ;

    private List<ParkBO> changePlateList;
    private int[] mapResourceIds;

    /**
     * Downloads the map image on a worker thread. The masking and compositing happen in
     * onPostExecute on the main thread, because they touch the views.
     */
    private class DrawableLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDrawable((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDrawable((Drawable) result);
        }

        protected Drawable loadDrawable(String... args) {
            // Only the first argument is used, as the image URL.
            return loadMapDrawable(args[0]);
        }

        protected void showDrawable(Drawable result) {
            // Skips the work when the fragment has lost its activity or views. A null download
            // also skips it, so the previous image stays shown.
            if (activity != null && HomeFragment.this != null && rootView != null) {
                if (result != null) {
                    // The order matters: the mask step prepares cloudBitmap and backgroundBitmap,
                    // and the compose step reads them.
                    composeMapMask(result);
                    composeMapBitmap();
                }
            }
        }
    }

    /**
     * Pages come from views by position, so views must hold at least as many entries as parkList.
     */
    class ParkPagerAdapter extends PagerAdapter {

        private List<View> views;

        private List<ParkBO> parkList;

        public ParkPagerAdapter(List<View> views, List<ParkBO> parkList) {
            this.views = views;
            this.parkList = parkList;
        }

        @Override
        public int getCount() {
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;

            if(parkList != null && parkList.get(position) != null) {
                view = views.get(position);

                TextView tv = (TextView) view.findViewById(R.id.tv_change_plate_state);

                tv.setText(parkList.get(position).getParkName() + ",点击图标更换车辆");

                // Inserted at index 0 of the container. The pager tracks pages by key, not by
                // child order.
                container.addView(view, 0);
            }

            return view;
        }
    }

    /**
     * Sleeps 60 seconds before each query, so the first refresh comes a minute after start. The
     * loop ends when refreshRunning is cleared, the home activity is no longer on top, or the
     * thread is interrupted.
     */
    public class RefreshThread extends Thread{

        @Override
        public void run() {
            while (refreshRunning && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    sleep(60000);

                    queryPlateStatus(currentPlate);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Mode 0 shows the change plate panel and mode 1 hides it; the order panels are set the same
     * way in both. Any other mode, or a parkState outside 0 to 3, leaves every panel as it was.
     */
    private void updateOrderPanels(int mode) {
        if (mode == 0) {
            llChangePlate.setVisibility(TextView.VISIBLE);
            switch (parkState) {
                case 0: //没有停车
                    llNoParkOrder.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);

                    break;
                case 1: // 已入场
                    llInTime.setVisibility(TextView.VISIBLE);
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.VISIBLE);

                    break;
                case 2: // 出场
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.VISIBLE);

                    break;
                case 3: // 欠费未出场
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.VISIBLE);
                    llStayTime.setVisibility(TextView.VISIBLE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    break;
            }
        } else if (mode == 1) {
            llChangePlate.setVisibility(TextView.GONE);
            switch (parkState) {
                case 0: //没有停车
                    llNoParkOrder.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);

                    break;
                case 1: // 已入场
                    llInTime.setVisibility(TextView.VISIBLE);
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.VISIBLE);

                    break;
                case 2: // 出场
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.VISIBLE);

                    break;
                case 3: // 欠费未出场
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.VISIBLE);
                    llStayTime.setVisibility(TextView.VISIBLE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any IOException, including a malformed URL, yields null instead of an exception.
     */
    private Drawable loadMapDrawable(String url) {
        Drawable baiduMap = null;
        try {
            URL aURL = new URL(url);
            baiduMap = Drawable.createFromStream(aURL.openStream(), "image.jpg");
        } catch (IOException e) {

        }

        if (null == baiduMap) {
            Log.d(TAG, "baiduMap is null");
        } else {
            Log.d(TAG, "baiduMap is not null");
        }

        return baiduMap;
    }

    private void composeMapMask(Drawable baiduMap) {
        // Reloads the mask when it was never loaded, or when it was recycled and a resource id is
        // set (not -1).
        if (null == leavesBitmap || (leavesBitmap.isRecycled() && mapResourceIds[1] != -1)) {
            leavesBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    mapResourceIds[1]);
        }

        if (null != leavesBitmap) {
            if (null == mapBitmap || mapBitmap.isRecycled()) {
                try {
                    mapBitmap = ((BitmapDrawable) baiduMap).getBitmap();
                    int w = mapBitmap.getWidth();
                    int h = mapBitmap.getHeight();
                    // Drops the bottom 20 pixel rows of the downloaded map. If the image is 20
                    // pixels high or less this throws and is only logged, so the uncropped bitmap
                    // goes on to be scaled.
                    mapBitmap = Bitmap.createBitmap(mapBitmap, 0, 0, w, h - 20);

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                mapBitmap = Bitmap.createScaledBitmap(mapBitmap,
                        leavesBitmap.getWidth(), leavesBitmap.getHeight(), false);
            }

            final int W = leavesBitmap.getWidth(), H = leavesBitmap.getHeight();
            // Created once at the leaves size and reused. composeMapBitmap recycles it and sets it
            // to null, so the next call makes a fresh one.
            if (null == cloudBitmap) {
                cloudBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            }

            // composeMapBitmap recycles the background after each use, so it is decoded again here
            // on each pass.
            if (null == backgroundBitmap) {
                backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.bg);
            }

            // Both arrays are sized from the leaves bitmap, which is why mapBitmap is scaled to
            // the leaves size above. getPixels would throw if the map were smaller.
            final int[] bgPixels = new int[W * H];
            final int[] leavesPixels = new int[W * H];
            mapBitmap.getPixels(bgPixels, 0, W, 0, 0, W, H);
            leavesBitmap.getPixels(leavesPixels, 0, W, 0, 0, W, H);

            int sum = leavesPixels.length;
            // Per pixel of the leaves mask: opaque black clears the map pixel to fully
            // transparent, a fully transparent mask pixel leaves the map pixel untouched, and any
            // other pixel keeps the map colour with the mask's alpha inverted.
            for (int i = 0; i < sum; ++i) {
                if (leavesPixels[i] == 0xff000000) {
                    // 黑色部分的透明度设为0 完全透明
                    bgPixels[i] = 0x00000000;
                } else if (leavesPixels[i] != 0x00000000) {//透明部分的图片颜色去掉,取出白色部分的透明度
                    // Example: mask pixel 0x80ffffff keeps 0x80000000, and 0xff000000 minus that
                    // gives alpha 0x7f000000. An opaque white pixel therefore gives alpha 0, so
                    // the map is hidden there.
                    leavesPixels[i] = 0xff000000 & leavesPixels[i];
                    leavesPixels[i] = 0xff000000 - leavesPixels[i];

                    //获取图片颜色
                    bgPixels[i] = 0x00ffffff & bgPixels[i];
                    bgPixels[i] = bgPixels[i] | leavesPixels[i];
                }
            }

            cloudBitmap.setPixels(bgPixels, 0, W, 0, 0, W, H);

        }
    }

    private void composeMapBitmap() {
        Bitmap resultBitmap = null;
        if (null == backgroundBitmap || backgroundBitmap.isRecycled()) {
            Log.e(TAG, "compose ERROR: bgBitmap is not valuable");
            return;
        }

        // The result takes the background's size. The background is drawn first and the masked map
        // is drawn over it at the top left corner.
        composedBitmap = Bitmap.createBitmap(
                backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (null != composedBitmap && !composedBitmap.isRecycled()) {
            resultBitmap = composedBitmap;
        } else {
            Log.e(TAG, "compose ERROR: composedBitmap is not valuable");
            return;
        }

        if (cloudBitmap != null && !cloudBitmap.isRecycled()) {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            canvas.drawBitmap(cloudBitmap, 0, 0, null);
            int flags = Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG;

            canvas.save(flags);
            canvas.restore();
            ivBaiduMap.setImageBitmap(resultBitmap);

            // Both sources are freed once drawn. composeMapMask must run again before the next
            // compose, because this method returns early when the background is missing.
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (cloudBitmap != null) {
                cloudBitmap.recycle();
                cloudBitmap = null;
            }
        } else {
            Log.e(TAG, "compose ERROR: resultBitmap is not valuable");
        }
    }

    private void showFreeTimeExpired() {
        // Guards against writing to views after the fragment's view has been torn down.
        if (rootView != null) {
            tvHasPaidLabel.setText("免费时间已到");
            tvLeavesTimeLabel.setText("请尽快离场");
            tvLeavesTime.setText("否则将产生费用");
        }
    }

    /**
     * panel is passed through to refreshCarPanel after the user's car list has been rebuilt.
     */
    private void loadAppCars(final int panel) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", UserConfig.getUserId() + "");
        NetUtil.sendGetRequest(activity, ApiUrls.getMyCarsWithShareUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo info) {
                // The cached car list changes only on a successful reply that contains the key.
                // Otherwise the old cars stay.
                if (info != null && info.isSuccess() && info.getData().containsKey
                        ("appCarsWithShare")) {
                    List<AppCar> cars = (List<AppCar>) info.getData().get("appCarsWithShare");
                    UserConfig.getUser().getCars().clear();

                    UserBO user = UserConfig.getUser();

                    user.getCars().clear();

                    // Copies the listed fields into new AppCar objects, then stores the user back
                    // through UserConfig.
                    for (int i = 0; i < cars.size(); i++) {
                        AppCar appCar = new AppCar();
                        appCar.setPlateNo(cars.get(i).getPlateNo());
                        appCar.setCarBrand(cars.get(i).getCarBrand());
                        appCar.setCarModel(cars.get(i).getCarModel());
                        appCar.setCarID(cars.get(i).getCarID());
                        appCar.setIsLock(cars.get(i).getIsLock());
                        appCar.setParkID(cars.get(i).getParkID());
                        appCar.setCarState(cars.get(i).getCarState());
                        appCar.setInRoadSidePark(cars.get(i).getInRoadSidePark());
                        appCar.setParkName(cars.get(i).getParkName());
                        user.getCars().add(appCar);
                    }

                    UserConfig.setUser(user);

                    refreshCarPanel(panel);
                    filterLockableCars();

                    // The locked car panel is shown only while at least one car passes the
                    // lockable filter.
                    if (carList2 != null && carList2.size() > 0) {
                        flLockedCar.setVisibility(TextView.VISIBLE);
                        refreshLockCars(true);
                    } else {
                        flLockedCar.setVisibility(TextView.GONE);
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The list is cleared only on success, so a failed reply keeps the previous spaces.
     */
    private void loadParkingSpaces() {
        Map<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        NetUtil.sendGetRequest(activity, ApiUrls.getParkingSpacesUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo info) {
                progressDialog.hide();
                if (info != null && info.isSuccess()) {
                    parkingSpaceList.clear();
                    //获取出租列表数据
                    if (info.getData().containsKey("publishedParkingSpaceList")) {
                        List<ParkingSpaceReservationBO> publishedParkingSpaceList = (List<ParkingSpaceReservationBO>) info.getData().get
                                ("publishedParkingSpaceList");

                        if (publishedParkingSpaceList != null) {

                            for (int i = 0; i < publishedParkingSpaceList.size(); i++) {
                                // useType 0 marks spaces published for rent and 1 marks reserved
                                // ones. Published entries always come first in parkingSpaceList.
                                publishedParkingSpaceList.get(i).setUseType(0);
                            }

                            parkingSpaceList.addAll(publishedParkingSpaceList);
                        }
                    }
                    //获取租用列表数据
                    if (info.getData().containsKey("reservedParkingSpaceList")) {
                        List<ParkingSpaceReservationBO> publishedParkingSpaceList = (List<ParkingSpaceReservationBO>) info.getData().get
                                ("reservedParkingSpaceList");
                        if (publishedParkingSpaceList != null) {

                            for (int i = 0; i < publishedParkingSpaceList.size(); i++) {
                                publishedParkingSpaceList.get(i).setUseType(1);
                            }

                            parkingSpaceList.addAll(publishedParkingSpaceList);
                        }
                    }

                    refreshSpaceRent(0);

                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {

            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * A car counts as lockable when it has a parkID above 0 and is not in a roadside park.
     * lockableCarCount is only updated when carList is non-empty; otherwise it keeps its old
     * value.
     */
    private void filterLockableCars() {
        if (carList2 != null) {
            carList2.clear();
        }

        if (carList != null && carList.size() > 0) {
            for (int i = 0; i < carList.size(); i++) {
                AppCar car = carList.get(i);
                if (car.getParkID() > 0 && car.getInRoadSidePark() == 0) {
                    carList2.add(car);
                }
            }

            lockableCarCount = carList2.size();
        }
    }

    private void onLockCarClick(View v) {
        if (v.getTag() == null) return;
        final AppCar currentCar = (AppCar) v.getTag();
        if (currentCar == null) return;

        selectedPlateNo = currentCar.getPlateNo();
        // Stays true while the lock request is in flight. Every callback clears it.
        hasUnreadMsg = true;
        final int lockFlag;

        // isLock 0 sends a lock request and isLock 1 sends an unlock request. Any other value,
        // such as 2 or 3 set below while a request is pending, ignores the click.
        if (currentCar.getIsLock() == 0) {
            lockFlag = LOCK_ACTION_PENDING;
        } else if (currentCar.getIsLock() == 1) {
            lockFlag = LOCK_ACTION_UNLOCK;
        } else {
            hasUnreadMsg = false;
            return;
        }

        for (int i = 0; i < carList2.size(); i++) {
            if (carList2.get(i).getPlateNo().equals(currentCar.getPlateNo())) {
                if (lockFlag == LOCK_ACTION_UNLOCK) {
                    // Marks the car as unlocking (2) or locking (3) before the reply arrives.
                    // loadAppCars(1) later replaces this with the server's state.
                    carList2.get(i).setIsLock(2);
                } else {
                    carList2.get(i).setIsLock(3);
                }
                break;
            }
        }

        if (lockFlag == LOCK_ACTION_UNLOCK) {
            loadingDialog.show("正在解锁中...");
        } else if (lockFlag == LOCK_ACTION_PENDING) {
            loadingDialog.show("正在锁车中...");
        }

        Map<String, String> params = new HashMap<>();
        params.put("userID", UserConfig.getUserId() + "");
        params.put("parkID", currentCar.getParkID() + "");
        params.put("plate", currentCar.getPlateNo());
        params.put("lockflag", lockFlag + "");

        NetUtil.sendRequestSilent(getActivity(), 0, ApiUrls.getLockCarUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo info) {
                loadingDialog.hide();
                hasUnreadMsg = false;
                if (info != null && info.isSuccess()) {
                    if (lockFlag == LOCK_ACTION_UNLOCK) {
                        // The server's message is shown when it is non-empty; otherwise a fixed
                        // text is used.
                        showToast(info.getMessage() !=null && !"".equalsIgnoreCase(info.getMessage()) ? info.getMessage(): "解锁成功");
                    } else {
                        //显示全自动锁车开通提醒
                        if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired()) {
                            rlOpenAutoLock.setVisibility(TextView.VISIBLE);
                            rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
                        }

                        showToast(info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())? info.getMessage(): "锁车成功");
                    }
                } else {
                    // A failed reply that carries "owner" data leads to the certification flow
                    // instead of an error toast.
                    if (info != null && info.getData() != null && info.getData().containsKey
                            ("owner")) {
                        loadCertifyInfo(currentCar);
                    } else {
                        showToast(info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())? info.getMessage(): "操作失败");
                    }
                }
                loadAppCars(1);
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {
                loadingDialog.hide();
                hasUnreadMsg = false;
                showToast("网络异常。");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                hasUnreadMsg = false;
                loadingDialog.hide();
            }
        });
    }

    private void loadParkList() {
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<List<ParkBO>>() {
        }.getType();

        NetUtil.sendRequestForList(activity, 0, ApiUrls.getChangePlateParksUrl(), params, type, new NetUtil
                .ListCallback() {

            @Override
            public <T> void onList(List<T> resultList, String exceptionMsg) {
                // A null result keeps the previous changePlateList.
                if (resultList != null){
                    changePlateList = (List<ParkBO>) resultList;

                    refreshChangePlate();
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {
                showToast("网络异常。");
            }
        }, null);
    }
}
