/*
 * Runs the home screen. It binds the layout, builds one controller object per section (weather,
 * near parks, cars, parking space, unpaid bill, auth, coupon scan) and hands each of them this
 * activity, whose callbacks (onBaseClick, communicate, showCover, hideRefresh, showMessage,
 * isActive) they can call. onCreate wires the views, receivers and background services and opens
 * any screen named by the launch intent. onResume and a pull-down on the scroll view both redraw
 * state and ask the sections to reload. One broadcast receiver turns app-wide actions into section
 * refreshes, map-file saves, logout and update prompts.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.ScreenUtil;
import cn.com.pelrara.util.view.OverScrollView;
import cn.com.pelrara.util.view.RoundImageView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppVersion;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.NetAccessService;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.receiver.ApkDownloadComplete;
import cn.com.pelrara.zhengzhoupark.receiver.BaiduSDKReceiver;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;
import cn.com.pelrara.zhengzhoupark.receiver.UpdateService;

import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Acts as click listener for its own views, as the pull-down listener of osv_part, and as the
 * HomeCommunicator that the section controllers receive in initViews.
 */
public class V3HomeActivity extends BaseActivity implements View.OnClickListener, OverScrollView.OverScrollListener, OverScrollView.OverScrollTinyListener, HomeCommunicator {
    private static final String TAG = V3HomeActivity.class.getSimpleName();
    public static final int TAB_COUNT = 6;

    public static final int MODE_SEARCH = 3;
    /**
     * onActivityResult treats request code 1 as a find-car scan and every other code as a coupon
     * scan. The scan tile starts CaptureActivity with code 0, so its results take the coupon path.
     */
    public static final int REQUEST_FIND_CAR_SCAN = 1;
    /**
     * Shared through a public static. refreshHomeState, headerScroll and hideRefresh all reset it
     * to 0, and hideRefresh logs it.
     */
    public static int requestNum = 0;
    public static int pendingLoadCount = 0;
    /**
     * Base offset for the pull-down hint padding. scrollDistance subtracts half the drag distance
     * from it.
     */
    private static final int PULL_REFRESH_OFFSET = -30;

    @Bind(R.id.et_destination)
    EditText et_destination;
    @Bind(R.id.iv_clear_destination)
    ImageView iv_clear_destination;
    @Bind(R.id.iv_guide1)
    ImageView iv_guide1; //首页引导页
    @Bind(R.id.iv_guide2)
    ImageView iv_guide2; //首页引导页
    @Bind(R.id.iv_guide3)
    ImageView iv_guide3; //首页引导页
    @Bind(R.id.fl_guide1)
    FrameLayout fl_guide1; //首页引导页
    @Bind(R.id.fl_guide2)
    FrameLayout fl_guide2; //首页引导页
    @Bind(R.id.fl_guide3)
    FrameLayout fl_guide3; //首页引导页
    @Bind(R.id.rl_home_weather_part)
    RelativeLayout rl_home_weather_part; //天气展示
    @Bind(R.id.rl_home_top_part)
    RelativeLayout rl_home_top_part;
    @Bind(R.id.iv_msg)
    ImageView iv_msg; //是否有消息
    @Bind(R.id.iv_home_top_bg)
    ImageView iv_home_top_bg; //个人中心头的底
    @Bind(R.id.ll_guide)
    LinearLayout ll_guide; //整个首页引导
    @Bind(R.id.ll_guide3_0)
    LinearLayout ll_guide3_0; //第三部引导
    @Bind(R.id.ll_cover)
    LinearLayout ll_cover; //覆盖层
    @Bind(R.id.iv_mengcheng)
    ImageView iv_mengcheng; //覆盖层
    @Bind(R.id.fl_root)
    FrameLayout fl_root; //整个首页最外层背景
    @Bind(R.id.tv_progress)
    TextView tv_progress; //首页刷新提示文字
    @Bind(R.id.ll_home_scan)
    LinearLayout ll_home_scan; //扫码
    @Bind(R.id.ll_home_paymoney)
    LinearLayout ll_home_paymoney; //缴纳费用
    @Bind(R.id.ll_home_mycar)
    LinearLayout ll_home_mycar; //我的车辆
    @Bind(R.id.ll_home_mymsg)
    LinearLayout ll_home_mymsg; //消息中心
    @Bind(R.id.ll_home_parkspace_part)
    LinearLayout ll_home_parkspace_part; //首页车位状态展示父类
    @Bind(R.id.ll_home)
    LinearLayout ll_home; //首页最外层布局
    @Bind(R.id.iv_home_head_pic)
    RoundImageView iv_home_head_pic; //首页头像
    @Bind(R.id.ll_home_auth_part)
    LinearLayout ll_home_auth_part; //停车行为展示部分
    @Bind(R.id.ll_home_near_part)
    LinearLayout ll_home_near_part; //周边停车场部分
    @Bind(R.id.ll_home_car_part)
    LinearLayout ll_home_car_part; //车辆列表整部分
    @Bind(R.id.osv_part)
    OverScrollView osv_part; //用来实现上下拉刷新的展示部分

    /**
     * Kept in step with the search box by the TextWatcher in initViews. It holds "" whenever the
     * box is empty, and the search action sends it to MapActivity.
     */
    private String destinationText; //目的地搜索框要搜索内容

    private BroadcastReceiver messageReceiver = null; //全局广播接收器
    private BaiduSDKReceiver baiduSdkReceiver = null; //百度广播接收器
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    private long lastBackPressTime = 0; //第一次退出的时间
    /**
     * Saved under "hasDoFromMsg" in onSaveInstanceState and restored in onCreate. A recreated
     * activity therefore does not open the routed screen a second time.
     */
    private boolean hasHandledFromMsg = false; //是否已处理传入的跳转标志
    /**
     * The seven controllers are created in initViews before any receiver or lifecycle call uses
     * them, so later code treats them as non-null.
     */
    private WeatherCard weatherPartController; //首页天气加限行
    private HomeCarPart findCarPartController; //首页找车
    private HomeParkSpaceSection parkSpacePartController; //首页车位分享
    private NearParksCard nearPartController; //周边停车场
    private UnpaidBillCard overlayPartController; //待缴费用
    private ParkSpaceAuthPresent authPartController; //停车行为
    private HomeCouponPresent scanResultController; //扫优惠劵功能

    /**
     * Replaced on every showUpdateTips call. The popup's click handlers read this field, so they
     * dismiss whichever popup was created last.
     */
    PopupWindow updatePopup; //提示更新弹出框
    /**
     * A vertical length in pixels left over after the fixed parts of the screen. It feeds the
     * section offsets in initViews and the third guide's height.
     */
    private int availableWidth = 0; //留出来可以上下动的width

    /**
     * Order matters here. The restored flag must be set before handleRouteIntent reads it,
     * setContentView must run before ButterKnife.bind, and bind must run before initViews touches
     * the fields. registerMessageReceiver runs after initViews because its handler calls the
     * controllers created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("hasDoFromMsg")) {
                hasHandledFromMsg = savedInstanceState.getBoolean("hasDoFromMsg");
            }
        }
        setContentView(R.layout.home_activity);
        ButterKnife.bind(this);
        initViews();
        registerBDSDKReceivers();
        startBackgroundServices();
        // Paired with setHomeActivity(false, null) in onDestroy.
        PelraraApplication.getInstance().setHomeActivity(true, this); //告诉系统首页已经打开
        registerMessageReceiver();

        handleRouteIntent();
    }

    /**
     * Builds each section controller and calls handleClick with the section's container, this
     * activity and an offset. The car and parking-space sections get half of availableWidth, and
     * the coupon controller gets no view at all. The placeholder calls at the end set the car and
     * parking-space sections to their empty state until data arrives.
     */
    private void initViews() {
        // Example: a 1920 px screen height, with dpToPx(390) returning 1170 and a 72 px status
        // bar, gives 1920 - 1170 - 72 = 678.
        availableWidth = PelraraApplication.getScreenHeight() - PelraraApplication.dpToPx(390) - ScreenUtil.getStatusBarHeight(this); //屏幕高度减去固定部分和状态栏后剩余的高度
        iv_home_head_pic.setOnClickListener(this);
        ll_home_scan.setOnClickListener(this);
        ll_home_paymoney.setOnClickListener(this);
        ll_home_mycar.setOnClickListener(this);
        ll_home_mymsg.setOnClickListener(this);
        nearPartController = new NearParksCard(this);
        nearPartController.handleClick(ll_home_near_part, this, 0);
        weatherPartController = new WeatherCard(this);
        weatherPartController.handleClick(rl_home_weather_part, this, 0);
        findCarPartController = new HomeCarPart(this);
        // findCarPartController and overlayPartController both receive fl_root, the outermost
        // frame, rather than a section container.
        findCarPartController.handleClick(fl_root, this, availableWidth / 2);
        parkSpacePartController = new HomeParkSpaceSection(this);
        parkSpacePartController.handleClick(ll_home_parkspace_part, this, availableWidth / 2);
        scanResultController = new HomeCouponPresent(this);
        scanResultController.handleClick(null, this, 0);
        overlayPartController = new UnpaidBillCard(this);
        overlayPartController.handleClick(fl_root, this, 0);
        authPartController = new ParkSpaceAuthPresent(this);
        authPartController.handleClick(ll_home_auth_part, this, 0);

        iv_guide1.setOnClickListener(this);
        iv_guide2.setOnClickListener(this);
        iv_guide3.setOnClickListener(this);
        iv_clear_destination.setOnClickListener(this);
        et_destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            /**
             * 开始搜索前，对目的地搜索框的情况更细
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null or empty text both reset destinationText to "" and hide the clear icon.
                // Any text shows the icon and is copied.
                if (s != null) {
                    if (s.length() > 0) {
                        destinationText = s.toString();
                        iv_clear_destination.setVisibility(View.VISIBLE);
                    } else {
                        destinationText = "";
                        iv_clear_destination.setVisibility(View.GONE);
                    }
                } else {
                    destinationText = "";
                    iv_clear_destination.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_destination.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. It opens MapActivity with the typed text
                // and showType 0, then empties the box. setText("") runs the watcher again, which
                // keeps destinationText and the icon consistent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent i = new Intent(V3HomeActivity.this, MapActivity.class);
                    i.putExtra("searchPark", destinationText);
                    i.putExtra("showType", 0);
                    startActivity(i);
                    destinationText = "";
                    iv_clear_destination.setVisibility(View.GONE);
                    et_destination.setText(destinationText);
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });
        osv_part.setOverScrollListener(this);
        osv_part.setOverScrollTinyListener(this);
        findCarPartController.showNoCarPlaceholder();
        parkSpacePartController.showNoParkSpaceCard();
    }

    /**
     * Runs on every onResume. It sizes the third guide step, chooses which guide step to show from
     * the stored progress, draws the avatar and top background for the current login, and sets the
     * message icon.
     */
    private void refreshHomeState() {
        requestNum = 0;
        //第三步引导设定高度
        int targetHeight = availableWidth / 4 + PelraraApplication.dpToPx(251);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                targetHeight);
        ll_guide3_0.setLayoutParams(params1);
        // Stored progress maps to the visible step: "0" shows guide 1, "1" shows guide 2, "2"
        // shows guide 3 unless the user is logged in with at least one car. Any other value, such
        // as "3" written by the last guide click, shows none. ll_guide is clickable only while a
        // step shows, so it consumes touches meant for the views beneath it.
        if (AppConfig.getFirstOpenHome().equals("0")) {//首次打开
            ll_guide.setClickable(true);
            fl_guide1.setVisibility(View.VISIBLE);
            fl_guide2.setVisibility(View.GONE);
            fl_guide3.setVisibility(View.GONE);
        } else if (AppConfig.getFirstOpenHome().equals("1")) {
            ll_guide.setClickable(true);
            fl_guide1.setVisibility(View.GONE);
            fl_guide2.setVisibility(View.VISIBLE);
            fl_guide3.setVisibility(View.GONE);
        } else if (AppConfig.getFirstOpenHome().equals("2")) {
            if (!UserConfig.isLogin()) {
                ll_guide.setClickable(true);
                fl_guide1.setVisibility(View.GONE);
                fl_guide2.setVisibility(View.GONE);
                fl_guide3.setVisibility(View.VISIBLE);
            } else {
                // A null car list counts the same as an empty one, so the third step stays up
                // until the user has at least one car.
                if (UserConfig.getUser().getCars() == null || UserConfig.getUser().getCars().size() < 1) {
                    ll_guide.setClickable(true);
                    fl_guide1.setVisibility(View.GONE);
                    fl_guide2.setVisibility(View.GONE);
                    fl_guide3.setVisibility(View.VISIBLE);
                } else {
                    ll_guide.setClickable(false);
                    fl_guide1.setVisibility(View.GONE);
                    fl_guide2.setVisibility(View.GONE);
                    fl_guide3.setVisibility(View.GONE);
                }
            }
        } else {//引导结束
            ll_guide.setClickable(false);
            fl_guide1.setVisibility(View.GONE);
            fl_guide2.setVisibility(View.GONE);
            fl_guide3.setVisibility(View.GONE);
        }
        if (UserConfig.isLogin()) {
            if (UserConfig.getUser().getHeadImagePath() != null && !UserConfig.getUser().getHeadImagePath().isEmpty()) {
                // The default avatar and plain background are set first, and the cover image is
                // hidden. They stay that way if the download or the decode below produces nothing.
                iv_home_head_pic.setImageResource(R.drawable.home_head_pic);
                iv_home_top_bg.setBackgroundColor(0xFF2683CF);
                iv_mengcheng.setVisibility(View.GONE);
                String url =
                        UserConfig.getUser().getHeadImagePath().startsWith("http://") ?
                                UserConfig.getUser().getHeadImagePath() :
                                AppConfig.getServerUrl() + UserConfig.getUser().getHeadImagePath();
                String destPath = PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
                // The Cancelable stored as the view's tag reads the head image from the cached
                // file path, recomputing the path rather than reusing destPath. When that file
                // exists it decodes the image at 100 dp bounds and puts the c.c result on
                // iv_home_top_bg.
                iv_home_head_pic.setTag(new ImageLoader.Cancelable() {
                    @Override
                    public void cancel() {
                        String path = PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
                        File imageFile = new File(path);
                        if (imageFile.exists()) {
                            Bitmap bitmap = ImageLoader.getInstance().decodeBitmap(PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId()), PelraraApplication.dpToPx(100), PelraraApplication.dpToPx(100));
                            // A failed decode leaves the plain background and keeps iv_mengcheng
                            // hidden. iv_mengcheng is shown only together with a new background
                            // bitmap.
                            if (null != bitmap) {
                                Bitmap bmOut = net.qiujuer.genius.blur.c.c(bitmap, 20, false);
                                iv_home_top_bg.setImageBitmap(bmOut);//首页个人中心背景图显示
                                bitmap.recycle();
                                iv_mengcheng.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Loads into iv_home_head_pic with the default drawable as placeholder, caching to
                // destPath at 100 dp by 100 dp.
                ImageLoader.getInstance().loadImageWithSize(
                        iv_home_head_pic,
                        R.drawable.home_head_pic,
                        url,
                        destPath,
                        PelraraApplication.dpToPx(100),
                        PelraraApplication.dpToPx(100), true);
            } else {
                iv_home_head_pic.setImageResource(R.drawable.home_head_pic);
                iv_home_top_bg.setBackgroundColor(0xFF2683CF);
                iv_mengcheng.setVisibility(View.GONE);
            }
        } else {
            iv_home_head_pic.setImageResource(R.drawable.home_head_pic);
            iv_home_top_bg.setBackgroundColor(0xFF2683CF);
            iv_mengcheng.setVisibility(View.GONE);
        }
        // The new-message icon needs both a positive stored count and a logged-in user. Otherwise
        // the plain icon is shown.
        if (PelraraApplication.getInstance().getMsgCount() > 0 && UserConfig.isLogin()) {
            iv_msg.setImageResource(R.drawable.home_msg_new);
        } else {
            iv_msg.setImageResource(R.drawable.home_msg);
        }
    }

    /**
     * 处理传过来的标志位
     */
    private void handleRouteIntent() {
        // Reads KEY_FROM_ROUTE_TO_MAIN from the launch intent. 1 opens MsgActivity and 2 opens
        // MyCarListActivity, and either one clears the message badge. Any other value opens
        // nothing. The flag is set in every case, so the intent is acted on at most once per
        // activity state.
        if (hasHandledFromMsg == false) {
            int msgType = getIntent().getIntExtra("KEY_FROM_ROUTE_TO_MAIN", 0);
            if (msgType == 1) {
                Intent itent = new Intent(this, MsgActivity.class);
                itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(itent);
                updateView();
            } else if (msgType == 2) {
                Intent itent = new Intent(this, MyCarListActivity.class);
                itent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(itent);
                updateView();
            }
            hasHandledFromMsg = true;
        }
    }

    /**
     * 刷新消息展示
     */
    public void updateView() {
        Log.e(TAG, "33333updateView");
        PelraraApplication.getInstance().setMsgCount(0);
        iv_msg.setImageResource(R.drawable.home_msg);
    }

    /**
     * LocationService gets isFROMMAIN = 1 in its intent. All three services are stopped again in
     * stopBackgroundServices from onDestroy.
     */
    private void startBackgroundServices() {
        Log.i(TAG, "initService");
        Intent intent = new Intent(this, LocationService.class);//定位
        intent.putExtra("isFROMMAIN", 1);
        startService(intent);
        startService(new Intent(this, NetAccessService.class));//网络
        startService(new Intent(this, UpdateService.class));//下载更新
    }

    /**
     * 注册消息
     */
    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
        filter.addAction("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG");

        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT");

        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL");
        // Checks the action against each branch in turn and runs only the first branch that
        // matches.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive" + intent.getAction());
                // Password change: stops push, marks the user logged out, opens login on top of a
                // cleared task, and finishes the home screen.
                if ("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE".equals(intent.getAction())) {//用户密码已修改,退出
                    PelraraApplication.getInstance().disablePush();
                    UserConfig.setLogin(false);
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    showToast("用户密码已修改,请重新登录");
                    finish();
                } else if ("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL".equals(intent.getAction())) {//用户在其它地方登录,退出
                    PelraraApplication.getInstance().disablePush();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    showToast("用户在其它地方登录，您被迫下线");
                    finish();
                } else if ("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION".equals(intent.getAction())) {//定位成功
                    nearPartController.refreshData();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS")) {
                    findCarPartController.showCars();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG")) {
                    //刷新私信
                    if (PelraraApplication.getInstance().getMsgCount() > 0) {
                        iv_msg.setImageResource(R.drawable.home_msg_new);
                    } else {
                        iv_msg.setImageResource(R.drawable.home_msg);
                    }
                    if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")) { //车辆数据发生变化,刷新车辆
                        findCarPartController.refreshCars();
                    } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")
                            || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")) {//停车数据发生变化,刷新车辆、车位状态
                        findCarPartController.refreshCars();
                        parkSpacePartController.loadHomeData();
                    } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")) {// 账单支付成功
                        findCarPartController.refreshCars();
                    } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")) { //访客车辆消息,刷新车位
                        parkSpacePartController.loadHomeData();
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")) {
                    findCarPartController.refreshCars();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG")) {
                    if (UserConfig.isLogin()) {
                        parkSpacePartController.loadHomeData();
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")) {
                    if (UserConfig.isLogin()) {
                        parkSpacePartController.loadHomeData();
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")) {
                    if (UserConfig.isLogin()) {
                        findCarPartController.refreshCars();
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE")) {
                    findCarPartController.showCars();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN")) {//扫码
                    findCarPartController.showCars();
                    String _2dcode = intent.getStringExtra("2dcode");
                    String plate = intent.getStringExtra("plate");
                    int parkId = intent.getIntExtra("parkID", 0);
                    if (plate == null) plate = "";

                    Log.i(TAG, "[find car scan code]" + _2dcode);
                    findCarPartController.handleQRCode(_2dcode, plate, parkId);

                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION")) {//地图版本
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess()) {
                        FindCarHelper.handleMapVersion(V3HomeActivity.this, resultInfo.getData(), FindCarHelper.getParkId());
                    } else {//地图校验失败
                        Intent i = new Intent("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
                        sendBroadcast(i);
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE")) {//地图要素信息
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess()) {
                        FindCarHelper.saveMapFeature(V3HomeActivity.this, resultInfo.getData(), FindCarHelper.getParkId());
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT")) {
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess()) {
                        FindCarHelper.saveMapPoint(V3HomeActivity.this, resultInfo.getData(), FindCarHelper.getParkId());
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT")) {
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess()) {
                        FindCarHelper.saveQrPoints(V3HomeActivity.this, resultInfo.getData(), FindCarHelper.getParkId());
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) { //地图文件校验失败
                    if (PelraraApplication.isTopActivity(V3HomeActivity.this, V3HomeActivity.class.getName())) {
                        showToast("场内地图查询失败");
                    }
                    if (HomeCarPart.downloadState == 1) {
                        HomeCarPart.downloadState = 0;
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP")) { //下载地图文件
                    // The map file arrives as bytes under the "img" key of the result data. It is
                    // saved only when the result succeeded and that key is present.
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData().containsKey("img")) {
                        FindCarHelper.saveMapZip((byte[]) resultInfo.getData().get("img"), FindCarHelper.getParkId());
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA")) { //下载坐标文件
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData().containsKey("img")) {
                        FindCarHelper.saveMapJson((byte[]) resultInfo.getData().get("img"), FindCarHelper.getParkId());
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")) { //地图文件下载成功
                    if (HomeCarPart.downloadState == 1) {
                        HomeCarPart.downloadState = 0;
                        if (PelraraApplication.isTopActivity(V3HomeActivity.this, V3HomeActivity.class.getName())) {
                        }
                        if (findCarPartController.mapShowType == 0) {
                            startActivity(new Intent(V3HomeActivity.this, ParkMapActivity.class).putExtra("parkID", FindCarHelper.getParkId() + "").putExtra("showType", "0"));
                        } else if (findCarPartController.mapShowType == 4) {
                            if (findCarPartController.lastCar != null) {
                                String code = findCarPartController.lastCar.getStayParkingspaceCode();
                                if (code != null && !code.isEmpty()) {
                                    Intent intent1 = new Intent(context, ParkMapActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1.putExtra("parkID", findCarPartController.lastCar.getParkID() + "");
                                    intent1.putExtra("showType", "4");
                                    // The start point carries only the space code; its other
                                    // arguments are 0, 0 and "".
                                    intent1.putExtra("startPoint", new Point(0, 0, "", findCarPartController.lastCar.getStayParkingspaceCode()));
                                    context.startActivity(intent1);
                                } else if (FindCarHelper.getFindCarInfo(UserConfig.getUserId(),
                                        findCarPartController.lastCar.getParkID(), findCarPartController.lastCar.getPlateNo()) != null
                                        && FindCarHelper.getFindCarInfo(UserConfig.getUserId(),
                                        findCarPartController.lastCar.getParkID(), findCarPartController.lastCar.getPlateNo()).carPoint != null) {
                                    Intent intent1 = new Intent(context, ParkMapActivity.class);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1.putExtra("parkID", findCarPartController.lastCar.getParkID() + "");
                                    intent1.putExtra("showType", "4");
                                    intent1.putExtra("startPoint", FindCarHelper.getFindCarInfo(UserConfig.getUserId(),
                                            findCarPartController.lastCar.getParkID(), findCarPartController.lastCar.getPlateNo()).carPoint);
                                    context.startActivity(intent1);
                                } else {
                                    showToast("未查询到您车的位置");
                                }
                            }
                        }
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL")) {
                    if (HomeCarPart.downloadState == 1) {
                        HomeCarPart.downloadState = 0;
                        showMessage("场内地图下载失败");
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION")) { //检测是否要更新版本
                    AppVersion appVersion = (AppVersion) intent.getSerializableExtra("appVersion");
                    if (appVersion != null) {
                        showUpdateTips(appVersion);
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS")) { //申请确认成功
                    if (UserConfig.isLogin()) {
                        authPartController.loadAuthTypes();
                    }
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter);
        } else {
            registerReceiver(messageReceiver, filter);
        }
    }

    /**
     * Undoes the registration from onCreate. It is called only from onDestroy.
     */
    private void unregisterMessageReceiver() {
        unregisterReceiver(messageReceiver);
    }

    /**
     * 注册百度广播监听
     */
    public void registerBDSDKReceivers() {
        if (baiduSdkReceiver == null) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("permission check error");
            iFilter.addAction("network error");
            baiduSdkReceiver = new BaiduSDKReceiver();
            PelraraApplication.getInstance().registerReceiver(baiduSdkReceiver, iFilter);
        }
    }

    /**
     * 取消注册百度广播监听
     */
    public void unRegisterBDSDKReceiver() {
        if (baiduSdkReceiver != null) {
            PelraraApplication.getInstance().unregisterReceiver(baiduSdkReceiver);
            baiduSdkReceiver = null;
        }
    }

    /**
     * Polling stops while the screen is hidden. The MobclickAgent page-end and pause calls pair
     * with the start and resume calls in onResume.
     */
    @Override
    protected void onPause() {
        findCarPartController.stopPolling();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * refreshHomeState runs first so the guide and avatar are up to date before the loads begin.
     * While ll_guide is GONE, the refreshing hint shows until a section calls hideRefresh. A
     * logged-in user reloads all five sections; otherwise only nearby parks load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        refreshHomeState();
        if (ll_guide.getVisibility() == View.GONE) {
            tv_progress.setVisibility(View.VISIBLE);
            tv_progress.setText("正在刷新");
            tv_progress.setPadding(0, PelraraApplication.dpToPx(15), 0, PelraraApplication.dpToPx(5));
        }
        if (UserConfig.isLogin()) {
            findCarPartController.refreshCars();
            authPartController.loadAuthTypes();
            parkSpacePartController.loadHomeData();
            nearPartController.refreshData();
            overlayPartController.loadUnpaidBill();
        } else {
            nearPartController.refreshData();
        }
        // A patch query and push enabling run on every resume, not only the first.
        SophixManager.getInstance().queryAndLoadNewPatch();
        PelraraApplication.getInstance().enablePush();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Undoes onCreate in roughly reverse order: it clears the application's home reference, stops
     * the services, blanks the stored device token and unregisters both receivers before the
     * superclass call.
     */
    @Override
    protected void onDestroy() {
        PelraraApplication.getInstance().setHomeActivity(false, (V3HomeActivity) null);
        stopBackgroundServices();
        UserConfig.setDeviceToken("");
        unRegisterBDSDKReceiver();
        unregisterMessageReceiver();
        super.onDestroy();
    }

    /**
     * The key must match the one read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("hasDoFromMsg", hasHandledFromMsg);
        super.onSaveInstanceState(outState);
    }

    /**
     * 主窗口被销毁时，停掉Service
     */
    private void stopBackgroundServices() {
        stopService(new Intent(getApplicationContext(), LocationService.class));
        stopService(new Intent(getApplicationContext(), NetAccessService.class));
        stopService(new Intent(getApplicationContext(), UpdateService.class));
    }

    /**
     * The entry tiles require login. A logged-out tap opens LoginActivity with that tile's own
     * loginForFunc value (11 scan, 9 pay, 5 cars, 10 messages, 8 parking space) instead of the
     * target screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home_head_pic:
                //个人信息
                startActivity(new Intent(this, MyPageActivity.class));
                break;
            case R.id.iv_clear_destination:
                //清空目的地栏

                destinationText = "";
                // Clearing the text runs the watcher, which hides the clear icon.
                et_destination.setText(destinationText);
                break;
            case R.id.ll_home_scan://扫码

                if (UserConfig.isLogin()) {
                    // Request code 0 sends the scan result to the coupon branch of
                    // onActivityResult.
                    startActivityForResult(new Intent(this, CaptureActivity.class), 0);
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("loginForFunc", 11);
                    startActivity(i);
                }
                break;
            case R.id.ll_home_paymoney://缴纳费用

                if (UserConfig.isLogin()) {
                    Intent intent1 = new Intent(this, PayForOtherActivity.class);
                    intent1.putExtra("showType", 1);
                    startActivity(intent1);
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("loginForFunc", 9);
                    startActivity(i);
                }
                break;
            case R.id.ll_home_mycar:
                //查看车辆列表

                if (UserConfig.isLogin()) {
                    startActivity(new Intent(this, MyCarListActivity.class));
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("loginForFunc", 5);
                    startActivity(i);
                }
                break;
            case R.id.ll_home_mymsg:
                //消息

                iv_msg.setImageResource(R.drawable.home_msg);
                if (UserConfig.isLogin()) {
                    startActivity(new Intent(this, MsgActivity.class));
                    updateView();
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("loginForFunc", 10);
                    startActivity(i);
                }
                break;
            case R.id.ll_home_parkspace_part://车位
                if (UserConfig.isLogin()) {
                    startActivity(new Intent(this, MyParkSpaceActivity.class));
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("loginForFunc", 8);
                    startActivity(i);
                }
                break;
            // Each guide click stores the next progress value and switches steps at once, without
            // waiting for the next onResume. The last step stores "3", which refreshHomeState
            // treats as finished.
            case R.id.iv_guide1:
                AppConfig.setFirstOpenHome("1");
                fl_guide1.setVisibility(View.GONE);
                fl_guide2.setVisibility(View.VISIBLE);
                fl_guide3.setVisibility(View.GONE);
                break;
            // Mirrors the "2" rule of refreshHomeState: a logged-in user who already has a car
            // skips the third step and the guide closes here.
            case R.id.iv_guide2:
                AppConfig.setFirstOpenHome("2");
                fl_guide1.setVisibility(View.GONE);
                if (!UserConfig.isLogin()) {
                    fl_guide2.setVisibility(View.GONE);
                    fl_guide3.setVisibility(View.VISIBLE);
                } else {
                    if (UserConfig.getUser().getCars() == null || UserConfig.getUser().getCars().size() < 1) {
                        fl_guide2.setVisibility(View.GONE);
                        fl_guide3.setVisibility(View.VISIBLE);
                    } else {
                        fl_guide2.setVisibility(View.GONE);
                        fl_guide3.setVisibility(View.GONE);
                        ll_guide.setClickable(false);
                    }
                }
                break;
            case R.id.iv_guide3:
                AppConfig.setFirstOpenHome("3");
                fl_guide1.setVisibility(View.GONE);
                fl_guide2.setVisibility(View.GONE);
                fl_guide3.setVisibility(View.GONE);
                ll_guide.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Clicks forwarded here are for views outside this class's own listeners. rl_no_car is not
     * among the views bound above.
     */
    @Override
    public void onBaseClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home_near_part:
                //周边停车场
                startActivity(new Intent(this, MapActivity.class));
                break;
            // A logged-out user is sent to login with loginForFunc 3 instead of to plate entry.
            case R.id.rl_no_car:
                if (UserConfig.isLogin()) {
                    startActivity(new Intent(this, PlateAddActivity.class));
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("loginForFunc", 3);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-screen update popup only while getVersionUpdateFlag for this version name is 0
     * or less. Close dismisses it. Ignore calls markVersionUpdated for this version name, the same
     * name the flag check uses. Download installs an already downloaded file or queues a new
     * download.
     */
    protected void showUpdateTips(final AppVersion version) {
        int flag = UserConfig.getVersionUpdateFlag(version.getVersionName());
        if (flag <= 0) {
            updatePopup = new PopupWindow(this);
            View upgradeLayout = LayoutInflater.from(this).inflate(R.layout.update_tips_layout, null);

            TextView tvVersionName = (TextView) upgradeLayout.findViewById(R.id.tv_version_name);
            TextView tvVersionSize = (TextView) upgradeLayout.findViewById(R.id.tv_version_size);
            TextView tvUpdateContent = (TextView) upgradeLayout.findViewById(R.id.tv_update_content);
            TextView tvUpdateOk = (TextView) upgradeLayout.findViewById(R.id.tv_update_ok);
            TextView tvHulve = (TextView) upgradeLayout.findViewById(R.id.tv_hulve);
            ImageView ivClose = (ImageView) upgradeLayout.findViewById(R.id.iv_close);

            tvVersionName.setText("最新版本:" + version.getVersionName());
            tvUpdateContent.setText(version.getRemark());
            tvUpdateContent.setMovementMethod(new ScrollingMovementMethod());
            // Example: a file size of 12.3456 gives "版本大小:12.35M".
            tvVersionSize.setText(String.format("版本大小:%.2fM", version.getFileSize()));

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updatePopup.dismiss();
                }
            });
            //下载
            tvUpdateOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    updatePopup.dismiss();
                    try {
                        Uri uri = Uri.parse(version.getDownloadUrl());
                        // The last segment of the download URL is used both as the local file name
                        // and as the DownloadManager target name, so an earlier download of the
                        // same URL is found again.
                        String fileName = uri.getLastPathSegment();
                        String fullPathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
                        File oldApk = new File(fullPathName);
                        // An existing file in the public Downloads folder is installed directly
                        // and no new download starts.
                        if (oldApk.exists()) {
                            ApkDownloadComplete.installApk(V3HomeActivity.this, oldApk);
                        } else {//如果没下载过是不存在的
                            DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            try {
                                // Setting the destination can throw when external storage can't be
                                // used. That failure is caught here and shown as the SD-card
                                // dialog, not the generic toast.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                                long mDownloadId = mgr.enqueue(request);
                                // The download id is stored through
                                // ApkDownloadComplete.setDownloadId.
                                ApkDownloadComplete.setDownloadId(mDownloadId);
                            } catch (Exception e) {
                                Log.e(TAG, "[processVerion]", e);
                                AlertDialog.Builder builder = new AlertDialog.Builder
                                        (V3HomeActivity.this, R.style.AlertDialog);
                                builder.setTitle("未发现sd卡").setMessage("未发现有效的sd卡，请安装好sd卡后重试。").show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[processVerion]", e);
                        showToast("下载失败");
                    }
                }
            });
            tvHulve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    UserConfig.markVersionUpdated(version.getVersionName());
                    updatePopup.dismiss();
                }
            });
            // Fills the screen and takes focus, with a background drawable set, and is shown
            // centered on the window's decor view.
            updatePopup.setContentView(upgradeLayout);
            updatePopup.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            updatePopup.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
            updatePopup.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xC0000000);
            // 设置弹出窗体的背景
            updatePopup.setBackgroundDrawable(dw);
            updatePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            return;
        }
    }

    // 显示提示信息
    @Override
    public void showMessage(String text) {
        showToast(text);
    }

    /**
     * Reports whether the app, not only this screen, is in the foreground.
     */
    @Override
    public boolean isActive() {
        return PelraraApplication.isAppInForeground(this);
    }

    /**
     * 处理各部分回传的数据
     */
    @Override
    public void communicate(Intent intent) {
        if (intent != null) {
            int type = intent.getIntExtra("type", 1);
            if (type == 4) {
                weatherPartController.showLimitAndWeather((ResultInfo) intent.getSerializableExtra("result"));
                if (!UserConfig.isLogin()) {
                    parkSpacePartController.handleSpaceCountResult((ResultInfo) intent.getSerializableExtra("result"));
                }
            }
        }
    }

    /**
     * true shows the cover layer and false removes it from layout.
     */
    @Override
    public void showCover(boolean isShow) {
        if (isShow) {
            ll_cover.setVisibility(View.VISIBLE);
        } else {
            ll_cover.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the refresh hint and resets requestNum. The hint shown by onResume or headerScroll
     * stays up until this is called.
     */
    @Override
    public void hideRefresh() {
        Log.e("1111", "hideRefresh requestNum:" + requestNum);
        tv_progress.setVisibility(View.GONE);
        requestNum = 0;
    }

    /**
     * Back needs two presses within 2000 ms. Example: a press at t shows the hint and is consumed.
     * A second press at t + 1500 sets the quit flag, opens the launcher home with a new task and
     * finishes this activity. It then falls through to the superclass for the result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {//两次按返回键间隔超过2秒
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再按一次退出程序");
                    return true;
                } else {
                    //退出程序
                    UserConfig.setQuit(true);
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentapiVersion >= 8) {
                        Intent backHome = new Intent("android.intent.action.MAIN");
                        backHome.addCategory("android.intent.category.HOME");
                        backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(backHome);
                        finish();
                    } else if (currentapiVersion < 8) {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        am.restartPackage(getPackageName());
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only RESULT_OK is acted on. Request code 1 passes the scanned code, plate ("" when missing)
     * and parkID (0 when missing) to the car section. Any other code passes parserInfo to the
     * coupon controller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQUEST_FIND_CAR_SCAN) {
                    Bundle bundle = intent.getExtras();
                    String _2dcode = bundle.getString("2dcode");
                    String plate = bundle.getString("plate");
                    int parkId = bundle.getInt("parkID", 0);
                    if (plate == null) plate = "";

                    Log.i(TAG, "[find car scan code]" + _2dcode);
                    findCarPartController.handleQRCode(_2dcode, plate, parkId);
                } else {
                    String parserInfo = intent.getExtras().getString("parserInfo");
                    scanResultController.handleScanResult(parserInfo);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Example: a drag distance of 40 gives padding -30 - 20 = -50. A distance of -80 would give
     * +10, which the clamp turns into 0, so the padding is never positive. The values are raw
     * pixels.
     */
    @Override
    public void scrollDistance(int dx, int distance) {
        Log.e("1111", "scrollDistance");
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText("下拉刷新");
        int padding = PULL_REFRESH_OFFSET - (distance / 2);
        padding = padding > 0 ? 0 : padding;
        tv_progress.setPadding(padding, 0, padding, padding);
    }

    /**
     * Releasing the drag only hides the hint; the reload itself runs in headerScroll.
     */
    @Override
    public void scrollLoosen() {
        Log.e("1111", "scrollLoosen");
        tv_progress.setVisibility(View.GONE);
    }

    /**
     * Same reloads as onResume, without redrawing the guide or the avatar. requestNum is reset to
     * 0 before the requests start.
     */
    @Override
    public void headerScroll() {
        Log.e("1111", "headerScroll");
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText("正在刷新");
        tv_progress.setPadding(0, PelraraApplication.dpToPx(15), 0, PelraraApplication.dpToPx(5));
        requestNum = 0;
        if (UserConfig.isLogin()) {
            findCarPartController.refreshCars();
            authPartController.loadAuthTypes();
            parkSpacePartController.loadHomeData();
            nearPartController.refreshData();
            overlayPartController.loadUnpaidBill();
        } else {
            nearPartController.refreshData();
        }
    }

    /**
     * A pull-up at the bottom triggers nothing.
     */
    @Override
    public void footerScroll() {
    }
}
