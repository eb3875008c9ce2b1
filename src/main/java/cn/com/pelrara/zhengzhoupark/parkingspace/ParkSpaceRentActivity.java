/*
 * Shows the rental status of one parking space passed in by the launching Intent, and lets the
 * owner publish, pause or resume the listing, remind a tenant, or open the rental settings screen.
 * onCreate binds the views, reads the space in initData and starts loadRentInfo, whose result
 * callback stores the server's answer in rentInfo and redraws the price, schedule and state rows
 * from it. The click handlers and the publish, pause and remind requests all read rentInfo, which
 * stays null until a load returns one, and publish and pause trigger a fresh load when they
 * succeed. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads
 * whenever any of twelve status actions arrives, and a successful return from the settings screen
 * reloads as well.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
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
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.DialogHelper;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ParkSpaceRentInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 车位出租Activity
 */
public class ParkSpaceRentActivity extends BaseActivity implements View.OnClickListener
{

    // 常量
    private static final String TAG = ParkSpaceRentActivity.class.getSimpleName();
    /**
     * Passed to startActivityForResult when opening the settings screen; onActivityResult only
     * reacts to results carrying this code.
     */
    private static final int RENT_REQUEST_CODE = 1;

    /**
     * These fields are filled by the generated ViewBinder, so they stay package-private and must
     * keep the ids the layout declares.
     */
    @Bind(R.id.home_back) ImageButton homeBack;
    @Bind(R.id.home_title) TextView homeTitle;
    @Bind(R.id.home_right) ImageView homeRight;
    @Bind(R.id.home_right_llt) LinearLayout homeRightLlt;
    @Bind(R.id.iv_parkspace) ImageView ivParkspace;
    @Bind(R.id.iv_rent_stop) ImageView ivRentStop;
    @Bind(R.id.tv_park_name) TextView tvParkName;
    @Bind(R.id.tv_parkspace_code) TextView tvParkspaceCode;
    @Bind(R.id.tv_rent_state) TextView tvRentState;
    @Bind(R.id.tv_rent_operate) TextView tvRentOperate;
    @Bind(R.id.tv_rent_tip) TextView tvRentTip;
    @Bind(R.id.rl_rent_state) RelativeLayout rlRentState;
    @Bind(R.id.iv_toright) ImageView ivToright;
    @Bind(R.id.tv_rent_set) TextView tvRentSet;
    @Bind(R.id.tv_price) TextView tvPrice;
    @Bind(R.id.tv_method) TextView tvMethod;
    @Bind(R.id.sftv_repeat) TextView sftvRepeat;
    @Bind(R.id.tv_start) TextView tvStart;
    @Bind(R.id.tv_end) TextView tvEnd;
    @Bind(R.id.ll_rent_info) LinearLayout llRentInfo;
    @Bind(R.id.scvParkSpace) ScrollView scvParkSpace;
    @Bind(R.id.ll_ok) LinearLayout llOk;
    @Bind(R.id.ll_cancel) LinearLayout llCancel;
    @Bind(R.id.rl_send_tip) RelativeLayout rlSendTip;
    @Bind(R.id.tv_unit) TextView tvUnit;
    @Bind(R.id.rl_repeat) RelativeLayout rlRepeat;
    @Bind(R.id.v_repeat) View vRepeat;
    @Bind(R.id.rl_rent_info) RelativeLayout rlRentInfo;

    // 车位
    private AppParkingSpace parkingSpace = null;
    // 出租信息
    private ParkSpaceRentInfoBO rentInfo = null;

    // 数据转换
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
    /**
     * Server times are parsed with dateTimeFormat (full date and seconds) and then re-formatted
     * with one of the shorter patterns. This minute-precision pattern is used for continuous
     * rentals.
     */
    private SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat(DateFormatType.DATA_FORMAT_YMDHM_EN.toString());
    /**
     * Hour-and-minute pattern for time-slot rentals; dateFormat is used by describeTimePeriod when
     * the period is a single day.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat(DateFormatType.DATA_FORMAT_HM.toString());
    private SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatType.DATA_FORMAT_YMD_EN.toString());

    /**
     * The in-page loading block is hidden in initViews and again by every load callback;
     * loadingDialog is what the user actually sees during the first load.
     */
    @Bind(R.id.ll_page_loading) LinearLayout ll_page_loading;
    @Bind(R.id.iv_page_loading) ImageView iv_page_loading;

    // 对话框
    private CustomProgressDialog submitDialog;
    /**
     * loadingDialog is shown once in initViews and hidden by whichever load callback fires;
     * submitDialog covers the publish, pause and remind requests.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver;

    /**
     * The order matters: views must be bound before initViews touches them, initData needs both
     * the views and the dialogs, and the receiver is registered last, after the first load has
     * been started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise this
        // call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.parkspace_rent);
        // Must follow setContentView so the views exist when the binder looks them up.
        ButterKnife.bind(this);
        this.initViews();
        this.initData();
        this.registerStateReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end and pause analytics calls pair with the start and resume calls in onResume, so
        // the time spent on this page is measured between them.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        // Created first so it can be shown at the end of this method while the first rent-info
        // request runs.
        loadingDialog = new CustomProgressDialog(this);

        setTitleText(getResources().getString(R.string.title_parkspace_rent));
        initBackButton();

        // Opens ChangeListActivity for the current space. It reads parkingSpace when clicked, not
        // when created, so the value set later in initData is the one that is sent.
        changeListClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkSpaceRentActivity.this, ChangeListActivity.class);
                intent.putExtra("parkingSpace", parkingSpace);
                ParkSpaceRentActivity.this.startActivity(intent);
            }
        };
        setRightImageButton(R.drawable.card_coupon_history, changeListClickListener);

        // Non-cancelable so the user cannot dismiss it while a publish, pause or remind request is
        // still pending.
        submitDialog = new CustomProgressDialog(this);
        submitDialog.setCancelable(false);

        // The dialog replaces the in-page loading block, which is hidden right after; the dialog
        // stays up until a load callback hides it.
        loadingDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
        // 隐藏页面正在加载
        ll_page_loading.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // If the Intent carries no space, nothing is loaded and no click listeners are attached,
        // so the page stays inert.
        this.parkingSpace = (AppParkingSpace) this.getIntent().getSerializableExtra("parkingSpace");
        if (parkingSpace != null) {
            this.showParkSpaceInfo();
            this.loadRentInfo();
            // Listeners are attached only when a space exists. onClick still checks rentInfo,
            // because the user can tap before the first load returns.
            rlRentInfo.setOnClickListener(this);
            ivRentStop.setOnClickListener(this);
            tvRentOperate.setOnClickListener(this);
            llOk.setOnClickListener(this);
            llCancel.setOnClickListener(this);
        }
    }

    /**
     * 显示车位基本信息
     */
    private void showParkSpaceInfo() {
        // useType 1 and 2 pick their own icons; any other value leaves the image defined in the
        // layout.
        if (parkingSpace.getUseType() == 1) {
            ivParkspace.setImageResource(R.drawable.parking_b);
        } else if (parkingSpace.getUseType() == 2) {
            ivParkspace.setImageResource(R.drawable.parking_g);
        }
        tvParkName.setText(parkingSpace.getParkName());
        tvParkspaceCode.setText("车位编号：" + parkingSpace.getParkingSpaceCode());
    }

    /**
     * 注册所有消息状态接收器
     */
    private void registerStateReceiver() {
        // Twelve parking-space and reservation status actions, each of which can change what this
        // page shows.
        IntentFilter intentFilter = new IntentFilter();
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

        stateReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                // The condition lists the same twelve actions as the filter, so every intent
                // delivered through this receiver causes a reload.
                if (intent.getAction().equals(
                        "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")
                        || intent.getAction().equals(
                                "cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")) {
                    loadRentInfo();
                }
            }

        };

        // Registered dynamically, so it only listens while the activity exists; onDestroy must
        // unregister it.
        registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * 取消注册所有消息状态接收器
     */
    private void unregisterStateReceiver() {
        // Called only from onDestroy, to match the registration made in onCreate.
        this.unregisterReceiver(stateReceiver);
    }

    // ----------------------加载车位信息

    /**
     * 获取出租信息
     */
    private void loadRentInfo() {
        // All ids are sent as strings. parkingSpace must be non-null here, which initData
        // guarantees for the first call.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userID", "" + UserConfig.getUserId());
        parameters.put("parkingSpaceID", "" + Integer.toString(parkingSpace.getParkingSpaceID()));
        parameters.put("parkID", "" + Integer.toString(parkingSpace.getParkID()));
        // Each of the three callbacks reveals the scroll view and hides both the loading block and
        // the dialogs, so the page becomes visible however the request ends.
        NetUtil.sendGetRequest(this, ApiUrls.getRentInfoUrl(), parameters, new NetUtil.ResultCallback()
        {

            @Override
            public void onResult(ResultInfo resultInfo) {
                // 显示页面
                scvParkSpace.setVisibility(View.VISIBLE);
                // 隐藏页面正在加载
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
                // On failure rentInfo keeps its previous value and the views keep showing the last
                // successful load.
                if (resultInfo == null || !resultInfo.isSuccess()) {
                    showToast("网络请求失败!");
                    return;
                }
                // rentInfo is replaced even when the response holds no entry; a null result clears
                // it but leaves the views as they were.
                rentInfo = (ParkSpaceRentInfoBO) resultInfo.getData().get("rentInfo");
                if (rentInfo != null) {
                    // pauseFlag -1 hides the toggle. 0 shows the stop icon, and a tap on it
                    // pauses; 1 shows the start icon, and a tap on it publishes again. These are
                    // the same cases onClick checks.
                    if (rentInfo.getPauseFlag() == -1) {
                        ivRentStop.setVisibility(View.INVISIBLE);
                    } else if (rentInfo.getPauseFlag() == 0) {
                        ivRentStop.setVisibility(View.VISIBLE);
                        ivRentStop.setImageResource(R.drawable.stop);
                    } else if (rentInfo.getPauseFlag() == 1) {
                        ivRentStop.setVisibility(View.VISIBLE);
                        ivRentStop.setImageResource(R.drawable.start);
                    }
                    // The operate and tip labels are reset first so a label left over from an
                    // earlier state does not stay visible; the state branches below show them
                    // again where needed.
                    tvRentOperate.setVisibility(View.GONE);
                    tvRentTip.setVisibility(View.GONE);
                    // 未设置出租信息
                    if (rentInfo.getState() == 0) {
                        tvRentState.setText("未设置车位出租信息");
                        llRentInfo.setVisibility(View.GONE);
                        tvRentSet.setText("现在设置");
                        tvRentSet.setTextColor(getBaseContext().getResources().getColor(R.color.newhome_blue));
                        ivRentStop.setVisibility(View.INVISIBLE);
                    } else {
                        llRentInfo.setVisibility(View.VISIBLE);
                        tvRentSet.setText("修改");
                        tvRentSet.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
                        // The fee is rounded half-up to two decimals, for example 2.345 becomes
                        // "2.35元". The unit is appended in minutes, so a unit of 30 gives "/30分钟".
                        tvPrice.setText(String.format("%s", rentInfo.getUnitFee().setScale(2, BigDecimal.ROUND_HALF_UP)) + "元");
                        tvUnit.setText("/" + rentInfo.getUnit() + "分钟");
                        // Type 1 is a time-slot rental, shown with a repeat row; type 2 is a
                        // continuous rental, shown with full start and end dates.
                        if (rentInfo.getType() == 1) {
                            // 时段出租
                            tvMethod.setText("时段出租");
                            rlRepeat.setVisibility(View.VISIBLE);
                            vRepeat.setVisibility(View.VISIBLE);
                            // For a custom period each code is mapped to a weekday name, with 1 to
                            // 6 for Monday to Saturday and 7 for Sunday. For example "1,3,5" gives
                            // " 周一 周三 周五" with a leading space, and codes outside 1 to 7 are
                            // skipped.
                            String repeatText = describeTimePeriod(rentInfo.getTimePeriod());
                            if (repeatText.equals("自定义")) {
                                String[] repeatTexts = rentInfo.getTimePeriod().split(",");
                                repeatText = "";
                                for (int count = 0; count < repeatTexts.length; count++) {
                                    if (repeatTexts[count].equals("7")) {
                                        repeatText += " 周日";
                                    } else if (repeatTexts[count].equals("1")) {
                                        repeatText += " 周一";
                                    } else if (repeatTexts[count].equals("2")) {
                                        repeatText += " 周二";
                                    } else if (repeatTexts[count].equals("3")) {
                                        repeatText += " 周三";
                                    } else if (repeatTexts[count].equals("4")) {
                                        repeatText += " 周四";
                                    } else if (repeatTexts[count].equals("5")) {
                                        repeatText += " 周五";
                                    } else if (repeatTexts[count].equals("6")) {
                                        repeatText += " 周六";
                                    }
                                }
                                sftvRepeat.setText(repeatText);
                            } else {
                                sftvRepeat.setText(repeatText);
                            }
                            // If either time fails to parse, both stay empty or keep whatever was
                            // set before the failure, and the empty strings are what gets
                            // displayed.
                            String startDate = "";
                            String endDate = "";
                            try {
                                startDate = timeFormat.format(dateTimeFormat.parse(rentInfo.getStartTime()));
                                endDate = timeFormat.format(dateTimeFormat.parse(rentInfo.getEndTime()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tvStart.setText(startDate);
                            // A result of 1 shows the end time as is, and 3 prefixes it with the
                            // next-day label. Any other result leaves tvEnd with its text from the
                            // previous render.
                            int compare = DateTimeUtils.compareTimeSlots(startDate, endDate);
                            if (compare == 1) {
                                tvEnd.setText(endDate);
                            }
                            if (compare == 3) {
                                tvEnd.setText("次日" + endDate);
                            }
                        } else if (rentInfo.getType() == 2) {
                            // 连续出租
                            tvMethod.setText("连续出租");
                            // Continuous rentals have no weekly repeat, so the repeat row and its
                            // divider are hidden.
                            rlRepeat.setVisibility(View.GONE);
                            vRepeat.setVisibility(View.GONE);
                            String startDate = "";
                            String endDate = "";
                            try {
                                startDate = dateTimeMinuteFormat.format(dateTimeFormat.parse(rentInfo.getStartTime()));
                                endDate = dateTimeMinuteFormat.format(dateTimeFormat.parse(rentInfo.getEndTime()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tvStart.setText(startDate);
                            tvEnd.setText(endDate);
                        }
                        // States 1, 2, 3, 9 and 10 only show the server's remark. State 8 adds a
                        // publish-now action, 4 and 5 show the tenant's plate with a status label,
                        // and 6 and 7 add a warning tip and a remind action. onClick acts on the
                        // operate label only for states 8, 6 and 7.
                        if (rentInfo.getState() == 1) {
                            tvRentState.setText(rentInfo.getRentRemark());
                        } else if (rentInfo.getState() == 2) {
                            tvRentState.setText(rentInfo.getRentRemark());
                        } else if (rentInfo.getState() == 8) {
                            tvRentState.setText(rentInfo.getRentRemark());
                            // The publish-now label, when tapped, calls publishRent through
                            // onClick.
                            tvRentOperate.setVisibility(View.VISIBLE);
                            tvRentOperate.setText("现在发布");
                            tvRentOperate.setTextColor(getBaseContext().getResources().getColor(R.color.newhome_blue));
                        } else if (rentInfo.getState() == 3) {
                            tvRentState.setText(rentInfo.getRentRemark());
                        } else if (rentInfo.getState() == 4) {
                            // 已预约
                            tvRentState.setText(rentInfo.getTenantPlate());
                            // For states 4 and 5 the operate label is display only; onClick does
                            // nothing for these states.
                            tvRentOperate.setVisibility(View.VISIBLE);
                            tvRentOperate.setText("已预约");
                            tvRentOperate.setTextColor(getBaseContext().getResources().getColor(R.color.txt_grey6));
                        } else if (rentInfo.getState() == 5) {
                            // 已入场
                            tvRentState.setText(rentInfo.getTenantPlate());
                            tvRentOperate.setVisibility(View.VISIBLE);
                            tvRentOperate.setText("已入场");
                            tvRentOperate.setTextColor(getBaseContext().getResources().getColor(R.color.green1));
                        } else if (rentInfo.getState() == 6) {
                            // 将到期
                            tvRentState.setText(rentInfo.getTenantPlate());
                            // States 6 and 7 differ only in tip text and colour; both offer the
                            // same remind action.
                            tvRentTip.setText("将到期");
                            tvRentTip.setTextColor(getBaseContext().getResources().getColor(R.color.orange1));
                            tvRentTip.setVisibility(View.VISIBLE);
                            tvRentOperate.setVisibility(View.VISIBLE);
                            tvRentOperate.setText("提醒车主");
                            tvRentOperate.setTextColor(getBaseContext().getResources().getColor(R.color.newhome_blue));
                        } else if (rentInfo.getState() == 7) {
                            // 超时
                            tvRentState.setText(rentInfo.getTenantPlate());
                            tvRentTip.setText("已超时");
                            tvRentTip.setTextColor(getBaseContext().getResources().getColor(R.color.red4));
                            tvRentTip.setVisibility(View.VISIBLE);
                            tvRentOperate.setVisibility(View.VISIBLE);
                            tvRentOperate.setText("提醒车主");
                            tvRentOperate.setTextColor(getBaseContext().getResources().getColor(R.color.newhome_blue));
                        } else if (rentInfo.getState() == 9 || rentInfo.getState() == 10) {
                            tvRentState.setText(rentInfo.getRentRemark());
                        }
                    }
                }
            }

        }, new NetUtil.ErrorCallback()
        {

            // A transport error leaves rentInfo and the views unchanged and only uncovers the
            // page.
            @Override
            public void onError(String errorMessage) {
                // 显示页面
                scvParkSpace.setVisibility(View.VISIBLE);
                // 隐藏页面正在加载
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
                showToast("网络异常");
            }

        }, new RequestFinishListener()
        {

            // Repeats the same uncovering steps as the other two callbacks.
            @Override
            public void onFinish() {
                // 显示页面
                scvParkSpace.setVisibility(View.VISIBLE);
                // 隐藏页面正在加载
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
            }

        });
    }

    /**
     * 发布出租信息
     */
    private void publishRent() {
        // Sends the stored rentInfo back to the server unchanged. It is used both for the state-8
        // publish and for resuming a paused rental, and callers only invoke it when rentInfo is
        // non-null.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("parkingSpaceID", "" + rentInfo.getParkingSpaceID());
        parameters.put("parkID", "" + rentInfo.getParkID());
        // The fee is formatted with the same half-up two-decimal rounding used for display.
        parameters.put("unitFee", String.format("%s", rentInfo.getUnitFee().setScale(2, BigDecimal.ROUND_HALF_UP)));
        // A time-slot rental sends its period codes, while a continuous one sends an empty period.
        // Any other type sends no type or time fields at all.
        if (rentInfo.getType() == 1) {
            parameters.put("type", "1");
            parameters.put("startTime", rentInfo.getStartTime());
            parameters.put("endTime", rentInfo.getEndTime());
            parameters.put("timePeriod", rentInfo.getTimePeriod());
        } else if (rentInfo.getType() == 2) {
            parameters.put("type", "2");
            parameters.put("startTime", rentInfo.getStartTime());
            parameters.put("endTime", rentInfo.getEndTime());
            parameters.put("timePeriod", "");
        }
        submitDialog.show(getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(this, ApiUrls.getPublishRentInfoUrl(), parameters, new NetUtil.ResultCallback()
        {

            @Override
            public void onResult(ResultInfo resultInfo) {
                submitDialog.hide();
                if (resultInfo == null || !resultInfo.isSuccess()) {
                    // Shows the server's own message when there is one, otherwise an empty toast
                    // text.
                    showToast(resultInfo != null && resultInfo.getMessage() != null ? resultInfo
                            .getMessage() : "");
                    return;
                }
                showToast("已成功发布出租信息");
                // Tells other screens that the listing changed. This activity's filter does not
                // include this action, so it reloads itself explicitly on the next line.
                sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE"));
                loadRentInfo();
            }

        }, new NetUtil.ErrorCallback()
        {

            @Override
            public void onError(String errorMessage) {
                submitDialog.hide();
                showToast("网络异常");
            }

        }, new RequestFinishListener()
        {

            @Override
            public void onFinish() {
                submitDialog.hide();
            }

        });
    }

    /**
     * 暂停出租信息
     */
    private void pauseRent() {
        // Needs only the space and park ids; the server is expected to pause the listing
        // identified by them.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("parkingSpaceID", "" + rentInfo.getParkingSpaceID());
        parameters.put("parkID", "" + rentInfo.getParkID());
        submitDialog.show(getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(this, ApiUrls.getStopRentUrl(), parameters, new NetUtil.ResultCallback()
        {

            @Override
            public void onResult(ResultInfo resultInfo) {
                submitDialog.hide();
                if (resultInfo == null || !resultInfo.isSuccess()) {
                    showToast(resultInfo != null && resultInfo.getMessage() != null ? resultInfo
                            .getMessage() : "");
                    return;
                }
                // Success follows the same broadcast-then-reload sequence as publishRent, so the
                // pause toggle flips once the new pauseFlag arrives.
                showToast("已暂停发布出租信息");
                sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE"));
                loadRentInfo();
            }

        }, new NetUtil.ErrorCallback()
        {

            @Override
            public void onError(String errorMessage) {
                submitDialog.hide();
                showToast("网络异常");
            }

        }, new RequestFinishListener()
        {

            @Override
            public void onFinish() {
                submitDialog.hide();
            }

        });
    }

    /**
     * 判断能否提醒车主
     */
    private boolean canRemindOwner() {
        // 判断当前时间至上次提醒时间间隔是否大于5分钟
        String remindTime = UserConfig.getRemindTime();
        // With no recorded reminder the answer is true. Otherwise more than five minutes must have
        // passed: a gap of 6 minutes allows a reminder, while exactly 5 does not.
        boolean canRemind = false;
        if (remindTime == null || remindTime.equals("")) {
            canRemind = true;
        } else {
            // The current time is formatted with the same pattern that remindOwner stores, so both
            // strings are read the same way.
            long duration = DateTimeUtils.minutesBetween(remindTime, DateTimeUtils.formatDate(new Date(),
                    DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
            if (duration > 5) {
                canRemind = true;
            } else {
                canRemind = false;
            }
        }
        return canRemind;
    }

    /**
     * 提醒车主
     */
    private void remindOwner() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The reminder is addressed by rent id alone, so rentInfo must already hold the current
        // rental.
        parameters.put("rentID", "" + rentInfo.getRentID());
        submitDialog.show(getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(this, ApiUrls.getRemindTenantUrl(), parameters, new NetUtil.ResultCallback()
        {

            @Override
            public void onResult(ResultInfo resultInfo) {
                submitDialog.hide();
                if (resultInfo == null || !resultInfo.isSuccess()) {
                    showToast(resultInfo != null && resultInfo.getMessage() != null ? resultInfo
                            .getMessage() : "");
                    return;
                }
                showToast("已提醒车主尽快驶离");
                // The time is recorded only after a successful reminder, which starts the
                // five-minute wait checked by canRemindOwner.
                UserConfig.setRemindTime(DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
            }

        }, new NetUtil.ErrorCallback()
        {

            @Override
            public void onError(String errorMessage) {
                submitDialog.hide();
                showToast("网络异常");
            }

        }, new RequestFinishListener()
        {

            @Override
            public void onFinish() {
                submitDialog.hide();
            }

        });
    }

    // ----------------------页面操作
    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity goes away, so neither window outlives it.
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        DialogHelper.dismissDialog();
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        this.unregisterStateReceiver();
        super.onDestroy();
    }

    // ---------------------监听动作---------------------------

    /**
     * 标题栏右侧按钮点击监听
     */
    private View.OnClickListener changeListClickListener;

    /**
     * 标题栏返回按钮事件
     */
    public void goBack() {
        // Closes the page without returning a result.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // State 8 publishes immediately. States 6 and 7 open a confirmation panel instead of
        // sending the reminder, and only if the five-minute wait has passed.
        case R.id.tv_rent_operate:
            if (rentInfo != null) {
                // 重新发布
                if (rentInfo.getState() == 8) {
                    publishRent();
                }
                // 提醒车主
                else if (rentInfo.getState() == 6 || rentInfo.getState() == 7) {
                    if (this.canRemindOwner()) {
                        // 显示特效
                        rlSendTip.setVisibility(View.VISIBLE);
                        rlSendTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_appear));
                    } else {
                        showToast("已经提醒过车主，若5分钟后未驶离可再次发送提醒消息");
                    }
                }
            }
            break;
        // Checks the state again, because the rental may have changed between opening the panel
        // and confirming, then hides the panel and sends the reminder.
        case R.id.ll_ok:
            if (rentInfo != null && (rentInfo.getState() == 6 || rentInfo.getState() == 7)) {
                // 提醒车主
                // 隐藏特效
                rlSendTip.setVisibility(View.GONE);
                rlSendTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
                this.remindOwner();
            }
            break;
        // Closes the confirmation panel without sending anything.
        case R.id.ll_cancel:
            // 隐藏特效
            rlSendTip.setVisibility(View.GONE);
            rlSendTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
            break;
        case R.id.iv_rent_stop:
            // pauseFlag 0 pauses and 1 resumes through publishRent; with -1 or no rentInfo the tap
            // does nothing.
            if (rentInfo != null && rentInfo.getPauseFlag() == 0) {
                // 暂停发布
                this.pauseRent();
            } else if (rentInfo != null && rentInfo.getPauseFlag() == 1) {
                // 继续发布
                this.publishRent();
            }
            break;
        // Works even before the first load: a null rentInfo is passed and the repeat summary is
        // empty.
        case R.id.rl_rent_info:
            // 跳转出租信息设置画面
            Intent intent = new Intent(this, ParkSpaceSetRentActivity.class);
            intent.putExtra("rentInfo", rentInfo);
            if (rentInfo != null) {
                intent.putExtra("rentRepeat", describeTimePeriod(rentInfo.getTimePeriod()));
            } else {
                intent.putExtra("rentRepeat", "");
            }
            this.startActivityForResult(intent, RENT_REQUEST_CODE);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the settings screen returns RESULT_OK with isSucceed set to true, and
        // first broadcasts the change to other screens, as publish and pause do.
        if (requestCode == RENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                boolean isSucceed = data.getExtras().getBoolean("isSucceed");
                if (isSucceed) {
                    sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE"));
                    loadRentInfo();
                }
            }
        }
    }

    /**
     * 描述时间段
     */
    private String describeTimePeriod(String timePeriod) {
        // A null or empty period gives "". One code gives the start date for 0, fixed labels for 8
        // and 9, and "自定义" for any other code. Five codes give "周一至周五" only when the first is 1
        // and the last is 5, otherwise "" ("2,3,4,5,6" gives ""). Seven codes give "每天" without
        // checking their values, and any other count gives "自定义".
        String result = "";
        if (timePeriod != null && !timePeriod.equals("")) {
            String[] times = timePeriod.split(",");
            if (times.length == 1) {
                if (times[0].equals("0")) {
                    // 当天
                    try {
                        // Reads rentInfo's start time, so a single "0" code needs rentInfo to be
                        // set; a parse failure falls back to the same-day label.
                        result = dateFormat.format(dateTimeFormat.parse(rentInfo.getStartTime()));
                    } catch (Exception e) {
                        result = "当天";
                        e.printStackTrace();
                    }
                } else if (times[0].equals("8")) {
                    // 法定工作日
                    result = "法定工作日";
                } else if (times[0].equals("9")) {
                    // 法定节假日
                    result = "法定节假日";
                } else {
                    // 自定义
                    result = "自定义";
                }
            } else if (times.length == 5) {
                if (times[0].equals("1") && times[4].equals("5")) {
                    // 周一至周五
                    result = "周一至周五";
                }
            } else if (times.length == 7) {
                // 每天
                result = "每天";
            } else {
                // 自定义
                result = "自定义";
            }
        }
        return result;
    }
}
