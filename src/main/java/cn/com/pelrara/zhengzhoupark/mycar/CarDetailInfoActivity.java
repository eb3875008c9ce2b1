/*
 * Shows one car's details for the signed-in user. It reads an AppCar from the launching intent,
 * fetches the server's CarDetail, and lays out plate, park, certification state and share rows
 * depending on whether the user is the main user or a share user. Each NetUtil request has result,
 * error and finish callbacks, and every one of them hides the progress dialog. Deleting the car,
 * deleting a share and opening certification start further requests. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reloads the detail when share or
 * certification events arrive. Most handlers do nothing until a successful load has filled
 * carDetail.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppCarShareInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.CarDetail;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgStorage;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆详情
 */
public class CarDetailInfoActivity extends BaseActivity implements OnClickListener,
        OnUserClickListener {

    /**
     * Serves as the log tag and as the page name for the analytics start and end calls, so both
     * calls refer to the same page.
     */
    private final static String TAG = CarDetailInfoActivity.class.getSimpleName();

    @Bind(R.id.tv_user_type) TextView tvUserType;
    @Bind(R.id.tv_plate_num) TextView tvPlateNum;
    @Bind(R.id.tv_park_name) TextView tvParkName;
    @Bind(R.id.ll_enter_car_certify) LinearLayout llEnterCarCertify;
    @Bind(R.id.ll_car_certify) LinearLayout llCarCertify;
    @Bind(R.id.ll_add_share) LinearLayout llAddShare;
    @Bind(R.id.v_share_user) View v_share_user;
    @Bind(R.id.ll_share_user) LinearLayout llShareUser;
    @Bind(R.id.ll_share_car) LinearLayout llShareCar;
    @Bind(R.id.ll_share_car_from) LinearLayout llShareCarFrom;
    @Bind(R.id.share_car_from) LinearLayout shareCarFrom;
    @Bind(R.id.rl_notice) RelativeLayout rlNotice;
    @Bind(R.id.iv_my_car_item) ImageView ivMyCarItem;
    @Bind(R.id.tv_car_certify_status) TextView tvCarCertifyStatus;
    @Bind(R.id.rl_certify_notice) RelativeLayout rlCertifyNotice;
    @Bind(R.id.ll_car_owner_certify) LinearLayout llCarOwnerCertify;
    @Bind(R.id.ll_notice_cancel) LinearLayout llNoticeCancel;
    /**
     * Set from the intent car and overwritten by openCarCertificate. Add-share and delete-share
     * requests send this value as the plate.
     */
    private String plateNo = "";

    /**
     * Stays -1 until openCarCertificate stores the id it passes to the certificate screen as
     * "carID".
     */
    private int carId = -1;
    /**
     * Null until the first successful load. Each later successful load replaces it, and a failed
     * load leaves the previous value.
     */
    private CarDetail carDetail = null; // 车辆详情
    private List<AppMyCarParkInfo> parkInfos = new ArrayList<AppMyCarParkInfo>(); // 停车场列表
    private List<AppCarShareInfo> shareInfos = new ArrayList<AppCarShareInfo>(); // 用户共享列表
    /**
     * Used only to build row views through getView, which are then appended by hand to the two
     * share containers. It reads the shareInfos list it was given.
     */
    private ShareCarUserAdapter shareUserAdapter;

    /**
     * Shown while the car detail loads and keeps the default cancelable setting.
     */
    private CustomProgressDialog queryDialog;
    /**
     * Shown during user-triggered delete and certificate requests. It is made non-cancelable in
     * initViews.
     */
    private CustomProgressDialog actionDialog;

    private BroadcastReceiver carReceiver;

    /**
     * Codes returned by CarDetail.getUserType. updateUserType ignores any value other than these
     * two.
     */
    private static final int USER_TYPE_MAIN = 1;
    private static final int USER_TYPE_SHARE = 2;
    /**
     * The car passed in the intent. Every reload uses it, and so do the park line and the carID
     * sent to certification. It stays null if the intent had no "carInfo" extra.
     */
    private AppCar currentCar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_detail_info);
        ButterKnife.bind(this);
        // initViews must run before readIntentExtras. Loading calls queryDialog.show at once, and
        // queryDialog is only created in initViews.
        initViews();
        readIntentExtras();
        registerCarReceiver();
    }

    /**
     * Attached to the title bar's right image, which is visible only for main users. A locked car
     * (isLock 1) can't be deleted here. Instead the user is offered a return to the car list. Any
     * other lock value asks for confirmation and then deletes by plate.
     */
    View.OnClickListener deleteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (carDetail == null) {
                return;
            }
            if (carDetail.getIsLock() == 1) {
                showToast("请先解锁，当解锁后才能进行删除的操作");
                new AlertDialog.Builder(CarDetailInfoActivity.this, R.style.AlertDialog)
                        .setTitle("解锁提示")
                        .setMessage("车辆已锁，请先解锁才能删除。现在去解锁？")
                        .setPositiveButton(R.string.button_positive,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(CarDetailInfoActivity.this,
                                                MyCarListActivity.class);
                                        // CLEAR_TOP finishes the activities above an existing
                                        // MyCarListActivity in the task, including this one, and
                                        // returns to that list.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(R.string.button_negative, null).create().show();
            } else {
                new AlertDialog.Builder(CarDetailInfoActivity.this, R.style.AlertDialog)
                        .setTitle("删除车辆提醒")
                        .setMessage("是否确定删除此车辆？")
                        .setPositiveButton(R.string.button_positive,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reads the field when the user taps, so the plate comes
                                        // from the latest loaded detail.
                                        if (carDetail != null) {
                                            deleteCar(carDetail.getPlate());
                                        }
                                    }
                                }).setNegativeButton(R.string.button_negative, null).create().show();
            }
        }

    };

    // 初始化界面
    private void initViews() {
        setTitleText(getResources().getString(R.string.title_carDetail));
        initBackButton();

        // The delete button starts hidden. updateUserType shows it only for main users.
        setRightImageButton(R.drawable.delete_o, deleteClickListener);
        setRightImageVisibility(View.GONE);

        // The adapter holds the same shareInfos instance. It therefore sees the list as
        // showShareUserInfo clears and refills it.
        shareUserAdapter = new ShareCarUserAdapter(this, shareInfos);
        shareUserAdapter.setOnUserClickListener(this);

        llAddShare.setOnClickListener(this);
        llEnterCarCertify.setOnClickListener(this);
        rlNotice.setOnClickListener(this);
        llCarOwnerCertify.setOnClickListener(this);
        llNoticeCancel.setOnClickListener(this);

        queryDialog = new CustomProgressDialog(this);
        actionDialog = new CustomProgressDialog(this);
        // Keeps the user from dismissing the dialog while a delete or certificate request is still
        // running.
        actionDialog.setCancelable(false);
    }

    // 读取传入的车辆参数
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without a "carInfo" extra nothing loads, so carDetail stays null and the click handlers
        // that need it do nothing.
        if (bundle != null && bundle.containsKey("carInfo")) {
            currentCar = (AppCar) (bundle.getSerializable("carInfo"));
            plateNo = currentCar.getPlateNo();
            loadCarDetail(currentCar);
        }
    }

    // 查询车辆详情
    private void loadCarDetail(AppCar currentCar) {
        if (currentCar == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // All values become strings by concatenation with "". Longitude is sent as coordX and
        // latitude as coordY.
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", currentCar.getPlateNo());
        params.put("coordX", "" + UserConfig.getLongitude());
        params.put("coordY", "" + UserConfig.getLatitude());
        // Each of the three callbacks below hides this dialog, so it closes whichever way the
        // request ends.
        queryDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getCarDetailUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                queryDialog.hide();
                if (result != null && result.isSuccess()) {
                    // Only a "carDetail" key in the data counts as success. The cast assumes that
                    // entry is a CarDetail, and updateUserType then drives every view update.
                    if (result.getData().containsKey("carDetail")) {
                        CarDetail carInfo = (CarDetail) (result.getData().get("carDetail"));
                        carDetail = carInfo;
                        updateUserType(carDetail.getUserType());
                    } else {
                        showToast("获取车辆信息失败");
                    }
                } else {
                    showToast("获取车辆信息失败");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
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
     * An unknown code such as 3 returns here, before the plate, certification and share sections
     * are updated. The views keep whatever they showed before.
     */
    private void updateUserType(int userType) {
        if (userType != USER_TYPE_MAIN && userType != USER_TYPE_SHARE) {
            return;
        }
        if (userType == USER_TYPE_MAIN) {
            setRightImageVisibility(View.VISIBLE);
            ivMyCarItem.setImageResource(R.drawable.car_main);
            tvUserType.setText("主用户");
            llCarCertify.setVisibility(View.VISIBLE);
            llShareCar.setVisibility(View.VISIBLE);
            shareCarFrom.setVisibility(View.GONE);
            llCarCertify.setVisibility(View.VISIBLE);
        } else if (userType == USER_TYPE_SHARE) {
            setRightImageVisibility(View.GONE);
            ivMyCarItem.setImageResource(R.drawable.icon_share_car);
            tvUserType.setText("共享用户");
            llCarCertify.setVisibility(View.GONE);
            llShareCar.setVisibility(View.GONE);
            shareCarFrom.setVisibility(View.VISIBLE);
        }
        // These three calls read the carDetail field rather than the parameter, and they run after
        // either branch.
        updatePlateAndPark(carDetail);// 更新车牌车场
        updateCertifyStatus(carDetail);// 更新车辆认证状态
        showShareUserInfo(userType);// 显示共享的用户信息
    }

    private void updateCertifyStatus(CarDetail detail) {
        if (detail == null) {
            return;
        }
        // State mapping: -1 shows "apply" and 0 shows "apply again", both in theme color. 1 shows
        // "passed" and 2 shows "under review", both in grey. Any other value leaves the previous
        // text and color.
        if (detail.getCarCertificateState() == -1) {
            tvCarCertifyStatus.setText("申请认证");
            tvCarCertifyStatus.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (detail.getCarCertificateState() == 1) {
            tvCarCertifyStatus.setText("已通过");
            tvCarCertifyStatus.setTextColor(0xff666666);
        } else if (detail.getCarCertificateState() == 0) {
            tvCarCertifyStatus.setText("再次申请");
            tvCarCertifyStatus.setTextColor(getResources().getColor(R.color.theme_color));
        } else if (detail.getCarCertificateState() == 2) {
            tvCarCertifyStatus.setText("正在审批");
            tvCarCertifyStatus.setTextColor(0xff666666);
        }
    }

    // 更新车牌车场
    private void updatePlateAndPark(CarDetail detail) {
        if (detail == null) {
            return;
        }
        tvPlateNum.setText(detail.getPlate());

        // The park line depends on the intent car, not on the fetched detail, so reloads don't
        // change it. A parkID of 0 or less hides it. Otherwise bit 2 of the car state, read
        // through BitUtils.getBit, decides between the real park name and a masked name.
        if (currentCar.getParkID() > 0) {
            tvParkName.setVisibility(View.VISIBLE);
            if (BitUtils.getBit(currentCar.getCarState(), 2) == 1) {
                tvParkName.setText(currentCar.getParkName());
            } else {
                tvParkName.setText("***" + "停车场");
            }
        } else {
            tvParkName.setText("");
            tvParkName.setVisibility(View.GONE);
        }
    }

    // 删除车辆操作
    private void deleteCar(final String plate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", plate);
        // The request goes to the bind-plate URL with plateOperationType "2" alongside the user id
        // and plate.
        params.put("plateOperationType", "2");
        actionDialog.show("正在删除车辆...");
        NetUtil.sendGetRequest(this, ApiUrls.getBindPlateUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                actionDialog.hide();
                if (result != null && result.isSuccess()) {
                    showToast("车辆解除绑定成功");
                    // 删除本地数据
                    List<AppCar> list = UserConfig.getUser().getCars();
                    // Removes the first cached car whose plate matches, ignoring case, and writes
                    // the user back with setUser. The break stops the loop, so the index shift
                    // caused by remove is never reached.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
                            if (UserConfig.getUser().getCars().get(i).getPlateNo()
                                    .equalsIgnoreCase(plate)) {
                                UserBO user = UserConfig.getUser();
                                user.getCars().remove(i);
                                UserConfig.setUser(user);
                                break;
                            }
                        }
                    }
                    // 删除该车的消息
                    MsgStorage.removeServiceItemByPlate(plate);
                    sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS"));
                    sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS"));
                    finish();
                } else if (result != null) {
                    String msg = result.getMessage();
                    showToast((msg != null && !msg.isEmpty()) ? msg : "车辆删除失败");
                } else {
                    showToast("车辆删除失败。");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                actionDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                actionDialog.hide();
            }
        });
    }

    // 显示共享的用户
    public void showShareUserInfo(int userType) {
        // Clears both containers and hides the divider before anything else. Each call therefore
        // rebuilds the rows from scratch, and with no detail both sections stay empty.
        v_share_user.setVisibility(View.GONE);
        llShareUser.removeAllViews();
        llShareCarFrom.removeAllViews();
        if (carDetail == null) {
            return;
        }
        // shareInfos is refilled from the detail's list. If that list is null or empty, shareInfos
        // stays empty and the adapter is not notified.
        shareInfos.clear();
        List<AppCarShareInfo> sHashtInfos = carDetail.getCarShareInfo();

        if (sHashtInfos != null && sHashtInfos.size() > 0) {
            shareInfos.addAll(sHashtInfos);
            if (userType == USER_TYPE_MAIN) {
                shareUserAdapter.setUserType(USER_TYPE_MAIN);
            } else {
                shareUserAdapter.setUserType(USER_TYPE_SHARE);
            }
            shareUserAdapter.notifyDataSetChanged();
            shareUserAdapter.setOnUserClickListener(this);
        }

        // For a main user the share container always shows, while the divider and the rows appear
        // only when shares exist. getView with a null convertView creates a fresh row each time,
        // for example three shares give three new rows.
        if (userType == USER_TYPE_MAIN) {
            llShareUser.setVisibility(View.VISIBLE);
            if (shareInfos != null && shareInfos.size() > 0) {
                v_share_user.setVisibility(View.VISIBLE);
                for (int i = 0; i < shareInfos.size(); i++) {
                    View view = shareUserAdapter.getView(i, null, llShareUser);
                    llShareUser.addView(view);
                }
            }
        } else if (userType == USER_TYPE_SHARE) {
            if (shareInfos != null && shareInfos.size() > 0) {
                for (int i = 0; i < shareInfos.size(); i++) {
                    View view = shareUserAdapter.getView(i, null, llShareCarFrom);
                    llShareCarFrom.addView(view);
                }
                llShareCarFrom.setVisibility(View.VISIBLE);
            } else {
                llShareCarFrom.setVisibility(View.GONE);
            }
        }
    }

    // 注册广播接收器，在车牌共享，认证等页面有提交时刷新车辆详情
    private void registerCarReceiver() {
        // All six actions lead to the same reload of currentCar's detail.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ADD_SHARE_CAR");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG");
        carReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                Log.i(TAG, "onReceive" + arg1.getAction());
                if (arg1.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ADD_SHARE_CAR")) {
                    loadCarDetail(currentCar);
                } else if (arg1.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")) {
                    loadCarDetail(currentCar);
                } else if (arg1.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CAR_CERTIFY_SUCCESS")) {
                    loadCarDetail(currentCar);
                } else if (arg1.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS")) {
                    loadCarDetail(currentCar);
                } else if (arg1.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")) {
                    loadCarDetail(currentCar);
                } else if (arg1.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")) {
                    loadCarDetail(currentCar);
                }
            }
        };
        registerReceiver(carReceiver, filter);
    }

    private void unregisterCarReceiver() {
        // Pairs with the registration in onCreate. onDestroy calls it.
        unregisterReceiver(carReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 认证车辆
            case R.id.ll_enter_car_certify:
                // Certification needs a phone number. If DateTimeUtils.isEmpty reports the user's
                // telNo as empty, the user is offered phone binding and the request stops here.
                if (DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())) {
                    new AlertDialog.Builder(this, R.style.AlertDialog)
                            .setTitle("绑定手机号提醒")
                            .setMessage("请点击确认绑定手机号再进行车主认证")
                            .setPositiveButton(R.string.button_positive,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(CarDetailInfoActivity.this,
                                                    TelBindActivity.class));
                                        }
                                    }).setNegativeButton(R.string.button_negative, null).create()
                            .show();
                    return;
                }
                if (carDetail != null) {
                    openCarCertificate(carDetail.getPlate(), currentCar.getCarID());
                }
                break;
            // 添加共享用户
            case R.id.ll_add_share:
                // 车辆状态第2位为1时可添加共享
                if (carDetail != null && BitUtils.getBit(carDetail.getCarState(), 2) == 1) {
                    // The else branch slides up the certification notice panel. Its confirm and
                    // cancel buttons are handled in the ll_car_owner_certify and ll_notice_cancel
                    // cases.
                    Intent intent = new Intent(this, CarShareActivity.class);
                    intent.putExtra("plate", plateNo);
                    startActivity(intent);
                } else {
                    // 否则弹出车主认证提醒框
                    rlCertifyNotice.setVisibility(View.VISIBLE);
                    rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.footer_appear));
                }
                break;
            // 通知提醒
            case R.id.rl_notice:
                if (carDetail != null) {
                    Intent intent = new Intent(this, CarNoticeActivity.class);
                    Bundle bunds = new Bundle();
                    // The notice screen receives the loaded user type, for example 1 for a main
                    // user.
                    bunds.putInt("userType", carDetail.getUserType());
                    intent.putExtras(bunds);
                    startActivity(intent);
                }
                break;
            // 车主认证
            case R.id.ll_car_owner_certify:
                if (carDetail != null) {
                    // Hides the notice panel with the disappear animation before requesting the
                    // certificate data.
                    rlCertifyNotice.setVisibility(View.GONE);
                    rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.footer_disappear));
                    openCarCertificate(carDetail.getPlate(), currentCar.getCarID());
                }
                break;
            case R.id.ll_notice_cancel:
                rlCertifyNotice.setVisibility(View.GONE);
                rlCertifyNotice.startAnimation(AnimationUtils
                        .loadAnimation(this, R.anim.footer_disappear));
                break;
            default:
                break;
        }
    }

    /**
     * 请求车主认证数据，若返回成功则跳转到车主认证页面。
     */
    private void openCarCertificate(final String plateNo, final int carId) {
        // Storing plate and id in fields lets the callback read them later. It also changes the
        // plateNo that deleteShare sends.
        this.plateNo = plateNo;
        this.carId = carId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", plateNo);
        actionDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getCarCertificateUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                actionDialog.hide();
                if (resultInfo != null && resultInfo.isSuccess()) {
                    Intent intent = new Intent(CarDetailInfoActivity.this,
                            CarCertificateActivity.class);
                    // The certificate data is optional and is attached only when the response
                    // carries it. Plate and carID are always passed.
                    if (resultInfo.getData().containsKey("CarCertificateData")) {
                        AppCarCertificate data = (AppCarCertificate) resultInfo.getData().get(
                                "CarCertificateData");
                        if (data != null) {
                            intent.putExtra("KEY_CAR_CERTIFICATE", data);
                        }
                    }
                    intent.putExtra("plate", CarDetailInfoActivity.this.plateNo);
                    intent.putExtra("carID", CarDetailInfoActivity.this.carId);
                    startActivity(intent);
                } else if (resultInfo != null) {
                    String msg = resultInfo.getMessage();
                    showToast((msg != null && !msg.isEmpty()) ? msg : "操作请求失败");
                } else {
                    showToast("操作请求失败!");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                actionDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                actionDialog.hide();
            }
        });
    }

    // 删除共享
    private void deleteShare(AppCarShareInfo shareInfo) {
        // A share without a phone number is skipped silently, because telNo is a required request
        // parameter.
        if (shareInfo == null || DateTimeUtils.isEmpty(shareInfo.getShareTelNo())) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("plate", plateNo);
        params.put("telNo", shareInfo.getShareTelNo());
        params.put("userID", "" + UserConfig.getUserId());
        params.put("appUserID", "" + shareInfo.getUserID());
        params.put("shareUserID", "" + shareInfo.getShareUserID());
        actionDialog.show(getResources().getString(R.string.pd_handle));
        NetUtil.sendGetRequest(this, ApiUrls.getDeleteShareCarUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                actionDialog.hide();
                if (result != null && result.isSuccess()) {
                    showToast("删除车辆共享成功");
                    // A main user (type 1) reloads the detail to refresh the share rows. Any other
                    // user type closes the screen after the share is deleted.
                    if (carDetail != null && carDetail.getUserType() == 1) {
                        loadCarDetail(currentCar);
                    } else {
                        finish();
                    }
                } else {
                    showToast("删除车辆共享失败");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                // A network error gives the same failure text as a rejected request.
                actionDialog.hide();
                showToast("删除车辆共享失败");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                actionDialog.hide();
            }
        });
    }

    /**
     * 友盟-开启统计
     */
    @Override
    protected void onResume() {
        // Page start and page end both use TAG, which lets the analytics pair them.
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * 友盟-页面时间统计
     */
    @Override
    protected void onPause() {
        // The analytics end calls run before super.onPause.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs before the activity is destroyed keeps them from leaking a window
        // that belongs to a finished activity.
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
        unregisterCarReceiver();
        super.onDestroy();
    }

    @Override
    public void onUserClick(View v, int action) {
        // Action 1 takes the share info from the view's tag and deletes it. Action 5 reads the
        // auth type, plate, park id and park name from four keyed tags and opens identity auth
        // with containAuthInfo 2. Any other action is ignored.
        if (action == 1) {
            AppCarShareInfo shareInfo = (AppCarShareInfo) (v.getTag());
            if (shareInfo != null) {
                deleteShare(shareInfo);
            }
        } else if (action == 5) {
            AppNewAuthType authType = (AppNewAuthType) v.getTag(R.id.tag_first);
            String plate = (String) v.getTag(R.id.tag_second);
            int parkId = (Integer) v.getTag(R.id.tag_third);
            String parkName = (String) v.getTag(R.id.tag_forth);
            Intent i = new Intent(this, IdentityAuthActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("authtype", authType);
            b.putInt("parkid", parkId);
            b.putString("parkName", parkName);
            b.putString("plate", plate);
            i.putExtra("containAuthInfo", 2);
            i.putExtras(b);
            startActivity(i);
        }
    }

}
