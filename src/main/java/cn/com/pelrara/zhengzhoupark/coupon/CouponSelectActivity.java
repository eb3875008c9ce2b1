/*
 * Shows the parking coupons a user can apply to a payment, lets the user tick some of them, and
 * returns the choice to the calling screen. Coupons first come from the launching Intent in
 * loadIntentData; after that, loadCoupons refills couponList and calls refreshCouponView, which
 * resizes the list and pushes the data into CouponSelectAdapter, whose toggle listener keeps
 * selectedDiscounts in step with the ticks. New coupons can be claimed by scanning a QR code (PID
 * text, a weixin.qq.com link or an encrypted payload) or through the card screens. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, reloads the list when a claim
 * finishes elsewhere. Confirming sends the selected discount codes to the server and, if the
 * server accepts them, finishes with them in the result Intent.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DesUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.CouponQrCodeInfo;
import cn.com.pelrara.zhengzhoupark.bo.ParkEleDiscount;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWXData;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.card.AddMyCardActivity;
import cn.com.pelrara.zhengzhoupark.card.CardExchangeActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 选择停车券Activity
 *
 */
public class CouponSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CouponSelectActivity.class.getSimpleName();
    /**
     * Request codes that let onActivityResult tell a scanner result (1) apart from a card-exchange
     * result (2).
     */
    private static final int REQUEST_CODE_SCAN = 1;
    private static final int REQUEST_CODE_CARD = 2;

    @Bind(R.id.lv_coupon)
    ListView lvCoupon;
    @Bind(R.id.ll_listview_layout)
    LinearLayout llListviewLayout;
    @Bind(R.id.btn_coupon_ok)
    Button btnCouponOK;

    @Bind(R.id.ll_business_discount)
    LinearLayout llBusinessDiscount;
    @Bind(R.id.ll_park_discount)
    LinearLayout llParkDiscount;

    @Bind(R.id.ll_has_coupon)
    LinearLayout llHasCoupon;
    @Bind(R.id.ll_no_coupon)
    LinearLayout llNoCoupon;
    @Bind(R.id.srl_coupon_info)
    SwipeRefreshLayout srlCouponInfo;
    @Bind(R.id.v_usecoupon_desc)
    View v_usecoupon_desc;
    @Bind(R.id.tv_coupon_use_desc)
    TextView tv_coupon_use_desc;
    @Bind(R.id.ll_usecoupon_desc)
    LinearLayout ll_usecoupon_desc;
    /**
     * Progress dialog for list queries. loadCoupons shows it, and the result, error and finish
     * callbacks of every request each hide it.
     */
    private CustomProgressDialog queryDialog;
    private int parkId;
    private String parkName;
    /**
     * Number of parking cards passed in by the caller. It decides whether ll_park_discount opens
     * the exchange screen or the add-card screen.
     */
    private int cardNum = 0;
    /**
     * Number of coupons the server returned on the last reload that counted, compared against the
     * next reload while waitingRefresh is set.
     */
    private int lastCouponCount = 0;
    /**
     * Set after an encrypted coupon QR code is handled, so that a following reload that returns
     * the same count shows a hint toast instead of settling.
     */
    private boolean waitingRefresh = false;
    /**
     * Plate numbers of the user's cars, in the order of UserBO.getCars(), used as the choices in
     * the plate picker dialogs.
     */
    private String[] plates = null;
    /**
     * Plate from the launching Intent. When it is non-empty, every claim uses it and no picker is
     * shown.
     */
    private String plate = null;
    /**
     * Everything the list shows: the server's usable coupons followed by selectedCouponList.
     */
    private List<ParkEleDiscount> couponList = new ArrayList<>();
    /**
     * Coupons from the caller's result that loadCoupons appends after each server list, so they
     * stay visible after a reload.
     */
    private List<ParkEleDiscount> selectedCouponList = new ArrayList<>();
    /**
     * Coupons currently ticked. Their discount codes are submitted by submitSelectedCoupons and
     * returned to the caller.
     */
    private List<ParkEleDiscount> selectedDiscounts = new ArrayList<>();
    private BroadcastReceiver couponReceiver = null;
    private CouponSelectAdapter adapter;
    /**
     * Progress dialog for claim and submit requests. It is made non-cancelable in initViews, so
     * the user cannot dismiss it while a request runs.
     */
    private CustomProgressDialog submitDialog;
    /**
     * Usage hint shown above the list. An empty or null value hides both description views.
     */
    private String discountDesc = "";
    /**
     * Amount due passed in by the caller and sent to the server with every coupon query.
     */
    private double shouldPay = 0;

    /**
     * 当Activity创建时调用
     *
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_coupon_layout);
        // Binding has to come first, because initViews uses the bound views. loadIntentData must
        // follow initViews, because it calls the adapter that initViews creates.
        ButterKnife.bind(this);
        initViews();
        loadIntentData();
        registerCouponReceiver();
    }

    private void initViews() {
        setTitleText("选择停车券");
        initBackButton();
        // The reset button asks the adapter to restore its checkbox state and empties
        // selectedDiscounts, so a submit right afterwards sends an empty code list.
        setRightButton("重选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.rollBackState();
                selectedDiscounts.clear();
            }
        });
        adapter
                = new CouponSelectAdapter(this, couponList);
        // The tapped row's view carries its ParkEleDiscount as its tag. A row without a tag is
        // ignored.
        adapter.setOnUserCheckListenr(new ViewToggleListener() {
            @Override
            public void onToggle(View view, Boolean isChecked) {
                if (view.getTag() != null) {
                    ParkEleDiscount couponInfo = (ParkEleDiscount) view.getTag();
                    if (couponInfo != null) {
                        // Removes any entry with the same discount code, comparing
                        // case-insensitively, before re-adding it. Because of this, toggling never
                        // leaves two entries for one code, and unchecking simply drops the entry.
                        for (int i = 0; i < selectedDiscounts.size(); i++) {
                            if (selectedDiscounts.get(i).getDiscountCode().equalsIgnoreCase(couponInfo.getDiscountCode())) {
                                selectedDiscounts.remove(i);
                                break;
                            }
                        }
                        if (isChecked) {
                            selectedDiscounts.add(couponInfo);
                        }
                    }
                }

            }

        });
        lvCoupon.setAdapter(adapter);
        btnCouponOK.setOnClickListener(this);
        llBusinessDiscount.setOnClickListener(this);
        llParkDiscount.setOnClickListener(this);

        // Pull-to-refresh reloads the list from the server. The spinner is stopped in loadCoupons'
        // result callback.
        srlCouponInfo.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        srlCouponInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoupons();
            }
        });

        queryDialog = new CustomProgressDialog(this);
        submitDialog = new CustomProgressDialog(this);
        submitDialog.setCancelable(false);
    }

    /**
     * Queries the coupons usable for this user, plate, park and amount, then rebuilds couponList
     * and the views. Every successful claim path and the receiver funnel into this method.
     */
    private void loadCoupons() {
        Map<String, String> param = new HashMap<>();
        param.put("userID", Integer.toString(UserConfig.getUserId()));
        // A null or blank plate is sent as an empty string rather than omitted.
        param.put("plate", DateTimeUtils.isBlankOrNullString(plate) ? "" : plate);
        param.put("parkID", Integer.toString(parkId));
        // Concatenation uses Java's double formatting, so 12.5 is sent as "12.5" and 0 as "0.0".
        param.put("shouldPay", "" + shouldPay);
        queryDialog.show(this.getResources().getString(R.string.pd_refresh));
        NetUtil.sendGetRequest(CouponSelectActivity.this, ApiUrls.getCanUseDiscountUrl(), param, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo res) {
                queryDialog.hide();
                srlCouponInfo.setRefreshing(false);
                // Counts only the server's own coupons, not the appended selectedCouponList
                // entries. This is the number that the waitingRefresh check compares.
                int couponCount = 0;

                if (res != null && res.isSuccess()) {
                    if (res.getData() != null && res.getData().get("parkEleDiscountList") != null) {
                        List<ParkEleDiscount> tmpList = (List<ParkEleDiscount>) res.getData().get("parkEleDiscountList");
                        // The list is cleared before refilling, so a response carrying an empty or
                        // null list leaves only the appended selected coupons.
                        couponList.clear();
                        if (tmpList != null && tmpList.size() > 0) {
                            couponList.addAll(tmpList);
                            couponCount = couponList.size();
                        }
                        if (selectedCouponList != null && selectedCouponList.size() > 0) {
                            couponList.addAll(selectedCouponList);
                        }

                    } else {
                        couponList.clear();
                    }
                    // discountDesc keeps its previous value unless the response carries a new one.
                    if (res.getData() != null && res.getData().get("discountDesc") != null) {
                        discountDesc = (String) res.getData().get("discountDesc");
                    }
                    refreshCouponView();

                    // Example: lastCouponCount is 3 and a scan sets waitingRefresh. A reload that
                    // returns 3 shows the hint and keeps waiting. A reload that returns 4 stores 4
                    // and clears the flag. When the flag is not set, the count is always stored.
                    if (lastCouponCount == couponCount && waitingRefresh) {
                        showToast("停车券正向您奔来，请尝试刷新列表");
                    } else {
                        lastCouponCount = couponCount;
                        waitingRefresh = false;
                    }
                } else {
                    // Falls back to a fixed failure message when the response is null or its
                    // message is null or empty.
                    showToast((res == null || res.getMessage() == null || res.getMessage().isEmpty()) ? "查询优惠券信息失败" : res.getMessage());
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                queryDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                queryDialog.hide();
            }
        });
    }

    /**
     * Reads the caller's extras. If a serializable result holding couponList is present, it also
     * replaces the three coupon lists with that result's lists and lays out the list. It always
     * rebuilds plates from the logged-in user's cars.
     */
    private void loadIntentData() {
        parkId = getIntent().getIntExtra("parkID", 0);
        parkName = getIntent().getStringExtra("parkName");
        cardNum = getIntent().getIntExtra("cardNum", 0);
        plate = getIntent().getStringExtra("plate");
        discountDesc = getIntent().getStringExtra("discountDesc");
        shouldPay = getIntent().getDoubleExtra("shouldPay", 0.0);
        if (null != getIntent().getSerializableExtra("result")) {
            ResultInfo resultInfo = (ResultInfo) getIntent().getSerializableExtra("result");
            // Without a result, or without its couponList key, the lists stay empty and neither
            // the visibility nor the layout is touched here.
            if (resultInfo != null && resultInfo.getData().containsKey("couponList")) {
                couponList = (List<ParkEleDiscount>) resultInfo.getData().get("couponList");
                selectedCouponList = (List<ParkEleDiscount>) resultInfo.getData().get("selectedCouponList");
                selectedDiscounts = (List<ParkEleDiscount>) resultInfo.getData().get("autoSelectData");
                if (couponList != null && couponList.size() > 0) {
                    llHasCoupon.setVisibility(View.VISIBLE);
                    llNoCoupon.setVisibility(View.GONE);
                    if (discountDesc != null && !discountDesc.isEmpty()) {
                        v_usecoupon_desc.setVisibility(View.VISIBLE);
                        ll_usecoupon_desc.setVisibility(View.VISIBLE);
                        tv_coupon_use_desc.setText(discountDesc);
                    } else {
                        v_usecoupon_desc.setVisibility(View.GONE);
                        ll_usecoupon_desc.setVisibility(View.GONE);
                    }
                } else {
                    llHasCoupon.setVisibility(View.GONE);
                    llNoCoupon.setVisibility(View.VISIBLE);
                    v_usecoupon_desc.setVisibility(View.GONE);
                    ll_usecoupon_desc.setVisibility(View.GONE);
                }
                List<Integer> selectCouponsIDs = getIntent().getIntegerArrayListExtra("selectCouponsID");
                // The list may take the screen height minus 170 dp. Each coupon needs 78 dp, plus
                // 14 dp overall. Example: 3 coupons need dpToPx(248).
                int totalListHeight = PelraraApplication.getScreenHeight() - PelraraApplication.dpToPx(170);
                LinearLayout.LayoutParams params;
                // Both branches give the same fixed height. Weight 0 keeps that height when it
                // fits, while weight 1 lets the parent LinearLayout grow or shrink this child to
                // share the space that is left.
                if (PelraraApplication.dpToPx(couponList.size() * 78 + 14) <= totalListHeight) {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            PelraraApplication.dpToPx(couponList.size() * 78 + 14));
                    params.weight = 0.0f;
                } else {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            PelraraApplication.dpToPx(couponList.size() * 78 + 14));
                    params.weight = 1.0f;
                }

                llListviewLayout.setLayoutParams(params);
                adapter.updateData(couponList, 1);
                fitListViewHeight(lvCoupon);
                // Applied after updateData, so the adapter ticks the auto-selected coupons against
                // the new data.
                adapter.setCheckSelectedDiscountData(selectedDiscounts);
            }
        }

        // With no cars, plates becomes a zero-length array, which handleCouponQrCode reports as
        // having no vehicle.
        int platecount = 0;
        if (UserConfig.getUser().getCars() != null && UserConfig.getUser().getCars().size() > 0) {
            platecount = UserConfig.getUser().getCars().size();
        }
        plates = new String[platecount];
        for (int i = 0; i < platecount; i++) {
            plates[i] = UserConfig.getUser().getCars().get(i).getPlateNo();
        }
    }

    /**
     * Switches between the has-coupon and no-coupon panels, shows the usage hint only when
     * discountDesc is non-empty, and then sizes the list with the same rule as loadIntentData.
     */
    private void refreshCouponView() {
        if (couponList != null && couponList.size() > 0) {
            llHasCoupon.setVisibility(View.VISIBLE);
            llNoCoupon.setVisibility(View.GONE);
            if (discountDesc != null && !discountDesc.isEmpty()) {
                v_usecoupon_desc.setVisibility(View.VISIBLE);
                ll_usecoupon_desc.setVisibility(View.VISIBLE);
                tv_coupon_use_desc.setText(discountDesc);
            } else {
                v_usecoupon_desc.setVisibility(View.GONE);
                ll_usecoupon_desc.setVisibility(View.GONE);
            }
        } else {
            llHasCoupon.setVisibility(View.GONE);
            llNoCoupon.setVisibility(View.VISIBLE);
            v_usecoupon_desc.setVisibility(View.GONE);
            ll_usecoupon_desc.setVisibility(View.GONE);
        }
        int totalListHeight = PelraraApplication.getScreenHeight() - PelraraApplication.dpToPx(170);
        LinearLayout.LayoutParams params;
        if (PelraraApplication.dpToPx(couponList.size() * 78 + 14) <= totalListHeight) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PelraraApplication.dpToPx(couponList.size() * 78 + 14));
            params.weight = 0.0f;
        } else {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PelraraApplication.dpToPx(couponList.size() * 78 + 14));
            params.weight = 1.0f;
        }

        llListviewLayout.setLayoutParams(params);
        adapter.updateData(couponList, 2);
        fitListViewHeight(lvCoupon);
        // Re-applied after every reload so that ticks made before the refresh stay shown on the
        // rebuilt rows.
        adapter.setCheckSelectedDiscountData(selectedDiscounts);
    }

    /**
     * Listens for the app's coupon broadcasts. Registered once in onCreate, it must be matched by
     * the unregisterReceiver call in onDestroy, or the activity stays registered after it is
     * destroyed.
     */
    private void registerCouponReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        //领取停车券
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT_WHEN_PAY");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT");
        //领券消息推送返回
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG");

        couponReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                // For the two claim actions, the broadcast's result decides between a success
                // toast followed by a reload and a failure toast with a log line.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT_WHEN_PAY") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SEND_PARKDISCOUNT")) {
                    queryDialog.hide();
                    ResultInfo resultInfo = (ResultInfo) intent.getSerializableExtra("result");
                    if (resultInfo != null && resultInfo.isSuccess()) {
                        showToast("领取停车券申请成功。");
                        loadCoupons();
                    } else {
                        showToast("领取停车券申请失败。");
                        Log.i(TAG, resultInfo == null ? "null" : resultInfo.getMessage());
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")) {
                    loadCoupons();
                }
            }
        };
        CouponSelectActivity.this.registerReceiver(couponReceiver, intentFilter);
    }

    /**
     * Claims the coupon described by a WeChat QR code. It needs at least one car on the user
     * account, and it picks the plate from the Intent plate, the only car, or a single-choice
     * dialog, in that order.
     */
    private void handleWeixinQrCode(final QRCodeWX qrCode) {
        if (qrCode != null) {
            if (UserConfig.getUser().getCars() != null && UserConfig.getUser().getCars().size() >= 1) {
                // Every double-quote character is removed from the data string before it is parsed
                // into QRCodeWXData.
                String data = qrCode.getData().replace("\"", "");
                final QRCodeWXData qrCodeWXData = JsonParser2.gson.fromJson(data, QRCodeWXData.class);

                if (plate == null || plate.isEmpty()) {
                    // plates is rebuilt from the current car list here, so the dialog shows the
                    // cars as they are at scan time.
                    plates = new String[UserConfig.getUser().getCars().size()];
                    for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
                        plates[i] = UserConfig.getUser().getCars().get(i).getPlateNo();
                    }

                    if (UserConfig.getUser().getCars().size() == 1) {
                        receiveCoupon(plates[0], qrCodeWXData.getAppUserID(), qrCodeWXData.getParkID(), qrCodeWXData.getDiscountID(), qrCode.getTicket());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CouponSelectActivity.this, R.style.AlertDialog);
                        builder.setTitle("请选择要领取的车牌")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setSingleChoiceItems(plates, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String plate = plates[which];
                                        receiveCoupon(plate, qrCodeWXData.getAppUserID(), qrCodeWXData.getParkID(), qrCodeWXData.getDiscountID(), qrCode.getTicket());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } else {
                    receiveCoupon(plate, qrCodeWXData.getAppUserID(), qrCodeWXData.getParkID(), qrCodeWXData.getDiscountID(), qrCode.getTicket());
                }
            } else {
                showToast("你还没有车辆,请先绑定车辆再领取!");
            }
        }
    }

    /**
     * Sends a claim for a coupon from a WeChat code. The ticket goes in discountCode, unique is
     * left empty and authTypeID is fixed at "-1". A success toasts and reloads the list.
     */
    private void receiveCoupon(String plate, int appUserId, int parkId, int discountId, String uniqueId) {
        Map<String, String> param = new HashMap<>();
        param.put("toAppUserID", "" + UserConfig.getUserId());
        param.put("parkID", "" + parkId);
        param.put("discountID", "" + discountId);
        param.put("plate", plate);
        param.put("unique", "");
        param.put("appUserID", "" + appUserId);
        param.put("authTypeID", "-1");
        param.put("discountCode", uniqueId);
        NetUtil.sendGetRequest(CouponSelectActivity.this, ApiUrls.getSendParkDiscountUrl(), param, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo res) {
                queryDialog.hide();
                if (res != null && res.isSuccess()) {
                    showToast("领取停车券申请成功。");
                    loadCoupons();
                } else {
                    showToast("领取停车券申请失败。");
                    Log.i(TAG, res == null ? "null" : res.getMessage());
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                queryDialog.hide();
            }
        });
    }

    /**
     * Must be called only once per registration. onDestroy is its only caller.
     */
    private void unregisterCouponReceiver() {
        unregisterReceiver(couponReceiver);
    }

    /**
     * Dismisses both dialogs before teardown and removes the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        unregisterCouponReceiver();
        super.onDestroy();
    }

    /**
     * 当Activity暂停的时候调用
     *
     * @see Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Closes the analytics page span opened in onResume, using the class name as the page key.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm submits the selection, the business-discount row opens the scanner for a result,
        // and the park-discount row depends on cardNum.
        switch (v.getId()) {
            case R.id.btn_coupon_ok:
                //选用传递会跳转前的页面
                submitSelectedCoupons();
                break;
            case R.id.ll_business_discount:
                //扫一扫
                Intent intent = new Intent(CouponSelectActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.ll_park_discount:
                //如果有停车卡，就跳转领券页面，没有就跳转添加停车卡页面
                if (cardNum > 0) {
                    intent = new Intent(CouponSelectActivity.this, CardExchangeActivity.class);
                    intent.putExtra("fromPage", 1);
                    startActivityForResult(intent, REQUEST_CODE_CARD);
                } else {
                    intent = new Intent(CouponSelectActivity.this, AddMyCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("parkID", parkId);
                    bundle.putString("parkName", parkName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server what a scanned WeChat link refers to and hands the returned qrCode to
     * handleWeixinQrCode. Only dataType 0 is acted on, and any other type is ignored without a
     * message.
     */
    private void fetchQrCodeInfo(String barCode) {
        Map<String, String> param = new HashMap<>();
        param.put("codeUrl", barCode);
        NetUtil.sendGetRequest(this, ApiUrls.getQrCodeUrl(), param, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo res) {
                if (null != res && res.isSuccess()) {
                    if (res.getData().containsKey("qrCode")) {
                        QRCodeWX qrCode = (QRCodeWX) res.getData().get("qrCode");
                        if (qrCode.getDataType() == 0) { //微信二维码
                            handleWeixinQrCode(qrCode);
                        }
                    }
                } else if (res != null) {
                    showToast((res.getMessage() != null && !res.getMessage().isEmpty()) ? res.getMessage() : "获取车牌信息失败");
                } else {
                    showToast("获取车牌信息失败!");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                queryDialog.hide();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanner results are handled in a fixed order: an empty text, then the PID prefix, then
        // the weixin.qq.com prefix, and otherwise an encrypted coupon payload. A canceled scan
        // does nothing.
        if (requestCode == REQUEST_CODE_SCAN) {
            switch (resultCode) {
                case RESULT_OK:
                    //扫描结果回调
                    String parserInfo = data.getExtras().getString("parserInfo");
                    if (DateTimeUtils.isEmpty(parserInfo)) {
                        showToast("扫面的二维码无信息!");
                    } else {
                        Gson gson = new Gson();
                        // 将PID:xxxx,xxxx拆成discountCode，parkID
                        if (parserInfo.startsWith("PID")) {
                            receiveParkDiscountByPid(parserInfo);
                            return;
                        }
                        if (parserInfo.startsWith("http://weixin.qq.com")) {
                            fetchQrCodeInfo(parserInfo);
                            return;
                        }
                        CouponQrCodeInfo couponInfo = null;
                        try {
                            // Any exception, from decryption or from JSON parsing, makes the code
                            // toast that the code holds no coupon and stop.
                            final String str = DesUtils.decrypt(parserInfo, DesUtils.getDefaultKey());
                            couponInfo = gson.fromJson(str, CouponQrCodeInfo.class);
                        } catch (Exception ex) {
                            showToast("扫面的二维码不包含停车券信息!");
                            Log.e(TAG, ex.getMessage());
                            return;
                        }
                        // A payload only counts as a coupon if its couponID is positive. Only this
                        // path sets waitingRefresh, and it does so even while a plate dialog is
                        // still open.
                        if (couponInfo != null && couponInfo.getCouponID() > 0) {
                            handleCouponQrCode(couponInfo);
                            waitingRefresh = true;
                        } else {
                            showToast("扫面的二维码不包含停车券信息!");
                        }
                    }
                    break;
                case RESULT_CANCELED:
                    //停止扫描
                    break;
            }
        } else if (requestCode == REQUEST_CODE_CARD && resultCode == RESULT_OK) {
            //领券成功后刷新列表
            loadCoupons();
        }
    }

    /**
     * 领取停车券
     *
     * @param pidInfo 扫描到二维码信息
     */
    private void receiveParkDiscountByPid(String pidInfo) {
        // Parses "PID<park>,<code>" and binds that discount code to the user. The plate is the
        // Intent plate if set, otherwise the first car's plate, otherwise an empty string. Nothing
        // happens when there is no user.
        UserBO userBO = UserConfig.getUser();
        if (userBO != null) {
            String plate = "";
            //优先从Intent传来的plate
            if (this.plate != null && !this.plate.isEmpty()) {
                plate = this.plate;
            } else {
                List<AppCar> cars = userBO.getCars();
                if (cars != null && cars.size() > 0) {
                    plate = cars.get(0).getPlateNo();
                }
            }
            int parkIdNum;
            try {
                // Example: "PID12,AB34" gives the text between "PID" and the first comma, so park
                // 12. Without a comma, indexOf returns -1, substring throws, and the user sees the
                // no-coupon toast.
                parkIdNum = Integer.parseInt(pidInfo.substring(pidInfo.indexOf("PID") + 3, pidInfo.indexOf(',')));
            } catch (IndexOutOfBoundsException | NumberFormatException ex) {
                showToast("扫面的二维码不包含停车券信息!");
                return;
            }
            // Everything after the first comma is the discount code, so "PID12,AB34" yields
            // "AB34".
            String discountCode = pidInfo.substring(pidInfo.indexOf(",") + 1);
            Map<String, String> param = new HashMap<>();
            param.put("userID", "" + UserConfig.getUserId());
            param.put("parkID", "" + parkIdNum);
            param.put("discountCode", discountCode);
            param.put("plate", plate);
            NetUtil.sendGetRequest(this, ApiUrls.getBindDiscountCodeUrl(), param, new NetUtil.ResultCallback() {

                @Override
                public void onResult(ResultInfo res) {
                    queryDialog.hide();
                    if (res != null && res.isSuccess()) {
                        showToast("领取停车券申请成功。");
                        loadCoupons();
                    } else {
                        showToast("领取停车券申请失败。");
                        Log.i(TAG, res == null ? "null" : res.getMessage());
                    }
                }
            }, new NetUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    queryDialog.hide();
                    showToast("网络异常");
                }
            }, new RequestFinishListener() {
                @Override
                public void onFinish() {
                    queryDialog.hide();
                }
            });

        }
    }

    /**
     * Claims a decrypted coupon. It uses the plates built in loadIntentData rather than rebuilding
     * them, and it chooses the Intent plate, the single car or a picker dialog.
     */
    private void handleCouponQrCode(final CouponQrCodeInfo couponInfo) {
        if (couponInfo != null) {
            if (plate == null || plate.isEmpty()) {
                if (plates == null || plates.length == 0) {
                    showToast("你还没有车辆,请先绑定车辆再领取!");
                } else {
                    if (plates.length == 1) {
                        receiveCouponWithInfo(plates[0], couponInfo);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CouponSelectActivity.this, R.style.AlertDialog);
                        builder.setTitle("请选择要领取的车牌")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setSingleChoiceItems(plates, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String plate = plates[which];
                                        receiveCouponWithInfo(plate, couponInfo);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }
            } else {
                receiveCouponWithInfo(plate, couponInfo);
            }
        }
    }

    /**
     * Sends the claim for a decrypted coupon. A null unique is sent as an empty string and
     * authTypeID is fixed at "-1". submitDialog covers the request, and a success reloads the
     * list.
     */
    private void receiveCouponWithInfo(String plate, CouponQrCodeInfo couponInfo) {
        Map<String, String> param = new HashMap<>();
        param.put("toAppUserID", "" + UserConfig.getUserId());
        param.put("parkID", "" + couponInfo.getParkID());
        param.put("discountID", "" + couponInfo.getCouponID());
        param.put("plate", plate);
        param.put("unique", couponInfo.getUnique() == null ? "" : couponInfo.getUnique());
        param.put("appUserID", "" + couponInfo.getAppUserID());
        param.put("authTypeID", "-1");
        submitDialog.show(this.getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(CouponSelectActivity.this, ApiUrls.getSendParkDiscountUrl(), param, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo res) {
                submitDialog.hide();
                if (res != null && res.isSuccess()) {
                    showToast("领取停车券申请成功。");
                    loadCoupons();
                } else {
                    showToast("领取停车券申请失败。");
                    Log.i(TAG, res == null ? "null" : res.getMessage());
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                submitDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                submitDialog.hide();
            }
        });
    }

    /**
     * Confirms the ticked coupons with the server for this park. It does nothing at all when
     * parkId is below 1, which includes the default of 0 when the caller sent no park.
     */
    private void submitSelectedCoupons() {
        if (parkId >= 1) {
            String couponIds = "";
            // Joins the discount codes with commas and no trailing comma: codes A and B give
            // "A,B", and an empty selection sends "".
            for (int i = 0; i < selectedDiscounts.size(); i++) {
                if (i == selectedDiscounts.size() - 1) {
                    couponIds = couponIds + selectedDiscounts.get(i).getDiscountCode();
                } else {
                    couponIds = couponIds + selectedDiscounts.get(i).getDiscountCode() + ",";
                }
            }
            Map<String, String> param = new HashMap<>();
            param.put("discountCodes", couponIds);
            param.put("parkID", "" + parkId);
            submitDialog.show(this.getResources().getString(R.string.pd_sumbit));
            NetUtil.sendGetRequest(CouponSelectActivity.this, ApiUrls.getLimitDiscountUrl(), param, new NetUtil.ResultCallback() {

                @Override
                public void onResult(ResultInfo res) {
                    submitDialog.hide();
                    // On success, returns the full couponList and selectedDiscounts inside a
                    // ResultInfo under "result", sets RESULT_OK and closes. On failure the screen
                    // stays open and shows the server's message or a fallback.
                    if (res != null && res.isSuccess()) {
                        Intent intent = new Intent();
                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.addData("couponList", couponList);
                        resultInfo.addData("selectDiscountData", selectedDiscounts);
                        intent.putExtra("result", resultInfo);
                        setResult(RESULT_OK, intent);
                        CouponSelectActivity.this.finish();
                    } else if (res != null) {
                        showToast(res.getMessage() != null ? res.getMessage() : "请求失败");
                    } else {
                        showToast("请求失败");
                    }
                }
            }, new NetUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    submitDialog.hide();
                    showToast("网络异常");
                }
            }, new RequestFinishListener() {
                @Override
                public void onFinish() {
                    submitDialog.hide();
                }
            });
        }
    }


    /**
     * 按停车券数量设置listview的高度
     */
    private void fitListViewHeight(ListView listView) {
        // Sizes the ListView itself from couponList, not from the adapter's count. The adapter is
        // only checked for presence.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        } else {
            int listSize;
            listSize = couponList.size();
            // Each row takes 78 dp, with 10 dp between rows. Example: 3 coupons give 78*3 + 2*10 =
            // 254 dp, converted with dpToPx.
            int listHeight = PelraraApplication.dpToPx(78 * listSize + (listSize - 1) * 10);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));
        }
    }
}
