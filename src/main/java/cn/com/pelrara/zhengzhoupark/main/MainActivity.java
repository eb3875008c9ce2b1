/*
 * Hosts four bottom tabs (home, near, message, my), each a fragment that lives in its own
 * FrameLayout and is shown or hidden rather than replaced. onCreate restores a few saved values
 * and binds the views. initData then builds parallel per-tab view lists, and initView adds or
 * reattaches the tab fragments. After that it registers broadcast receivers, starts three services
 * and acts once on a routing extra in the launching intent. Most broadcasts update the unread
 * badge and are forwarded to every fragment in fragments through handleFragment. The two logout
 * actions send the user to LoginActivity instead. onDestroy clears the application's reference,
 * stops the services and unregisters the receivers.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.BaseFragmentActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppVersion;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.NetAccessService;
import cn.com.pelrara.zhengzhoupark.receiver.ApkDownloadComplete;
import cn.com.pelrara.zhengzhoupark.receiver.BaiduSDKReceiver;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;
import cn.com.pelrara.zhengzhoupark.receiver.UpdateService;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity  implements android.view.View.OnClickListener {
    /**
     * Used both as the log tag and as the page name reported to MobclickAgent in onResume and
     * onPause.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /** 首页切换页签 */
    public static final int TAB_HOME = 0;
    /** 附近切换页签 */
    public static final int TAB_NEAR = 1;
    /** 消息切换页签 */
    public static final int TAB_MSG = 2;
    /** 我切换页签 */
    public static final int TAB_MY = 3;
    /**
     * Holds the update prompt built in showUpdateTips. Its button listeners dismiss it through
     * this field, so the field always refers to the most recently built popup.
     */
    private PopupWindow popupWindow;
    private static final int DEFAULT_OFFSET = -30;
    private String pendingCity;
    private Park selectedPark;

    /**
     * Assigned by MainActivity$$ViewBinder, which writes these fields directly. They are left
     * non-private so that the binder in the same package can reach them.
     */
    @Bind(R.id.fl_home) FrameLayout fl_home;
    @Bind(R.id.fl_near) FrameLayout fl_near;
    @Bind(R.id.fl_msg) FrameLayout fl_msg;
    @Bind(R.id.fl_my) FrameLayout fl_my;
    @Bind(R.id.ll_home) LinearLayout ll_home;
    @Bind(R.id.ll_near) LinearLayout ll_near;
    @Bind(R.id.ll_msg) LinearLayout ll_msg;
    @Bind(R.id.ll_my) LinearLayout ll_my;
    @Bind(R.id.iv_home) ImageView iv_home;
    @Bind(R.id.iv_near) ImageView iv_near;
    @Bind(R.id.iv_msg) ImageView iv_msg;
    @Bind(R.id.iv_my) ImageView iv_my;
    @Bind(R.id.tv_home) TextView tv_home;
    @Bind(R.id.tv_near) TextView tv_near;
    @Bind(R.id.tv_msg) TextView tv_msg;
    @Bind(R.id.tv_my) TextView tv_my;

    /**
     * Unread badge. It is only made visible by updateView when the count is positive.
     */
    @Bind(R.id.tv_msg_num) TextView tv_msg_num;

    /**
     * Broadcast targets. initView fills this with the four tab fragments in tab order, and
     * onFragmentSwitch appends every fragment it creates. The list can therefore hold more than
     * four entries, and the tab fragments always come first.
     */
    private List<BaseFragment> fragments = Collections.synchronizedList(new ArrayList<BaseFragment>());
    /**
     * One listener shared by every tab fragment and every fragment pushed through it, so nested
     * pushes use the same replace/back-stack logic.
     */
    private BaseFragment.FragmentSwitchListener fragmentListener;
    /**
     * Assigned in initView. onSaveInstanceState and switchPageByID look fragments up through it,
     * so they rely on initView having run.
     */
    private FragmentManager fragmentManager = null;

    /**
     * Four parallel lists where index i describes the same tab in home, near, msg, my order.
     * switchPage and switchPageByID walk them by a single index, so all four must stay the same
     * size and order.
     */
    private List<ImageView> navIcons;
    private List<FrameLayout> pageContainers;
    private List<TextView> navLabels;
    private List<LinearLayout> navLayouts;
    /**
     * actionReceiver is registered on this activity, while baiduReceiver is registered on the
     * application context. Each must be unregistered on the context it was registered with.
     */
    private BroadcastReceiver actionReceiver = null;
    private BaiduSDKReceiver baiduReceiver = null;
    /**
     * Holds one of the TAB_* values. It is set by the page-switch methods and read by isActivity.
     */
    private int currentTab = TAB_HOME;
    /**
     * One row per tab: column 0 is the normal icon and column 1 the selected icon. For example,
     * selecting the near tab sets iv_near to iconResIds[1][1].
     */
    private int[][] iconResIds = new int[4][2];
    /**
     * showMode and the two coordinates are filled in onCreate from the keys "showMode", "y" and
     * "x", which onSaveInstanceState writes from the map fragment. Without a saved state they keep
     * 1, 0 and 0.
     */
    private int showMode = 1;
    private double savedLatitude;
    private double savedLongitude;
    /**
     * Maps a loop position in the view lists to a row of iconResIds. As written, position i uses
     * row i.
     */
    private int[] tabIndexes = {0, 1,2,3};
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as a first press.
     */
    private long lastBackPressTime = 0;

    /**
     * Snapshot of the four tab fragments taken in initView. Unlike fragments, it does not grow
     * when onFragmentSwitch pushes a new fragment.
     */
    private List<BaseFragment> allFragments = Collections.synchronizedList(new ArrayList<BaseFragment>());
    /**
     * Saved in the instance state so the routing extra is acted on once, even when the activity is
     * recreated with the same intent.
     */
    private boolean hasHandledFromMsg = false;
    /**
     * On create.
     *
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On recreation each key is checked before it is read, so a missing key leaves the field's
        // default in place.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Log.e(TAG, "onCreate savedInstanceState");
            if (savedInstanceState.containsKey("hasDoFromMsg")) {
                hasHandledFromMsg = savedInstanceState.getBoolean("hasDoFromMsg");
            }
            if (savedInstanceState.containsKey("showMode")) {
                showMode = savedInstanceState.getInt("showMode");
            }
            if (savedInstanceState.containsKey("y")) {
                savedLatitude = savedInstanceState.getDouble("y");
            }
            if (savedInstanceState.containsKey("x")) {
                savedLongitude = savedInstanceState.getDouble("x");
            }
        }
        // The order matters. The layout must exist before ButterKnife.bind, the bound views before
        // initData puts them in the lists, and the lists before initView calls switchPage.
        setContentView(R.layout.zz_main);
        ButterKnife.bind(this);
        initData();
        initView();
        //业务处理
        registerBDSDKReceivers();
        registerActionReceiver();
        startServices();
        // Gives the application a reference to this activity; onDestroy clears it with (false,
        // null).
        PelraraApplication.getInstance().setMainActivity(true, this);
        // Runs last because routing to the message tab needs the lists, the fragment manager and
        // the fragments to be ready.
        handleRouteIntent();
    }

    /*
    * (non-Javadoc)
    *
    * @see android.app.Activity#onPause()
    */
    @Override
    protected void onPause() {
        // Analytics are closed before super.onPause, mirroring onResume, which opens them after
        // super.onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The badge is shown only when the application's count is positive and the user is logged
        // in. Otherwise it is hidden, for example after a logout.
        if (PelraraApplication.getInstance().getMsgCount() > 0 && UserConfig.isLogin()) {
            updateView(PelraraApplication.getInstance().getMsgCount());
        } else {
            tv_msg_num.setVisibility(View.GONE);
        }
        // Push is re-enabled on every resume. The logout broadcasts disable it before leaving for
        // LoginActivity.
        PelraraApplication.getInstance().enablePush();
        // 友盟 开始
		MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /*
          * (non-Javadoc)
          *
          * @see android.app.Activity#onDestroy()
          */
    @Override
    protected void onDestroy() {
        // Clears the application's reference first, then stops the services started in
        // startServices. It also resets the stored device token to an empty string and removes
        // both receivers.
        Log.e(TAG, "onDestroy");
        PelraraApplication.getInstance().setMainActivity(false, null);
        stopServices();
        UserConfig.setDeviceToken("");
        unRegisterBDSDKReceiver();
        unregisterActionReceiver();
        super.onDestroy();
    }

    /**
     * The map page is found by its container id. The instanceof check skips the map values when
     * fl_near currently holds some other fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(TAG, "onSaveInstanceState");
        outState.putBoolean("hasDoFromMsg", hasHandledFromMsg);
        BaseFragment mapHome = (BaseFragment) fragmentManager.findFragmentById(R.id.fl_near);
        if (mapHome instanceof MapFragment) {
            outState.putInt("showMode", ((MapFragment) mapHome).displayMode);

            // Stores the centre of the map's visible bounds: latitude under "y" and longitude
            // under "x", matching the keys onCreate reads back.
            LatLng center = ((MapFragment) mapHome).mapView.getMap().getMapStatus().bound.getCenter();
            outState.putDouble("y", center.latitude);
            outState.putDouble("x", center.longitude);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Inits the view.
     */
    private void  initView() {
        // Builds the shared fragment listener and attaches the four tab fragments in one
        // transaction. It then selects the home tab and wires the bottom-bar clicks.
        Log.e(TAG, "onCreate initView");
        fragmentListener = new BaseFragment.FragmentSwitchListener() {

            @Override
            public void onFragmentSwitch(BaseFragment fragment, Class<? extends BaseFragment> cls, Bundle bundle) {
                Log.i(TAG, "[fsListener.onNew]start");
                FragmentTransaction t = fragment.getFragmentManager().beginTransaction();
                try {
                    BaseFragment f = cls.newInstance();
                    f.setFsListener(fragmentListener);
                    f.setArguments(bundle);
                    t.replace(fragment.getId(), f, fragment.getClass().getName());
                    t.addToBackStack(null);
                    t.commit();
                    // Appended so the pushed fragment also receives broadcasts. It is never
                    // removed from the list when the back stack is popped.
                    fragments.add(f);
                } catch (InstantiationException e) {
                    Log.e(TAG, "[fsListener.onNew]", e);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "[fsListener.onNew]", e);
                }
                Log.d(TAG, "[fsListener.onNew]end");
            }

            @Override
            public void onFragmentSelected(BaseFragment fragment) {
                Log.d(TAG, "[fsListener.onBack]start");
                FragmentManager fm = fragment.getFragmentManager();
                Log.i(TAG, "[fsListener.onBack]start:" + fm);
                fm.popBackStack();

            }

            @Override
            public void onPageInfo(Bundle bundle) {
            }
        };

        // The bundle is only used for a newly created map fragment, which starts with showType 0
        // and showMode 1.
        Bundle bundle = new Bundle();
        fragmentManager = this.getSupportFragmentManager();
        // Both lists are cleared so the four tab fragments are added exactly once, in tab order.
        fragments.clear();
        allFragments.clear();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment tabFragment;
        // After recreation the fragment manager already holds the tab fragments under their
        // class-name tags. Reusing them avoids adding a second fragment into the same container.
        // The listener is set again either way, because it is not restored with the fragment.
        BaseFragment homeFragment = findRestoredFragment(HomeFragment.class);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.fl_home, homeFragment, HomeFragment.class.getName());
        }
        homeFragment.setFsListener(fragmentListener);
        fragments.add(homeFragment);
        BaseFragment mapFragment = findRestoredFragment(MapFragment.class);
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            bundle.putInt("showType", 0);
            bundle.putInt("showMode", 1);
            mapFragment.setArguments(bundle);
            transaction.add(R.id.fl_near, mapFragment, MapFragment.class.getName());
        }
        mapFragment.setFsListener(fragmentListener);
        fragments.add(mapFragment);
        BaseFragment msgFragment = findRestoredFragment(MsgFragment.class);
        if (msgFragment == null) {
            msgFragment = new MsgFragment();
            transaction.add(R.id.fl_msg, msgFragment, MsgFragment.class.getName());
        }
        msgFragment.setFsListener(fragmentListener);
        fragments.add(msgFragment);
        BaseFragment myFragment = findRestoredFragment(MyPageFragment.class);
        if (myFragment == null) {
            myFragment = new MyPageFragment();
            transaction.add(R.id.fl_my, myFragment, MyPageFragment.class.getName());
        }
        myFragment.setFsListener(fragmentListener);
        fragments.add(myFragment);
        // Snapshot taken before any pushed fragments can be appended to fragments.
        allFragments.addAll(fragments);
        // The transaction is committed before switchPage, which selects the home tab by its
        // container id.
        transaction.commit();
        if (fragments.size() > 0) {
            tabFragment = fragments.get(0);
            switchPage(tabFragment);
        }
        //设置底部按钮 监听
        ll_home.setOnClickListener(this);
        ll_near.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_my.setOnClickListener(this);

    }

    /**
     * Looks a fragment up by its class-name tag. It returns null when the tag is absent or the
     * fragment found is not an instance of cls.
     */
    private BaseFragment findRestoredFragment(Class<? extends BaseFragment> cls) {
        android.support.v4.app.Fragment restored = fragmentManager.findFragmentByTag(cls.getName());
        return cls.isInstance(restored) ? (BaseFragment) restored : null;
    }

    /**
     * Loads the bound views into the per-tab lists in home, near, msg, my order. This order must
     * match the rows of iconResIds and the TAB_* values.
     */
    private void initData() {
        Log.e(TAG, "onCreate initData");
        navIcons = new ArrayList<ImageView>() {
        };
        navLayouts = new ArrayList<LinearLayout>();
        pageContainers = new ArrayList<FrameLayout>();
        navLabels = new ArrayList<TextView>();
        iconResIds[0] = new int[]{R.drawable.zz_bottom_nav01, R.drawable.zz_bottom_nav11};
        iconResIds[1] = new int[]{R.drawable.zz_bottom_nav02, R.drawable.zz_bottom_nav22};
        iconResIds[2] = new int[]{R.drawable.zz_bottom_nav03, R.drawable.zz_bottom_nav33};
        iconResIds[3] = new int[]{R.drawable.zz_bottom_nav04, R.drawable.zz_bottom_nav44};
        navIcons.add(iv_home);
        navIcons.add(iv_near);
        navIcons.add(iv_msg);
        navIcons.add(iv_my);
        navLayouts.add(ll_home);
        navLayouts.add(ll_near);
        navLayouts.add(ll_msg);
        navLayouts.add(ll_my);
        pageContainers.add(fl_home);
        pageContainers.add(fl_near);
        pageContainers.add(fl_msg);
        pageContainers.add(fl_my);
        navLabels.add(tv_home);
        navLabels.add(tv_near);
        navLabels.add(tv_msg);
        navLabels.add(tv_my);
    }

    /**
     * 注册BroadCastReceiver接收需要的广播
     */
    private void registerActionReceiver() {
        // Every action the handler below reacts to must be listed here, or the broadcast never
        // reaches this activity.
        IntentFilter pfilter = new IntentFilter();
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG");

        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_FAIL");
        // This is the only action here with the ".loc." segment in its prefix. It falls through to
        // the final else branch and is passed straight to the fragments.
        pfilter.addAction("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_PARKS_BY_USER");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UPDATE_FAVORITE_PARK");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_MORE_PARKS");
        pfilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEARCH_NEAR_PARKS");

        // Dispatches on the action: the two logouts leave the activity, the version check may show
        // the prompt, message actions refresh the badge then reach the fragments, and all
        // remaining actions go only to the fragments.
        actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // In this handler the first two actions are compared against constants, and the
                // remaining ones through intent.getAction().equals.
                Log.e(TAG, "onReceive tongtong" + intent.getAction());
                if(
                        "cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE".equals(intent.getAction())
                        ) {
                    // Password-change logout disables push and marks the user logged out. It then
                    // opens LoginActivity on top with CLEAR_TOP and NEW_TASK and finishes this
                    // activity.
                    PelraraApplication.getInstance().disablePush();
                    UserConfig.setLogin(false);
                    Intent toLogin = new Intent(context, LoginActivity.class);
                    toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toLogin);
                    showToast("用户密码已修改,请重新登录");
                    finish();

                } else if(
                        "cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_ALL".equals(intent.getAction()) ) {
                    // This logout branch does the same as the one above, except that it does not
                    // call UserConfig.setLogin(false).
                    PelraraApplication.getInstance().disablePush();
                    Intent toLogin = new Intent(context, LoginActivity.class);
                    toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    toLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toLogin);
                    showToast("用户在其它地方登录，您被迫下线");
                    finish();
                }else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VERSION")){
                    // The update prompt is shown only when the broadcast carries a non-null
                    // appVersion extra.
                    AppVersion appVersion = (AppVersion) intent.getSerializableExtra("appVersion");
                    if(appVersion != null)
                        showUpdateTips(appVersion);
                }else if(intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR")||

                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")||

                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG")||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG")){
                    // Uses the same badge rule as onResume, then forwards the intent to every
                    // fragment, including any pushed ones.
                    if (PelraraApplication.getInstance().getMsgCount() > 0&& UserConfig.isLogin()) {
                        updateView(PelraraApplication.getInstance().getMsgCount());
                    } else {
                        tv_msg_num.setVisibility(View.GONE);
                    }
                    for (BaseFragment fragment : fragments) {
                        fragment.handleFragment(intent);
                    }
                }
                else {
                    // Every other action in the filter reaches only the fragments, with no badge
                    // change.
                    for (BaseFragment fragment : fragments) {
                        fragment.handleFragment(intent);
                    }
                }
            }
        };
        // Registered on the activity, so broadcasts arrive only between onCreate and the
        // unregister call in onDestroy.
        this.registerReceiver(actionReceiver, pfilter);
    }

    /**
     * Called once from onDestroy; actionReceiver is always assigned in onCreate before this can
     * run.
     */
    private void unregisterActionReceiver() {
        unregisterReceiver(actionReceiver);
    }

    /*
    * Sdk_register
    */
    public void registerBDSDKReceivers() {
        // The null check makes repeated calls no-ops. Registration uses the application context,
        // which unRegisterBDSDKReceiver also uses.
        if(baiduReceiver == null) {
            IntentFilter iFilter = new IntentFilter();
            // These two action strings are matched literally against incoming broadcasts.
            iFilter.addAction("permission check error");
            iFilter.addAction("network error");
            baiduReceiver = new BaiduSDKReceiver();
            PelraraApplication.getInstance().registerReceiver(baiduReceiver, iFilter);
        }
    }

    public void unRegisterBDSDKReceiver() {
        // Resetting the field to null lets registerBDSDKReceivers register a fresh receiver later.
        if(baiduReceiver != null) {
            PelraraApplication.getInstance().unregisterReceiver(baiduReceiver);
            baiduReceiver = null;
        }
    }

    /**
     * Switch page.
     *
     * @param page
     *            the page
     */
    public void switchPage(BaseFragment page) {
        // Selects the tab whose container id equals the page's container id. An id that matches no
        // case leaves currentTab unchanged, and because no container then matches in the loop,
        // every page is hidden.
        Log.e(TAG, "onCreate switchPage");
        LinearLayout navLayout;
        ImageView navIcon;
        FrameLayout pageContainer;
        TextView navLabel;
        int resId = page.getId();
        BaseFragment fragment = null;
        switch (resId) {
            case R.id.fl_home:
                currentTab = TAB_HOME;
                break;
            case R.id.fl_near:
                currentTab = TAB_NEAR;
                break;
            case R.id.fl_msg:
                currentTab = TAB_MSG;
                break;
            case R.id.fl_my:
                currentTab = TAB_MY;
                break;
            default:
                break;
        }
        // Example: a page in fl_near sets currentTab to 1. At i = 1 it shows iconResIds[1][1],
        // makes fl_near visible and colours the label with theme_color. The other three tabs get
        // their column-0 icon, are hidden, and have their background set to 0.
        for (int i = 0; i < navLayouts.size(); i++) {
            navLayout = navLayouts.get(i);
            navIcon = navIcons.get(i);
            pageContainer = pageContainers.get(i);
            navLabel = navLabels.get(i);
            int index = tabIndexes[i];
            if (pageContainer.getId() == resId) {
                navIcon.setImageResource(iconResIds[index][1]);
                pageContainer.setVisibility(View.VISIBLE);
                navLabel.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                if (fragmentManager != null) {
                	fragment = (BaseFragment) fragmentManager.findFragmentById(pageContainer.getId());
                }

            } else {
                navIcon.setImageResource(iconResIds[index][0]);
                navLayout.setBackgroundColor(0);
                pageContainer.setVisibility(View.GONE);
                navLabel.setTextColor(getBaseContext().getResources().getColor(R.color.home_nav_normal));
            }
        }
    }

    /**
     * Compares against currentTab, so callers pass one of the TAB_* constants.
     */
    public boolean isActivity(int tabType) {
        return tabType == currentTab;
    }

    /**
     * Maps each bottom-bar cell to its page container. The message tab calls updateView(0) first,
     * which hides the badge and resets the application's count to 0.
     */
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
            case R.id.ll_home:
                switchPageByID(R.id.fl_home);
                break;
            case R.id.ll_near:
                switchPageByID(R.id.fl_near);
                break;
            case R.id.ll_msg:
                updateView(0);
                switchPageByID(R.id.fl_msg);
                break;
            case R.id.ll_my:
                switchPageByID(R.id.fl_my);
                break;
		}
    }

    /**
     * Two presses of Back within 2000 ms exit. For example, a press at time t shows the toast and
     * is consumed, and a second press before t + 2000 sets the quit flag. Any other key, and the
     * exit path after its break, goes to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再按一次退出程序");
                    return true;
                } else {
                    UserConfig.setQuit(true);
                    int sdkVersion = Build.VERSION.SDK_INT;
                    // On SDK level 8 and above the user is sent to the home screen and this
                    // activity finishes. Below level 8 the package is restarted through
                    // ActivityManager.
                    if (sdkVersion >= 8) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    } else if (sdkVersion < 8) {
                        ActivityManager activityMgr = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
                        String packageName = getPackageName();
                        activityMgr.restartPackage(packageName);
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switch page by id.
     *
     * @param resId
     *            the res id
     */
    public void switchPageByID(int resId) {
        // Does the same show/hide as switchPage, and also starts or stops location work and
        // refreshes the selected tab's fragment.
        Log.e(TAG, "onCreate switchPageByID");
        LinearLayout navLayout;
        ImageView navIcon;
        FrameLayout pageContainer;
        TextView navLabel;
        BaseFragment fragment = null;

        switch (resId) {
            case R.id.fl_home:
                currentTab = TAB_HOME;
                break;
            case R.id.fl_near:
                currentTab = TAB_NEAR;
                break;
            case R.id.fl_msg:
                currentTab = TAB_MSG;
                break;
            case R.id.fl_my:
                currentTab = TAB_MY;
                break;
            default:
                break;
        }
        for (int i = 0; i < navLayouts.size(); i++) {
            navLayout = navLayouts.get(i);
            navIcon = navIcons.get(i);
            pageContainer = pageContainers.get(i);
            navLabel = navLabels.get(i);
            int index = tabIndexes[i];
            if (pageContainer.getId() == resId) {
                navIcon.setImageResource(iconResIds[index][1]);
                pageContainer.setVisibility(View.VISIBLE);
                navLabel.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                if (fragmentManager != null) {
                    fragment = (BaseFragment) fragmentManager.findFragmentById(pageContainer.getId());
                }
            } else {
                navIcon.setImageResource(iconResIds[index][0]);
                navLayout.setBackgroundColor(0);
                pageContainer.setVisibility(View.GONE);
                navLabel.setTextColor(getBaseContext().getResources().getColor(R.color.home_nav_normal));
            }
            // This check sits inside the per-tab loop, so it runs once for each of the four tabs.
            // It requires fl_near to hold a MapFragment at that moment.
            if(resId== R.id.fl_near){
                MapFragment map = (MapFragment) fragmentManager.findFragmentById(resId);
                map.startLocate();
            }
            else{
                // For any tab other than near, LocationService is stopped when its static
                // isRunning flag is set.
                if (LocationService.isRunning) {
                    Intent locateIntent = new Intent(getApplicationContext(), LocationService.class);
                    stopService(locateIntent);
                }
            }
        }
        // The first fragment whose container id equals resId is refreshed. Tab fragments come
        // first in the list, so this is the tab's own fragment, not a fragment pushed into the
        // same container.
        if(fragments != null) {
            for(int i=0;i<fragments.size();i++) {
                if(resId == fragments.get(i).getId()) {
                    fragments.get(i).handleRereshView();
                    break;
                }
            }
        }
    }

    /**
     * LocationService receives isFROMMAIN = 1. All three services are stopped again in
     * stopServices.
     */
    private void startServices() {
        Log.i(TAG, "initService");
        Intent locate = new Intent(this, LocationService.class);
        locate.putExtra("isFROMMAIN", 1);
        startService(locate);
        startService(new Intent(this, NetAccessService.class));
        startService(new Intent(this, UpdateService.class));
    }

    /**
     * stopService matches services by component, so using the application context still stops the
     * services that startServices launched from the activity.
     */
    private void stopServices() {
        stopService(new Intent(getApplicationContext(), LocationService.class));
        stopService(new Intent(getApplicationContext(), NetAccessService.class));
        stopService(new Intent(getApplicationContext(), UpdateService.class));
    }

    /**
     * Counts of 1 to 9 are shown as the digit on an oval. Counts of 10 to 99 use a rectangle and
     * display the application's stored count rather than msgcount. Counts above 99 show "99"; for
     * example, 150 shows "99". A count of 0 or less resets the stored count to 0 and hides the
     * badge.
     */
    public void updateView(int msgcount) {
        if (msgcount > 0) {
            tv_msg_num.setVisibility(View.VISIBLE);
            if (msgcount < 10) {
                tv_msg_num.setText(msgcount + "");
                tv_msg_num.setBackgroundResource(R.drawable.msg_point_oval);
            } else if (msgcount > 99) {
                tv_msg_num.setText("99");
                tv_msg_num.setBackgroundResource(R.drawable.msg_point_rectangle);
            } else {
                tv_msg_num.setBackgroundResource(R.drawable.msg_point_rectangle);
                tv_msg_num.setText(PelraraApplication.getInstance().getMsgCount() + "");
            }
        } else {
            PelraraApplication.getInstance().setMsgCount(0);
            tv_msg_num.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the prompt only while UserConfig.getVersionUpdateFlag for this version name is 0 or
     * less. Choosing the ignore button marks the version, so later calls for that version show
     * nothing.
     */
    protected void showUpdateTips(final AppVersion appVersion){

        if(UserConfig.getVersionUpdateFlag(appVersion.getVersionName())<=0) {
            // A new popup is built on every call and replaces the reference held in popupWindow.
            popupWindow = new PopupWindow(this);

            View contentView = LayoutInflater.from(this).inflate(R.layout.update_tips_layout, null);
            TextView tv_version_name = (TextView) contentView.findViewById(R.id.tv_version_name);
            TextView tv_version_size = (TextView) contentView.findViewById(R.id.tv_version_size);
            TextView tv_update_content = (TextView) contentView.findViewById(R.id.tv_update_content);
            TextView tv_update_ok = (TextView) contentView.findViewById(R.id.tv_update_ok);
            TextView tv_hulve = (TextView) contentView.findViewById(R.id.tv_hulve);
            ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
            tv_version_name.setText("最新版本:" + appVersion.getVersionName());
            tv_update_content.setText(appVersion.getRemark());
            tv_update_content.setMovementMethod(new ScrollingMovementMethod());
            // Formats the size with two decimals, for example 3.5 becomes "版本大小:3.50M".
            tv_version_size.setText(String.format("版本大小:%.2fM", appVersion.getFileSize()));

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            tv_update_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    try {
                        // The file name is the last path segment of the download URL, looked up in
                        // the public Downloads directory of external storage.
                        Uri downLoadPath = Uri.parse(appVersion.getDownloadUrl());
                        String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/" + android.os.Environment.DIRECTORY_DOWNLOADS+"/"+downLoadPath.getLastPathSegment();

                        File file = new File(apkFilePath);
                        // If that file already exists it is installed directly. Otherwise
                        // DownloadManager saves to the same directory and file name, so a later
                        // tap finds it.
                        if(file.exists()){
                            ApkDownloadComplete.installApk(MainActivity.this, new File(apkFilePath));
                        }else{
                            DownloadManager dMng = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request req = new DownloadManager.Request(downLoadPath);
                            try {
                                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downLoadPath.getLastPathSegment());
                                long enqueue = dMng.enqueue(req);
                                // The enqueue id is stored so ApkDownloadComplete can match the
                                // finished download to this request.
                                ApkDownloadComplete.setDownloadId(enqueue);
                            } catch (Exception e){
                                Log.e(TAG, "[processVerion]", e);
                                new AlertDialog.Builder(MainActivity.this, R.style.AlertDialog)
                                        .setTitle("未发现sd卡")
                                        .setMessage("未发现有效的sd卡，请安装好sd卡后重试。")
                                        .show();
                            }

                        }
                    } catch (Exception e) {
                        Log.e(TAG, "[processVerion]", e);
                        showToast("下载失败");
                    }
                }
            });
            tv_hulve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the version so that showUpdateTips skips it from now on.
                    UserConfig.markVersionUpdated(appVersion.getVersionName());
                    popupWindow.dismiss();
                }
            });
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);

            // An ARGB colour of black with alpha 0xC0, which dims the screen behind the full-size
            // prompt.
            ColorDrawable cd = new ColorDrawable(0xC0000000);
            popupWindow.setBackgroundDrawable(cd);
            // Anchored to the window's decor view and centred with no offset; with MATCH_PARENT
            // sizes it covers the whole window.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reads KEY_FROM_ROUTE_TO_MAIN from the launching intent. A value of 1 opens the message tab
     * and clears the badge. A value of 2 opens MyCarListActivity and clears the badge. Any other
     * value, including a missing extra (0), does nothing.
     */
    private void handleRouteIntent() {
        if (!hasHandledFromMsg) {
            int currentRouteSource = getIntent().getIntExtra("KEY_FROM_ROUTE_TO_MAIN", 0);
            //"停车消息"  "车辆信息"
            if (currentRouteSource == 1) {
                switchPageByID(R.id.fl_msg);
                updateView(0);
            } else if (currentRouteSource == 2) {
                Intent gotoCarList = new Intent(this, MyCarListActivity.class);
                gotoCarList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gotoCarList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(gotoCarList);
                updateView(0);
            }
            // Set whatever the value was, so a recreated activity with the same intent does not
            // route a second time.
            hasHandledFromMsg = true;
        }
    }

}
