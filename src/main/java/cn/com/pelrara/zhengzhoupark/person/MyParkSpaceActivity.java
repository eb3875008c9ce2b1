/*
 * Shows the signed-in user's parking spaces and reservations, fetched in one server query, and
 * sends each row's buttons on to payment, cancellation, renewal or in-park map screens.
 * loadParkSpaces fills three shared maps, then rebuilds two containers through
 * showParkSpaceReserved and showParkSpaceInfo; onResume and most broadcasts handled in
 * registerParkReceiver call that reload. Each tappable row view carries its data object as a tag,
 * and onClick reads the tag back to choose the action. The flag queryInProgress blocks a second
 * fee, order, renewal or cancel request while one is open. Map buttons store selectedReservation
 * and mapRequestType and request a map version; openParkMap reads both when the download-success
 * broadcast arrives.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import cn.com.pelrara.util.view.DialogHelper;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.LongRentFee;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceOrder;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkSpaceRentActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceLongPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的车位
 */
public class MyParkSpaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves as the log tag and as the page name passed to MobclickAgent in onResume and onPause,
     * so page timing is recorded under the class's simple name.
     */
    private static final String logTag = MyParkSpaceActivity.class.getSimpleName();

    /**
     * The generated ViewBinder fills these fields during ButterKnife.bind in onCreate. They are
     * null before that call and after unbind.
     */
    @Bind(R.id.btn_parkspace_certify) Button btnParkSpaceCertify;
    @Bind(R.id.rlyNoParkSpace) LinearLayout rlyNoParkSpace;
    @Bind(R.id.rlyParkSpaceNoNet) LinearLayout rlyParkSpaceNoNet;
    @Bind(R.id.lly_parkSpace) LinearLayout llyParkSpace;
    @Bind(R.id.scvParkSpace) ScrollView scvParkSpace;
    @Bind(R.id.ll_parkspace_rentInfo) LinearLayout ll_parkspace_rentInfo;
    @Bind(R.id.ll_page_loading) LinearLayout ll_page_loading;
    @Bind(R.id.iv_page_loading) ImageView iv_page_loading;
    @Bind(R.id.ll_content) LinearLayout ll_content;

    /**
     * Inflated once in initViews. showParkSpaceInfo reassigns titleView and itemView for every
     * title and row it builds, so after a render they hold only the last ones added.
     */
    private View titleView;
    private View itemView;
    /**
     * Scratch reference for the row being built in showParkSpaceReserved. It is reassigned for
     * each reservation, so only the last row stays referenced.
     */
    private View hiredItemView;
    /**
     * Covers the first load, the plate order query and the wait for a map download. onDestroy
     * dismisses it and sets it to null.
     */
    private CustomProgressDialog loadingDialog;
    private LayoutInflater layoutInflater;
    private View.OnClickListener certifyClickListener;
    private ParkingSpaceReservationBO selectedReservation;  // 向地图传值
    /**
     * Per-row scratch values: plateLength records where the plate ends inside plateText, so
     * setSpannedPlateText can style the plate and the message appended after it differently.
     */
    private String plateText;
    private int plateLength;
    /**
     * Made non-cancelable in initViews, so it stays on screen until a request callback hides it.
     */
    private CustomProgressDialog queryDialog;
    /**
     * Keyed like parkSpaceMap. loadParkSpaces replaces it with the reply's own map object instead
     * of copying entries into it.
     */
    private Map<String,Integer> occupyCountMap = new HashMap<String, Integer>();
    /**
     * These two maps are cleared only after a successful load, so after a failed reload they still
     * hold the last good data.
     */
    private Map<String,List<AppParkingSpace>> parkSpaceMap = new HashMap<String, List<AppParkingSpace>>();
    private Map<String,List<ParkingSpaceReservationBO>> reservationMap = new HashMap<String, List<ParkingSpaceReservationBO>>();
    /**
     * Set by taps on a space row or on its renew button. queryRenewOrder and its callbacks read it
     * when they run.
     */
    private AppParkingSpace selectedParkSpace = null;
    private BroadcastReceiver parkSpaceReceiver;
    /**
     * Written just after a map version request. openParkMap reads it only when the download
     * broadcast arrives, so a second map tap before then changes which map opens.
     */
    private int mapRequestType = 0; //地图请求类型（4-找出口，6-找车位，7-入场前的车位位置）
    private int lastStatus = 0;
    /**
     * Set true when a renewal, fee, cancel or plate request starts and false in each of its
     * callbacks. onClick checks it before starting btn_operate or renew actions.
     */
    private boolean queryInProgress = false;

    /**
     * Order matters here: ButterKnife.bind must run after setContentView and before initViews,
     * which uses the bound views. The receiver is registered last because its handler uses
     * loadingDialog, which initViews creates. The first data load happens in onResume, which runs
     * after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_parkspace);
        ButterKnife.bind(this);
        initViews();
        initData();
        registerParkReceiver();
    }

	/**
	 * Sets up the title bar, both certify entry points and the retry panel, inflates the template
	 * views and creates the two dialogs. It ends by showing loadingDialog, which stays up until a
	 * callback of the first loadParkSpaces hides it.
	 */
	private void initViews() {
        //设置标题
		setTitleText(getResources().getString(R.string.title_myParkingSpace));
		initBackButton();

        // Used by the title bar's right button. A user with an empty phone number gets a confirm
        // dialog that leads to TelBindActivity; any other user goes straight to
        // IdentityAuthActivity. The btnParkSpaceCertify listener below repeats this logic, so a
        // change must be made in both places.
        certifyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())) {
                    new AlertDialog.Builder(MyParkSpaceActivity.this, R.style.AlertDialog).setTitle("\u7ed1\u5b9a\u624b\u673a\u53f7\u63d0\u9192")
                            .setMessage("\u8bf7\u70b9\u51fb\u786e\u8ba4\u7ed1\u5b9a\u624b\u673a\u53f7\u518d\u8fdb\u884c\u8f66\u4f4d\u8ba4\u8bc1")
                            .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MyParkSpaceActivity.this, TelBindActivity.class));
                                }
                            })
                            .setNegativeButton(R.string.button_negative, null)
                            .create()
                            .show();
                } else {
                    Intent intent = new Intent(MyParkSpaceActivity.this, IdentityAuthActivity.class);
                    startActivity(intent);
                }
            }
        };

        setRightImageButton(R.drawable.icon_t, certifyClickListener);

        // Tapping the network-error panel retries the same full load.
        rlyParkSpaceNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadParkSpaces();
            }
        });

        btnParkSpaceCertify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())) {
                    new AlertDialog.Builder(MyParkSpaceActivity.this, R.style.AlertDialog).setTitle("\u7ed1\u5b9a\u624b\u673a\u53f7\u63d0\u9192")
                            .setMessage("\u8bf7\u70b9\u51fb\u786e\u8ba4\u7ed1\u5b9a\u624b\u673a\u53f7\u518d\u8fdb\u884c\u8f66\u4f4d\u8ba4\u8bc1")
                            .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MyParkSpaceActivity.this, TelBindActivity.class));
                                }
                            })
                            .setNegativeButton(R.string.button_negative, null)
                            .create()
                            .show();
                } else {
                    Intent intent = new Intent(MyParkSpaceActivity.this, IdentityAuthActivity.class);
                    startActivity(intent);
                }
            }
        });

        // These first inflations are only placeholders. The render methods inflate a fresh view
        // for every title and row, because one view instance cannot be added to a parent twice.
        layoutInflater = LayoutInflater.from(this);
        titleView = layoutInflater.inflate(R.layout.parkspace_title, null);
        itemView = layoutInflater.inflate(R.layout.parkspace_item, null);

        loadingDialog = new CustomProgressDialog(this);

        queryDialog = new CustomProgressDialog(this);
        queryDialog.setCancelable(false);

        // The dialog is the first-load indicator. The inline loading panel is hidden here and only
        // hidden again by callbacks, so it never shows on this screen.
        loadingDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
		ll_page_loading.setVisibility(View.GONE);
	}

	private void initData() {

	}

    /**
     * Queries the authorization endpoint with the user ID only and rebuilds the screen from the
     * reply. Each callback ends with exactly one of three panels visible: the scroll list, the
     * empty panel or the network-error panel. Each callback also hides both loading indicators and
     * dismisses DialogHelper's dialog, so frequent reloads triggered by broadcasts do not leave
     * spinners on screen.
     */
    private void loadParkSpaces() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));

        NetUtil.sendGetRequest(this, ApiUrls.getParkingSpaceAuthQueryUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                loadingDialog.hide();
                DialogHelper.dismissDialog();
                // The maps are cleared only inside this success branch. That lets the failure
                // branch below tell a failed first load (parkSpaceMap still empty) from a failed
                // refresh (old rows kept).
                if (result != null && result.isSuccess()) {
                    if (reservationMap != null && reservationMap.size() > 0) {
                        reservationMap.clear();
                    }
                    if (parkSpaceMap != null && parkSpaceMap.size() > 0) {
                        parkSpaceMap.clear();
                    }
                    if (occupyCountMap != null && occupyCountMap.size() > 0) {
                        occupyCountMap.clear();
                    }
                    // The map is replaced, not merged. If the key is absent, the map stays empty
                    // after the clear above, and showParkSpaceInfo then shows 0 entered cars for
                    // every park.
                    if (result.getData().containsKey("parkspaceOccupyMap")) {
                        occupyCountMap = (Map<String,Integer>) result.getData().get("parkspaceOccupyMap");
                    }
                    if (result.getData().containsKey("parkReservationMap")) {
                        // This cast is unchecked: Java does not verify the element types here, so
                        // a mismatch only shows up where an element is read as
                        // ParkingSpaceReservationBO.
                        Map<String, List<ParkingSpaceReservationBO>> tempReservationMap =
                                (Map<String,List<ParkingSpaceReservationBO>>) result.getData().get("parkReservationMap");
                        if (tempReservationMap != null && tempReservationMap.size() > 0) {
                            reservationMap.putAll(tempReservationMap);
                        }
                    }
                    if (result.getData().containsKey("parkspaceMap")) {
                        Map<String,List<AppParkingSpace>> tempParkSpaceMap =
                                (Map<String,List<AppParkingSpace>>) result.getData().get("parkspaceMap");
                        if (tempParkSpaceMap != null && tempParkSpaceMap.size() > 0) {
                            parkSpaceMap.putAll(tempParkSpaceMap);
                        }
                    }
                    // One non-empty map is enough to show the list. Both renderers still run, and
                    // each clears its own container first, so an empty map leaves its section
                    // empty instead of showing stale rows.
                    if ((parkSpaceMap != null && parkSpaceMap.size() > 0)
                            || (reservationMap != null && reservationMap.size() > 0)) {
                        if (reservationMap != null) {
                            showParkSpaceReserved();
                        }
                        if (parkSpaceMap != null) {
                            showParkSpaceInfo();
                        }

                        scvParkSpace.setVisibility(View.VISIBLE);
                        rlyNoParkSpace.setVisibility(View.GONE);
                        rlyParkSpaceNoNet.setVisibility(View.GONE);
                    } else {
                        // The request succeeded with no spaces and no reservations, so the empty
                        // panel replaces the list.
                        scvParkSpace.setVisibility(View.GONE);
                        rlyNoParkSpace.setVisibility(View.VISIBLE);
                        rlyParkSpaceNoNet.setVisibility(View.GONE);
                    }
                } else {
                    //获取车位信息出错
                    if (parkSpaceMap.size() == 0) {
                        scvParkSpace.setVisibility(View.GONE);
                        rlyNoParkSpace.setVisibility(View.GONE);
                        rlyParkSpaceNoNet.setVisibility(View.VISIBLE);
                    } else {
                        showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25!");
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                // Unlike the failed-result branch, a network error always switches to the error
                // panel, hiding any list already shown, and also shows a toast.
                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
                scvParkSpace.setVisibility(View.GONE);
                rlyNoParkSpace.setVisibility(View.GONE);
                rlyParkSpaceNoNet.setVisibility(View.VISIBLE);
                showToast("\u7f51\u7edc\u5f02\u5e38");
            }
        }, new RequestFinishListener() {
            // This listener also switches to the error panel and hides the loaders without looking
            // at the maps, so it leaves the list hidden whenever it runs.
            @Override
            public void onFinish() {
                scvParkSpace.setVisibility(View.GONE);
                rlyNoParkSpace.setVisibility(View.GONE);
                rlyParkSpaceNoNet.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
            }
        });
    }

    /**
     * Subscribes to sixteen actions. Most of them trigger a full reload. Map download success
     * hides the loading dialog and opens the park map. Map check failure shows a toast only when
     * this activity is on top.
     */
    private void registerParkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU");
        parkSpaceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(logTag, "onReceive" + intent.getAction());
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACE")) {
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_PARKSPACEORDER1")) {
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")) {
                    //车位被预订
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")) {
                    loadParkSpaces();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")) {
                    // This runs even when another activity is on top. openParkMap checks the top
                    // activity itself before it launches anything, but the dialog is hidden in
                    // either case.
                    loadingDialog.hide();
                    openParkMap();
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) {
                    // The top-activity check keeps a failure for a map requested from another
                    // screen from showing a toast here.
                    if (PelraraApplication.isTopActivity(MyParkSpaceActivity.this, MyParkSpaceActivity.class.getName())) {
                        loadingDialog.hide();
                        showToast("\u573a\u5185\u5730\u56fe\u67e5\u8be2\u5931\u8d25");
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU")) {
                    loadParkSpaces();
                }
            }
        };
        // Registered at runtime, so broadcasts arrive only between this call in onCreate and the
        // matching unregister in onDestroy.
        this.registerReceiver(parkSpaceReceiver, filter);
    }

    /**
     * Must be paired with registerParkReceiver. Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private void unregisterParkReceiver() {
        this.unregisterReceiver(parkSpaceReceiver);
    }

    /**
     * Releases the loading dialog, the broadcast receiver and DialogHelper's dialog before handing
     * off to the base class.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        this.unregisterParkReceiver();
        DialogHelper.dismissDialog();
        super.onDestroy();
    }

    /**
     * Closes the analytics page session that onResume opened, under the same logTag name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
        MobclickAgent.onPause(this);
    }

    /**
     * Reloads every time the screen comes back to the foreground, for example after returning from
     * a payment or renewal screen, so the rows reflect changes made there.
     */
    @Override
	protected void onResume() {
		super.onResume();
        loadParkSpaces();
        MobclickAgent.onPageStart(logTag);
        MobclickAgent.onResume(this);
	}

    /**
     * Closes the activity with finish and sets no result.
     */
    public void goBack() {
        finish();
    }

    /**
     * Looks up the renewal order for selectedParkSpace by user, park and space ID, then opens
     * MyParkSpaceRenewActivity with the first order returned. An empty list gives one of two
     * toasts, chosen by whether the space's status is 1 or any other value. On a failed result,
     * the server's message is shown when it is non-empty, otherwise a built-in text.
     */
    private void queryRenewOrder() {
        if (selectedParkSpace == null) {
            showToast("\u5f53\u524d\u8f66\u4f4d\u4fe1\u606f\u4e3a\u7a7a");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            params.put("parkID", "" + selectedParkSpace.getParkID());
            params.put("parkingSpaceID","" + selectedParkSpace.getParkingSpaceID());
            queryDialog.show(getResources().getString(R.string.pd_query));
            // Set after the dialog is shown and cleared in all three callbacks. onClick refuses
            // another renew tap while it is true.
            queryInProgress = true;
            NetUtil.sendGetRequest(MyParkSpaceActivity.this, ApiUrls.getAppParkingSpaceOrderQueryUrl(),
                    params, new NetUtil.ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            queryDialog.hide();
                            queryInProgress = false;
                            if (result != null && result.isSuccess()) {
                                List<ParkingSpaceOrder> parkingSpaceOrders = (List<ParkingSpaceOrder>) result.getData().get("parkSpaceOrderList");
                                if (parkingSpaceOrders != null && parkingSpaceOrders.size() > 0) {
                                    ParkingSpaceOrder reservation = parkingSpaceOrders.get(0);
                                    Intent intent = new Intent(MyParkSpaceActivity.this, MyParkSpaceRenewActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The bundle carries the space owner's user ID as appUserID,
                                    // the park ID, space ID and code, and the first order as a
                                    // Serializable under spaceOrder.
                                    bundle.putInt("appUserID", selectedParkSpace.getUserID());
                                    bundle.putInt("parkID", selectedParkSpace.getParkID());
                                    bundle.putInt("parkingSpaceID", selectedParkSpace.getParkingSpaceID());
                                    bundle.putString("parkingSpaceCode", selectedParkSpace.getParkingSpaceCode());
                                    bundle.putSerializable("spaceOrder", reservation);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    // The callback reads selectedParkSpace when the reply arrives,
                                    // not when the request was sent, so the toast is chosen by
                                    // whichever space is selected at that moment.
                                    if (selectedParkSpace.getStatus() == 1) {
                                        showToast("\u8f66\u4f4d\u5df2\u8fc7\u671f\uff0c\u4e0d\u80fd\u4f7f\u7528\u79fb\u52a8\u652f\u4ed8\u7eed\u8d39\uff0c\u8bf7\u8054\u7cfb\u8f66\u573a\u7ba1\u7406\u4eba\u5458\u7eed\u8d39\u3002");
                                    } else {
                                        showToast("\u73b0\u5728\u8fd8\u4e0d\u80fd\u7eed\u8d39\uff0c\u8bf7\u7b49\u5f85\u8f66\u573a\u7ba1\u7406\u5458\u901a\u77e5\u3002");
                                    }
                                }
                            } else {
                                String msg = "\u83b7\u53d6\u7eed\u8d39\u8ba2\u5355\u4fe1\u606f\u5931\u8d25!";
                                if (result != null && result.getMessage() != null
                                        && !result.getMessage().isEmpty()) {
                                    msg = result.getMessage();
                                }
                                showToast(msg);
                            }
                        }
                    }, new NetUtil.ErrorCallback() {
                        @Override
                        public void onError(String error) {
                            queryDialog.hide();
                            queryInProgress = false;
                            showToast("\u7f51\u7edc\u5f02\u5e38");
                        }
                    }, new RequestFinishListener() {
                        @Override
                        public void onFinish() {
                            queryDialog.hide();
                            queryInProgress = false;
                        }
                    });
        }
    }

    /**
     * Rebuilds ll_parkspace_rentInfo from reservationMap. For each key with a non-empty list, it
     * adds a title named after the first reservation's park, followed by one hired-item row per
     * reservation. Keys come from a HashMap, so park groups appear in hash order rather than reply
     * order. In each row, three tappable views carry the reservation as their tag and send taps to
     * onClick.
     */
    public void showParkSpaceReserved() {
        ll_parkspace_rentInfo.removeAllViews();
        if (reservationMap != null && reservationMap.size() > 0) {
            for (String key : reservationMap.keySet()) {
                List<ParkingSpaceReservationBO> reservationBOS = reservationMap.get(key);
                View tempTitleView = layoutInflater.inflate(R.layout.parkspace_title, null);
                TextView parkNameTextView = (TextView) tempTitleView.findViewById(R.id.tv_parkName);
                TextView parkSpaceInfoTextView = (TextView) tempTitleView.findViewById(R.id.tv_parkSpaceInfo);
                // This title shows only the park name. showParkSpaceInfo's title also fills in the
                // info line.
                parkSpaceInfoTextView.setVisibility(View.GONE);
                parkNameTextView.setVisibility(View.VISIBLE);
                if (reservationBOS != null && reservationBOS.size() > 0) {
                    parkNameTextView.setText(reservationBOS.get(0).getParkName());
                    ll_parkspace_rentInfo.addView(tempTitleView);
                    for (int i = 0; i < reservationBOS.size(); i++) {
                        ParkingSpaceReservationBO reservation = reservationBOS.get(i);
                        hiredItemView = layoutInflater.inflate(R.layout.my_parkspace_hired_item, null);
                        TextView tv_park_space = (TextView) hiredItemView.findViewById(R.id.tv_park_space);
                        TextView tv_hired_time = (TextView) hiredItemView.findViewById(R.id.tv_hired_time);
                        TextView tv_plate = (TextView) hiredItemView.findViewById(R.id.tv_plate);
                        Button btn_operate = (Button) hiredItemView.findViewById(R.id.btn_operate);
                        LinearLayout ll_park_go = (LinearLayout) hiredItemView.findViewById(R.id.ll_park_go);
                        LinearLayout ll_parkspace_pos = (LinearLayout) hiredItemView.findViewById(R.id.ll_parkspace_pos);
                        TextView tv_park_go = (TextView) hiredItemView.findViewById(R.id.tv_park_go); //导航
                        TextView tv_parkspace_pos = (TextView) hiredItemView.findViewById(R.id.tv_parkspace_pos);  //车位位置
                        ImageView iv_park_go = (ImageView) hiredItemView.findViewById(R.id.iv_park_go);
                        ImageView iv_parkspace_pos = (ImageView) hiredItemView.findViewById(R.id.iv_parkspace_pos);
                        ImageView iv_space_hired = (ImageView) hiredItemView.findViewById(R.id.iv_space_hired);

                        ll_park_go.setTag(reservation);
                        ll_park_go.setOnClickListener(this);
                        ll_parkspace_pos.setTag(reservation);
                        ll_parkspace_pos.setOnClickListener(this);
                        btn_operate.setTag(reservation);
                        btn_operate.setOnClickListener(this);

                        // A null plate becomes an empty string with plateLength 0, so the plate
                        // span is empty and the whole text takes the message style.
                        plateText = reservation.getPlate() != null ? reservation.getPlate() : "";
                        plateLength = plateText.length();
                        // rentType 0 rows are time-limited reservations; every other rentType goes
                        // to the long-rent branch. A rentType 0 row whose state and entry fields
                        // match neither inner branch keeps the layout's default plate text and
                        // button label.
                        if (reservation.getRentType() == 0) {
                            tv_hired_time.setText("\u53ef\u505c\u653e\u81f3" + DateTimeUtils.formatDate(reservation.getEndTime(), "yyyy-MM-dd HH:mm"));
                            iv_space_hired.setImageResource(R.drawable.short_zhu);
                            // Reserved but not yet entered: the entry deadline is
                            // reservationKeepTime minutes after the later of start time and create
                            // time. Example: created 09:50, start 10:00, keep time 15, so the
                            // start is later and the deadline is 10:15. With start 09:40 instead,
                            // the create time is later and the deadline is 10:05.
                            if (reservation.getState() == 3 && reservation.getEnterRecordID() < 1) {
                                Date cancelTime = new Date(reservation.getStartTime().getTime() > (reservation.getCreateTime().getTime()) ?
                                        reservation.getStartTime().getTime() + reservation.getReservationKeepTime() * 60 * 1000
                                        : (reservation.getCreateTime().getTime() + reservation.getReservationKeepTime() * 60 * 1000));
                                plateText += "\u8bf7\u5728" + DateTimeUtils.formatRelativeDateTime(cancelTime) + "\u4e4b\u524d\u5165\u573a";
                                setSpannedPlateText(plateText, 1, tv_plate, plateLength);
                                btn_operate.setText("\u53d6\u6d88\u9884\u7ea6");
                                tv_park_go.setText("\u5bfc\u822a");
                                tv_parkspace_pos.setText("\u8f66\u4f4d\u4f4d\u7f6e");
                                iv_park_go.setImageResource(R.drawable.park_go);
                                iv_parkspace_pos.setImageResource(R.drawable.park_position);
                            } else if (reservation.getState() == 3 && reservation.getEnterRecordID() > 0
                                    && reservation.getLeaveRecordID() < 1) {
                                if (reservation.getRentState() == 7) {
                                    //已超时
                                    plateText += "\u505c\u653e\u8d85\u65f6\uff0c\u8bf7\u5c3d\u5feb\u79bb\u573a";
                                    setSpannedPlateText(plateText, 2, tv_plate, plateLength);
                                    btn_operate.setText("\u79bb\u573a\u7f34\u8d39");
                                } else if (reservation.getBillTime() != null
                                        && reservation.getSystemTime().getTime() <= (reservation.getBillTime().getTime() + reservation.getAmountValidTime())) {
                                    //已缴费,且在有效期内
                                    Date validTime = new Date(reservation.getBillTime().getTime()
                                            + reservation.getAmountValidTime());
                                    plateText += String.format("\u5df2\u7f34\u8d39%.2f\u5143,", reservation.getAdvancedPaid())
                                            + "\u8bf7\u5728" + DateTimeUtils.formatRelativeDateTime(validTime) + "\u4e4b\u524d\u79bb\u573a";
                                    setSpannedPlateText(plateText, 1, tv_plate, plateLength);
                                    btn_operate.setText("\u79bb\u573a\u7f34\u8d39");
                                    // INVISIBLE keeps the button's space in the row, so the layout
                                    // does not shift when it is hidden.
                                    btn_operate.setVisibility(View.INVISIBLE);
                                } else if (reservation.getBillTime() != null
                                        && reservation.getSystemTime().getTime() > (reservation.getBillTime().getTime() + reservation.getAmountValidTime())) {
                                    //已缴费,但是到期过期
                                    plateText += "\u8bf7\u5728" + DateTimeUtils.formatRelativeDateTime(reservation.getEndTime())
                                            + "\u4e4b\u524d\u79bb\u573a";
                                    setSpannedPlateText(plateText, 1, tv_plate, plateLength);
                                    btn_operate.setVisibility(View.VISIBLE);
                                    btn_operate.setText("\u79bb\u573a\u7f34\u8d39");
                                } else {
                                    //未缴费
                                    plateText += "\u8bf7\u5728" + DateTimeUtils.formatRelativeDateTime(reservation.getEndTime())
                                            + "\u4e4b\u524d\u79bb\u573a";
                                    setSpannedPlateText(plateText, 1, tv_plate, plateLength);
                                    btn_operate.setText("\u79bb\u573a\u7f34\u8d39");
                                    btn_operate.setVisibility(View.VISIBLE);
                                }
                                tv_park_go.setText("\u627e\u51fa\u53e3");
                                tv_parkspace_pos.setText("\u627e\u8f66\u4f4d");
                                iv_park_go.setImageResource(R.drawable.park_go);
                                iv_parkspace_pos.setImageResource(R.drawable.park_go);
                            }
                        } else {
                            // This line is overwritten for type 1 by the date-only form below,
                            // which also appends the daily time range to the plate text. Other
                            // types keep the date-and-time form and the plate alone.
                            tv_hired_time.setText("\u6709\u6548\u671f\u81f3" + DateTimeUtils.formatDate(reservation.getRentEndTime(), "yyyy-MM-dd HH:mm"));
                            if (reservation.getType() == 1) {
                                tv_hired_time.setText("\u6709\u6548\u671f\u81f3"+ DateTimeUtils.formatDate(reservation.getRentEndTime(),"yyyy-MM-dd"));
                                plateText += String.format("\u79df\u7528\u65f6\u6bb5:%s", DateTimeUtils.formatTimeOfDayRange(reservation.getStartTime(), reservation.getEndTime()));
                                setSpannedPlateText(plateText, 1, tv_plate, plateLength);
                            } else {
                                setSpannedPlateText(plateText, 1, tv_plate, plateLength);
                            }

                            iv_space_hired.setImageResource(R.drawable.long_zhu);
                            tv_park_go.setText("\u627e\u51fa\u53e3");
                            tv_parkspace_pos.setText("\u627e\u8f66\u4f4d");
                            iv_park_go.setImageResource(R.drawable.park_go);
                            iv_parkspace_pos.setImageResource(R.drawable.park_go);

                            // A renewal flag of 0 gives one label and any other value gives the
                            // renewal label. The visibility rules below decide whether the button
                            // shows at all.
                            if (reservation.getRenewalFlag() == 0) {
                                btn_operate.setText("\u7ee7\u7eed\u652f\u4ed8");
                            } else {
                                btn_operate.setText("\u7eed\u8d39");
                            }
                            // The button shows when there is no bill yet or the renewal flag is
                            // non-zero, and is hidden for a billed row with flag 0. A
                            // myCreatedBill of 0 then hides it in every case. Example: billTime
                            // set, flag 1, myCreatedBill 0 ends hidden.
                            if (reservation.getBillTime() == null || reservation.getRenewalFlag() != 0) {
                                btn_operate.setVisibility(View.VISIBLE);
                            } else {
                                btn_operate.setVisibility(View.GONE);
                            }
                            if (reservation.getMyCreatedBill() == 0) {
                                btn_operate.setVisibility(View.GONE);
                            }
                        }
                        // Set for every row whatever its rent type. Rows are added in list order
                        // inside their park group.
                        tv_park_space.setText(reservation.getParkingSpaceCode());
                        ll_parkspace_rentInfo.addView(hiredItemView);
                    }
                }
            }
        }
    }

    /**
     * Gives [0, plateLength) the plate style and [plateLength, end) a small grey style for type 1
     * or a small red style for type 2. Any other type leaves the TextView unchanged. Example: a
     * 7-character plate followed by a 12-character message styles characters 0–6 as the plate and
     * 7–18 as the message. plateLength must not exceed the text length, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private void setSpannedPlateText(String plateTxt, int type, TextView txView, int plateLength) {

        SpannableString spannedPlate = new SpannableString(plateTxt);

        if (type == 1) {  //灰色字体
            spannedPlate.setSpan(
                    new TextAppearanceSpan(this, R.style.textMiddleGREY3), 0,
                    plateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedPlate.setSpan(
                    new TextAppearanceSpan(this, R.style.textSmallGrey6), plateLength,
                    plateTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txView.setText(spannedPlate, TextView.BufferType.SPANNABLE);
        } else if (type == 2) {  //红色字体，提醒缴费超时
            spannedPlate.setSpan(
                    new TextAppearanceSpan(this, R.style.textMiddleGREY3), 0,
                    plateLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedPlate.setSpan(
                    new TextAppearanceSpan(this, R.style.textSmallRed), plateLength,
                    plateTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txView.setText(spannedPlate, TextView.BufferType.SPANNABLE);

        }

    }

    /**
     * Returns the view's text with a newline inserted at index when the measured width of the
     * whole text exceeds the content width (view width minus left and right padding); otherwise it
     * returns the text unchanged. It does not set the text. Before layout the width is 0, so any
     * non-empty text counts as too wide. Example: "ABCDEF" with index 3 becomes "ABC\nDEF". index
     * outside [0, length] makes substring throw.
     */
    private String wrapTextAtIndex(TextView textView, int index) {
        String plainText = textView.getText().toString();

        Paint textPaint = textView.getPaint();
        int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (textPaint.measureText(plainText) > availableWidth) {
            plainText = plainText.substring(0, index) + "\n" + plainText.substring(index);
        }

        return plainText;
    }

    /**
     * Rebuilds llyParkSpace from parkSpaceMap. For each key with a non-empty list, it adds a title
     * with the first space's park name, the list size and that key's entered-car count, then one
     * item per space. Taps on a row's ll_left and rl_state open ParkSpaceRentActivity; its renew
     * button calls queryRenewOrder, both through onClick.
     */
    public void showParkSpaceInfo() {
        if (titleView == null) {
            titleView = layoutInflater.inflate(R.layout.parkspace_title, null);
        }
        if (itemView == null) {
            itemView = layoutInflater.inflate(R.layout.parkspace_item, null);
        }
        // 清除原有的view，避免重复添加
        llyParkSpace.removeAllViews();
        if (parkSpaceMap != null && parkSpaceMap.size() > 0) {
            for (String key : parkSpaceMap.keySet()) {
                Integer.parseInt(key);
                titleView = layoutInflater.inflate(R.layout.parkspace_title, null);
                TextView tv_parkName = (TextView) titleView.findViewById(R.id.tv_parkName);
                TextView tv_parkSpaceInfo =(TextView) titleView.findViewById(R.id.tv_parkSpaceInfo);
                if (parkSpaceMap.get(key).size() > 0) {
                    List<AppParkingSpace> parkingSpaces = parkSpaceMap.get(key);
                    tv_parkName.setText(parkingSpaces.get(0).getParkName());
                    // The count falls back to 0 when occupyCountMap has no entry for the key.
                    // Example: three spaces under key "12" with occupyCountMap {"12": 1} shows 3
                    // and 1; the same three spaces under key "15" show 3 and 0.
                    tv_parkSpaceInfo.setText("\uff08\u5171" + parkingSpaces.size() + "\u4e2a\u8f66\u4f4d\uff0c" +
                            "\u5df2\u8fdb\u573a" + (occupyCountMap.containsKey(key) ? occupyCountMap.get(key) : 0) + "\u8f86\u8f66\uff09");
                    llyParkSpace.addView(titleView);
                    for (int i = 0; i < parkingSpaces.size(); i++) {
                        AppParkingSpace appParkingSpace = parkingSpaces.get(i);
                        itemView = layoutInflater.inflate(R.layout.parkspace_item, null);
                        ImageView iv_parkspace = (ImageView) itemView.findViewById(R.id.iv_parkspace);
                        TextView tv_parkspaceID = (TextView) itemView.findViewById(R.id.tv_parkspaceID);
                        TextView tv_overdue = (TextView) itemView.findViewById(R.id.tv_overdue);
                        TextView tv_parkSpaceValidTimeTo = (TextView) itemView.findViewById(R.id.tv_parkSpaceValidTimeTo);
                        TextView tv_plate = (TextView) itemView.findViewById(R.id.tv_plate);
                        TextView tv_state = (TextView) itemView.findViewById(R.id.tv_state);
                        Button btn_parkSpaceRenew = (Button) itemView.findViewById(R.id.btn_parkSpaceRenew);
                        View v_line = itemView.findViewById(R.id.v_line);
                        RelativeLayout rl_state = (RelativeLayout) itemView.findViewById(R.id.rl_state);
                        LinearLayout ll_left = (LinearLayout) itemView.findViewById(R.id.ll_left);

                        // useType picks the icon; any other value keeps the layout's image.
                        if (appParkingSpace.getUseType() == 1) {
                            iv_parkspace.setImageResource(R.drawable.parking_b);
                        } else if (appParkingSpace.getUseType() == 2) {
                            iv_parkspace.setImageResource(R.drawable.parking_g);
                        }
                        // A rentState of -1 hides the state area and its divider and registers no
                        // listener on ll_left or rl_state, so tapping that part of the row does
                        // nothing.
                        if (appParkingSpace.getRentState()==-1){
                            rl_state.setVisibility(View.GONE);
                            v_line.setVisibility(View.GONE);
                        } else {
                            rl_state.setVisibility(View.VISIBLE);
                            v_line.setVisibility(View.VISIBLE);
                            ll_left.setTag(appParkingSpace);
                            ll_left.setOnClickListener(this);
                            rl_state.setTag(appParkingSpace);
                            rl_state.setOnClickListener(this);
                            // These states show the rent remark with the state label hidden.
                            // States 4 to 7 show the plate plus a coloured label. Any other value
                            // leaves the label visible with the layout's own text.
                            if (appParkingSpace.getRentState()==0 || appParkingSpace.getRentState()==1
                                    || appParkingSpace.getRentState()==2 || appParkingSpace.getRentState()==3
                                    || appParkingSpace.getRentState()==8 || appParkingSpace.getRentState()==9 ||
                                    appParkingSpace.getRentState()==10){
                                tv_plate.setText(appParkingSpace.getRentRemark());
                                tv_state.setVisibility(View.GONE);
                            } else {
                                tv_state.setVisibility(View.VISIBLE);
                                if (appParkingSpace.getRentState()==4){
                                    tv_plate.setText(appParkingSpace.getPlate());
                                    tv_state.setText("\u5df2\u9884\u7ea6");
                                    tv_state.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
                                } else if (appParkingSpace.getRentState()==5){
                                    tv_plate.setText(appParkingSpace.getPlate());
                                    tv_state.setText("\u5df2\u5165\u573a");
                                    tv_state.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
                                } else if (appParkingSpace.getRentState()==6){
                                    tv_plate.setText(appParkingSpace.getPlate());
                                    tv_state.setText("\u5c06\u5230\u671f");
                                    tv_state.setTextColor(getBaseContext().getResources().getColor(R.color.orange1));
                                } else if (appParkingSpace.getRentState()==7){
                                    tv_plate.setText(appParkingSpace.getPlate());
                                    tv_state.setText("\u5df2\u8d85\u65f6");
                                    tv_state.setTextColor(getBaseContext().getResources().getColor(R.color.red4));
                                }
                            }
                        }

                        // An overdue value of 0 hides the marker; any non-zero value shows it.
                        if (appParkingSpace.getOverdue() == 0) {
                            tv_overdue.setVisibility(View.GONE);
                        } else {
                            tv_overdue.setVisibility(View.VISIBLE);
                        }

                        // The renew button is tagged and wired for every row, including rentState
                        // -1 rows whose state area is inert.
                        btn_parkSpaceRenew.setTag(appParkingSpace);
                        btn_parkSpaceRenew.setOnClickListener(this);
                        tv_parkSpaceValidTimeTo.setText(DateTimeUtils.formatDate(appParkingSpace.getValidEndTime(), DateFormatType.DATA_FORMAT_YMD_EN.toString()));
                        if (appParkingSpace.getUseType() == 1) {
                            tv_parkspaceID.setText(appParkingSpace.getParkingSpaceCode());
                        } else if (appParkingSpace.getUseType() == 2) {
                            // For useType 2, a regionNum of 1 or less shows the plain label. A
                            // larger regionNum appends the region name in parentheses.
                            if (appParkingSpace.getRegionNum() <= 1) {
                                tv_parkspaceID.setText("\u4e0d\u56fa\u5b9a\u8f66\u4f4d");
                            } else {
                                tv_parkspaceID.setText("\u4e0d\u56fa\u5b9a\u8f66\u4f4d(" + appParkingSpace.getRegionName() + ")");
                            }
                        }
                        llyParkSpace.addView(itemView);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the view ID. Every branch casts the tag that the render methods set, so any
     * view given this listener needs the matching tag type: AppParkingSpace for space rows and
     * renew, ParkingSpaceReservationBO for reservation rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
            case R.id.rl_state:
                // Stored in the field as well as passed in the intent, so queryRenewOrder would
                // later see this space too.
                selectedParkSpace = (AppParkingSpace) v.getTag();
                Intent intent = new Intent(MyParkSpaceActivity.this, ParkSpaceRentActivity.class);
                intent.putExtra("parkingSpace", selectedParkSpace);
                startActivity(intent);
                break;

            case R.id.btn_operate:
                // While a query runs, a toast answers the tap. Otherwise rentType 1 goes to
                // handleReservationAction. Other types cancel when state is 3 and there is no
                // entry record, or go to leave payment when entered but not left. Any other
                // combination does nothing.
                if (v.getTag() != null) {
                    if (queryInProgress) {
                        showToast("\u6b63\u5728\u67e5\u8be2\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                    } else {
                        ParkingSpaceReservationBO reservationTag = (ParkingSpaceReservationBO) v.getTag();
                        if (reservationTag.getRentType() == 1) {
                            //长租处理
                            handleReservationAction(reservationTag);
                        } else {
                            if (reservationTag.getEnterRecordID() < 1 && reservationTag.getState() == 3) {
                                //取消预约
                                cancelReservation(reservationTag.getReservationID());
                            } else if (reservationTag.getEnterRecordID() > 0 && reservationTag.getLeaveRecordID() < 1) {
                                //离场缴费
                                handleReservationAction(reservationTag);
                            }
                        }
                    }
                }
                break;
            // For long rent, and for entered short rent, this opens the in-park map with type 4,
            // but only when BitUtils.getBit reports bit 3 of the app state as 1. A short rent not
            // yet entered launches external navigation instead, and only when both coordinates are
            // greater than 0.
            case R.id.ll_park_go:
                //导航
                if (v.getTag() != null) {
                    selectedReservation = (ParkingSpaceReservationBO) v.getTag();
                    if (selectedReservation.getRentType() == 1) {
                        if (BitUtils.getBit(selectedReservation.getAppState(), 3) == 1) {
                            FindCarHelper.setParkId(selectedReservation.getParkID() + "");
                            // The map only opens later, when the download-success broadcast
                            // reaches the receiver. mapRequestType and selectedReservation must
                            // hold this request's values at that time.
                            FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
                            loadingDialog.show("\u573a\u5185\u5730\u56fe\u67e5\u8be2\u4e2d");
                            mapRequestType = 4;
                        } else {
                            showToast(getString(R.string.space_no_map));
                        }
                    } else {
                        if (selectedReservation.getEnterRecordID() < 1) {
                            if (selectedReservation.getCoordinateX() > 0 && selectedReservation.getCoordinateY() > 0) {
                                //跳转到导航
                                PelraraApplication.startNavigation(selectedReservation.getCoordinateX(), selectedReservation.getCoordinateY(), MyParkSpaceActivity.this);
                            } else {
                                showToast("\u8f66\u573a\u4f4d\u7f6e\u4fe1\u606f\u9519\u8bef");
                            }
                        } else if (selectedReservation.getEnterRecordID() > 0) {
                            if (BitUtils.getBit(selectedReservation.getAppState(), 3) == 1) {
                                FindCarHelper.setParkId(selectedReservation.getParkID() + "");
                                FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
                                loadingDialog.show("\u573a\u5185\u5730\u56fe\u67e5\u8be2\u4e2d");
                                mapRequestType = 4;
                            } else {
                                showToast(getString(R.string.space_no_map));
                            }
                        }
                    }
                }
                break;
            // Uses map type 6 for long rent or an entered reservation, and type 7 before entry.
            // Each needs bit 3 of the app state set, or a no-map toast is shown instead.
            case R.id.ll_parkspace_pos:
                //车位位置
                if (v.getTag() != null) {
                    selectedReservation = (ParkingSpaceReservationBO) v.getTag();
                    if (selectedReservation.getRentType() == 1) {
                        if (BitUtils.getBit(selectedReservation.getAppState(), 3) == 1) {
                            FindCarHelper.setParkId(selectedReservation.getParkID() + "");
                            FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
                            loadingDialog.show("\u573a\u5185\u5730\u56fe\u67e5\u8be2\u4e2d");
                            mapRequestType = 6;
                        } else {
                            showToast(getString(R.string.space_no_map));
                        }
                    } else {
                        if (selectedReservation.getEnterRecordID() < 1) {
                            if (BitUtils.getBit(selectedReservation.getAppState(), 3) == 1) {
                                FindCarHelper.setParkId(selectedReservation.getParkID() + "");
                                FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
                                loadingDialog.show("\u573a\u5185\u5730\u56fe\u67e5\u8be2\u4e2d");
                                mapRequestType = 7;
                            } else {
                                showToast(getString(R.string.space_no_map));
                            }
                        } else if (selectedReservation.getEnterRecordID() > 0) {
                            if (BitUtils.getBit(selectedReservation.getAppState(), 3) == 1) {
                                FindCarHelper.setParkId(selectedReservation.getParkID() + "");
                                FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
                                loadingDialog.show("\u573a\u5185\u5730\u56fe\u67e5\u8be2\u4e2d");
                                mapRequestType = 6;
                            } else {
                                showToast(getString(R.string.space_no_map));
                            }
                        }
                    }

                }
                break;
            // The tag is stored before the in-progress check, so a blocked tap still changes
            // selectedParkSpace. A running renewal query's callbacks then read the newly tapped
            // space.
            case R.id.btn_parkSpaceRenew:
                selectedParkSpace = (AppParkingSpace) v.getTag();
                if (queryInProgress) {
                    showToast("\u6b63\u5728\u67e5\u8be2\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                } else {
                    queryRenewOrder();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns silently for a null reservation, a park ID below 1 or a null plate. Otherwise
     * rentType 1 goes to the long-rent fee query and any other type to the plate order query.
     */
    private void handleReservationAction(ParkingSpaceReservationBO reservation) {
        if (reservation != null && reservation.getParkID() >= 1
                && reservation.getPlate() != null) {
            if (reservation.getRentType() == 1) {
                queryLongRentFee(reservation);
            } else {
                queryOrderByPlate(reservation.getPlate(), reservation.getParkID());
            }
        }
    }

    /**
     * Asks for the long-rent fee or renewal of one reservation, decoding the reply as a list of
     * LongRentFee. A null list shows the server message or a default toast. An empty list only
     * closes the dialog. Otherwise the first item decides the next screen.
     */
    private void queryLongRentFee(final ParkingSpaceReservationBO reservation) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("reservationID", Integer.toString(reservation.getReservationID()));
        queryDialog.show(getResources().getString(R.string.pd_query));
        // 续租才调续租接口
        String url = reservation.getRenewalFlag() == 0 ? ApiUrls.getLongRentFeeUrl() : ApiUrls.getRenewalUrl();
        queryInProgress = true;
        NetUtil.sendRequestForList(this, NetUtil.METHOD_GET, url,
                params, new TypeToken<List<LongRentFee>>() {
                }.getType(),
                new NetUtil.ListCallback() {
                    @Override
                    public <T> void onList(List<T> list, String msg) {
                        queryDialog.hide();
                        queryInProgress = false;
                        if (list == null) {
                            msg = msg == null || msg.isEmpty() ? "\u67e5\u8be2\u5931\u8d25" : msg;
                            showToast(msg);
                        } else {
                            if (list != null && list.size() > 0) {
                                // If the first item already carries a bill, the bill detail screen
                                // opens with it. Otherwise the long-rent pay screen gets the
                                // reservation ID, rent ID and the fee item.
                                if (((LongRentFee) list.get(0)).getAppBill() != null) {
                                    //直接就是已开好的账单
                                    Intent intent = new Intent(MyParkSpaceActivity.this, ParkingSpaceOrderDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("bill", ((LongRentFee) list.get(0)).getAppBill());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MyParkSpaceActivity.this, ParkingSpaceLongPayActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("reservationID", reservation.getReservationID());
                                    intent.putExtra("rentID", reservation.getRentID());
                                    intent.putExtra("longRent", (Serializable) list.get(0));
                                    if (reservation.getRenewalFlag() == 1) { //显示续租的租金
                                        intent.putExtra("showType", 1);
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        queryDialog.hide();
                        queryInProgress = false;
                        showToast("\u7f51\u7edc\u5f02\u5e38");
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        queryInProgress = false;
                        queryDialog.hide();
                    }
                });
    }
    // 取消预约
    private void cancelReservation(final int reservationID) {
        Map<String,String> params = new HashMap<String, String>();
        params.put("reservationID", "" + reservationID);
        queryDialog.show("\u53d6\u6d88\u4e2d");
        queryInProgress = true;
        NetUtil.sendRequest(MyParkSpaceActivity.this, NetUtil.METHOD_POST,
                ApiUrls.getCancelReservationUrl(),
                params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        queryDialog.hide();
                        queryInProgress = false;
                        if (result != null && result.isSuccess()) {
                            showToast("\u53d6\u6d88\u9884\u7ea6\u6210\u529f");
                            loadParkSpaces();
                        } else {
                            String msg = (result != null && result.getMessage() != null
                                    && !result.getMessage().equalsIgnoreCase("")) ? result.getMessage() : "\u53d6\u6d88\u5931\u8d25";
                            showToast(msg);
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        queryDialog.hide();
                        queryInProgress = false;
                        showToast(error);
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        queryDialog.hide();
                        queryInProgress = false;
                    }
                });
    }

    /**
     * 根据车牌号码查询待付款订单
     */
    private void queryOrderByPlate(final String plate, final int parkID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", plate);
        params.put("parkID", Integer.toString(parkID));

        loadingDialog.show(getResources().getString(R.string.pd_query));
        queryInProgress = true;
        NetUtil.sendGetRequest(MyParkSpaceActivity.this, ApiUrls.getAskOrderUrl(),
                params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        loadingDialog.hide();
                        queryInProgress = false;
                        handleOrderQueryResult(result);
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        loadingDialog.hide();
                        queryInProgress = false;
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        loadingDialog.hide();
                        queryInProgress = false;
                    }
                });
    }

    /**
     * orderList is checked before billList, so a reply holding both is treated as an order. A
     * non-empty orderList opens the pay screen with the first order and type 0; an empty one shows
     * a toast. A non-empty billList opens the bill detail screen; an empty one does nothing.
     * Neither key present shows the same toast as an empty order list.
     */
    private void handleOrderQueryResult(ResultInfo result) {
        if (result != null && result.isSuccess() && result.getData() != null) {
            // 区分账单类型有。1.订单还没生成，2.订单生成
            if (result.getData().get("orderList") != null) {
                List<OrderBO> listOrder = (List<OrderBO>) result.getData().get("orderList");
                if (listOrder != null && listOrder.size() > 0) {
                    // 跳到 支付界面
                    OrderBO order = listOrder.get(0);
                    Intent intent = new Intent(MyParkSpaceActivity.this,
                            ParkingSpacePayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("order", order);
                    intent.putExtra("type", 0);
                    // The optional reservation entry is cast to RentableParkingSpace, not to the
                    // ParkingSpaceReservationBO type used on this screen.
                    if (result.getData().get("reservation") != null) {
                        intent.putExtra("reservation", (RentableParkingSpace) result.getData().get("reservation"));
                    }
                    startActivity(intent);
                } else {
                    showToast("\u6ca1\u6709\u5bf9\u5e94\u7684\u505c\u8f66\u8bb0\u5f55");
                }
            } else if (result.getData().get("billList") != null) {
                List<?> billList = (List<?>) result.getData().get("billList");
                if (billList != null && billList.size() > 0) {
                    // 跳到 账单详情界面
                    Intent intent = new Intent(MyParkSpaceActivity.this,
                            ParkingSpaceOrderDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("bill", (Serializable) billList.get(0));
                    intent.putExtra("type", 0);
                    if (result.getData().get("reservation") != null) {
                        intent.putExtra("reservation", (RentableParkingSpace) result.getData().get("reservation"));
                    }
                    startActivity(intent);
                }
            } else {
                showToast("\u6ca1\u6709\u5bf9\u5e94\u7684\u505c\u8f66\u8bb0\u5f55");
            }
        } else {
            String msg = "\u67e5\u8be2\u652f\u4ed8\u4fe1\u606f\u5931\u8d25!";
            if (result != null && result.getMessage() != null
                    && !result.getMessage().isEmpty()) {
                msg = result.getMessage();
            }
            showToast(msg);
        }
    }

    /**
     * Runs from the download-success broadcast. It does nothing unless selectedReservation is set
     * and this activity is on top. Types 4 and 7 open the map at once; type 6 first fetches the
     * park entrance point. Any other mapRequestType, including the initial 0, does nothing.
     */
    private void openParkMap() {
        if (selectedReservation != null) {
            if (PelraraApplication.isTopActivity(this, MyParkSpaceActivity.class.getName())) {
                if (mapRequestType == 4 || mapRequestType == 7) {
                    // getFindCarInfo is called with the same user, park and plate each time. When
                    // no info or no car point exists, the map starts from a point at (0, 0)
                    // holding the space code, and showType is the requested type.
                    if (FindCarHelper.getFindCarInfo(UserConfig.getUserId(), selectedReservation.getParkID(), selectedReservation.getPlate()) == null ||
                            FindCarHelper.getFindCarInfo(UserConfig.getUserId(), selectedReservation.getParkID(), selectedReservation.getPlate()).carPoint == null) {
                        //车辆坐标为空，走全局地图
                        Point startPoint = new Point(0, 0, "", "", selectedReservation.getParkingSpaceCode());
                        Intent intent = new Intent(this, ParkMapActivity.class);
                        intent.putExtra("showType", mapRequestType + "");
                        intent.putExtra("startPoint", startPoint);
                        intent.putExtra("parkID", selectedReservation.getParkID() + "");
                        intent.putExtra("plate", selectedReservation.getPlate());
                        startActivity(intent);
                    } else {
                        //车辆坐标不空，走直接定位
                        Intent intent = new Intent(this, ParkMapActivity.class);
                        // With a stored car point, showType is fixed to "4" and the car point is
                        // the start, so a type 7 request with a stored car point opens as type 4.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("parkID", selectedReservation.getParkID() + "");
                        intent.putExtra("showType", "4");
                        intent.putExtra("startPoint", FindCarHelper.getFindCarInfo(UserConfig.getUserId(), selectedReservation.getParkID(),
                                selectedReservation.getPlate()).carPoint);
                        startActivity(intent);
                    }
                } else if (mapRequestType == 6) {
                    // Uses queryDialog but does not set queryInProgress, so btn_operate and renew
                    // taps are not blocked during this lookup.
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("parkID", selectedReservation.getParkID() + "");
                    param.put("parkingSpaceCode", selectedReservation.getParkingSpaceCode());
                    if (mapRequestType == 7) {
                        param.put("plate", "");
                    } else {
                        param.put("plate", selectedReservation.getPlate());
                    }
                    queryDialog.show("\u67e5\u8be2\u4e2d");
                    NetUtil.sendGetRequest(MyParkSpaceActivity.this, ApiUrls.getParkingSpacePointUrl(), param,
                            new NetUtil.ResultCallback() {
                                @Override
                                public void onResult(ResultInfo resultInfo) {
                                    queryDialog.hide();
                                    if (resultInfo != null && resultInfo.isSuccess()) {
                                        if (mapRequestType == 6) {
                                            ParkingSpacePoint spacePoint = null;
                                            // If the reply has no parkEntrancePoint, nothing opens
                                            // and no toast is shown.
                                            if (resultInfo.getData().containsKey("parkEntrancePoint")) {
                                                spacePoint = (ParkingSpacePoint) resultInfo.getData().get("parkEntrancePoint");
                                            }
                                            if (spacePoint != null) {
                                                // The feature point must split on "-" into exactly
                                                // three parts, and parts 1 and 2 become the x and y,
                                                // with 0 when a part is not an integer. Example:
                                                // "a-120-340" gives (120, 340). Any other part count
                                                // opens nothing. The entrance is the start point and
                                                // a point holding the space code is the end.
                                                String[] point = spacePoint.getFeaturePoint().split("-");
                                                if (point != null && point.length == 3) {
                                                    Point endPoint = new Point(ParseUtil.parseInt(point[1], 0), ParseUtil.parseInt(point[2], 0), spacePoint.getFloor(), spacePoint.getName());
                                                    Intent intent = new Intent(MyParkSpaceActivity.this, ParkMapActivity.class);
                                                    intent.putExtra("showType", mapRequestType + "");
                                                    intent.putExtra("startPoint", endPoint);
                                                    intent.putExtra("endPoint", new Point(0, 0, "", "", selectedReservation.getParkingSpaceCode()));
                                                    intent.putExtra("parkID", selectedReservation.getParkID() + "");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    } else {
                                        // The server's message is preferred when non-empty;
                                        // otherwise the built-in failure text is shown.
                                        String msg = "\u8f66\u4f4d\u4f4d\u7f6e\u83b7\u53d6\u5931\u8d25";
                                        if (resultInfo != null && (resultInfo.getMessage() != null) &&
                                                !"".equalsIgnoreCase(resultInfo.getMessage())) {
                                            msg = resultInfo.getMessage();
                                        }
                                        showToast(msg);
                                    }
                                }
                            }, new NetUtil.ErrorCallback() {
                                // A network error only hides the dialog; no toast is shown.
                                @Override
                                public void onError(String s) {
                                    queryDialog.hide();
                                }
                            }, new RequestFinishListener() {
                                @Override
                                public void onFinish() {
                                    queryDialog.hide();
                                }
                            });
                }
            }
        }
    }
}
