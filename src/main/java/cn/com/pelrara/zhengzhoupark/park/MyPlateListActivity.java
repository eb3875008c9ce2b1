/*
 * Shows the signed-in user's cars as a swipe-to-refresh list built by hand inside llCar, with each
 * car tile followed by its per-park authorization rows. From the list the user can lock or unlock
 * a car, start owner certification, edit an authorization or unbind a plate. Every path leads back
 * to loadCarList, which fetches the cars, refills carInfos in place, mirrors them into the cached
 * user's car list and calls showView to rebuild the views. Reloads happen on each onResume, on
 * swipe, on a tap of the no-network panel, after lock and unbind requests, and when one of four
 * car broadcasts arrives. Each request passes result, error and finish callbacks, and each
 * callback hides the progress dialog.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppNewMyCarInfo;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgStorage;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both user-click interfaces so that the car adapter and the per-park adapters built in
 * showView report taps back here, each with an integer click type.
 */
public class MyPlateListActivity extends BaseActivity implements View.OnClickListener, OnUserClickListener, OnUserLongClickListener {

    private static final String TAG = MyPlateListActivity.class.getSimpleName();
    /**
     * Never reassigned, only cleared and refilled. The same list object goes to the plate adapter
     * at creation, and showView walks it by index.
     */
    private List<AppNewMyCarInfo> carInfos = new ArrayList<>();
    /**
     * Overwritten with each car's park list while showView runs, so after a rebuild it holds the
     * last car's list.
     */
    private List<AppMyCarParkInfo> parkInfos = new ArrayList<>();
    private MyPlateItemAdapter plateAdapter;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver carReceiver = null;

    @Bind(R.id.srl_car_info)
    SwipeRefreshLayout srlCarInfo;

    @Bind(R.id.ll_car)
    LinearLayout llCar;
    @Bind(R.id.ll_no_plate)
    LinearLayout llNoPlate;
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;
    @Bind(R.id.btn_add_plate)
    Button btnAddPlate;

    /**
     * queryProgressDialog covers list loads. operationProgressDialog covers lock, unbind and
     * certificate requests, and is made non-cancelable below.
     */
    private CustomProgressDialog queryProgressDialog, operationProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_plate_list);

        // Must run before initViews, which sets listeners on llNoNet, btnAddPlate and srlCarInfo;
        // those fields are null until bound.
        ButterKnife.bind(this);

        initViews();
        // No load starts here. The first loadCarList comes from onResume, which always follows
        // onCreate.
        initAdapter();

        // The receiver stays registered across pauses, so broadcasts that arrive while another
        // screen is on top still trigger a reload.
        registerCarReceiver();
    }

    /**
     * 初始化各个Adapter
     */
    private void initAdapter() {
        plateAdapter = new MyPlateItemAdapter(this, carInfos);
        plateAdapter.setOnUserClickListener(this);
        plateAdapter.setOnUserLongClickListener(this);
    }

    /**
     * 初始化各个控件
     */
    private void initViews() {
        setTitleText(getResources().getString(R.string.title_MyPlate));
        initBackButton();

        // The title bar icon opens the same add-plate screen as btnAddPlate.
        setRightImageButton(R.drawable.icon_t, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPlateListActivity.this, PlateAddActivity.class);
                startActivity(intent);
            }
        });

        llNoNet.setOnClickListener(this);
        btnAddPlate.setOnClickListener(this);
        srlCarInfo.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        srlCarInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCarList();//加载车辆列表数据
            }
        });
        queryProgressDialog = new CustomProgressDialog(this);
        operationProgressDialog = new CustomProgressDialog(this);
        operationProgressDialog.setCancelable(false);
    }

    /**
     * 加载车辆列表数据
     */
    private void loadCarList() {

        Map<String, String> paramMap = new HashMap<String, String>();

        // Coordinates are sent as strings built by concatenation, with longitude as coordX and
        // latitude as coordY.
        paramMap.put("coordX", "" + UserConfig.getLongitude());
        paramMap.put("coordY", "" + UserConfig.getLatitude());

        queryProgressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(this, ApiUrls.getMyCarsUrl(), paramMap,
        new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo result) {
                queryProgressDialog.hide(); //不管成功或者失败，都要把"查询中提示"隐藏
                srlCarInfo.setRefreshing(false);//停止刷新动画
                // With an empty list, a failure swaps in the no-network panel, and tapping that
                // panel retries. If cars are already shown, they stay on screen and only a toast
                // appears. For example, with two cars listed and a failed reply, both tiles
                // remain.
                if (result == null || !result.isSuccess()) { //没有获取到有效的数据

                    if (carInfos != null && carInfos.size() == 0) {
                        llCar.setVisibility(View.GONE);
                        llNoPlate.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                    } else {
                        showToast("网络请求失败!");
                    }
                    return;
                }

                // 取得查询到的车辆数据
                if (result.getData().containsKey("AppMyCarParkInfo")) {
                    // The list under this key is cast without a check. A null or empty list leaves
                    // carInfos empty, which selects the no-plate branch below.
                    List<AppNewMyCarInfo> list = (List<AppNewMyCarInfo>) result.getData().get("AppMyCarParkInfo");
                    //清空carInfos
                    if (carInfos != null && carInfos.size() > 0) {
                        carInfos.clear();
                    }
                    //为carInfos增加新的数据
                    if (list != null && list.size() > 0) {
                        carInfos.addAll(list);
                    }
                    if (carInfos != null && carInfos.size() > 0) { //存在车辆，显示车辆列表

                        llCar.setVisibility(View.VISIBLE);
                        llNoPlate.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.GONE);
                        //把最新的车辆列表保存到用户信息
                        UserConfig.getUser().getCars().clear();
                        // Rebuilds the cached user's cars from the fresh list. Each AppCar copies
                        // plate, brand, model, id and lock state, and setUser stores the result.
                        // For example, three cars returned means three cached entries in the same
                        // order.
                        UserBO bo = UserConfig.getUser();
                        bo.getCars().clear(); // 清除原有数据
                        for (int i = 0; i < carInfos.size(); i++){
                            AppCar car = new AppCar();
                            car.setPlateNo(carInfos.get(i).getPlate());
                            car.setCarBrand(carInfos.get(i).getCarBrand());
                            car.setCarModel(carInfos.get(i).getCarModel());
                            car.setCarID(carInfos.get(i).getCarID());
                            car.setIsLock(carInfos.get(i).getIsLock());
                            bo.getCars().add(car);
                        }
                        UserConfig.setUser(bo);
                        plateAdapter.notifyDataSetChanged(); // 刷新车辆列表
                        // Called after notifyDataSetChanged because showView builds views directly
                        // through the adapter's getView.
                        showView();

                    } else { //不存在车辆，显示无车辆列表

                        llCar.setVisibility(View.GONE);
                        llNoPlate.setVisibility(View.VISIBLE);
                        llNoNet.setVisibility(View.GONE);
                    }
                } else {
                    // A reply without the car key counts as having no cars. The list is emptied,
                    // showView clears llCar and returns early, and the no-plate panel is shown.
                    // The cached user's cars are left untouched here.
                    carInfos.clear();
                    plateAdapter.notifyDataSetChanged(); // 刷新车辆列表
                    showView();
                    //车辆列表不存在，则显示无车辆列表
                    llCar.setVisibility(View.GONE);
                    llNoPlate.setVisibility(View.VISIBLE);
                    llNoNet.setVisibility(View.GONE);
                }
            }
        },
        new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                // Unlike the failed-result path, this path switches no panels, so whichever panel
                // was visible stays.
                queryProgressDialog.hide();
                srlCarInfo.setRefreshing(false);
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                // Hiding is repeated here so that the dialog and the refresh spinner are gone
                // whichever of the three callbacks fires.
                queryProgressDialog.hide();
                srlCarInfo.setRefreshing(false);
            }
        });
    }

    /**
     * 注册车辆相关广播
     */
    private void registerCarReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");

        // Re-checks the action against the same four strings the filter holds. Any match reloads
        // the list.
        carReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG") ||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG") ||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG") ||
                        intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")) {
                    // 刷新车辆列表
                    loadCarList();
                }
            }
        };
        registerReceiver(carReceiver, filter);
    }

    /**
     * 取消车辆相关广播注册
     */
    private void unregisterCarReceiver() {
        unregisterReceiver(carReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only the no-network panel and the add button are handled; clicks from any other view
        // fall through.
        switch (v.getId()) {
            case R.id.ll_no_net://单击加载车辆列表
                loadCarList();
                break;
            case R.id.btn_add_plate://添加车辆
                Intent intent = new Intent(MyPlateListActivity.this, PlateAddActivity.class);//跳转至添加车辆页面
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示所有view
     */
    public void showView() {
        // Every call rebuilds from scratch, so repeated calls never duplicate tiles. With no cars,
        // llCar is simply left empty.
        llCar.removeAllViews();
        if (carInfos == null || carInfos.size() <= 0){
            return;
        }
        //设置车牌View
        for (int i = 0; i < carInfos.size(); i++) { // 循环车辆列表加每个车辆的认证列表
            //设置PlateView
            View view = plateAdapter.getView(i, null, llCar);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llCar.addView(view, params);
            //设置Plate对应的认证View
            LinearLayout authLayout = (LinearLayout) view.findViewById(R.id.ll_auth);
            parkInfos = carInfos.get(i).getParkInfo();
            // A fresh adapter is made for each car with that car's park list and plate. Its click
            // listener is this activity, so taps on authorization rows also reach onUserClick.
            MyPlateIdentifyItemAdapter plateIdentifyItemAdapter = new MyPlateIdentifyItemAdapter(authLayout.getContext(), parkInfos, carInfos.get(i).getPlate());
            plateIdentifyItemAdapter.setOnUserClickListener(this);
            if (parkInfos != null && parkInfos.size() > 0){
                for (int j = 0; j < parkInfos.size(); j++){
                    //设置认证View
                    View authView = plateIdentifyItemAdapter.getView(j, null, authLayout);
                    LayoutParams authViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    authLayout.addView(authView, authViewParams);
                    //设置分割线
                    if (j < parkInfos.size() - 1){
                        LinearLayout line = new LinearLayout(this);
                        line.setBackgroundColor(Color.parseColor("#D3D3D3"));
                        LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(1));
                        lineParams.leftMargin = PelraraApplication.dpToPx(22);
                        authLayout.addView(line, lineParams);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新车辆列表
        loadCarList();
        // Page start and end for TAG are paired across onResume and onPause. onPause ends the page
        // before calling super.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismiss rather than hide, so no dialog window outlives the activity. The callbacks
        // elsewhere only hide the dialogs.
        if (queryProgressDialog != null){
            queryProgressDialog.dismiss();
        }
        if (operationProgressDialog != null){
            operationProgressDialog.dismiss();
        }
        // Pairs with registerCarReceiver in onCreate; the receiver is registered once per
        // instance.
        unregisterCarReceiver();
        super.onDestroy();
    }

    /**
     * 单击操作回调监听函数
     */
    @Override
    public void onUserClick(View view, int clickType){
        // Types 1 and 4 read the car from the view's plain tag. Type 5 instead reads three keyed
        // tags, and other types are ignored.
        if (clickType == 1 || clickType == 4){
            AppNewMyCarInfo carInfo = (AppNewMyCarInfo) view.getTag();
            if (carInfo != null){
                if (clickType == 1){
                    //锁车或解锁，等待提交的状态下不处理
                    int isLock = 1;
                    if (carInfo.getIsLock() != 3 && carInfo.getIsLock() != 2){
                        if (carInfo.getIsLock() == 1){
                            isLock = 0;
                        }
                        lockOrUnlockCar(carInfo.getCarState(), carInfo.getPlate(), carInfo.getInPark(), isLock);
                    }
                }else if (clickType == 4){
                    //车主认证，需先绑定手机号
                    if (!DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())){
                        openCarCertificate(carInfo.getPlate(), carInfo.getCarID());
                    }else{
                        new AlertDialog.Builder(this, R.style.AlertDialog)
                                .setTitle("绑定手机号提醒")
                                .setMessage("请点击确认绑定手机号再进行车主认证")
                                .setPositiveButton(R.string.button_positive,
                                                   new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //跳转至绑定手机号页面
                                                            startActivity(new Intent(MyPlateListActivity.this, TelBindActivity.class));
                                                        }
                                                    })
                                .setNegativeButton(R.string.button_negative, null)
                                .create().show();
                    }
                }
            }
        }else if (clickType == 5){
            //跳转至认证信息修改页面
            AppNewAuthType authType = (AppNewAuthType) view.getTag(R.id.tag_first);
            String plate = (String) view.getTag(R.id.tag_second);
            int parkid = (Integer) view.getTag(R.id.tag_third);
            Intent intent = new Intent(MyPlateListActivity.this, IdentityAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("authtype", authType);
            bundle.putInt("parkid", parkid);
            bundle.putString("plate", plate);
            intent.putExtra("containAuthInfo", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 长按操作回调监听函数
     */
    @Override
    public void onUserLongClick(View view, int clickType){
        // Only click type 0 with a car tag acts. A car whose isLock is 1 cannot be deleted. Any
        // other car gets a confirmation dialog, and only its positive button calls unbindPlate.
        final AppNewMyCarInfo carInfo = (AppNewMyCarInfo) view.getTag();
        if (carInfo != null && clickType == 0){
            if (carInfo.getIsLock() == 1){
                showToast("请先解锁，当解锁后才能进行删除的操作");
            }else{
                //弹出删除车辆提示
                new AlertDialog.Builder(MyPlateListActivity.this, R.style.AlertDialog)
                        .setTitle("删除车辆提醒")
                        .setMessage("是否确定删除此车辆？")
                        .setPositiveButton(R.string.button_positive,
                                           new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    unbindPlate(carInfo.getPlate());//删除车辆（车辆解绑功能）
                                                }
                                        })
                        .setNegativeButton(R.string.button_negative, null)
                        .create().show();
            }
        }
    }

    /**
     * 车辆解除绑定
     */
    private void unbindPlate(String plate) {
        // Kept in a field so that the success callback can find the cached car. The next unbind
        // overwrites it.
        this.pendingUnbindPlate = plate;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userID", "" + UserConfig.getUserId());
        paramMap.put("plate", plate);
        paramMap.put("plateOperationType", "" + 2); // 2: 解除绑定

        operationProgressDialog.show("正在解绑定...");

        NetUtil.sendGetRequest(this, ApiUrls.getBindPlateUrl(), paramMap,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        operationProgressDialog.hide();
                        if (result == null || !result.isSuccess()) {
                            if (result != null) {
                                // A non-empty server message is shown in preference to the default
                                // text.
                                showToast(result.getMessage() != null && !result.getMessage().isEmpty()?
                                          result.getMessage() : "车辆解除绑定失败");
                            } else {
                                showToast("车辆解除绑定失败。");
                            }
                            return;
                        }
                        showToast("车辆解除绑定成功");
                        //从carsList缓存中清除车辆缓存
                        List<AppCar> carsList = UserConfig.getUser().getCars();
                        if (carsList != null && carsList.size() > 0) {
                            // Removes the first cached car whose plate matches, ignoring case,
                            // then saves the user. If it was the last car, loadCarList's empty
                            // branches leave the cache alone, so this removal is what drops it.
                            for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
                                if (UserConfig.getUser().getCars().get(i).getPlateNo().equalsIgnoreCase(pendingUnbindPlate)) {
                                    UserBO bo = UserConfig.getUser();
                                    bo.getCars().remove(i);
                                    UserConfig.setUser(bo);
                                    break;
                                }
                            }
                        }

                        loadCarList(); // 刷新车辆列表
                        // 服务列表里删除掉已经解绑定的车辆的相关服务消息
                        MsgStorage.removeServiceItemByPlate(pendingUnbindPlate);
                        // 发送广播消息
                        sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS"));
                        sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS"));
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        operationProgressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        operationProgressDialog.hide();
                    }
                });
    }

    /**
     * 发送锁车和解锁请求
     * @param carState 车辆状态标志位
     * @param lockflag 1：锁车，0：解锁
     */
    private void lockOrUnlockCar(int carState, String plate, int parkID, int lockflag) {

        // Only when bit 2 of carState is 1 does anything happen. Otherwise the only effect is the
        // toast at the end.
        if (BitUtils.getBit(carState, 2) == 1) { // 车主才能操作锁车和解锁

            // Exact, case-sensitive plate search. If the plate is not in the current list,
            // posFound stays -1, nothing is marked, and the request is still sent.
            int posFound = -1;

            for (int i = 0; i < carInfos.size(); i++){
                if (carInfos.get(i).getPlate().equals(plate)){
                    posFound = i;
                    break;
                }
            }

            // When there is no network only the toast is shown, nothing is marked and nothing
            // is sent.
            if (!PelraraApplication.isNetworkConnected(MyPlateListActivity.this)){
                showToast(getResources().getString(R.string.no_net));
                return;
            }

            // Marks the entry 3 while locking and 2 while unlocking, the values onUserClick treats
            // as pending. The marks last until loadCarList replaces the list with server data.
            if (posFound >= 0) {
                if (lockflag == 1){
                    carInfos.get(posFound).setIsLock(3);
                }else if (lockflag == 0){
                    carInfos.get(posFound).setIsLock(2);
                }
            }

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("userID", "" + UserConfig.getUserId());
            paramMap.put("parkID", "" + parkID);
            paramMap.put("plate", plate);
            paramMap.put("lockflag", "" + lockflag);

            // Only lockflag 0 and 1 show a message, and onUserClick passes only those two values.
            if (lockflag == 1) {
                operationProgressDialog.show("正在请求锁车...");
            } else if (lockflag == 0) {
                operationProgressDialog.show("正在请求解锁...");
            }

            NetUtil.sendGetRequest(MyPlateListActivity.this, ApiUrls.getLockCarUrl(),
                    paramMap, new NetUtil.ResultCallback() {
                        @Override
                        public void onResult(ResultInfo result) {
                            operationProgressDialog.hide();
                            if (result == null || !result.isSuccess()) {
                                if (result != null) {
                                    showToast(result.getMessage() != null && !result.getMessage().isEmpty()?
                                              result.getMessage() : "操作请求失败");
                                } else {
                                    showToast("操作请求失败");
                                }
                                // Reloads on failure too, so the pending mark set above is
                                // replaced by the server's lock state.
                                loadCarList();
                                return;
                            }

                            showToast("操作请求成功！");
                            // 刷新列表状态
                            loadCarList();
                        }
                    },
                    new NetUtil.ErrorCallback() {
                        @Override
                        public void onError(String error) {
                            operationProgressDialog.hide();
                            showToast("网络异常");
                            // The error path also reloads, for the same reason as a failed result.
                            loadCarList();
                        }
                    }, new RequestFinishListener() {
                        @Override
                        public void onFinish() {
                            operationProgressDialog.hide();
                        }
                    });
        } else { // 非车主，不能操作锁车
            showToast("您未被认证成为车主或业主，不能进行锁车操作。");
        }
    }

    /**
     * 打开车辆认证页面
     */
    private void openCarCertificate(String plate, int carId) {
        // The success callback builds the intent from these fields, not from the parameters.
        this.pendingCertificatePlate = plate;
        this.pendingCarId = carId;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userID", "" + UserConfig.getUserId());
        paramMap.put("plate", plate);

        operationProgressDialog.show(
                getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(MyPlateListActivity.this, ApiUrls.getCarCertificateUrl(),
                paramMap, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        operationProgressDialog.hide();
                        if (result == null || !result.isSuccess()) {
                            if (result != null) {
                                showToast(result.getMessage() != null && !result.getMessage().isEmpty()?
                                        result.getMessage() : "操作请求失败");
                            } else {
                                showToast("操作请求失败!");
                            }
                            return;
                        }

                        // 跳转到车辆认证页面
                        Intent intent = new Intent(MyPlateListActivity.this, CarCertificateActivity.class);
                        // 从服务器拿到车辆认证信息
                        if (result.getData().containsKey("CarCertificateData")) {
                            AppCarCertificate certificateData = (AppCarCertificate) result.getData().get("CarCertificateData");
                            if (certificateData != null) {
                                intent.putExtra("KEY_CAR_CERTIFICATE", certificateData);
                            }
                        }
                        intent.putExtra("plate", pendingCertificatePlate);
                        intent.putExtra("carID", pendingCarId);
                        startActivity(intent);
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        operationProgressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        operationProgressDialog.hide();
                    }
                });
    }

    /**
     * These start as "" and -1 and hold the plate and car id of the most recent unbind or
     * certificate request, read by those requests' callbacks.
     */
    private String pendingUnbindPlate = "";
    private String pendingCertificatePlate = "";
    private int pendingCarId = -1;
}
