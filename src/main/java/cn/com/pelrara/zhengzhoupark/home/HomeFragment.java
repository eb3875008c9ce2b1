package cn.com.pelrara.zhengzhoupark.home;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.HomePlateTextView;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkPoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /** 每分钟刷新一次当前车牌的状态 */
    public class RefreshThread extends Thread {
        @Override
        public void run() {
            // The condition is tested only before each 60-second sleep, so the query after a sleep
            // still runs once even if refreshRunning was cleared or HomeActivity left the top
            // during that minute.
            while (refreshRunning && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    Thread.sleep(60000L);
                    // Reads currentPlate at each tick, so a plate switched since the last tick is
                    // the one queried.
                    queryPlateStatus(currentPlate);
                } catch (InterruptedException e) {
                    // Interrupting the thread is the only way to end it before the sleep finishes;
                    // the loop exits instead of resuming.
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /** 后台加载图片，加载完成后显示 */
    private class DrawableLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Raw AsyncTask, so execute() must be given String arguments or this cast throws
            // ClassCastException.
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so the views can be touched from here.
            onDrawableLoaded((Drawable) result);
        }

        protected Drawable loadInBackground(String... urls) {
            // Only the first URL is loaded and any others are ignored; calling execute() with no
            // arguments throws ArrayIndexOutOfBoundsException here.
            return HomeFragment.this.loadDrawable(urls[0]);
        }

        protected void onDrawableLoaded(Drawable drawable) {
            // The fragment's view can be gone by the time loading finishes, and a failed load
            // gives null; both cases are skipped without touching the views.
            if (HomeFragment.this.activity != null && HomeFragment.this != null && HomeFragment.this.rootView != null
                    && drawable != null) {
                // The drawable must be applied before the views that show it are refreshed.
                HomeFragment.this.applyDrawable(drawable);
                HomeFragment.this.refreshDrawableViews();
            }
        }
    }

    private static final int MAX_SLOT_INDEX = 1;
    private static final int STATE_IDLE = 0;
    private static final int DEFAULT_STATE = 1;
    private static final int LOCK_ACTION_UNLOCK = 0;
    private static final int LOCK_ACTION_PENDING = 1;
    private static final int MODE_DOUBLE = 2;
    private static final int MODE_TRIPLE = 3;
    private static final int MODE_FOUR = 4;
    private static final int MAX_STAY_HOURS = 27;
    private static final int MAX_ITEMS = 18;
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Always two decimals and at least one integer digit, e.g. 5 gives "5.00" and 0.5 gives
     * "0.50". DecimalFormat is not thread-safe, so this shared static instance must not be used
     * from two threads at once.
     */
    private static final DecimalFormat moneyFormat = new DecimalFormat("######0.00");
    private int lastTouchX;
    private int lastTouchY;
    private int pageWidth;
    private int pageHeight;
    private int dotCount;
    private int dotIndex;
    private int minSwipeDistance;
    private int animDuration;
    private int dragOffsetX;
    private int dragOffsetY;
    private int endX;
    private int endY;
    private int nearParkNumDefaultTargetX;
    private int nearParkNumDefaultTargetY;
    private int nearParkNumAltTargetX;
    private int nearParkNumAltTargetY;
    private int limitNumDefaultTargetX;
    private int limitNumDefaultTargetY;
    private int limitNumAltTargetX;
    private int limitNumAltTargetY;
    private int shouldPayAltTargetX;
    private int frameCount;
    private int frameIndex;
    private int frameSize;
    private Activity activity;
    private View rootView;
    private CustomProgressDialog progressDialog;
    private CustomProgressDialog loadingDialog;
    private ParkingSpaceReservationMsg reservationMsg;
    private CarPagerAdapter lockCarAdapter;
    private WeatherInfo carInfoManager;
    // 背景
    private Bitmap backgroundBitmap;
    private Bitmap leavesBitmap;
    private Bitmap mapBitmap;
    private Bitmap cloudBitmap;
    private Bitmap composedBitmap;
    private int carIndex;
    private CarMsg carMsg;
    @Bind(R.id.dl_main)
    DrawerLayout dlMain;// 整个含有侧滑的布局
    @Bind(R.id.fl_my_car_locked)
    FrameLayout flLockedCar;
    @Bind(R.id.fl_part_1)
    FrameLayout flPart1;
    @Bind(R.id.fl_part_2)
    FrameLayout flPart2;
    @Bind(R.id.fl_part_3)
    FrameLayout flPart3;
    @Bind(R.id.fl_part_4)
    FrameLayout flPart4;
    @Bind(R.id.fl_visitor)
    FrameLayout flVisitor;
    @Bind(R.id.fl_change_plate)
    FrameLayout fl_change_plate;
    @Bind(R.id.fl_parkspace_rent)
    FrameLayout fl_parkspace_rent;// 车位出租
    @Bind(R.id.iv_add_plate)
    ImageView ivAddPlate;// 添加车牌
    @Bind(R.id.iv_baidu_map)
    ImageView ivBaiduMap;// 百度地图
    @Bind(R.id.iv_change_plate)
    ImageView ivChangePlate;
    @Bind(R.id.iv_cur_location)
    ImageView ivCurLocation;// 当前位置
    @Bind(R.id.iv_findcar_right)
    ImageView ivFindcarRight;// 寻车
    @Bind(R.id.iv_l_head_qrcode)
    ImageView ivLHeadQrcode;// 二维码
    @Bind(R.id.msg_icon_new_id)
    ImageView ivNewMsg;
    @Bind(R.id.iv_park_info)
    ImageView ivParkInfo;
    @Bind(R.id.iv_person_center)
    ImageView ivPersonCenter;// 个人中心
    @Bind(R.id.iv_unlock_car)
    ImageView ivUnlockCar;// 解锁按钮
    @Bind(R.id.iv_weather)
    ImageView ivWeather;// 天气图标
    @Bind(R.id.iv_park_change_plate)
    ImageView iv_change_plate;
    @Bind(R.id.iv_nav)
    ImageView iv_nav;// 导航
    @Bind(R.id.ll_already_pay)
    LinearLayout llAlreadyPay;
    @Bind(R.id.ll_autolock_cancel)
    LinearLayout llAutoLockCancel;
    @Bind(R.id.ll_autolock_ok)
    LinearLayout llAutoLockOk;
    @Bind(R.id.ll_baidu_map)
    LinearLayout llBaiduMap;
    @Bind(R.id.ll_car_owner_certify)
    LinearLayout llCarOwnerertify;
    @Bind(R.id.ll_change_plate)
    LinearLayout llChangePlate;
    @Bind(R.id.ll_climate)
    LinearLayout llClimate;
    @Bind(R.id.ll_get_coupon)
    LinearLayout llGetCoupon;
    @Bind(R.id.ll_has_no_plate)
    LinearLayout llHasNoPlate;
    @Bind(R.id.ll_has_plate)
    AbsoluteLayout llHasPlate;
    @Bind(R.id.ll_in_time)
    LinearLayout llInTime;
    @Bind(R.id.ll_limit_num)
    LinearLayout llLimitNum;// 限行区域
    @Bind(R.id.ll_main)
    LinearLayout llMain;
    @Bind(R.id.ll_no_park_order)
    LinearLayout llNoParkOrder;// 无订单区域
    @Bind(R.id.ll_notice_cancel)
    LinearLayout llNoticeCancel;
    @Bind(R.id.ll_other_certify)
    LinearLayout llOtherCertify;
    @Bind(R.id.ll_pay_info)
    LinearLayout llPayInfo;
    @Bind(R.id.ll_related_info)
    LinearLayout llRelatedInfo;// 相关信息
    @Bind(R.id.ll_scan_coupon)
    LinearLayout llScanCoupon;
    @Bind(R.id.ll_should_pay)
    LinearLayout llShouldPay;
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;
    @Bind(R.id.ll_temerature)
    LinearLayout llTemperature;
    @Bind(R.id.ll_changeplate_tipsBox)
    LinearLayout ll_changeplate_tipsBox;
    @Bind(R.id.ll_go_pay)
    LinearLayout ll_go_pay;
    @Bind(R.id.ll_lockcar_tipsBox)
    LinearLayout ll_lockcar_tipsBox;// 车位锁提示框
    // 未读消息
    @Bind(R.id.ll_see_msg)
    LinearLayout ll_see_msg;
    @Bind(R.id.ll_space_rent_tipsBox)
    LinearLayout ll_space_rent_tipsBox;
    @Bind(R.id.ll_unreadmsg_cancel)
    LinearLayout ll_unreadmsg_cancel;
    @Bind(R.id.ll_unreadmsg_ok)
    LinearLayout ll_unreadmsg_ok;
    @Bind(R.id.rl_certify_notice)
    RelativeLayout rlCertifyNotice;// 认证提醒
    @Bind(R.id.rl_findcar)
    RelativeLayout rlFindCar;
    @Bind(R.id.rl_l_msg_center)
    RelativeLayout rlLMsgCenter;// 消息中心
    @Bind(R.id.rl_l_mybill)
    RelativeLayout rlLMyBill;// 我的账单
    @Bind(R.id.rl_l_mycar)
    RelativeLayout rlLMyCar;// 我的车辆
    @Bind(R.id.rl_l_coupon)
    RelativeLayout rlLMyCoupon;// 我的优惠券
    @Bind(R.id.rl_l_my_parkingspace)
    RelativeLayout rlLMyParkingSpace;
    @Bind(R.id.rl_l_park_favorite)
    RelativeLayout rlLParkFavorite;// 停车收藏
    @Bind(R.id.rl_l_setting)
    RelativeLayout rlLSetting;// 系统设置
    @Bind(R.id.rl_l_valet_payment)
    RelativeLayout rlLValetPayment;// 代客缴费
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.rl_my_bill)
    RelativeLayout rlMyBill;
    @Bind(R.id.rl_my_coupon)
    RelativeLayout rlMyCoupon;// 我的优惠劵
    @Bind(R.id.rl_visitor)
    RelativeLayout rlMyVisitor;// 我的访客
    // 自动落锁
    @Bind(R.id.rl_open_autolock)
    RelativeLayout rlOpenAutoLock;
    @Bind(R.id.rl_right_part_1)
    RelativeLayout rlRightPart1;
    @Bind(R.id.rl_right_part_2)
    RelativeLayout rlRightPart2;
    @Bind(R.id.ll_right_part_3)
    LinearLayout rlRightPart3;
    @Bind(R.id.rl_have_unpay_bill)
    RelativeLayout rl_have_unpay_bill;// 有欠费账单
    @Bind(R.id.rl_have_unread_msg)
    RelativeLayout rl_have_unread_msg;// 有未读消息
    @Bind(R.id.tv_car_in_time)
    TextView tvCarInTime;
    @Bind(R.id.tv_car_stay_time)
    TextView tvCarStayTime;
    @Bind(R.id.tv_change_plate)
    TextView tvChangePlate;
    @Bind(R.id.tv_climate)
    TextView tvClimate;// 天气
    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;// 当前日期
    @Bind(R.id.tv_cur_location)
    TextView tvCurLocation;// 当前位置
    @Bind(R.id.tv_findcar_note)
    TextView tvFindcarNote;
    @Bind(R.id.tv_has_paid_label)
    TextView tvHasPaidLabel;
    @Bind(R.id.tv_high_low_temperature)
    TextView tvHighLowTemperature;
    @Bind(R.id.tv_l_head_tel)
    TextView tvLHeadTel;
    @Bind(R.id.tv_l_head_username)
    TextView tvLHeadUsername;
    @Bind(R.id.tv_leaves_time)
    TextView tvLeavesTime;
    @Bind(R.id.tv_leaves_time_label)
    TextView tvLeavesTimeLabel;
    @Bind(R.id.tv_limit_num)
    TextView tvLimitNum;// 限行车号
    @Bind(R.id.tv_near_park_num)
    TextView tvNearParkNum;
    @Bind(R.id.tv_pay_title)
    TextView tvPayTitle;
    @Bind(R.id.tv_plate_info)
    HomePlateTextView tvPlateInfo;
    @Bind(R.id.tv_should_pay)
    TextView tvShouldPay;// 应付金额
    @Bind(R.id.tv_temperature)
    TextView tvTemperature;
    @Bind(R.id.tv_wash_car_guide)
    TextView tvWashCarGuide;
    @Bind(R.id.vp_changeplate_content)
    ViewPager vp_changeplate_content;
    @Bind(R.id.vp_lockcar_content)
    ViewPager vp_lockcar_content;
    @Bind(R.id.vp_parkspace_rent)
    ViewPager vp_parkspace_rent;
    private int leftPartLeft;
    private int leftPartTop;
    private int scrollDistance;
    private int scrollOffset;
    private boolean initialized = false;
    private int stayDisplayMode = 0;
    private int requestCode = 204;
    private int bannerWidth = 428;
    private int cardTopDp = 316;
    /**
     * Sized for View.getLocationOnScreen, which fills in x then y.
     */
    private int[] locationOnScreen = new int[2];
    /**
     * Four rows of two ints each.
     */
    private int[][] cellGrid = new int[4][2];
    private AnimatorSet animatorSet = new AnimatorSet();
    private boolean isAnimating = false;
    private List<FrameLayout> pageFrames = new ArrayList<>();
    private int billStatus = -1;
    private boolean animating = false;
    private ObjectAnimator animator = null;
    private List<ParkPoint> parkPoints = null;
    private boolean isLoadingPark = false;
    private final int invalidId = -1;
    /**
     * The first slot holds -1, the same value as invalidId.
     */
    private int[] mapResourceIds = {-1, R.drawable.leaves_01_c_mask};
    private UserBO currentUser = new UserBO();
    /** 车列表 */
    private List<AppCar> carList = new ArrayList<>();
    private List<AppCar> carList2 = new ArrayList<>();
    /** 当前默认是第几个车 */
    private int currentCarIndex = 0;
    private String currentPlate = "";
    private int lockableCarCount = 0;
    private boolean isFirstShow = true;
    private boolean autoRotate = false;
    private int carCount = 0;
    private int lockState = 0;
    private int animOffsetX = 0;
    private long remainingSeconds = 0L;
    private int noticeMinutes = 0;
    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so posted work runs
     * on that thread.
     */
    private Handler handler = new Handler();
    private boolean countdownActive = false;
    private boolean refreshRunning = false;
    private boolean hasUnreadMsg = false;
    private CountdownThread billTimer = null;
    private RefreshThread refreshThread = null;
    private List<ParkingSpaceReservationBO> parkingSpaceList = new ArrayList<>();
    private int reservationIndex = 0;
    private List<ParkBO> changePlateList = new ArrayList<>();
    private int findCarState = 6;
    private boolean findCarFlag = false;
    private boolean isCarLoaded = false;
    private AnimatorSet expandAnimSet = null;
    private boolean isNewUser = true;
    private boolean hasCurrentCar = false;
    private String selectedPlateNo = "";
    Intent intent = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved before the init calls below so they and the background tasks can reach the host
        // activity.
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Every @Bind field is null until this call, so it must come before initView, initDrawer
        // and initPage.
        ButterKnife.bind(this, rootView);

        initView();
        initDrawer();
        initPage();

        return rootView;
    }
}
