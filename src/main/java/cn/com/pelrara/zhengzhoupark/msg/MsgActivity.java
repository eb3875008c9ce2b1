/*
 * Lists the user's stored service messages and turns a tap on one into the matching follow-up
 * screen or server request. Messages are read from MsgStorage by a LoadMsgTask on a background
 * thread, then placed into msgItems, which the MsgItemAdapter shares. A reload happens on launch,
 * after any of the registered broadcasts, after pull-to-refresh and after deletions. Tapped items
 * are routed through onUserClick and handleMsgClick by message type to NetUtil requests whose
 * callbacks open other activities. The bottom panels for unlocking, auto-lock and car-owner
 * certification, and the single shared progressDialog, are shown and hidden from those callbacks.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseFragmentActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppDisCountMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppMsgDetail;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceRentMsg;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.CheckVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.LongRentFee;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceNoticeMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceOrder;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpaceMsg;
import cn.com.pelrara.zhengzhoupark.bo.ReplyHelpMsg;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.RoadsideUnpayMsg;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponDetailActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderUnPayActivity;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.ParkDetailInforActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkSpaceRentActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceLongPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceRenewActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpHistoryActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class MsgActivity extends BaseFragmentActivity implements View.OnClickListener, OnUserClickListener {
    /**
     * Created in registerMsgReceiver and handed to unregisterReceiver in onDestroy. The same
     * instance must reach both calls, so it is kept as a field rather than a local.
     */
    private BroadcastReceiver msgReceiver = null;

    private static final String TAG = MsgActivity.class.getSimpleName();

    @Bind(R.id.xListView)
    XListView msgListView;


    /**
     * Bottom panel asking to confirm an unlock. handleMsgClick shows it for a type 12 message with
     * lockflag 1. Its ll_ok button then unlocks using unlockPlate and unlockParkId, and both lock
     * callbacks hide it again.
     */
    @Bind(R.id.rl_unlock_tip)
    RelativeLayout unlockTip;
    /**
     * Bottom panel offering auto-lock. It appears after a successful lock, or after auth messages
     * of type 3 or 41, but only while bit 1 of the user's extra state reads 0 and
     * UserConfig.isNoticeExpired() is true.
     */
    @Bind(R.id.rl_open_autolock)
    RelativeLayout rlOpenAutoLock;


    /**
     * Car-owner certification button. queryCarAuthTypes stores the CarMsg in its tag, and onClick
     * reads that tag to know which plate and car to query.
     */
    @Bind(R.id.ll_car_owner_certify)
    LinearLayout llCarOwnerertify;
    /**
     * Container that showAuthTypeButtons refills with one row per auth type. It is hidden when the
     * auth-type query returns nothing or fails.
     */
    @Bind(R.id.ll_other_certify)
    LinearLayout llOtherCertify;
    /**
     * Panel shown when a lock attempt fails and the server reply carries an "owner" key. It holds
     * both the car-owner button and the other auth-type rows.
     */
    @Bind(R.id.rl_certify_notice)
    RelativeLayout rlCertifyNotice;

    /**
     * Confirm and cancel buttons inside unlockTip; onClick handles both.
     */
    @Bind(R.id.ll_ok)
    LinearLayout llOK;
    @Bind(R.id.ll_cancel)
    LinearLayout llCancel;
    /**
     * Closes rlCertifyNotice without starting any certification.
     */
    @Bind(R.id.ll_notice_cancel)
    LinearLayout llNoticeCancel;

    /**
     * Buttons of the auto-lock prompt. Confirm calls setAutoLockState(1); cancel records the
     * current time as the no-notice time and hides the prompt.
     */
    @Bind(R.id.ll_autolock_ok)
    LinearLayout llAutoLockOk;
    @Bind(R.id.ll_autolock_cancel)
    LinearLayout llAutoLockCancel;


    /**
     * Placeholder shown instead of the list whenever a load yields no messages; it and msgListView
     * are always toggled together.
     */
    @Bind(R.id.ll_no_msg)
    LinearLayout ll_no_msg;

    /**
     * Bottom bar with the select-all and delete actions. It is visible only in delete mode,
     * entered from the right image button and left through the "取消" button or after a deletion
     * finishes.
     */
    @Bind(R.id.rl_delete_button)
    RelativeLayout ll_delete_button;
    /**
     * Its label always names the opposite of the adapter's current select-all state; see
     * updateSelectAllText.
     */
    @Bind(R.id.tv_select_all)
    TextView tvSelectAll;
    /**
     * Starts unclickable in initViews. onUserClick type 2 enables it, with the theme colour, only
     * while the adapter reports at least one selected row.
     */
    @Bind(R.id.tv_delete)
    TextView tvDelete;

    /**
     * Receives the confirmation text that includes the plate to unlock.
     */
    @Bind(R.id.tv_tip)
    TextView tvTip;

    private final static int STATE_NORMAL = 0;
    private final static int STATE_DELETE = 1;


    //Using ListView to show messages
    private List<ServiceItemBO> msgItems = Collections.synchronizedList(new ArrayList<ServiceItemBO>());

    /**
     * Wraps the same msgItems list the activity mutates, so its per-row selection array lines up
     * index for index with msgItems.
     */
    private MsgItemAdapter msgAdapter;

    /**
     * Read only when LoadMsgTask gets a null result: the list is cleared and the empty view shown
     * only while this is 0.
     */
    private int pageIndex = 0;
    /**
     * Plate and park id remembered from the last type 12 message that opened unlockTip; ll_ok
     * sends them with lockFlag 0.
     */
    private String unlockPlate = "";
    private int unlockParkId = 0;
    /**
     * One dialog shared by every network call here; showing it for a new request replaces the
     * previous text. Each result, error and finish callback hides it.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Shown while the in-park map version is requested for a type 28 message, and hidden by the
     * MAP_DOWNLOAD_SUCCESS or MAP_CHECK_FAIL broadcast.
     */
    private CustomProgressDialog mapProgressDialog;

    /**
     * Last type 28 message tapped. openParkMap reads it later, when the map-download broadcast
     * arrives, so it is what links the tap to the asynchronous map result.
     */
    private ParkingSpaceReservationMsg reservationMsg;

    /**
     * Order matters: the window feature is requested before setContentView, views are bound before
     * initViews touches them, and the receiver is registered before the first load so a broadcast
     * arriving during it still triggers a reload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before any content is set; calling it after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.service);
        ButterKnife.bind(this);
        initViews();

        // Registered here and unregistered in onDestroy, so messages are reloaded even while
        // another activity covers this one.
        registerMsgReceiver();

        // Performs the first load of stored messages; it also runs again on every message
        // broadcast.
        handleLaunchIntent();

    }


    /**
     * 注册接收消息服务子类
     */
    private void registerMsgReceiver() {
        // Every action added here is also tested in onReceive, either in the long reload chain or
        // in the two map branches. A new action must be added in both places or it is delivered
        // and ignored. Action strings must match the sender exactly, including the double
        // underscore in RESERVATION__FINISH_MSG.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG");

        // Anonymous receiver, so it can reach the activity's views and methods. It runs on the
        // main thread, and the map branches touch dialogs directly.
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action in this chain means new stored messages may exist, so the list is
                // rebuilt from storage through handleLaunchIntent. That method also re-reads the
                // launch extra and may switch the main activity's view again.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG")) {
                    handleLaunchIntent();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")) {
                    // The map data for the park saved by a type 28 tap is ready. openParkMap then
                    // checks again that reservationMsg exists and that this activity is on top
                    // before querying point coordinates.
                    mapProgressDialog.hide();
                    openParkMap();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) {
                    // The failure toast and dialog hide happen only while this activity is on top,
                    // so a covered instance stays silent.
                    if (PelraraApplication.isTopActivity(MsgActivity.this, MsgActivity.class.getName())) {
                        mapProgressDialog.hide();
                        showToast("场内地图查询失败");
                    }
                }
            }
        };
        // The filter holds only this app's custom actions, and the receiver stays registered for
        // the whole activity lifetime.
        registerReceiver(msgReceiver, intentFilter);

    }

    /**
     * 取消注册接收消息服务子类
     */
    private void unregisterMsgReceiver() {
        // Must run exactly once per registration; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(msgReceiver);
    }

    /**
     * Pairs with MobclickAgent.onResume in onResume so the analytics session brackets the time
     * this activity is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each return to the foreground puts the list into its refresh state; RefreshListener is the
     * listener that turns a refresh into refreshMessages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        msgListView.startRefresh();
        MobclickAgent.onResume(this);
    }

    /**
     * Dismisses both dialogs so no window outlives the activity. It also cancels a pending
     * LoadMsgTask, and a cancelled AsyncTask never reaches onPostExecute, so stale results cannot
     * touch destroyed views.
     */
    @Override
    protected void onDestroy() {
        if (mapProgressDialog != null) {
            mapProgressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Requests interruption of a running deletion and drops the reference; the thread's loop
        // itself never checks the interrupt flag.
        if (deleteThread != null) {
            deleteThread.interrupt();
            deleteThread = null;
        }
        PelraraApplication.getInstance().resetNavi();
        // Unregistered before super.onDestroy so no broadcast reaches the receiver during
        // teardown.
        unregisterMsgReceiver();
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Needs the bound views, so it runs after ButterKnife.bind. Both progress dialogs are
        // created here before any click or callback can use them.
        mapProgressDialog = new CustomProgressDialog(this);
        llAutoLockOk.setOnClickListener(this);
        llAutoLockCancel.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // The delete text stays inert until onUserClick type 2 sees a selected row.
        tvDelete.setClickable(false);
        unlockTip.setOnClickListener(this);


        msgListView.setDividerHeight(0);
        // The cast assumes the list's parent is a LinearLayout in R.layout.service; a different
        // parent type would make this throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) msgListView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        msgListView.setLayoutParams(lp);
        // Pull-up loading is disabled, so in practice only pull-to-refresh reaches
        // RefreshListener, which fetches from the server and then reloads local storage.
        msgListView.setXListViewListener(new RefreshListener());
        msgListView.setPullLoadEnable(false);
        msgListView.setPullRefreshEnable(true);
        // The adapter receives msgItems itself, not a copy. LoadMsgTask clears and refills that
        // list and then calls updateData.
        msgAdapter = new MsgItemAdapter(this, msgItems);
        // The adapter reports row actions back through onUserClick with an integer click type, 1
        // to 21, that decides the action.
        msgAdapter.setOnUserClickListener(this);
        msgListView.setAdapter(msgAdapter);

        setTitleText(getResources().getString(R.string.title_msg));
        initBackButton();

        ll_delete_button.setOnClickListener(this);

        // The "取消" text button leaves delete mode: it clears the adapter's delete flag, swaps the
        // title-bar buttons back and hides the delete bar.
        setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgAdapter.setShowDeleteFlag(false);
                toggleRightButtons();
                ll_delete_button.setVisibility(View.GONE);
            }
        });

        // The delete icon enters delete mode: it shows the checkboxes and the delete bar and
        // refreshes the select-all label to match the adapter.
        setRightImageButton(R.drawable.delete_b, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgAdapter.setShowDeleteFlag(true);
                toggleRightButtons();
                updateSelectAllText();
                ll_delete_button.setVisibility(View.VISIBLE);
            }
        });
        // Both right buttons start hidden. LoadMsgTask shows them only when at least one message
        // is loaded.
        hideRightButtons();

        llOK.setOnClickListener(this);
        llCancel.setOnClickListener(this);
        llCarOwnerertify.setOnClickListener(this);
        llNoticeCancel.setOnClickListener(this);

        // Non-cancelable so the user cannot dismiss the dialog while a request or deletion is
        // still running.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
    }


    /**
     * Dispatches on view id. Rows inside llOtherCertify are not handled here; they carry their own
     * listeners from showAuthTypeButtons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete://删除
                deleteSelectedMsgs();
                break;
            case R.id.ll_car_owner_certify://车主认证
                // The tag is set by queryCarAuthTypes. Without it the click does nothing and the
                // panel stays up.
                if (v.getTag() != null) {
                    final CarMsg msg = (CarMsg) v.getTag();
                    rlCertifyNotice.setVisibility(View.GONE);
                    final Animation animation = AnimationUtils.loadAnimation(MsgActivity.this,
                            R.anim.footer_disappear);
                    // When the hide animation loads, the certificate query waits for it to end so
                    // the new screen opens after the panel has slid away. Otherwise the query
                    // starts at once.
                    if (animation != null) {
                        rlCertifyNotice.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                queryCarCertificate(msg.getPlate(), msg.getCarID());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        queryCarCertificate(msg.getPlate(), msg.getCarID());
                    }
                }
                break;
            case R.id.ll_notice_cancel://取消其它认证按钮
                rlCertifyNotice.setVisibility(View.GONE);
                rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_disappear));
                break;
            case R.id.ll_cancel://取消解锁按钮
                unlockTip.setVisibility(View.GONE);
                unlockTip.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,
                        R.anim.footer_disappear));
                break;
            // Sends the value 1; setAutoLockState decides on and off by testing bit 1 of this
            // value.
            case R.id.ll_autolock_ok:// 设置自动锁定
                setAutoLockState(1);
                break;
            case R.id.ll_autolock_cancel:// 取消自动锁定
                // Stores the current time via UserConfig.setNoNoticeTime before hiding the prompt;
                // the prompts' show conditions all include UserConfig.isNoticeExpired().
                UserConfig.setNoNoticeTime(new java.util.Date().getTime());
                rlOpenAutoLock.setVisibility(View.GONE);
                rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,
                        R.anim.footer_disappear));
                break;
            case R.id.ll_ok://解锁按钮
                // lockFlag 0 means unlock, as in lockOrUnlockCar's dialog text. Plate and park
                // come from the last type 12 message that opened unlockTip.
                lockOrUnlockCar(unlockPlate, unlockParkId, 0);
                break;
            case R.id.tv_select_all:
                // Toggles according to the adapter's own state rather than allSelected, then
                // re-syncs the field and the label.
                if (msgAdapter.isSelectAll()) {
                    msgAdapter.setAllSelect(false);
                    allSelected = false;
                } else {
                    msgAdapter.setAllSelect(true);
                    allSelected = true;
                }
                updateSelectAllText();
                break;
        }
    }

    /**
     * Mirrors the adapter's select-all state. The delete thread reads it to choose between
     * clearing all storage and removing items one by one.
     */
    private boolean allSelected = false;

    /**
     * Besides setting the label, this resynchronises allSelected with the adapter. It is called
     * after every selection change so the delete path sees the current state.
     */
    private void updateSelectAllText() {
        if (msgAdapter.isSelectAll()) {
            tvSelectAll.setText("全部取消");
            allSelected = true;
        } else {
            tvSelectAll.setText("全部选择");
            allSelected = false;
        }
    }

    /**
     * Holds at most one deletion thread; deleteSelectedMsgs interrupts and replaces any previous
     * one.
     */
    Thread deleteThread = null;
    /**
     * Built as a field during construction on the main thread, so handleMessage runs there and may
     * touch views. The delete thread sends what = 1 to hide the dialog, leave delete mode and
     * reload from storage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://完成
                    progressDialog.hide();
                    msgAdapter.setShowDeleteFlag(false);
                    ll_delete_button.setVisibility(View.GONE);
                    loadMessages(0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads stored messages off the main thread and applies them in onPostExecute on the main
     * thread. loadMessages keeps one instance in loadTask and cancels it before starting another.
     */
    class LoadMsgTask extends AsyncTask<Void, Void, Object> {

        private int startValue;
        private int endValue;
        private int pageSize;
        private int loadMode;

        public LoadMsgTask(int startValue, int endValue, int loadMode, int pageSize) {
            this.startValue = startValue;
            this.endValue = endValue;
            this.loadMode = loadMode;
            this.pageSize = pageSize;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread; the returned object is handed to onPostExecute.
            return queryMessages(params);
        }

        /**
         * Asks MsgStorage for getServiceItems(0) whatever values the task was built with.
         */
        protected Object queryMessages(Void... params) {
            return MsgStorage.getServiceItems(0);
        }

        @Override
        protected void onPostExecute(Object msgs) {

            if (this == null || MsgActivity.this == null) return;

            // A non-null result replaces msgItems completely: clear, then addAll. The list then
            // shows exactly what storage returned, in that order, and an empty result switches to
            // the placeholder and hides the delete buttons.
            if (msgs != null) {
                List<ServiceItemBO> loadItems = (List<ServiceItemBO>) msgs;
                if (msgItems.size() > 0) {
                    msgItems.clear();
                }
                if (loadItems.size() > 0) {
                    msgItems.addAll(loadItems);
                    updateRightButtons();
                    ll_no_msg.setVisibility(View.GONE);
                    msgListView.setVisibility(View.VISIBLE);
                } else {
                    hideRightButtons();
                    ll_no_msg.setVisibility(View.VISIBLE);
                    msgListView.setVisibility(View.GONE);
                }
                msgAdapter.updateData(msgItems);
            } else {
                // Null from storage leaves the current list untouched unless pageIndex is 0, in
                // which case it is cleared and the empty state is shown.
                if (pageIndex == 0) {
                    msgItems.clear();
                    hideRightButtons();
                    ll_no_msg.setVisibility(View.VISIBLE);
                    msgListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The single outstanding load. Keeping one reference lets loadMessages cancel an older task,
     * so an earlier result cannot overwrite a newer one.
     */
    LoadMsgTask loadTask = null;

    /**
     * 删除选中的消息
     */
    private void deleteSelectedMsgs() {
        // Guards in order: no messages, no selection array, and no true entry. Each stops before
        // the dialog is shown. Only when at least one row is selected does a background thread
        // delete from storage and then notify handler.
        if (msgItems == null || msgItems.size() < 1) {
            showToast("数据为空");
            return;
        }
        final boolean[] selectResult = msgAdapter.getSelectResult();
        if (selectResult == null) {
            return;
        }
        // Linear scan for any selected row. For example, [false, true, false] sets hasNotSelect to
        // false at index 1 and stops.
        boolean hasNotSelect = true;
        for (int i = 0; i < selectResult.length; i++) {
            if (selectResult[i]) {
                hasNotSelect = false;
                break;
            }
        }
        if (hasNotSelect) {
            showToast("请选择需要删除的消息");
            return;
        }
        progressDialog.show("删除中");
        if (deleteThread != null) {
            deleteThread.interrupt();
            deleteThread = null;
        }
        deleteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Select-all empties storage with one call instead of removing the items one by
                // one.
                if (allSelected) {
                    MsgStorage.clearServiceItems();
                } else {
                    // Selection index i must still match msgItems.get(i) here, so msgItems must
                    // not be reloaded between the user's selection and this loop. With [false,
                    // true, false], only the item at index 1 is removed, by its storage position
                    // getSavepos(), not by its list index.
                    for (int i = 0; i < selectResult.length; i++) {
                        if (selectResult[i]) {
                            MsgStorage.removeServiceItem(msgItems.get(i).getSavepos());
                        }
                    }
                }
                // Views can only be changed on the main thread, so completion is signalled through
                // handler with what = 1 instead of updating the UI here.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        deleteThread.start();
    }

    /**
     * 从路线页面进入时切换主界面的显示，然后重新加载消息
     */
    private void handleLaunchIntent() {
        // Called from onCreate and from every message broadcast. A KEY_FROM_ROUTE_TO_MAIN extra of
        // 1 on the launching intent makes the application's main activity show view 0 each time,
        // if that activity exists. Messages are then reloaded from storage.
        Intent intent = getIntent();
        int startView = intent.getIntExtra("KEY_FROM_ROUTE_TO_MAIN", 0);
        if (startView == 1) {
            if (PelraraApplication.getInstance().mainActivity != null) {
                PelraraApplication.getInstance().mainActivity.updateView(0);
            }
        }
        loadMessages(0, 0);
    }

    /**
     * Every caller shown passes (0, 0), which gives msgLoadMode 2; any other pair would give 1.
     * The page size passed is -1. Cancelling the previous task first means only the newest load
     * can update the list.
     */
    private void loadMessages(final int startValue, final int endValue) {

        final int msgLoadMode = ((startValue == 0 && endValue == 0) ? 2 : 1);

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadMsgTask(startValue, endValue, msgLoadMode, -1);
        loadTask.execute();
    }

    @Override
    public void onUserClick(View view, int nclickType) {
        if (nclickType == 1) {
            if (view.getTag() != null) {
                RentableParkingSpace rentableParkingSpace = (RentableParkingSpace) view.getTag();
                publishRentSpace(rentableParkingSpace);
            }
        } else if (nclickType == 2) {
            // Type 2 fires after any checkbox change. The delete button is enabled and coloured
            // only while at least one row is selected; the select-all label is refreshed in both
            // cases.
            if(msgAdapter.isHasOneSelected()){
                tvDelete.setTextColor(getResources().getColor(R.color.theme_color));
                tvDelete.setEnabled(true);
                tvDelete.setClickable(true);
            }else{
                tvDelete.setTextColor(getResources().getColor(R.color.graywhite));
                tvDelete.setEnabled(false);
                tvDelete.setClickable(false);
            }
            updateSelectAllText();
        } else if (nclickType == 13) {
            if (view.getTag() != null) {
                CarMsg carMsg = (CarMsg) view.getTag();
                openHelpPage(carMsg);
            }
        } else if (nclickType == 3) {
            if (view.getTag() != null) {
                CarMsg carMsg = (CarMsg) view.getTag();
                // Type 3 sends a lock request (lockFlag 1) for the car in the message. If the
                // server reply carries an "owner" key, lockCarByMsg opens the certification panel
                // instead of a toast.
                lockCarByMsg(carMsg, 1);
            }
        } else if (nclickType == 14) {
            if (view.getTag() != null) {
                AppMsgDetail msgDetail = (AppMsgDetail) view.getTag();
                Intent intent = new Intent(this, MsgDetailActivity.class);

                // Type 14 opens MsgDetailActivity with the message's URL and title under the extra
                // keys "contentUrl" and "contentTittle", spelled as the receiver reads them.
                intent.putExtra("contentUrl", msgDetail.getUrl());
                intent.putExtra("contentTittle", msgDetail.getTitle());
                startActivity(intent);
            }
        } else if (nclickType == 16) {
            if (view.getTag() != null) {
                CheckVisitorMsg checkVisitorMsg = (CheckVisitorMsg) view.getTag();
                // Type 16 starts navigation to the visitor message's coordinates through the
                // application helper.
                PelraraApplication.startNavigation(checkVisitorMsg.getCoordinateX(),
                        checkVisitorMsg.getCoordinateY(), this);
            }
        } else if (nclickType == 20) {
            // The tag key must match the one the adapter uses when it stores the ServiceItemBO on
            // the view.
            if (view.getTag(R.string.secondparm) != null) {
                final ServiceItemBO serviceItem = (ServiceItemBO) view.getTag(R.string.secondparm);

                new AlertDialog.Builder(this,R.style.AlertDialog).setTitle("删除消息提醒")
                        .setMessage("是否确定删除此消息？").setPositiveButton(R.string.button_positive
                        , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Single-item deletion runs directly in the dialog
                                        // callback on the main thread, by storage position,
                                        // followed by a full reload.
                                        MsgStorage.removeServiceItem(serviceItem.getSavepos());
                                        loadMessages(0, 0);
                                    }
                        }).setNegativeButton(R.string.button_negative, null)
                        .create()
                        .show();
            }
        } else if (nclickType == 21) {
            if (view.getTag(R.string.secondparm) != null) {
                ServiceItemBO serviceItem = (ServiceItemBO) view.getTag(R.string.secondparm);
                handleMsgClick(serviceItem);
            }
        }
    }

    /**
     * 按消息类型跳转到对应页面
     */
    private void handleMsgClick(ServiceItemBO serviceItem){
        // Branches on getMsgType(); each branch parses getMsgObject() with JsonParser2 into the
        // class that type carries. Types not listed here do nothing when tapped. Several branches
        // only start a NetUtil request, and the next screen opens from its callback.
        if (serviceItem.getMsgType() == 2) {
            // Type 2 with subtype 2 or 4 is ignored. For other subtypes, the detail page opens
            // only when the parsed ParkMsg has a non-empty detail URL.
            if (serviceItem.getMsgSubType() != 2 && serviceItem.getMsgSubType() != 4) {
                ParkMsg parkMsg = JsonParser2.fromJson(serviceItem.getMsgObject(), ParkMsg.class);
                if (parkMsg != null) {
                    if( parkMsg.getDetailUrl() != null && !parkMsg.getDetailUrl().equalsIgnoreCase("")){
                        Intent intent = new Intent(this, MsgDetailActivity.class);

                        intent.putExtra("contentUrl", parkMsg.getDetailUrl());
                        intent.putExtra("contentTittle", parkMsg.getMsgTitle());
                        startActivity(intent);
                    }
                }
            }
        } else if (serviceItem.getMsgType() == -1) {
            // Type -1 carries a park key in extendValue1. Extend type 0 expects a decimal park id,
            // which Integer.valueOf parses; type 1 passes the string as a UID. Other extend types
            // and empty values do nothing.
            if (serviceItem.getExtendValue1() != null && !serviceItem.getExtendValue1().equals("")) {
                if (serviceItem.getExtendType() == 0) {
                    queryParkDetailById(Integer.valueOf(serviceItem.getExtendValue1()));
                } else if (serviceItem.getExtendType() == 1) {
                    queryParkDetailByUid(serviceItem.getExtendValue1());
                }
            }
        } else if (serviceItem.getMsgType() == 5 || serviceItem.getMsgType() == -2) {
            // Types 5 and -2 both parse as CarMsg and look up the car's unpaid order for that park
            // and plate.
            CarMsg carMsg = JsonParser2.fromJson(serviceItem.getMsgObject(), CarMsg.class);
            if (carMsg != null) {
                queryPayOrder(carMsg.getParkID(), carMsg.getPlate());
            }
        } else if (serviceItem.getMsgType() == 9) {
            startActivity(new Intent(this, MyParkSpaceActivity.class));
        } else if (serviceItem.getMsgType() == 10) {//停车场订单 详情显示
            AppBill appBill = JsonParser2.fromJson(serviceItem.getMsgObject(), AppBill.class);
            if (appBill != null) {
                // Bill types 1, 8, 9 and 20 open OrderDetailActivity with showType 3. Bill type 5
                // opens the parking-space order detail by bill code. Any other bill type opens
                // nothing.
                if (appBill.getType() == 1 || appBill.getType() == 8 || appBill.getType() == 9 || appBill.getType() == 20)
                {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("bill", appBill);
                    intent.putExtra("showType", 3);
                    startActivity(intent);
                } else if (appBill.getType() == 5)
                {
                    Intent intent = new Intent(this, ParkingSpaceOrderDetailActivity.class);
                    intent.putExtra("showType", 1);
                    intent.putExtra("orderCode", appBill.getAppBillCode());
                    startActivity(intent);
                }
            }
        } else if (serviceItem.getMsgType() == 11) {
            // Type 11 asks the server for a renewal order for the message's park and space;
            // queryRenewOrder opens the renew screen only when one exists.
            AppParkingSpaceMsg appParkingSpaceMsg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), AppParkingSpaceMsg.class);
            if (appParkingSpaceMsg != null) {
                queryRenewOrder(appParkingSpaceMsg.getParkID(),
                        appParkingSpaceMsg.getParkingSpaceID());
            }
        } else if (serviceItem.getMsgType() == 15) {
            ParkingSpaceNoticeMsg parkingSpaceNoticeMsg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), ParkingSpaceNoticeMsg.class);
            if (parkingSpaceNoticeMsg != null) {
                // Type 15 reuses the unpaid-order lookup with the park and plate from the notice
                // message.
                queryPayOrder(parkingSpaceNoticeMsg.getParkID(),
                        parkingSpaceNoticeMsg.getPlate());
            }
        } else if (serviceItem.getMsgType() == 16) {
            AppDisCountMsg appDisCountMsg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), AppDisCountMsg.class);
            if (appDisCountMsg != null) {
                // Type 16 fetches the coupon by its issue id and opens its detail page if it still
                // exists.
                queryCoupon(appDisCountMsg.getIssueID());
            }
        } else if (serviceItem.getMsgType() == 12) {
            // Type 12 with lockflag 1 first checks the user's cars. If a car with the same plate,
            // compared case-insensitively, already reports isLock 0, a toast says it is unlocked
            // and no panel appears. Otherwise the unlock prompt is shown and the plate and park
            // are kept for the ll_ok button. Other lockflag values do nothing.
            LockCarMsg lockCarMsg = JsonParser2.fromJson(serviceItem.getMsgObject(),
                    LockCarMsg.class);
            List<AppCar> carList = UserConfig.getUser().getCars();
            if (lockCarMsg.getLockflag() == 1) {
                if (carList != null && carList.size() > 0) {
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).getPlateNo().equalsIgnoreCase(lockCarMsg.getPlate())) {
                            if (carList.get(i).getIsLock() == 0) {
                                showToast("车牌号" + lockCarMsg.getPlate() + "已经解锁");
                                return;
                            }
                        }
                    }
                }
                unlockTip.setVisibility(View.VISIBLE);
                unlockTip.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,
                        R.anim.footer_appear));
                tvTip.setText("确认解锁车辆" + lockCarMsg.getPlate() + "？出场前再解锁以保证安全。");
                unlockPlate = lockCarMsg.getPlate();
                unlockParkId = lockCarMsg.getParkID();
            }
        } else if (serviceItem.getMsgType() == 19) {
            startActivity(new Intent(this, MyCarListActivity.class));
        } else if (serviceItem.getMsgType() == 20) {
            AppParkingSpaceRentMsg appParkingSpaceRentMsg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), AppParkingSpaceRentMsg.class);
            // Type 20 builds an AppParkingSpace with useType 1 from the rent message's park and
            // space fields and opens the rent screen with it under "parkingSpace".
            AppParkingSpace appParkingSpace = new AppParkingSpace();
            appParkingSpace.setUseType(1);
            appParkingSpace.setParkName(appParkingSpaceRentMsg.getParkName());
            appParkingSpace.setParkID(appParkingSpaceRentMsg.getParkID());
            appParkingSpace
                    .setParkingSpaceCode(appParkingSpaceRentMsg.getParkingSpaceCode());
            appParkingSpace.setParkingSpaceID(appParkingSpaceRentMsg.getParkingSpaceID());
            Intent intent = new Intent(this, ParkSpaceRentActivity.class);
            intent.putExtra("parkingSpace", appParkingSpace);
            startActivity(intent);
        } else if (serviceItem.getMsgType() == 26 || serviceItem.getMsgType() == 30
                || serviceItem.getMsgType() == 22 || serviceItem.getMsgType() == 23) {
            // Types 26, 30, 22 and 23 build the same AppParkingSpace as type 20, but from a
            // RentableParkingSpaceMsg.
            RentableParkingSpaceMsg rentableMsg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), RentableParkingSpaceMsg.class);
            AppParkingSpace appParkingSpace = new AppParkingSpace();
            appParkingSpace.setUseType(1);
            appParkingSpace.setParkName(rentableMsg.getParkName());
            appParkingSpace.setParkID(rentableMsg.getParkID());
            appParkingSpace.setParkingSpaceCode(rentableMsg.getParkingSpaceCode());
            appParkingSpace.setParkingSpaceID(rentableMsg.getParkingSpaceID());
            Intent intent = new Intent(this, ParkSpaceRentActivity.class);
            intent.putExtra("parkingSpace", appParkingSpace);
            startActivity(intent);
        } else if (serviceItem.getMsgType() == 27) {
            startActivity(new Intent(this, MyParkSpaceActivity.class));
        } else if (serviceItem.getMsgType() == 31) {
            RentableParkingSpaceMsg mRentableParkingSpaceMsg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), RentableParkingSpaceMsg.class);
            // Type 31 needs a bill code. A null or empty code gives a toast and no navigation;
            // otherwise the parking-space order detail opens by that code.
            if (mRentableParkingSpaceMsg.getBillCode() == null || "".equalsIgnoreCase(mRentableParkingSpaceMsg.getBillCode())) {
                showToast("账单信息为空");
                return;
            }
            Intent intent = new Intent(this, ParkingSpaceOrderDetailActivity.class);
            intent.putExtra("showType", 1);
            intent.putExtra("orderCode", mRentableParkingSpaceMsg.getBillCode());
            startActivity(intent);
        } else if (serviceItem.getMsgType() == 28) {//场内地图定位车位
            final ParkingSpaceReservationMsg msg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), ParkingSpaceReservationMsg.class);
            if (msg != null) {
                    // Saved before the map request so openParkMap can find the park, space and
                    // plate when the download broadcast arrives. Only when bit 3 of
                    // getParkAppState() is 1 is the park id recorded and the map version
                    // requested, with mapProgressDialog shown until a map broadcast hides it.
                    // Otherwise a toast is shown.
                    reservationMsg = msg;
                    if ( BitUtils.getBit(msg.getParkAppState(),3) == 1)
                    {
                        FindCarHelper.setParkId("" + msg.getParkID());//记录车场id
                        FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
                        mapProgressDialog.show("场内地图查询中");
                    } else {
                        showToast(getString(R.string.space_no_map));
                    }
            }
        } else if (serviceItem.getMsgType() == 24 || serviceItem.getMsgType() == 33
                || serviceItem.getMsgType() == 34) {
            // Types 24, 33 and 34 parse as a rent message and look up its unpaid order by park and
            // plate.
            AppParkingSpaceRentMsg msg = JsonParser2.fromJson(
                    serviceItem.getMsgObject(),
                    AppParkingSpaceRentMsg.class);
            if (msg != null) {
                queryPayOrder(msg.getParkID(), msg.getPlate());
            }
        } else if (serviceItem.getMsgType() == 35) {// 帮助请求处理回复  ：-->我的求助
            ReplyHelpMsg replyHelpMsg = JsonParser2.fromJson(serviceItem.getMsgObject(),
                    ReplyHelpMsg.class);
            Intent intent = new Intent(this, HelpHistoryActivity.class);
            // Type 35 opens the help history filtered by the reply's request type, passed as
            // showType.
            intent.putExtra("showType", replyHelpMsg.getRequestType());
            startActivity(intent);
        } else if (serviceItem.getMsgType() == 37) {// 长租续费
            final ParkingSpaceReservationMsg msg = JsonParser2
                    .fromJson(serviceItem.getMsgObject(), ParkingSpaceReservationMsg.class);
            if (msg != null) {
                // Type 37 asks the renewal endpoint for the reservation's long-rent fee;
                // queryLongRentFee picks the screen from the reply.
                queryLongRentFee(msg);
            }
        } else if (serviceItem.getMsgType() == 40) {//路边未缴费
            RoadsideUnpayMsg roadsideUnpayMsg = JsonParser2.fromJson(
                    serviceItem.getMsgObject(),
                    RoadsideUnpayMsg.class);
            if (roadsideUnpayMsg != null) {
                // Type 40 checks the roadside record's current state; the reply decides between
                // the unpaid screen and an existing bill.
                queryUnpayRecord(roadsideUnpayMsg.getRecordID(), roadsideUnpayMsg.getParkID());
            }
        } else if (serviceItem.getMsgType() == 3) {
            AppAuthMsg appAuthMsg = JsonParser2.fromJson(serviceItem.getMsgObject(),
                    AppAuthMsg.class);
            if (appAuthMsg != null) {
                // Type 3 offers auto-lock only when the auth state is 2, auto-lock bit 1 of the
                // user's extra state is 0 and the notice time has expired. Type 41 below uses the
                // same test with certificate state 1.
                if (appAuthMsg.getState() == 2 && BitUtils.getBit(UserConfig
                        .getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired()) {
                    rlOpenAutoLock.setVisibility(View.VISIBLE);
                    rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_appear));
                }
            }
        } else if (serviceItem.getMsgType() == 41) {
            AppCarAuthMsg appCarAuthMsg = JsonParser2.fromJson(serviceItem.getMsgObject(),
                    AppCarAuthMsg.class);
            if (appCarAuthMsg != null) {
                if (appCarAuthMsg.getCertificateState() == 1 && BitUtils.getBit(UserConfig
                        .getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired()) {
                    rlOpenAutoLock.setVisibility(View.VISIBLE);
                    rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_appear));
                }
            }
        }
    }

    /**
     * 刷新消息：向服务器拉取新消息，有新消息时交给EgovaApplication处理，否则重新加载本地消息
     */
    private void refreshMessages() {
        // The token comes from UserConfig, or from the push agent's registration id when the
        // stored one is empty. Without a login or a token, the spinners stop and nothing is
        // reloaded. Otherwise new messages after getLastMsgId() are requested with platform "1".
        String token = UserConfig.getDeviceToken().isEmpty() ?
                "" : UserConfig.getDeviceToken();
        if (token.isEmpty() && PelraraApplication.getInstance().pushAgent != null) {
            token = PelraraApplication.getInstance().pushAgent.getRegistrationId();
        }

        if (!UserConfig.isLogin() || token == null || token.isEmpty()) {
            msgListView.stopRefresh();
            msgListView.stopLoadMore();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", token);
        params.put("lastMsgID", "" + UserConfig.getLastMsgId());
        params.put("platform", "1");

        NetUtil.sendRequest(this, NetUtil.METHOD_GET,
                ApiUrls.getIosMsgByUserUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        // A failed or malformed reply still reloads local storage so the list
                        // reflects what is already saved.
                        if (result == null || !result.isSuccess()) {
                            loadMessages(0, 0);
                            msgListView.stopRefresh();
                            msgListView.stopLoadMore();
                        } else {
                            if (result.getData() == null
                                    || !result.getData().containsKey("msgList")) {
                                loadMessages(0, 0);
                                msgListView.stopRefresh();
                                msgListView.stopLoadMore();
                                return;
                            }
                            List msgList =
                                    (List) result.getData().get("msgList");
                            // The refresh time is stamped only when the reply contains a msgList.
                            Date now = new Date();
                            msgListView.setRefreshTime(now);
                            msgListView.stopRefresh();
                            msgListView.stopLoadMore();

                            // A non-empty list goes to the application's handleUnreadMessages and
                            // the list is not reloaded here; only an empty list reloads local
                            // storage directly.
                            if (msgList != null && msgList.size() > 0) {
                                PelraraApplication.getInstance().handleUnreadMessages(msgList);
                            } else {
                                loadMessages(0, 0);
                            }
                        }
                    }
                }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                loadMessages(0, 0);
                msgListView.stopRefresh();
                msgListView.stopLoadMore();
            }
        }, null);

    }

    /**
     * 通过停车场ID选查询车场详情
     */
    private void queryParkDetailById(int parkId) {
        // Fetches park info by numeric id and opens ParkDetailInforActivity with the first park in
        // "list". An empty list closes silently, and a missing list gives a failure toast. The
        // finish listener hides the dialog as well, so it goes away on every path.
        Map<String, String> params = new HashMap<String, String>();
        params.put("parkID", Integer.toString(parkId));

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getParkInfoUrl(),
                params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (result == null || !result.isSuccess() || result.getData() == null
                                || result.getData().get("list") == null) {
                            showToast("获取停车场详情失败");
                            return;
                        }

                        List<Park> resultList = (List<Park>) result.getData().get("list");
                        if (resultList.isEmpty()) {
                            return;
                        }

                        Park park = resultList.get(0);
                        Intent intent = new Intent(MsgActivity.this, ParkDetailInforActivity.class);
                        intent.putExtra("park", park);
                        startActivity(intent);
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });

    }

    /**
     * 通过停车场UID查询车场详情
     */
    private void queryParkDetailByUid(String uid) {
        // Same flow as queryParkDetailById, but the request is keyed by "UID" instead of "parkID".
        Map<String, String> params = new HashMap<String, String>();
        params.put("UID", uid);

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getParkInfoUrl(),
                params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (result == null || !result.isSuccess() || result.getData() == null
                                || result.getData().get("list") == null) {
                            showToast("获取停车场详情失败");
                            return;
                        }

                        List<Park> resultList = (List<Park>) result.getData().get("list");
                        if (resultList.isEmpty()) {
                            return;
                        }

                        Park park = resultList.get(0);
                        Intent intent = new Intent(MsgActivity.this, ParkDetailInforActivity.class);
                        intent.putExtra("park", park);
                        startActivity(intent);
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });

    }


    /**
     * 查询未支付订单并且支付停车费
     *
     * @param parkId 停车场ID
     * @param plate  车牌号
     */
    private void queryPayOrder(int parkId, String plate) {
        // Asks for the car's unpaid order in one park. With an "orderList", the first order goes
        // to ParkingSpacePayActivity when a "reservation" is present, otherwise to
        // OrderPayActivity. With a "billList", the first bill goes to
        // ParkingSpaceOrderDetailActivity or OrderDetailActivity by the same reservation test. A
        // reply with neither key opens nothing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", plate);
        params.put("parkID", parkId + "");

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        // Null, failed and data-less replies are all reported as "no order to pay"
                        // rather than as an error.
                        if (result == null || !result.isSuccess() || result.getData() == null) {
                            showToast("您的车辆没有需要支付的订单");
                        } else {
                            if (result.getData().containsKey("orderList")) {
                                List orderList = (List) result.getData().get("orderList");
                                if (orderList != null && orderList.size() > 0) {
                                    if (result.getData().containsKey("reservation")) {
                                        Intent ParkingSpacePayIntent = new Intent(MsgActivity.this,
                                                ParkingSpacePayActivity.class);
                                        // NEW_TASK together with CLEAR_TOP: an existing pay screen
                                        // in the stack is brought forward with those above it
                                        // removed, instead of stacking a second copy.
                                        ParkingSpacePayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ParkingSpacePayIntent.putExtra("order", (Serializable) orderList.get(0));
                                        ParkingSpacePayIntent.putExtra("reservation", (RentableParkingSpace) result.getData().get("reservation"));
                                        startActivity(ParkingSpacePayIntent);
                                    } else {
                                        Intent intentPay = new Intent(MsgActivity.this,
                                                OrderPayActivity.class);
                                        intentPay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intentPay.putExtra("order", (Serializable) orderList.get(0));
                                        // When "usedDiscounts" is present, the whole ResultInfo
                                        // travels as the "result" extra alongside the order.
                                        if (result.getData().containsKey("usedDiscounts")) {
                                            List discontList = (List) result.getData().get("usedDiscounts");
                                            if (discontList != null && orderList.size() > 0) {
                                                intentPay.putExtra("result", result);
                                            }
                                        }
                                        startActivity(intentPay);
                                    }
                                }
                            } else if (result.getData().containsKey("billList")) {
                                List<AppBill> orderList = (List<AppBill>) result.getData()
                                        .get("billList");
                                if (orderList != null && orderList.size() > 0) {
                                    if (result.getData().containsKey("reservation")) {
                                        Intent ParkingSpacePayIntent = new Intent(MsgActivity.this,
                                                ParkingSpaceOrderDetailActivity.class);
                                        ParkingSpacePayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ParkingSpacePayIntent.putExtra("bill", orderList.get(0));
                                        ParkingSpacePayIntent.putExtra("reservation", (RentableParkingSpace) result
                                                .getData().get("reservation"));
                                        startActivity(ParkingSpacePayIntent);
                                    } else {
                                        // For bills, the discount list is attached to the first
                                        // bill object itself before it is sent to
                                        // OrderDetailActivity.
                                        if (result.getData().containsKey("usedDiscounts")) {
                                            List discontList = (List) result.getData().get("usedDiscounts");
                                            if (discontList != null && orderList.size() > 0) {
                                                orderList.get(0).setDiscountList(discontList);
                                            }
                                        }

                                        Intent intentPay = new Intent(MsgActivity.this,
                                                OrderDetailActivity.class);
                                        intentPay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intentPay.putExtra("bill", orderList.get(0));
                                        startActivity(intentPay);
                                    }
                                }
                            }
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });

    }

    /**
     * 跳转到车位续租页面
     *
     * @param parkId         停车场ID
     * @param parkingSpaceId 车位ID
     */
    private void queryRenewOrder(int parkId, int parkingSpaceId) {
        // Looks up renewal orders for the user's space. On failure, the server message is shown
        // when it is non-empty, otherwise a default text. An empty "parkSpaceOrderList" means
        // renewal is not open yet. Otherwise the first order and its ids go to
        // MyParkSpaceRenewActivity with KEY_FROM_MSG = 1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("parkID", parkId + "");
        params.put("parkingSpaceID", parkingSpaceId + "");

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getAppParkingSpaceOrderQueryUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (result == null || !result.isSuccess()) {
                            showToast((result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "获取续费订单信息失败!");
                            return;
                        }
                        List<ParkingSpaceOrder> orderList = (List<ParkingSpaceOrder>) result
                                .getData().get("parkSpaceOrderList");
                        if (orderList != null && orderList.size() > 0) {
                            ParkingSpaceOrder order = orderList.get(0);
                            Intent intent = new Intent(MsgActivity.this,
                                    MyParkSpaceRenewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("KEY_FROM_MSG", 1);
                            Bundle bundle = new Bundle();
                            bundle.putInt("appUserID", UserConfig.getUserId());
                            bundle.putInt("parkID", order.getParkID());
                            bundle.putInt("parkingSpaceID", order.getParkingSpaceID());
                            bundle.putString("parkingSpaceCode", order.getParkingSpaceCode());
                            bundle.putSerializable("spaceOrder", order);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            showToast("现在还不能续费，请等待管理员开放续费!");
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });

    }

    /**
     * 查询优惠券并跳到优惠券详情页面
     *
     * @param discontId 优惠券发放ID
     */
    private void queryCoupon(int discontId) {
        // Fetches the coupon by issue id. A missing "couponList" is a failure and an empty one
        // means the coupon no longer exists; otherwise the first entry opens
        // NewCouponDetailActivity.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("issueID", discontId + "");

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getCouponByIssueIdUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (result == null || !result.isSuccess() || result.getData() == null
                                || result.getData().get("couponList") == null) {
                            showToast("获取停车券失败");
                            return;
                        }
                        List<AppParkeleDiscont> resultList = (List<AppParkeleDiscont>) result.getData().get("couponList");
                        if (resultList.isEmpty()) {
                            showToast("停车券已不存在");
                            return;
                        }
                        AppParkeleDiscont discont = resultList.get(0);
                        Intent intent = new Intent(MsgActivity.this, NewCouponDetailActivity.class);
                        intent.putExtra("coupon", discont);
                        startActivity(intent);
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });
    }

    /**
     * lockFlag 0 unlocks and 1 locks, which is how the dialog text and the defaults below are
     * chosen. Every reply hides unlockTip. Success broadcasts BROADCAST_LOCKCAR_SUCCESS, an action
     * this activity's own receiver does not listen for, and after a lock may offer the auto-lock
     * prompt.
     */
    private void lockOrUnlockCar(
            final String plate, int parkId, final int lockFlag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("parkID", Integer.toString(parkId));
        params.put("plate", plate);
        params.put("lockflag", Integer.toString(lockFlag));
        if (lockFlag == 0) {
            progressDialog.show("正在解锁中...");
        } else if (lockFlag == 1) {
            progressDialog.show("正在锁车中...");
        }

        NetUtil.sendRequestSilent(this, NetUtil.METHOD_GET,
                ApiUrls.getLockCarUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (unlockTip.getVisibility() == View.VISIBLE) {
                            unlockTip.setVisibility(View.GONE);
                            unlockTip.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,
                                    R.anim.footer_disappear));
                        }
                        // The server's message is preferred over the default text whenever it is
                        // non-null and non-empty; the same rule holds in the failure branch.
                        if (result != null && result.isSuccess()) {
                            Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
                            sendBroadcast(intent);
                            if (lockFlag == 0) {
                                showToast(result.getMessage() != null &&
                                        !"".equalsIgnoreCase(result.getMessage()) ? result.getMessage() : "解锁成功");
                            } else {
                                showToast(result.getMessage() != null &&
                                        !"".equalsIgnoreCase(result.getMessage()) ? result.getMessage() : "锁车成功");
                                // Only a successful lock, not an unlock, can raise the auto-lock
                                // prompt, and only while bit 1 of extra state is 0 and the notice
                                // time has expired.
                                if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0
                                        && UserConfig.isNoticeExpired()) {
                                    rlOpenAutoLock.setVisibility(View.VISIBLE);
                                    rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_appear));
                                }
                            }

                        } else {//操作失败
                            if (lockFlag == 0) {
                                showToast((result != null && result.getMessage() != null &&
                                        !"".equalsIgnoreCase(result.getMessage())) ? result.getMessage() : "解锁失败");
                            } else {
                                showToast((result != null && result.getMessage() != null &&
                                        !"".equalsIgnoreCase(result.getMessage())) ? result.getMessage() : "锁车失败");

                            }
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });
    }

    /**
     * Same request and reply handling as lockOrUnlockCar, except that the park and plate come from
     * a CarMsg. A null car returns before any dialog is shown.
     */
    private void lockCarByMsg(final CarMsg car, final int lockFlag) {
        if (car == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("parkID", Integer.toString(car.getParkID()));
        params.put("plate", car.getPlate());
        params.put("lockflag", Integer.toString(lockFlag));
        if (lockFlag == 0) {
            progressDialog.show("正在解锁中...");
        } else if (lockFlag == 1) {
            progressDialog.show("正在锁车中...");
        }

        NetUtil.sendRequestSilent(this, NetUtil.METHOD_GET,
                ApiUrls.getLockCarUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (unlockTip.getVisibility() == View.VISIBLE) {
                            unlockTip.setVisibility(View.GONE);
                            unlockTip.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,
                                    R.anim.footer_disappear));
                        }
                        if (result != null && result.isSuccess()) {
                            Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
                            sendBroadcast(intent);
                            if (lockFlag == 0) {
                                showToast(result.getMessage() != null &&
                                        !"".equalsIgnoreCase(result.getMessage()) ? result.getMessage() : "解锁成功");
                            } else {
                                showToast(result.getMessage() != null &&
                                        !"".equalsIgnoreCase(result.getMessage()) ? result.getMessage() : "锁车成功");
                                if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0
                                        && UserConfig.isNoticeExpired()) {
                                    rlOpenAutoLock.setVisibility(View.VISIBLE);
                                    rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_appear));
                                }
                            }
                        } else {//操作失败
                            // A failed reply whose data contains "owner" switches to the
                            // certification flow instead of a toast; queryCarAuthTypes then shows
                            // the certification panel.
                            if (result != null && result.getData() != null && result.getData().containsKey("owner")) {//提示车主认证界面
                                queryCarAuthTypes(car);//提示车主认证
                            } else
                            {//失败提示
                                if (lockFlag == 0) {
                                    showToast((result != null && result.getMessage() != null &&
                                            !"".equalsIgnoreCase(result.getMessage())) ? result.getMessage() : "解锁失败");
                                } else {
                                    showToast((result != null && result.getMessage() != null &&
                                            !"".equalsIgnoreCase(result.getMessage())) ? result.getMessage() : "锁车失败");
                                }
                            }
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });
    }


    /**
     * 发布出租信息
     *
     * @param space 可出租的车位
     */
    private void publishRentSpace(RentableParkingSpace space) {
        // Publishes a rentable space. unitFee is formatted with "%.2f", so 3.456 is sent as
        // "3.46". Type 1 sends both times and the time period, and type 2 sends both times with an
        // empty period. Any other type sends neither a type nor times. A null space does nothing.
        if (space != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("parkingSpaceID", "" + space.getParkingSpaceID());
            params.put("parkID", "" + space.getParkID());
            params.put("unitFee", String.format("%.2f", space.getUnitFee()));
            params.put("chooseMode", "1");
            if (space.getType() == 1) {
                params.put("type", "" + 1);
                params.put("startTime", DateTimeUtils.formatDate(space.getStartTime(),
                        DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                params.put("endTime", DateTimeUtils.formatDate(space.getEndTime(),
                        DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                params.put("timePeriod", space.getTimePeriod());
            } else if (space.getType() == 2) {
                params.put("type", "" + 2);
                params.put("startTime", DateTimeUtils.formatDate(space.getStartTime(),
                        DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                params.put("endTime", DateTimeUtils.formatDate(space.getEndTime(),
                        DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                params.put("timePeriod", "");
            }

            progressDialog.show(getResources().getString(R.string.pd_sumbit));
            NetUtil.sendGetRequest(this, ApiUrls.getPublishRentInfoUrl(), params,
                    new NetUtil.ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            progressDialog.hide();
                            // Success broadcasts BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE. On
                            // failure, the server message is shown, or an empty toast when there
                            // is none.
                            if (result != null && result.isSuccess()) {
                                showToast("已成功发布出租信息");
                                sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE"));
                            } else {
                                showToast((result != null && result.getMessage() != null) ? result.getMessage() : "");
                            }
                        }
                    }, new NetUtil.ErrorCallback() {
                        @Override
                        public void onError(String error) {
                            progressDialog.hide();
                            showToast("网络异常");
                        }
                    }, new RequestFinishListener() {
                        @Override
                        public void onFinish() {
                            progressDialog.hide();
                        }
                    });
        }
    }

    private void openParkMap() {
        // Runs only if a type 28 message was stored and this activity is on top, since the map
        // broadcast can arrive while another screen is showing. It asks for the space's and the
        // park entrance's points and opens ParkMapActivity from entrance to space.
        if (reservationMsg != null && PelraraApplication.isTopActivity(this, MsgActivity.class.getName())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("parkID", "" + reservationMsg.getParkID());
            params.put("parkingSpaceCode", reservationMsg.getParkingSpaceCode());
            params.put("plate", reservationMsg.getPlate());
            progressDialog.show("查询中");
            NetUtil.sendGetRequest(this, ApiUrls.getParkingSpacePointUrl(),
                    params, new NetUtil.ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            progressDialog.hide();
                            if (result != null && result.isSuccess()) {
                                ParkingSpacePoint spacePoint = null;
                                if (result.getData().containsKey("parkingSpacePoint")) {
                                    spacePoint = (ParkingSpacePoint) result.getData().get("parkingSpacePoint");
                                }
                                ParkingSpacePoint parkPoint = null;
                                if (result.getData().containsKey("parkEntrancePoint")) {
                                    parkPoint = (ParkingSpacePoint) result.getData().get("parkEntrancePoint");
                                }

                                if (spacePoint != null && parkPoint != null) {
                                    // Each feature point must split on "-" into exactly three
                                    // parts. The second and third parts become the two ints of
                                    // Point, and the first part is not used. For example,
                                    // "1-120-45" yields 120 and 45, while "1-120" has two parts
                                    // and no map opens.
                                    String[] spacePointStr = spacePoint.getFeaturePoint().split("-");
                                    String[] parkPointStr = parkPoint.getFeaturePoint().split("-");
                                    if (spacePointStr != null && spacePointStr.length == 3
                                            && parkPointStr != null && parkPointStr.length == 3) {
                                        // 0 is the fallback passed to ParseUtil.parseInt
                                        // when a coordinate part does not parse.
                                        Point orginPoint = new Point(ParseUtil.parseInt(parkPointStr[1], 0),
                                                ParseUtil.parseInt(parkPointStr[2], 0), parkPoint.getFloor(), parkPoint.getName());
                                        Point destPoint = new Point(ParseUtil.parseInt(spacePointStr[1], 0),
                                                ParseUtil.parseInt(spacePointStr[2], 0), spacePoint.getFloor(), spacePoint.getName());
                                        Intent intent = new Intent(MsgActivity.this, ParkMapActivity.class);
                                        intent.putExtra("showType", "6");
                                        intent.putExtra("startPoint", orginPoint);//起始点
                                        intent.putExtra("endPoint", destPoint);//终点
                                        intent.putExtra("parkID", "" + reservationMsg.getParkID());
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                showToast((result != null && result.getMessage() != null && !"".equalsIgnoreCase(result.getMessage())) ? result.getMessage() : "车位位置获取失败");
                            }
                        }
                    }, new NetUtil.ErrorCallback() {
                        @Override
                        public void onError(String error) {
                            progressDialog.hide();
                        }
                    }, new RequestFinishListener() {
                        @Override
                        public void onFinish() {
                            progressDialog.hide();
                        }
                    });

        }
    }

    /**
     * 查询长租车位预约费用
     *
     * @param reservation 车位预约消息
     */
    private void queryLongRentFee(final ParkingSpaceReservationMsg reservation) {
        // Requests the long-rent fee list for the reservation. A null list shows the error text or
        // "查询失败", and an empty list does nothing. If the first entry already has a bill, that
        // bill's detail opens; otherwise ParkingSpaceLongPayActivity opens with the reservation id
        // and the fee entry.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("reservationID", Integer.toString(reservation.getReservationID()));
        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendRequestForList(this, NetUtil.METHOD_GET,
                ApiUrls.getRenewalUrl(), params,
                new TypeToken<List<LongRentFee>>() {
                }.getType(),
                new NetUtil.ListCallback() {
                    @Override
                    public <T> void onList(List<T> list, String error) {
                        progressDialog.hide();
                        if (list == null) {
                            showToast(error == null || error.isEmpty() ? "查询失败" : error);
                            return;
                        }
                        if (list.size() > 0) {
                            if (((LongRentFee) list.get(0)).getAppBill() != null) {
                                Intent intent = new Intent(MsgActivity.this, ParkingSpaceOrderDetailActivity.class);
                                intent.putExtra("bill", ((LongRentFee) list.get(0)).getAppBill());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MsgActivity.this, ParkingSpaceLongPayActivity.class);
                                intent.putExtra("reservationID", reservation.getReservationID());
                                intent.putExtra("longRent", (Serializable) list.get(0));
                                intent.putExtra("showType", 1);
                                startActivity(intent);
                            }
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });
    }

    /**
     * Opens the help page with showType 1 and the car's park, plate and space code. A null car
     * gives a data-error toast instead.
     */
    private void openHelpPage(CarMsg car) {
        if (car == null) {
            showToast("数据获取异常");
        } else {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("parkID", car.getParkID());
            intent.putExtra("parkName", car.getParkName());
            intent.putExtra("plate", car.getPlate());
            intent.putExtra("showType", 1);
            intent.putExtra("parkingSpaceCode", car.getParkingSpaceCode());
            startActivity(intent);
        }
    }

    /**
     * Both pull-to-refresh and load-more go through refreshMessages, so either gesture fetches
     * from the server before the list reloads.
     */
    class RefreshListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            refreshMessages();
        }

        @Override
        public void onLoadMore() {
            refreshMessages();
        }
    }

    /**
     * Whether bit 1 of autoLockState is set decides on or off. The value is sent as "value" when a
     * network connection exists. Any reply hides the auto-lock prompt, and a success writes 1 or 0
     * into the saved user's extra state and stores the user again.
     */
    private void setAutoLockState(int autoLockState) {
        boolean openAutoLock = false;//是否打开自动锁定
        if (BitUtils.getBit(autoLockState, 1) == 1) {
            openAutoLock = true;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", "" + autoLockState);
        // The anonymous callback can capture only effectively final locals, and openAutoLock is
        // reassigned above, so a final copy is made.
        boolean finalOpenAutoLock = openAutoLock;
        if (!PelraraApplication.isNetworkConnected(this)) {
            showToast(getResources().getString(R.string.no_net));
        } else {
            progressDialog.show(getResources().getString(R.string.pd_handle));
            NetUtil.sendRequestForObject(this, NetUtil.METHOD_GET,
                    ApiUrls.getUpdateExtraStateUrl(), params,
                    ResultInfo.class, new NetUtil.ObjectCallback() {
                        @Override
                        public <T> void onObject(T obj) {
                            progressDialog.hide();
                            if (rlOpenAutoLock.getVisibility() == View.VISIBLE) {
                                rlOpenAutoLock.setVisibility(View.GONE);
                                rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_disappear));
                            }
                            ResultInfo resultInfo = (ResultInfo) obj;
                            if (resultInfo != null && resultInfo.isSuccess()) {
                                if (UserConfig.getUser() != null) {
                                    UserBO user = UserConfig.getUser();
                                    if(finalOpenAutoLock) {
                                        user.setExtraState(1);
                                    }else
                                    {
                                        user.setExtraState(0);
                                    }
                                    UserConfig.setUser(user);
                                }
                            }
                        }

                    }, new NetUtil.ErrorCallback() {
                        @Override
                        public void onError(String error) {
                            progressDialog.hide();
                            showToast("网络异常");
                        }
                    }, null);
        }
    }


    /**
     * 查询路边停车记录的支付状态
     *
     * @param recordID 停车记录ID
     * @param parkID   停车场ID
     */
    private void queryUnpayRecord(int recordID, int parkID) {
        // Checks a roadside record. A "roadsideRecord" opens OrderUnPayActivity with a one-item
        // list, its id as text and the amount due rounded HALF_UP to two places, so 3.145 becomes
        // "3.15". An "appBill" opens OrderDetailActivity instead. Data with neither key opens
        // nothing.
        Map<String, String> params = new HashMap<String, String>();

        params.put("recordID", Integer.toString(recordID));
        params.put("parkID", Integer.toString(parkID));
        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getRoadsideUnpayOrderStateUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                progressDialog.hide();
                if (result != null && result.isSuccess() && result.getData() != null) {
                    if (result.getData().get("roadsideRecord") != null) {
                        UnpayRecord roadsideRecord = (UnpayRecord) result.getData().get("roadsideRecord");
                        List<UnpayRecord> recordList = new ArrayList<>();
                        recordList.add(roadsideRecord);
                        Intent intent = new Intent(MsgActivity.this, OrderUnPayActivity.class);
                        intent.putExtra("unpayList", (Serializable) recordList);
                        intent.putExtra("unpayRecordIDs", roadsideRecord.getRecordID() + "");
                        intent.putExtra("unpayTotal", String.format("%s", roadsideRecord.getShould()
                                .setScale
                                (2, BigDecimal.ROUND_HALF_UP)));
                        startActivity(intent);
                    } else if (result.getData().get("appBill") != null) {
                        AppBill bill = (AppBill) result.getData().get("appBill");
                        Intent intent = new Intent(MsgActivity.this, OrderDetailActivity.class);
                        intent.putExtra("bill", bill);
                        startActivity(intent);
                    }
                } else {
                    showToast("查询失败");
                }

            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                progressDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });
    }

    /**
     * Rebuilds llOtherCertify with one 48dp row per auth type, each tagged with its auth type and
     * the car. A name that does not already end in "认证" gets it appended. Tapping a row copies
     * four fields into an AppNewAuthType, hides the panel, and starts IdentityAuthActivity with
     * containAuthInfo 2 after the hide animation. A null list changes nothing.
     */
    private void showAuthTypeButtons(List<AppParkAuthType> authTypes,final CarMsg carMsg){
        if (authTypes != null) {
            llOtherCertify.removeAllViews();
            for (int i = 0; i < authTypes.size(); i++) {
                final View button = LayoutInflater.from(this).inflate(R.layout.identify_name, null);
                final TextView textView = (TextView) button.findViewById(R.id.tv_certify_name);
                button.setTag(R.id.tag_first, authTypes.get(i));
                button.setTag(R.id.tag_second, carMsg);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppParkAuthType authType = (AppParkAuthType) v.getTag(R.id.tag_first);
                        CarMsg car = (CarMsg) v.getTag(R.id.tag_second);
                        if (authType != null && car != null) {
                            final Intent intent = new Intent(MsgActivity.this, IdentityAuthActivity.class);
                            Bundle bd = new Bundle();
                            AppNewAuthType newAuthType = new AppNewAuthType();
                            newAuthType.setApplyKey(authType.getApplyKey());
                            newAuthType.setAuthTypeID(authType.getAuthTypeID());
                            newAuthType.setAuthTypeName(authType.getAuthTypeName());
                            newAuthType.setNoNeedPlate(authType.getNoNeedPlate());
                            bd.putSerializable("authtype", newAuthType);
                            bd.putInt("parkid", authType.getParkID());
                            bd.putString("parkName", authType.getParkName());
                            bd.putString("plate", car.getPlate());
                            intent.putExtra("containAuthInfo", 2);
                            intent.putExtras(bd);

                            rlCertifyNotice.setVisibility(View.GONE);
                            final Animation animation = AnimationUtils.loadAnimation(MsgActivity.this,
                                    R.anim.footer_disappear);
                            if (animation != null) {
                                rlCertifyNotice.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            } else {
                                startActivity(intent);
                            }
                        } else {
                            rlCertifyNotice.setVisibility(View.GONE);
                            rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this, R.anim.footer_disappear));
                        }
                    }
                });
                if (authTypes.get(i).getAuthTypeName().endsWith("认证")) {
                    textView.setText(authTypes.get(i).getAuthTypeName());
                } else
                {
                    textView.setText(authTypes.get(i).getAuthTypeName() + "认证");
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(48));
                llOtherCertify.addView(button, params);
            }
        }
    }
    /**
     * Set when an auth-type query starts; authTypeLoading returns to false in either callback.
     */
    private String currentAuthPlate = "";
    private boolean authTypeLoading = false;
    /**
     * Stores the car on the car-owner button's tag first, so that button can act on it. A
     * non-empty auth-type list shows the extra rows, while null, empty or failed replies hide
     * them. rlCertifyNotice is shown in every outcome.
     */
    private void queryCarAuthTypes(final CarMsg carMsg){
        Map<String, String> params = new HashMap<>();
        params.put("parkID", "" + carMsg.getParkID());
        params.put("plate", carMsg.getPlate());
        currentAuthPlate = carMsg.getPlate();
        authTypeLoading = true;
        llCarOwnerertify.setTag(carMsg);
        NetUtil.sendRequestForList(this, NetUtil.METHOD_GET,
                ApiUrls.getAuthInfoUrl(), params,
                new TypeToken<List<AppParkAuthType>>(){}.getType(),
                new NetUtil.ListCallback() {
                    @Override
                    public <T>void onList(List<T> typeList, String error) {
                        authTypeLoading = false;
                        if (typeList == null) {
                            llOtherCertify.setVisibility(View.GONE);
                        } else {
                            if (typeList.size() > 0) {
                                llOtherCertify.setVisibility(View.VISIBLE);
                                showAuthTypeButtons((List) typeList, carMsg);
                            } else {
                                llOtherCertify.setVisibility(View.GONE);
                            }
                        }
                        rlCertifyNotice.setVisibility(View.VISIBLE);
                        rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,R.anim.footer_appear));
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        authTypeLoading = false;
                        llOtherCertify.setVisibility(View.GONE);
                        rlCertifyNotice.setVisibility(View.VISIBLE);
                        rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(MsgActivity.this,R.anim.footer_appear));
                    }
                }, null);
    }

    /**
     * 查询车辆认证凭证
     * @param plate 车牌号
     * @param carID 车辆ID
     */
    private void queryCarCertificate(final String plate, final int carID) {
        // Fetches the plate's car certificate and opens CarCertificateActivity with plate and
        // carID; the certificate is attached only when the reply contains a non-null one. A
        // failure toasts the server message, or a default when there is none.
        Map<String, String> params = new HashMap<>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", plate);

        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getCarCertificateUrl(),
                params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (result != null && result.isSuccess()) {
                            Intent getCodeIntent = new Intent(MsgActivity.this,
                                    CarCertificateActivity.class);

                            if (result.getData().containsKey("CarCertificateData")) {
                                AppCarCertificate certificate = (AppCarCertificate) result.getData()
                                        .get("CarCertificateData");
                                if (certificate != null) {
                                    getCodeIntent.putExtra("KEY_CAR_CERTIFICATE", certificate);
                                }
                            }
                            getCodeIntent.putExtra("plate", plate);
                            getCodeIntent.putExtra("carID", carID);
                            startActivity(getCodeIntent);
                        } else if (result != null) {
                            showToast((result.getMessage() == null || result.getMessage().isEmpty())
                                    ? "操作请求失败" : result.getMessage());
                        } else {
                            showToast("操作请求失败!");
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                });

    }


}
