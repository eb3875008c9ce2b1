/*
 * Drives the home screen's car panel. It binds the panel's views, loads the signed-in user's cars,
 * picks one as the current car, shows that car's parking order or bill state, and offers per-car
 * actions through a popup menu. handleClick must run first, because it stores the activity and
 * looks up every view the other methods write to. getPlates and handleBroadcast refresh the car
 * list inside UserConfig's cached user. showCars chooses curCar, then showCar and showOrderState
 * render it and set the state flags (payState, lockState, the can* flags and leaveState).
 * initMoreMenu turns those flags into a per-plate menu for showMorePopup, while two background
 * threads update the panel every minute until stopTimers or an inactive home view ends them.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.util.ScreenUtil;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtra_1;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.FuncPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkUserAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.card.AddMyCardActivity;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.Scan4FindCarActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.FindCarInfo;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.home.HomePopuGroupAdapter;
import cn.com.pelrara.zhengzhoupark.home.HomeCommunicator;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.mycar.CarDetailInfoActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页车辆显示部分处理类
 */
public class HomeCarPresent implements ClickHandler{
    /**
     * Root of the car panel, stored by handleClick; OnGlobalLayoutListener2 reads its height once
     * the first layout pass is done.
     */
    private View rootView;
    /**
     * Value of the reply's canAppPay entry that both order branches treat as "this park takes no
     * in-app payment": only the fee and stay are shown, and no pay entry is offered.
     */
    private static final int ERROR_FLAG=0;
    private static final int MODE_DEFAULT=0;
    private static final int MODE_SECOND=1;
    private static final int MODE_THIRD=2;
    private static final int ROLE_DEFAULT=0;
    private static final int ROLE_ALT=1;
    /**
     * Values stored in lockState and leaveState. initMoreMenu labels FLAG_OFF as "lock now" or
     * "apply to leave" and FLAG_ON as "unlock" or "already applied".
     */
    private static final int FLAG_OFF=0;
    private static final int FLAG_ON=1;
    /**
     * Home-screen callback used for messages, the dimming cover, the refresh indicator and
     * isActive. The isActive checks let late replies and the timer threads stop touching the
     * panel.
     */
    private HomeCommunicator homeView;
    private Activity activity;
    private HomeFragment fragment;
    /**
     * Most recent more-menu popup. Each showMorePopup call replaces it, and the item handler
     * dismisses it after acting.
     */
    private PopupWindow popupWindow;
    private int tabIndex;
    /**
     * Vertical offset set through setTopOffset and subtracted when capping the popup's height; it
     * stays 0 until set.
     */
    private int topOffset;
    /**
     * At most one thread of each kind is started per instance: both start sites require the field
     * to be null, and nothing in this class sets it back to null.
     */
    StayTimeRefreshThread stayTimeThread;
    PaymentNoticeThread freeTimeThread;
    /**
     * Holds the car whose find-exit request had to start a map download first; this class only
     * writes it.
     */
    public AppCar mapPendingCar;
    /**
     * Car currently drawn. Order replies compare it by reference, so a reply for a car the user
     * has switched away from is dropped. StayTimeRefreshThread re-queries whichever object it
     * holds at each tick.
     */
    public AppCar curCar;
    /**
     * IDs stored in each FuncPopupBO by initMoreMenu and matched in the popup's item-click switch;
     * an ID without a case there falls to the default message.
     */
    private static final int ID_PAY=1;
    private static final int ID_LOCK=2;
    private static final int ID_MAP=3;
    private static final int ID_EXIT=4;
    private static final int ID_FIND=5;
    private static final int ID_SCAN=6;
    private static final int ID_ADD_CARD=7;
    private static final int ID_LEAVE=8;
    private static final int ID_CERTIFY=9;
    private static final int ID_DETAIL=10;
    private static final int ID_SWITCH_CAR=11;//切换车辆
    RelativeLayout noCarLayout;
    LinearLayout hasCarLayout;
    ImageView carImage;
    TextView plateText;
    TextView parkText;
    ImageView moreButton;
    LinearLayout inforLayout;
    TextView infor1Text;
    TextView infor2Text;
    private ListView popupListView = null;
    /**
     * Loop flags read by the two timer threads. stopTimers clears both, and PaymentNoticeThread
     * also clears its own flag once the notice window has passed.
     */
    private boolean stayTimeRunning=false;
    private boolean freeTimeRunning=false;
    /**
     * Built with the presenter, so it is bound to the looper of the thread that constructed this
     * object; the timer threads post their view changes through it.
     */
    private Handler handler=new Handler();
    /**
     * Guards against duplicate requests from repeated taps. Each flag is set when its request
     * starts and cleared again in the result, error and finish callbacks of that request.
     */
    private boolean plateQueryBusy=false;
    private boolean lockBusy=false;
    private boolean scanBusy=false;
    private boolean leaveBusy=false;
    public Map<Integer,Integer> indexMap=new HashMap<>();
    private static final String ERROR_TEXT="error";
    /**
     * Menu entries keyed by plate. initMoreMenu replaces a plate's list each time it runs, and
     * showMorePopup reads the list back for the adapter and for item clicks.
     */
    private Map<String,ArrayList<FuncPopupBO>> funcMenus=new HashMap<>();
    /**
     * List position mapped to car, rebuilt by showCars; the switch-car action cycles curCarIndex
     * through it.
     */
    private Map<Integer, AppCar> carsByIndex = new HashMap<>();
    /**
     * Position of curCar in the cached car list. getPlates resets it to 0, and showCars treats 0
     * as "no parked car chosen yet".
     */
    private int curCarIndex=0;
    private int payState=-1;//0缴费，1查看帐单，2停放超时
    private int lockState=-1;//0立即锁车，1解锁车辆
    private boolean canViewMap=false;
    private boolean canExit=false;
    private boolean canFindCar=false;
    private boolean canScanFind=false;
    private boolean canAddMemberCard=false;
    private int leaveState = -1;//申请离场标识-1不可用 0可申请 1已申请
    private boolean canViewDetail = false;
    private boolean canSwitchCar = false;
    /**
     * Static, so the download-in-progress state is shared by every instance. This class sets it to
     * 1 when it starts a download and only starts one while it reads 0.
     */
    public static int mapDownloadState=0;//0空闲，1地图下载中
    public int mapDownloadType=0;//0查看地图，4找出口
    private static final DecimalFormat PRICE_FORMAT=new DecimalFormat("######0.00");
    /**
     * Plate of the most recent lock or unlock request, recorded by toggleLock.
     */
    private String lastLockPlate="";

    /**
     * Stores only the two callbacks; the activity and views arrive later through handleClick.
     */
    public HomeCarPresent(HomeCommunicator communicator, HomeFragment fr){
        homeView=communicator;
        fragment=fr;
    }

    /**
     * Only clears the loop flags, so each thread notices on its next pass, after its current
     * minute-long sleep. StayTimeRefreshThread still runs one more order query after that sleep,
     * and PaymentNoticeThread posts one more update.
     */
    public void stopTimers(){
        freeTimeRunning=false;
        stayTimeRunning=false;
    }

    /**
     * Entry point from ClickHandler. It records the panel root, activity and tab index, finds the
     * panel's views and wires them to clickListener; every other method assumes it has run. The
     * layout listener reports the panel's height once the panel has been laid out.
     */
    @Override
    public void handleClick(View v, Activity context, int index) {
        rootView=v;
        activity=context;
        tabIndex=index;
        noCarLayout=(RelativeLayout)v.findViewById(R.id.rl_no_car);
        hasCarLayout=(LinearLayout)v.findViewById(R.id.ll_has_car);
        plateText=(TextView)v.findViewById(R.id.tv_plate);
        parkText=(TextView)v.findViewById(R.id.tv_park);
        moreButton=(ImageView)v.findViewById(R.id.iv_car_more);
        inforLayout=(LinearLayout)v.findViewById(R.id.ll_infor);
        infor1Text=(TextView)v.findViewById(R.id.tv_infor1);
        infor2Text=(TextView)v.findViewById(R.id.tv_infor2);
        carImage=(ImageView)v.findViewById(R.id.iv_car);
        moreButton.setOnClickListener(clickListener);
        noCarLayout.setOnClickListener(clickListener);
        carImage.setOnClickListener(clickListener);
        inforLayout.setOnClickListener(clickListener);
        v.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener2());
    }
    /**
     * Reloads the car list. curCarIndex goes back to 0 so that showCars picks the current car
     * afresh. When logged out, no request is sent: the no-car state is shown and the car part of
     * the home load is marked done at once.
     */
    public void getPlates(){
        Log.e("getPlates","1111getPlates curCarID:"+curCarIndex+"  curCar:"+(curCar!=null?curCar.getPlateNo():0));
        curCarIndex=0;
        if(!UserConfig.isLogin()){
            showCars();
            AppConfig.setHomeCarInit(true);
            // The home refresh indicator is hidden only once the nearby part has also loaded, and
            // the whole home screen counts as loaded only when the weather part is done too. The
            // same three-step block ends every path of the car part's loading in this class.
            if (AppConfig.isHomeNearInit()) {
                if(AppConfig.isHomeWeatherInit()){
                    AppConfig.setHomeInit(true);
                }
                homeView.hideRefresh();
            }
        }else{
            Map<String,String> reqParam=new HashMap<>();
            reqParam.put("userID",""+ UserConfig.getUserId());
            // The server list replaces the cached cars. Each new car therefore first takes
            // lastOrderInfo from the cached car with the same plate (compared case-insensitively),
            // so its last known order state can still be drawn before it is queried again.
            NetUtil.sendGetRequest(activity, ApiUrls.getMyCarsWithShareUrl(), reqParam, new NetUtil.ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    if(result!=null&&result.isSuccess()) {
                        if(result.getData().containsKey("appCarsWithShare")) {
                            List<AppCar> cars = (List<AppCar>) result.getData().get("appCarsWithShare");
                            UserBO userBO = UserConfig.getUser();
                            if(cars!=null&&cars.size()>0){
                                for(int i=0;i<cars.size();i++){
                                    for(int j=0;j<userBO.getCars().size();j++){
                                        if(cars.get(i).getPlateNo().equalsIgnoreCase(userBO.getCars().get(j).getPlateNo())){
                                            cars.get(i).setLastOrderInfo(userBO.getCars().get(j).getLastOrderInfo());
                                            break;
                                        }
                                    }
                                }
                            }
                            // Clearing and refilling keeps the same list object inside the cached
                            // user; a null list from the server leaves the user with no cars.
                            userBO.getCars().clear();
                            if(cars!=null) userBO.getCars().addAll(cars);
                            UserConfig.setUser(userBO);
                            showCars();
                        }
                    }else {
                        showCars();
                    }
                }
            }, new NetUtil.ErrorCallback() {
                // A failed request still ends the car part's loading and draws whatever cars the
                // cache already holds.
                @Override
                public void onError(String msg) {
                    AppConfig.setHomeCarInit(true);
                    if (AppConfig.isHomeNearInit()) {
                        if(AppConfig.isHomeWeatherInit()){
                            AppConfig.setHomeInit(true);
                        }
                        homeView.hideRefresh();
                    }
                    showCars();
                }
            }, new RequestFinishListener() {
                @Override
                public void onFinish() {
                    AppConfig.setHomeCarInit(true);
                    if (AppConfig.isHomeNearInit()) {
                        if(AppConfig.isHomeWeatherInit()){
                            AppConfig.setHomeInit(true);
                        }
                        homeView.hideRefresh();
                    }
                    showCars();
                }
            });
        }
    }

    /**
     * Reacts to a push broadcast by refetching the cars with the same lastOrderInfo merge as
     * getPlates, then redraws the current car only if the broadcast concerns it. Messages about
     * cars, auth, locks, bills and car auth are matched by plate; park-user auth messages are
     * matched by park ID. Other actions, or extras that don't match, refresh the cache without
     * redrawing, and request errors are ignored.
     */
    public void handleBroadcast(final Intent intent){
        Map<String,String> reqParam=new HashMap<>();
        reqParam.put("userID",""+ UserConfig.getUserId());
        NetUtil.sendGetRequest(activity, ApiUrls.getMyCarsWithShareUrl(), reqParam, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if(result!=null&&result.isSuccess()) {
                    if(result.getData().containsKey("appCarsWithShare")) {
                        List<AppCar> cars = (List<AppCar>) result.getData().get("appCarsWithShare");
                        UserBO userBO = UserConfig.getUser();
                        if(cars!=null&&cars.size()>0){
                            for(int i=0;i<cars.size();i++){
                                for(int j=0;j<userBO.getCars().size();j++){
                                    if(cars.get(i).getPlateNo().equalsIgnoreCase(userBO.getCars().get(j).getPlateNo())){
                                        cars.get(i).setLastOrderInfo(userBO.getCars().get(j).getLastOrderInfo());
                                        break;
                                    }
                                }
                            }
                        }
                        userBO.getCars().clear();
                        if(cars!=null) userBO.getCars().addAll(cars);
                        UserConfig.setUser(userBO);
                        // curCarIndex carries over from before the refresh. When the refreshed
                        // list is shorter, the cars are shown again from the first one.
                        if(curCarIndex>=UserConfig.getUser().getCars().size()){
                            curCarIndex=0;
                            showCars();
                            return;
                        }
                        // Re-reads curCar from the new list so that the reference check in
                        // showOrderState matches the object being drawn.
                        curCar=UserConfig.getUser().getCars().get(curCarIndex);
                        Bundle bundle=intent.getExtras();
                        // Each branch reads a different extra key and type from the intent; a
                        // missing key leaves the panel as it is.
                        if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")) {
                            if (bundle != null && bundle.containsKey("carMsg") && ((CarMsg) bundle.getSerializable("carMsg")).getPlate().equals(curCar.getPlateNo())) {
                                showCar(curCar);
                            }
                        } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")) {
                            if (bundle != null && bundle.containsKey("authMsg")&&((CarMsg)bundle.getSerializable("authMsg")).getPlate().equals(curCar.getPlateNo())){
                                showCar(curCar);
                            }
                        } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")) {
                            if(intent.getExtras()!=null&&intent.getExtras().containsKey("parkUserAuthMsg")){
                                ParkUserAuthMsg msg=(ParkUserAuthMsg)intent.getExtras().get("parkUserAuthMsg");
                                if(msg.getParkID()==curCar.getParkID()){
                                    showCar(curCar);
                                }
                            }
                        } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")) {
                            if (bundle != null && bundle.containsKey("lockCarMsg")&&((LockCarMsg)bundle.getSerializable("lockCarMsg")).getPlate().equals(curCar.getPlateNo())){
                                showCar(curCar);
                            }
                        } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")) {
                            if(intent.getExtras()!=null&&intent.getExtras().containsKey("bill")){
                                AppBill bill=(AppBill) intent.getExtras().get("bill");
                                if(bill.getPs1().equals(curCar.getPlateNo())){
                                    showCar(curCar);
                                }
                            }
                        } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")) {
                            Log.e("11111","authMsg");
                            if (bundle != null && bundle.containsKey("appCarAuthMsg")) {
                                AppCarAuthMsg msg=(AppCarAuthMsg) bundle.getSerializable("appCarAuthMsg");
                                Log.e("11111","authMsg:"+msg.getPlate()+",curCar:"+curCar.getPlateNo());
                                if(msg.getPlate().equals(curCar.getPlateNo())){
                                    showCar(curCar);
                                }
                            }
                        }
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Chooses and draws the current car. With no user or no cars, the no-car layout is shown and
     * the loading is ended here, because showCar will not run.
     */
    public void showCars(){
        if(!UserConfig.isLogin()){
            noCarLayout.setVisibility(View.VISIBLE);
            hasCarLayout.setVisibility(View.GONE);
        }else{
            if(UserConfig.getUser().getCars()==null||UserConfig.getUser().getCars().size()<1){
                noCarLayout.setVisibility(View.VISIBLE);
                hasCarLayout.setVisibility(View.GONE);
                AppConfig.setHomeCarInit(true);
                if (AppConfig.isHomeNearInit()) {
                    if(AppConfig.isHomeWeatherInit()){
                        AppConfig.setHomeInit(true);
                    }
                    homeView.hideRefresh();
                }
            }else{
                noCarLayout.setVisibility(View.GONE);
                hasCarLayout.setVisibility(View.VISIBLE);
                // While curCarIndex is still 0, every car with a parkID above 0 is taken, so the
                // first parked car after position 0 wins, and a parked car at position 0 stays
                // only if no later car is parked. Example: parked cars at positions 1 and 3 give
                // index 1; parked cars at 0 and 2 give index 2. If curCarIndex is nonzero on
                // entry, curCar is not reassigned here.
                carsByIndex.clear();
                for(int i=0;i<UserConfig.getUser().getCars().size();i++){
                    carsByIndex.put(i,UserConfig.getUser().getCars().get(i));
                    if(curCarIndex==0&&UserConfig.getUser().getCars().get(i).getParkID()>0) {
                        curCarIndex = i;
                        curCar=UserConfig.getUser().getCars().get(i);
                    }
                }
                // No car chosen by the loop, so position 0 is shown.
                if(curCarIndex==0){
                    curCar=UserConfig.getUser().getCars().get(0);
                }
                // resetCarState, called inside showCar, recomputes this same flag.
                if (UserConfig.getUser().getCars().size()>1) {
                    canSwitchCar=true;
                } else {
                    canSwitchCar=false;
                }
                showCar(curCar);
            }
        }
    }

    /**
     * Draws one car. A car with a parkID above 0 gets its park name, then its order state from
     * showOrderState, which also builds the menu and ends the loading. Any other car gets either
     * the owner-certification prompt or a not-parked line, and has its menu built and the loading
     * ended here.
     */
    public void showCar(AppCar carData) {
            if (carData!=null) {
                // Clearing the flags first means menu entries set for the previously shown car
                // cannot leak into this car's menu.
                resetCarState();
                plateText.setText(carData.getPlateNo());
                // The tags hand the car to clickListener. The info line's tag starts as null, so
                // tapping it does nothing unless a branch below makes it actionable.
                carImage.setTag(carData);
                inforLayout.setTag(null);
                if (carData.getParkID() > 0) {
                    // Bit 3 of appState together with bit 2 of carState enables the map and
                    // scan-to-find actions. Bit 2 alone still shows the park's name, and without
                    // bit 2 the name is replaced by a masked label.
                    if(BitUtils.getBit(carData.getAppState(),3)==1 && BitUtils.getBit(carData.getCarState(),2)==1){
                        canViewMap=true;
                        canScanFind=true;
                        FindCarInfo findCarInfo = FindCarHelper.getFindCarInfo(UserConfig.getUserId(), carData.getParkID(), carData.getPlateNo());
                        if (findCarInfo != null && findCarInfo.carPoint != null) {
                            Point carPoint = findCarInfo.carPoint;
                            // With a cached find-car point on floor B2 named A01, the line reads
                            // Park[B2-A01]. A null floor or point name is left out, so a point
                            // with both null gives Park[].
                            parkText.setText(carData.getParkName() + "[" + (carPoint.floor == null ? "" : carPoint.floor) + (carPoint.pointName == null ? "" : "-" + carPoint.pointName) + "]");
                        } else {
                            parkText.setText(carData.getParkName());
                        }
                        parkText.setVisibility(View.VISIBLE);
                        Log.e("drawCar0","lele carData"+carData.getPlateNo());
                        showOrderState(carData, true);
                    }else if (BitUtils.getBit(carData.getCarState(),2)==1) {
                        parkText.setText(carData.getParkName());
                        parkText.setVisibility(View.VISIBLE);
                        Log.e("drawCar1","lele carData"+carData.getPlateNo());
                        showOrderState(carData, true);
                    } else{
                        parkText.setText("***停车场");
                        parkText.setVisibility(View.VISIBLE);
                        Log.e("drawCar2","lele carData"+carData.getPlateNo());
                        showOrderState(carData, true);
                    }
                } else {
                    clearInfor();
                    // Only certificate state 1 hides the prompt. State 0, state 2 and any other
                    // value each get their own second line, and the car is set as the info line's
                    // tag so that a tap opens certification.
                    if (carData.getCertificateState() != 1) {
                        parkText.setVisibility(View.VISIBLE);
                        parkText.setText("未驶入***停车场");
                        infor1Text.setText("认证车主更安全");
                        infor2Text.setVisibility(View.VISIBLE);
                        if (carData.getCertificateState() == 0) {
                            infor2Text.setText("您提交的车主认证未通过 点击重新认证");
                        } else if (carData.getCertificateState() == 2) {
                            infor2Text.setText("您已提交车主认证 正在审核中");
                        } else {
                            infor2Text.setText("您还未进行车主认证 点击立即认证");
                        }
                        inforLayout.setTag(carData);
                    } else {
                        parkText.setVisibility(View.GONE);
                        infor1Text.setText("未驶入***停车场");
                        // For a certified car that is not parked, the detail entry is offered only
                        // when the user has exactly one car.
                        if(UserConfig.getUser().getCars().size()==1){
                            canViewDetail=true;
                        }
                    }
                    initMoreMenu(carData);
                    AppConfig.setHomeCarInit(true);
                    if (AppConfig.isHomeNearInit()) {
                        if(AppConfig.isHomeWeatherInit()){
                            AppConfig.setHomeInit(true);
                        }
                        homeView.hideRefresh();
                    }
                }
            }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the second line keeps its space in the layout.
     */
    private void clearInfor(){
        infor1Text.setText("");
        infor2Text.setText("");
        infor2Text.setVisibility(View.INVISIBLE);
    }

    /**
     * The more button stays hidden until initMoreMenu finds at least one entry for the car now
     * being drawn.
     */
    private void resetCarState(){
        moreButton.setVisibility(View.GONE);
        payState=-1;
        lockState=-1;
        canViewMap=false;
        canExit=false;
        canFindCar=false;
        canScanFind=false;
        canAddMemberCard=false;
        canViewDetail=false;
        leaveState=-1;
        if(UserConfig.getUser().getCars().size()>1){
            canSwitchCar=true;
        }else {
            canSwitchCar=false;
        }
    }

    /**
     * 根据车辆信息获取车辆状态
     * @param carData UserCar
     * @param directUpdate isUIThread
     */
    private void showOrderState(final AppCar carData, final boolean directUpdate) {
        // First draws what is already known, then always asks the server. The cached ERROR_TEXT
        // marker shows the network-failure text, cached JSON is parsed and drawn by showOrderInfo,
        // and no cache shows a "querying" line. directUpdate false means the caller is a
        // background thread, so view changes are posted to handler instead of made directly.
        if (carData != null) {
            if (carData.getLastOrderInfo() != null) {
                String orderInfo = carData.getLastOrderInfo();
                if (orderInfo != null && orderInfo.equalsIgnoreCase(ERROR_TEXT)) {
                    if (directUpdate) {
                        clearInfor();
                        infor1Text.setText("网络请求失败");
                        infor2Text.setText("请检查网络连接是否正常");
                        infor2Text.setVisibility(View.VISIBLE);
                        initMoreMenu(carData);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearInfor();
                                infor1Text.setText("网络请求失败");
                                infor2Text.setText("请检查网络连接是否正常");
                                infor2Text.setVisibility(View.VISIBLE);
                                initMoreMenu(carData);
                            }
                        });
                    }
                }else{
                    final ResultInfo resultInfo = JsonParser2.getInstance().parseResult(orderInfo);
                    if (directUpdate) {
                        showOrderInfo(resultInfo,carData);
                    }else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showOrderInfo(resultInfo,carData);
                            }
                        });
                    }
                }
            }else {
                if (directUpdate) {
                    clearInfor();
                    infor1Text.setText("正在查询中，请稍候");
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearInfor();
                            infor1Text.setText("正在查询中，请稍候");
                        }
                    });
                }
            }
            // supportAllQuery=1 is sent only by this status query; queryPayOrder leaves it out. A
            // null plate is sent as an empty string.
            Map<String, String> reqParam = new HashMap<>();
            reqParam.put("userID", Integer.toString(UserConfig.getUserId()));
            reqParam.put("plate", carData.getPlateNo()==null?"":carData.getPlateNo());
            reqParam.put("parkID", ""+ carData.getParkID());
            reqParam.put("supportAllQuery", "1");
            NetUtil.sendRequestWithoutToast(activity, NetUtil.METHOD_GET, ApiUrls.getAskOrderUrl(), reqParam, new NetUtil.ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    // Responses that arrive after the home view went inactive, or for a car that is
                    // no longer the current one, are dropped and the cache is left untouched.
                    if (homeView.isActive() && carData == curCar) {
                        clearInfor();
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            // The whole reply is serialized into the car and written back to the
                            // cached user, so the next showCar can redraw it through showOrderInfo
                            // before its own reply arrives.
                            carData.setLastOrderInfo(JsonParser2.getInstance().gson.toJson(result));
                            saveCarInfo(carData);
                            if (result.getData().containsKey("orderList")) {
                                List<OrderBO> orderList = (List<OrderBO>) result.getData().get("orderList");
                                if (orderList != null && orderList.size() > 0) {
                                    // The cast assumes canAppPay arrives as an Integer. In this
                                    // branch only the fee and the stay are shown, and no pay entry
                                    // is added.
                                    if (result.getData().containsKey("canAppPay") && (Integer)(result.getData().get("canAppPay"))==ERROR_FLAG){//不可移动支付
                                        OrderBO orderBO=orderList.get(0);
                                        Date inTime=orderBO.getInTime();
                                        // Stay time is the server's systemTime, or the device
                                        // clock when that is absent, minus the entry time. A
                                        // parkingTime of 0 or more minutes overrides both.
                                        // Example: parkingTime 95 gives 5,700,000 ms, which
                                        // formatDuration turns into 1小时35分钟.
                                        long stayTime=0;
                                        if(orderBO.getSystemTime()==null){
                                            stayTime=new Date().getTime()-inTime.getTime();
                                        }else {
                                            stayTime=orderBO.getSystemTime().getTime()-inTime.getTime();
                                        }
                                        if(orderBO.getParkingTime()>=0){
                                            stayTime=orderBO.getParkingTime()*60L*1000;
                                        }

                                        String stayString=formatDuration(stayTime);
                                        // A zero fee leaves the first line empty in this branch;
                                        // only the entry and stay line is shown.
                                        if(orderBO.getAmount()>0){
                                            infor1Text.setText(String.format("费用：%.2f元，本车场不支持移动支付", orderBO.getAmount()));
                                        }
                                        infor2Text.setVisibility(View.VISIBLE);
                                        infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                        // Only non-roadside orders (isRoadside 0) get the lock
                                        // toggle, the detail view and, when bit 4 of appState is
                                        // set, the member-card entry.
                                        if(orderBO.getIsRoadside()==0){
                                            if(carData.getIsLock()==FLAG_ON){
                                                lockState=FLAG_ON;
                                            }else {
                                                lockState=FLAG_OFF;
                                            }
                                            canViewDetail=true;
                                            if(BitUtils.getBit(carData.getAppState(),4)==1){
                                                canAddMemberCard=true;
                                            }
                                        }
                                    } else {
                                        OrderBO orderBO = orderList.get(0);
                                        Date inTime = orderBO.getInTime();
                                        long stayTime=0;
                                        if(orderBO.getSystemTime()==null){
                                            stayTime=new Date().getTime()-inTime.getTime();
                                        }else {
                                            stayTime=orderBO.getSystemTime().getTime()-inTime.getTime();
                                        }
                                        if(orderBO.getParkingTime()>=0){
                                            stayTime=orderBO.getParkingTime()*60L*1000;
                                        }

                                        String stayString = formatDuration(stayTime);
                                        // A prior advance payment means an earlier bill exists.
                                        // Off-street orders show the time since that bill's
                                        // creation as overtime and ask for the new amount;
                                        // roadside orders show the amount already paid. Both set
                                        // payState 0 and make the info line open payment.
                                        if (orderBO.getAdvPaid() > 0) {
                                            if(orderBO.getIsRoadside()==0){
                                                long overTime=0;
                                                if(orderBO.getSystemTime()==null){
                                                    overTime=new Date().getTime()-orderBO.getOldBillCreateTime().getTime();
                                                }else {
                                                    overTime=orderBO.getSystemTime().getTime()-orderBO.getOldBillCreateTime().getTime();
                                                }
                                                String overTimeString=formatDuration(overTime);
                                                infor2Text.setVisibility(View.VISIBLE);
                                                infor2Text.setText(String.format("%s缴费",DateTimeUtils.formatSmartDateTimeShort(orderBO.getOldBillCreateTime()))+"  超时" + overTimeString + "未离场");
                                                infor1Text.setText(String.format("请补缴：%.2f元", orderBO.getAmount()));
                                                payState = 0;
                                                inforLayout.setTag(carData);
                                            }else if(orderBO.getIsRoadside()==1){
                                                infor1Text.setText(String.format("已交费%.2f元",orderBO.getAdvPaid()));
                                                infor2Text.setVisibility(View.VISIBLE);
                                                infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                                payState = 0;
                                                inforLayout.setTag(carData);
                                            }
                                        }else if (orderBO.getAmount() == 0) {
                                            if(orderBO.getIsRoadside()==0){
                                                Log.e("tv_infor1","lele 1");
                                                infor1Text.setText("您无需缴费");
                                                infor2Text.setVisibility(View.VISIBLE);
                                                infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                                if(carData.getIsLock()==FLAG_ON){
                                                    lockState=FLAG_ON;
                                                }else {
                                                    lockState=FLAG_OFF;
                                                }
                                                canViewDetail=true;
                                                if(BitUtils.getBit(carData.getAppState(),4)==1){
                                                    canAddMemberCard=true;
                                                }
                                            }else if(orderBO.getIsRoadside()==1){
                                                Log.e("tv_infor1","lele 2");
                                                infor1Text.setText("您无需缴费");
                                                infor2Text.setVisibility(View.VISIBLE);
                                                infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                                if(orderBO.getAdvPaid()>0||orderBO.getIsApplyLeave()!=1){
                                                    leaveState=FLAG_OFF;
                                                }else {
                                                    leaveState=FLAG_ON;
                                                }
                                                leaveBusy=false;
                                            }
                                        } else {
                                            infor2Text.setVisibility(View.VISIBLE);
                                            infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                            infor1Text.setText(String.format("请缴费：%.2f元", orderBO.getAmount()));
                                            payState = 0;
                                            inforLayout.setTag(carData);
                                            if(orderBO.getIsRoadside()==0){
                                                if(carData.getIsLock()==FLAG_ON){
                                                    lockState=FLAG_ON;
                                                }else {
                                                    lockState=FLAG_OFF;
                                                }
                                                if(BitUtils.getBit(carData.getAppState(),4)==1){
                                                    canAddMemberCard=true;
                                                }
                                                canViewDetail=true;
                                            }
                                        }
                                    }
                                    // Every reply with at least one order reaches this start; bill
                                    // replies start the minute refresh only in the repay case
                                    // below.
                                    if (stayTimeRunning == false && stayTimeThread == null) {
                                        stayTimeRunning = true;
                                        stayTimeThread = new StayTimeRefreshThread();
                                        stayTimeThread.start();
                                    }
                                } else {
                                    Log.e("NO", "lele888888+1");
                                    infor1Text.setText("暂未查到停车记录");
                                }
                            } else if (result.getData().containsKey(("billList"))) {
                                List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
                                if (billList != null && billList.size() > 0) {
                                    AppBill billData = billList.get(0);
                                    if (billData.getStatus() == 2) {// 已经缴费
                                        infor1Text.setText("已缴费");
                                        long createTime = billData.getCreateTime().getTime();
                                        long systemTime = 0;
                                        if (billData.getSystemTime() == null) {
                                            systemTime = new Date().getTime();
                                        } else {
                                            systemTime = billData.getSystemTime().getTime();
                                        }
                                        AppBillExtra_1 billExtra = JsonParser2.gson.fromJson(billData.getExtra(), AppBillExtra_1.class);
                                        // freeTime is the time left before the notice window
                                        // starts. Example: bill created at T, amountValidTime
                                        // 900,000 ms (15 min), paymentNoticeMinute 5, server time
                                        // T+4 min: 900,000 − 300,000 − 240,000 = 360,000 ms, so
                                        // 360 s, shown as 6 minutes.
                                        long freeTime = createTime + billExtra.getAmountValidTime() - billData.getPaymentNoticeMinute() * 60 * 1000 - systemTime;
                                        freeTime = freeTime / 1000;//剩余免费时间（秒）
                                        if (freeTime > 0) {//还未超时，剩余冀余时间
                                            int freeMinute=(int)(freeTime/60);
                                            int freeSecond=(int)(freeTime-freeMinute*60);
                                            // A partial minute counts as a whole one: 361 s is 6
                                            // min 1 s and is shown as 7 minutes.
                                            if(freeSecond>0){
                                                freeMinute+=1;
                                            }
                                            infor2Text.setVisibility(View.VISIBLE);
                                            infor2Text.setText("请在" + freeMinute + "分钟内离场");
                                        } else if (freeTime < 0) {
                                            if (Math.abs(freeTime) < (billData.getPaymentNoticeMinute()) * 60) {//已经超过免费缴费时间,但仍在冀余时间,
                                                infor2Text.setVisibility(View.VISIBLE);
                                                infor2Text.setText("免费时间已到，请尽快离场，否则将产生费用");
                                            } else if (Math.abs(freeTime) > (billData.getPaymentNoticeMinute()) * 60) {//已经超过冀余时间
                                                infor2Text.setVisibility(View.VISIBLE);
                                                infor2Text.setText("停放超时 请您补缴费用");
                                                payState = 2;
                                                inforLayout.setTag(carData);
                                            }

                                        }
                                        canExit = true;
                                        // The countdown thread starts only while the time is still
                                        // within the free time or the notice window, and only if
                                        // none was started before. It receives freeTime in
                                        // seconds.
                                        if ((freeTime > 0 || freeTime < 0 && Math.abs(freeTime) < (billData.getPaymentNoticeMinute()) * 60) && freeTimeThread==null) {//首先开启唤醒
                                            freeTimeRunning=true;
                                            int payNotice = billData.getPaymentNoticeMinute();
                                            freeTimeThread = new PaymentNoticeThread(freeTime, payNotice, carData);
                                            freeTimeThread.start();
                                        }
                                    } else if (billData.getStatus() == 1) {
                                        AppBillExtra_1 billExtra = JsonParser2.gson.fromJson(billData.getExtra(), AppBillExtra_1.class);
                                        Date inTime = billExtra.getInTime();
                                        // A partly paid bill with a remainder means the car
                                        // overstayed after paying: the time since the bill's
                                        // creation is shown as overtime, the remainder is
                                        // requested, and the minute refresh starts.
                                        if (billData.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0 && billData.getTotal().compareTo(billData.getPaid()) > 0) {// 已经支付，再次缴费的情形
                                            long payTime=0;
                                            if(billData.getSystemTime()==null){
                                                payTime=new Date().getTime()-billData.getCreateTime().getTime();
                                            }else {
                                                payTime=billData.getSystemTime().getTime()-billData.getCreateTime().getTime();
                                            }
                                            String payTimeString=formatDuration(payTime);
                                            // The BigDecimal difference is converted to double for
                                            // formatting: total 10.00 with 4.00 paid shows 6.00.
                                            double amount = billData.getTotal().subtract(billData.getPaid()).doubleValue();
                                            infor2Text.setVisibility(View.VISIBLE);
                                            infor2Text.setText(String.format("%s缴费",DateTimeUtils.formatSmartDateTimeShort(billData.getCreateTime()))+"  超时" + payTimeString + "未离场");
                                            infor1Text.setText(String.format("请补缴：%.2f元", amount));
                                            payState = 0;
                                            inforLayout.setTag(carData);
                                            if(!stayTimeRunning && stayTimeThread==null){
                                                stayTimeRunning=true;
                                                stayTimeThread = new StayTimeRefreshThread();
                                                stayTimeThread.start();
                                            }
                                        } else {//正常情形
                                            // Normal unpaid case. payState 1 labels the menu entry
                                            // as viewing the bill, and the info line gets no tag,
                                            // so tapping it does nothing.
                                            double amount = billData.getTotal().subtract(billData.getPaid()).doubleValue();
                                            infor1Text.setText(String.format("请缴费：%.2f元", amount));
                                            infor2Text.setVisibility(View.VISIBLE);
                                            infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm"));
                                            payState = 1;
                                        }
                                    } else if (billData.getStatus() == 3) {//已经支付，未离场
                                        infor1Text.setText("您已缴费");
                                        infor2Text.setVisibility(View.VISIBLE);
                                        infor2Text.setText("请尽快离场");

                                    }
                                } else {
                                    Log.e("NO", "lele888888+2");
                                    infor1Text.setText("暂未查到停车记录");
                                }
                            }
                            // Every success path ends by rebuilding the menu from the flags set
                            // above.
                            initMoreMenu(carData);
                        } else {
                            // otherBill equal to 1 marks a bill created by another user. The reply
                            // is cached like a success, so the same text can be redrawn from the
                            // cache.
                            if (result != null && !result.isSuccess()) {
                                if (result.getData() != null && result.getData().containsKey("otherBill") && result.getData().get("otherBill").toString().equals("1")) {
                                    carData.setLastOrderInfo(JsonParser2.getInstance().gson.toJson(result));
                                    saveCarInfo(carData);

                                    String msg = result.getMessage();
                                    if (!DateTimeUtils.isEmpty(msg)) {
                                        // Takes the text between the two markers in the server
                                        // message as the creator's name. The +3 skips the
                                        // three-character leading marker, and the message must
                                        // contain both markers in that order.
                                        msg = msg.substring(msg.indexOf("账单由") + 3, msg.indexOf("创建您无法查看"));
                                    }
                                    infor1Text.setText("账单由用户" + msg + "创建");
                                    infor2Text.setVisibility(View.VISIBLE);
                                    infor2Text.setText("您无法查看");
                                }else {
                                    Log.e("NO", "lele888888+3");
                                    infor1Text.setText("暂未查到停车记录");
                                }
                            } else{
                                Log.e("NO", "lele888888+4");
                                infor1Text.setText("暂未查到停车记录");
                            }
                            initMoreMenu(carData);
                        }
                        // Only a reply that passed the current-car check ends the car part's
                        // loading; a dropped reply leaves the refresh indicator as it is.
                        AppConfig.setHomeCarInit(true);
                        if (AppConfig.isHomeNearInit()) {
                            if(AppConfig.isHomeWeatherInit()){
                                AppConfig.setHomeInit(true);
                            }
                            homeView.hideRefresh();
                        }
                    }
                }
            }, new NetUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    // Storing ERROR_TEXT makes the next showOrderState draw the failure text
                    // straight from the cache, without parsing.
                    homeView.showMessage("网络请求异常");
                    carData.setLastOrderInfo(ERROR_TEXT);
                    saveCarInfo(carData);
                    clearInfor();
                    infor1Text.setText("网络请求失败");
                    infor2Text.setText("请检查网络连接是否正常");
                    infor2Text.setVisibility(View.VISIBLE);
                    initMoreMenu(carData);
                    AppConfig.setHomeCarInit(true);
                    if (AppConfig.isHomeNearInit()) {
                        if(AppConfig.isHomeWeatherInit()){
                            AppConfig.setHomeInit(true);
                        }
                        homeView.hideRefresh();
                    }
                }
            }, new RequestFinishListener() {
                @Override
                public void onFinish() {
                    // Draws the failure text either on the caller's thread or through handler,
                    // depending on directUpdate, then ends the car part's loading.
                    if(directUpdate){
                        clearInfor();
                        infor1Text.setText("网络请求失败");
                        infor2Text.setText("请检查网络连接是否正常");
                        infor2Text.setVisibility(View.VISIBLE);
                        initMoreMenu(carData);
                    }else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clearInfor();
                                infor1Text.setText("网络请求失败");
                                infor2Text.setText("请检查网络连接是否正常");
                                infor2Text.setVisibility(View.VISIBLE);
                                initMoreMenu(carData);
                            }
                        });
                    }
                    AppConfig.setHomeCarInit(true);
                    if (AppConfig.isHomeNearInit()) {
                        if(AppConfig.isHomeWeatherInit()){
                            AppConfig.setHomeInit(true);
                        }
                        homeView.hideRefresh();
                    }
                }
            });
        }
    }

    /**
     * Redraws a cached reply without network access, following the same rules as the reply handler
     * in showOrderState. It neither writes the cache nor checks which car is current, but it sets
     * the same flags, rebuilds the menu and can start the same threads.
     */
    private void showOrderInfo(final ResultInfo result,AppCar carData){
        if (result != null && result.isSuccess() && result.getData() != null) {
            clearInfor();
            if (result.getData().containsKey("orderList")) {
                List<OrderBO> orderList = (List<OrderBO>) result.getData().get("orderList");
                if (orderList != null && orderList.size() > 0) {
                    if (result.getData().containsKey("canAppPay") && (Integer)(result.getData().get("canAppPay"))==ERROR_FLAG){//不可移动支付
                        OrderBO orderBO=orderList.get(0);
                        Date inTime=orderBO.getInTime();
                        long stayTime=0;
                        if(orderBO.getSystemTime()==null){
                            stayTime=new Date().getTime()-inTime.getTime();
                        }else {
                            stayTime=orderBO.getSystemTime().getTime()-inTime.getTime();
                        }
                        if(orderBO.getParkingTime()>=0){
                            stayTime=orderBO.getParkingTime()*60L*1000;
                        }

                        String stayString=formatDuration(stayTime);
                        if(orderBO.getAmount()>0){
                            infor1Text.setText(String.format("费用：%.2f元,本车场不支持移动支付", orderBO.getAmount()));
                        }
                        infor2Text.setVisibility(View.VISIBLE);
                        infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                        if(orderBO.getIsRoadside()==0){
                            if(carData.getIsLock()==FLAG_ON){
                                lockState=FLAG_ON;
                            }else {
                                lockState=FLAG_OFF;
                            }
                            canViewDetail=true;
                            if(BitUtils.getBit(carData.getAppState(),4)==1){
                                canAddMemberCard=true;
                            }
                        }
                    } else {
                        OrderBO orderBO = orderList.get(0);
                        Date inTime = orderBO.getInTime();
                        long stayTime=0;
                        if(orderBO.getSystemTime()==null){
                            stayTime=new Date().getTime()-inTime.getTime();
                        }else {
                            stayTime=orderBO.getSystemTime().getTime()-inTime.getTime();
                        }
                        if(orderBO.getParkingTime()>=0){
                            stayTime=orderBO.getParkingTime()*60L*1000;
                        }

                        String stayString = formatDuration(stayTime);
                        if (orderBO.getAdvPaid() > 0) {
                            if(orderBO.getIsRoadside()==0){
                                long overTime=0;
                                if(orderBO.getSystemTime()==null){
                                    overTime=new Date().getTime()-orderBO.getOldBillCreateTime().getTime();
                                }else {
                                    overTime=orderBO.getSystemTime().getTime()-orderBO.getOldBillCreateTime().getTime();
                                }
                                String overTimeString=formatDuration(overTime);

                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText(String.format("%s缴费",DateTimeUtils.formatSmartDateTimeShort(orderBO.getOldBillCreateTime()))+"  超时" + overTimeString + "未离场");
                                infor1Text.setText(String.format("请补缴：%.2f元", orderBO.getAmount()));
                                payState = 0;
                                inforLayout.setTag(carData);
                            }else if(orderBO.getIsRoadside()==1){
                                infor1Text.setText(String.format("已交费%.2f元",orderBO.getAdvPaid()));
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                payState = 0;
                                inforLayout.setTag(carData);
                            }
                        }else if (orderBO.getAmount() == 0) {
                            if(orderBO.getIsRoadside()==0){
                                Log.e("tv_infor1","lele 3");
                                infor1Text.setText("您无需缴费");
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                if(carData.getIsLock()==FLAG_ON){
                                    lockState=FLAG_ON;
                                }else {
                                    lockState=FLAG_OFF;
                                }
                                canViewDetail=true;
                                if(BitUtils.getBit(carData.getAppState(),4)==1){
                                    canAddMemberCard=true;
                                }
                            }else if(orderBO.getIsRoadside()==1){
                                Log.e("tv_infor1","lele 4");
                                infor1Text.setText("您无需缴费");
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                                if(orderBO.getAdvPaid()>0||orderBO.getIsApplyLeave()!=1){
                                    leaveState=FLAG_OFF;
                                }else {
                                    leaveState=FLAG_ON;
                                }
                                leaveBusy=false;
                            }
                        } else {
                            infor2Text.setVisibility(View.VISIBLE);
                            infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm") + "  已停：" + stayString);
                            infor1Text.setText(String.format("请缴费：%.2f元", orderBO.getAmount()));
                            payState = 0;
                            inforLayout.setTag(carData);
                            if(orderBO.getIsRoadside()==0){
                                if(carData.getIsLock()==FLAG_ON){
                                    lockState=FLAG_ON;
                                }else {
                                    lockState=FLAG_OFF;
                                }
                                if(BitUtils.getBit(carData.getAppState(),4)==1){
                                    canAddMemberCard=true;
                                }
                                canViewDetail=true;
                            }
                        }
                    }
                    if (stayTimeRunning == false && stayTimeThread == null) {
                        stayTimeRunning = true;
                        stayTimeThread = new StayTimeRefreshThread();
                        stayTimeThread.start();
                    }
                } else {
                    Log.e("NO", "lele888888+5");
                    infor1Text.setText("暂未查到停车记录");
                }
            } else if (result.getData().containsKey(("billList"))) {
                List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
                if (billList != null && billList.size() > 0) {
                    AppBill billData = billList.get(0);
                    if (billData.getStatus() == 2) {// 已经缴费
                        infor1Text.setText("已缴费");
                        long createTime = billData.getCreateTime().getTime();
                        long systemTime = 0;
                        if (billData.getSystemTime() == null) {
                            systemTime = new Date().getTime();
                        } else {
                            systemTime = billData.getSystemTime().getTime();
                        }
                        AppBillExtra_1 billExtra = JsonParser2.gson.fromJson(billData.getExtra(), AppBillExtra_1.class);
                        long freeTime = createTime + billExtra.getAmountValidTime() - billData.getPaymentNoticeMinute() * 60 * 1000 - systemTime;
                        freeTime = freeTime / 1000;//剩余免费时间（秒）

                        // When amountValidTime is no longer than the notice window, the warning is
                        // written first and stays unless a branch below replaces it, for example
                        // when freeTime is exactly 0.
                        if(billExtra.getAmountValidTime() <= billData.getPaymentNoticeMinute() * 60 * 1000){
                            infor2Text.setVisibility(View.VISIBLE);
                            infor2Text.setText("免费时间已到，请尽快离场，否则将产生费用");
                        }

                        if (freeTime > 0) {//还未超时，剩余冀余时间
                            int freeMinute=(int)(freeTime/60);
                            int freeSecond=(int)(freeTime-freeMinute*60);
                            if(freeSecond>0){
                                freeMinute+=1;
                            }
                            infor2Text.setVisibility(View.VISIBLE);
                            infor2Text.setText("请在" + freeMinute + "分钟内离场");
                        } else if (freeTime < 0) {
                            if (Math.abs(freeTime) < (billData.getPaymentNoticeMinute()) * 60) {//已经超过免费缴费时间,但仍在冀余时间,
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("免费时间已到，请尽快离场，否则将产生费用");
                            } else if (Math.abs(freeTime) > (billData.getPaymentNoticeMinute()) * 60) {//已经超过冀余时间
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("停放超时，请补缴费用");
                                payState = 2;
                                inforLayout.setTag(carData);
                            }

                        }
                        canExit = true;
                        if ((freeTime > 0 || freeTime < 0 && Math.abs(freeTime) < (billData.getPaymentNoticeMinute()) * 60) && freeTimeThread == null) {//首先开启唤醒
                            freeTimeRunning=true;
                            int payNotice = billData.getPaymentNoticeMinute();
                            freeTimeThread = new PaymentNoticeThread(freeTime, payNotice, carData);
                            freeTimeThread.start();
                        }
                    } else if (billData.getStatus() == 1) {
                        AppBillExtra_1 billExtra = JsonParser2.gson.fromJson(billData.getExtra(), AppBillExtra_1.class);
                        Date inTime = billExtra.getInTime();
                        long stayTime=0;
                        if(billData.getSystemTime()==null){
                            stayTime=new Date().getTime();
                        }else {
                            stayTime=billData.getSystemTime().getTime()-inTime.getTime();
                        }
                        // Same split as in showOrderState: a partly paid bill with a remainder is
                        // an overstay to be repaid, and anything else is a normal bill with
                        // payState 1.
                        if (billData.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0 && billData.getTotal().compareTo(billData.getPaid()) > 0) {// 已经支付，再次缴费的情形
                            long payTime=0;
                            if(billData.getSystemTime()==null){
                                payTime=new Date().getTime()-billData.getCreateTime().getTime();
                            }else {
                                payTime=billData.getSystemTime().getTime()-billData.getCreateTime().getTime();
                            }
                            String payTimeString=formatDuration(payTime);
                            double amount = billData.getTotal().subtract(billData.getPaid()).doubleValue();
                            infor2Text.setVisibility(View.VISIBLE);
                            infor2Text.setText(String.format("%s缴费",DateTimeUtils.formatSmartDateTimeShort(billData.getCreateTime()))+"  超时" + payTimeString + "未离场");
                            infor1Text.setText(String.format("请补缴：%.2f元", amount));
                            payState = 0;
                            inforLayout.setTag(carData);
                            if(!stayTimeRunning && stayTimeThread==null){
                                stayTimeRunning=true;
                                stayTimeThread = new StayTimeRefreshThread();
                                stayTimeThread.start();
                            }
                        } else {//正常情形
                            double amount = billData.getTotal().subtract(billData.getPaid()).doubleValue();
                            infor1Text.setText(String.format("请缴费：%.2f元", amount));
                            infor2Text.setVisibility(View.VISIBLE);
                            infor2Text.setText("入场：" + DateUtils.formatDate(inTime, "MM月dd日 HH:mm"));
                            payState = 1;
                        }
                    } else if (billData.getStatus() == 3) {//已经支付，未离场
                        infor1Text.setText("您已缴费");
                        infor2Text.setVisibility(View.VISIBLE);
                        infor2Text.setText("请尽快离场");

                    }
                } else {
                    Log.e("NO", "lele888888+6");
                    infor1Text.setText("暂未查到停车记录");
                }
            }
            // Success paths rebuild the menu once at the end, after all flags are set.
            initMoreMenu(carData);
        } else {
            clearInfor();
            if (result != null && !result.isSuccess()) {
                // Same parsing of the other user's name as in the live reply handler, with the
                // same requirement that both markers appear in the message.
                if (result.getData().containsKey("otherBill") && result.getData().get("otherBill").toString().equals("1")) {
                    String msg = result.getMessage();
                    if (!DateTimeUtils.isEmpty(msg)) {
                        msg = msg.substring(msg.indexOf("账单由") + 3, msg.indexOf("创建您无法查看"));
                    }
                    infor1Text.setText("账单由用户" + msg + "创建");
                    infor2Text.setVisibility(View.VISIBLE);
                    infor2Text.setText("您无法查看");
                }else {
                    Log.e("NO", "lele888888+7");
                    infor1Text.setText("暂未查到停车记录");
                }
            } else{
                Log.e("NO", "lele888888+8");
                infor1Text.setText("暂未查到停车记录");
            }
            initMoreMenu(carData);
        }
    }

    /**
     * Fetches the current order or bill for a plate and opens the matching screen. plateQueryBusy
     * drops taps while a query is outstanding and is cleared in all three callbacks.
     */
    private void queryPayOrder(String plate) {
        if (!plateQueryBusy) {
            plateQueryBusy=true;
            Map<String, String> reqParam = new HashMap<>();
            reqParam.put("userID", Integer.toString(UserConfig.getUserId()));
            reqParam.put("plate", plate);
            NetUtil.sendGetRequest(activity, ApiUrls.getAskOrderUrl(), reqParam, new NetUtil.ResultCallback() {

                @Override
                public void onResult(ResultInfo result) {
                    plateQueryBusy=false;
                    if (result != null && result.isSuccess() && result.getData() != null) {
                        if(result.getData().containsKey("orderList")) {
                            List<OrderBO> orderList = (List<OrderBO>) result.getData().get("orderList");
                            if (orderList != null && orderList.size() > 0) {
                                // A reservation in the reply sends rentable-space orders and bills
                                // to their own screens. Otherwise orders go to the pay screen and
                                // bills to the bill-detail screen, and empty lists open nothing.
                                if (result.getData().containsKey("reservation")){//预约车位的情形
                                    Intent intent = new Intent(activity, ParkingSpacePayActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("order",(Serializable)orderList.get(0));
                                    intent.putExtra("reservation",(RentableParkingSpace) result.getData().get("reservation"));
                                    fragment.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, OrderPayActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("order", (Serializable)orderList.get(0));
                                    // The whole reply is passed along only when it lists used
                                    // discounts.
                                    if (result.getData().containsKey("usedDiscounts")) {
                                        List usedDiscounts = (List) result.getData().get("usedDiscounts");
                                        if (usedDiscounts != null && usedDiscounts.size() > 0) {
                                            intent.putExtra("result",result);
                                        }
                                    }
                                    fragment.startActivity(intent);
                                }
                            }
                        }else if(result.getData().containsKey("billList")) {
                            List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
                            if (billList != null && billList.size() > 0) {
                                if (result.getData().containsKey("reservation")) {//预约车位的情形
                                    Intent intent = new Intent(activity, ParkingSpaceOrderDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("bill", (Serializable) billList.get(0));
                                    intent.putExtra("reservation", (RentableParkingSpace) result.getData().get("reservation"));
                                    fragment.startActivity(intent);
                                } else {
                                    // For bills, the discounts are attached to the bill itself
                                    // rather than passing the reply.
                                    if (result.getData().containsKey("usedDiscounts")) {
                                        List usedDiscounts = (List) result.getData().get("usedDiscounts");
                                        if (usedDiscounts != null && usedDiscounts.size() > 0) {
                                            billList.get(0).setDiscountList(usedDiscounts);
                                        }
                                    }
                                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("bill", (Serializable)billList.get(0));
                                    fragment.startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // Covers a null reply, a failed reply and a success without data. Another
                        // user's bill shows the server's own message; everything else shows the
                        // generic "no order to pay" text.
                        if (result!=null&&!result.isSuccess()&&result.getData()!=null&&result.getData().get("otherBill")!=null&&result.getData().get("otherBill").toString().equals("1")) {
                            homeView.showMessage(result.getMessage());
                        }else{
                            homeView.showMessage("此车辆没有需要支付的订单");
                        }
                    }
                }
            }, new NetUtil.ErrorCallback() {
                @Override
                public void onError(String msg) {
                    plateQueryBusy=false;
                    homeView.showMessage("网络异常");
                }
            }, new RequestFinishListener() {
                @Override
                public void onFinish() {
                    plateQueryBusy=false;
                }
            });
        }
    }

    /**
     * Loads the car's existing certificate before opening the certificate screen. That screen
     * always gets the plate and carID, and gets the certificate only when the server returned one.
     */
    private void openCertificate(final String plate, final int carID) {
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userID", "" + UserConfig.getUserId());
        reqParam.put("plate", plate);
        NetUtil.sendGetRequest(activity, ApiUrls.getCarCertificateUrl(), reqParam, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if(result!=null&&result.isSuccess()){
                    Intent intent = new Intent(activity, CarCertificateActivity.class);
                    // On success, a reply without the certificate key still opens the screen, just
                    // without prefilled data.
                    if (result.getData().containsKey("CarCertificateData")) {
                        AppCarCertificate certificateData = (AppCarCertificate) result.getData().get("CarCertificateData");
                        if(certificateData!=null){
                            intent.putExtra("KEY_CAR_CERTIFICATE", certificateData);
                        }
                    }
                    intent.putExtra("plate", plate);
                    intent.putExtra("carID", carID);
                    fragment.startActivity(intent);
                }else if(result!=null){
                    homeView.showMessage(result.getMessage()!=null&&!result.getMessage().isEmpty()?result.getMessage():
                    "操作请求失败");
                }else{
                    homeView.showMessage("操作请求失败!");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                homeView.showMessage("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Whole days are folded into hours, and a partial minute rounds up. Example: 90,061,000 ms (1
     * day 1 h 1 min 1 s) gives day 1, hour 1 and 1.017 minutes rounded to 2, so 25小时2分钟. Zero, or
     * a negative value under a minute, gives 0分钟.
     */
    private String formatDuration(long systemDiff){
        StringBuffer diff=new StringBuffer("");
        long dayDiff=systemDiff/(1000*60*60*24);//天
        long hourDiff = systemDiff / (1000*60*60) - dayDiff*24;//小时
        double minuteDiff = systemDiff /  (1000*60.0) - dayDiff*24*60 - hourDiff*60.0;//分钟
        long minute = 0;
        // The cast truncates toward zero, so any fraction above the whole minute adds one minute:
        // 60,001 ms shows 2 minutes.
        if(minuteDiff - (int)minuteDiff>0){
            minute=(int)minuteDiff+1;
        }else {
            minute=(int)minuteDiff;
        }
        // Days are added back as 24 hours each, so the text never contains a day unit.
        long hour = dayDiff * 24 + hourDiff ;
        if(hour>0) {
            diff.append(hour).append("小时");
        }
        if(minute>0){
            diff.append(minute).append("分钟");
        }
        if(diff.length()==0){
            diff.append("0分钟");
        }
        return diff.toString();
    }

    /**
     * 锁车/解锁
     * @param carData
     */
    private void toggleLock(final AppCar carData){
        // Sends the opposite of the car's isLock: 0 asks to lock (lockflag 1) and 1 asks to unlock
        // (lockflag 0). Any other value sends nothing and clears lockBusy at once.
        lockBusy=true;
        int tmpFlag=0;
        if(carData.getIsLock()==0){
            tmpFlag=1;
        }else if(carData.getIsLock()==1){
            tmpFlag=0;
        }else {
            lockBusy=false;
            return;
        }
        // Recorded before the request, so it names the plate of the latest lock attempt even if
        // that attempt fails.
        lastLockPlate=carData.getPlateNo();
        final int lockFlag=tmpFlag;
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("userID", "" + UserConfig.getUserId());
        reqParam.put("parkID", "" + carData.getParkID());
        reqParam.put("plate", carData.getPlateNo());
        reqParam.put("lockflag", "" + tmpFlag);
        NetUtil.sendRequestSilent(activity, NetUtil.METHOD_GET, ApiUrls.getLockCarUrl(), reqParam, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                lockBusy=false;
                if(result!=null&&result.isSuccess()){
                    // On success the local car, lockState and the cache are updated and the menu
                    // rebuilt, so the menu entry's label flips between lock and unlock.
                    if(lockFlag==0){
                        lockState=FLAG_OFF;
                        carData.setIsLock(0);
                        homeView.showMessage(result!=null&&result.getMessage()!=null&&!"".equalsIgnoreCase(result.getMessage())? result.getMessage() : "解锁成功");
                    }else {
                        lockState=FLAG_ON;
                        carData.setIsLock(1);
                        homeView.showMessage(result.getMessage()!=null&&!"".equalsIgnoreCase(result.getMessage())?result.getMessage():"锁车成功");
                    }
                    saveCarInfo(carData);
                    initMoreMenu(carData);
                }else if(result!=null&&result.getData()!=null&&result.getData().containsKey("owner")){
                    loadAuthTypes(carData);
                }else{
                    homeView.showMessage(result!=null&&result.getMessage()!=null&&!"".equalsIgnoreCase(result.getMessage())? result.getMessage(): "操作失败");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                lockBusy=false;
                homeView.showMessage("网络异常。");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                lockBusy=false;
            }
        });
    }

    /**
     * Asks for the park's auth types for this plate. The Gson TypeToken makes the list parse as
     * AppParkAuthType elements, and only a non-empty list reaches showAuthTypes.
     */
    private void loadAuthTypes(final AppCar app) {
        Map<String,String> reqParam=new HashMap<>();
        reqParam.put("parkID",""+app.getParkID());
        reqParam.put("plate",app.getPlateNo());
        Type type=new TypeToken<List<AppParkAuthType>>(){}.getType();
        NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, ApiUrls.getAuthInfoUrl(), reqParam, type, new NetUtil.ListCallback() {
            @Override
            public <T> void onList(List<T> list, String msg) {
                if (list != null) {
                    if (list.size() > 0) {
                        showAuthTypes((List<AppParkAuthType>) list, app);
                    }
                }
                if (lastLockPlate.equalsIgnoreCase(app.getPlateNo())) {

                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                if (lastLockPlate.equalsIgnoreCase(app.getPlateNo())) {

                }
            }
        }, null);
    }

    /**
     * Inflates one row per auth type and stores the type and the car in the row's tags, so a
     * single listener class can serve every row.
     */
    private void showAuthTypes(List<AppParkAuthType> authTypes, final AppCar app){
        if(authTypes!=null){
            for(int i=0;i<authTypes.size();i++){
                View userTypeView = LayoutInflater.from(activity).inflate(R.layout.identify_name, null);
                TextView userTypeName = (TextView) userTypeView.findViewById(R.id.tv_certify_name);
                userTypeView.setTag(R.id.tag_first,authTypes.get(i));
                userTypeView.setTag(R.id.tag_second,app);
                userTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppParkAuthType type=(AppParkAuthType)view.getTag(R.id.tag_first);
                        AppCar app=(AppCar)view.getTag(R.id.tag_second);
                        if(type==null||app==null){
                            return;
                        }
                        Intent intent = new Intent(activity, IdentityAuthActivity.class);
                        Bundle bundle = new Bundle();
                        AppNewAuthType authType = new AppNewAuthType();
                        authType.setApplyKey(type.getApplyKey());
                        authType.setAuthTypeID(type.getAuthTypeID());
                        authType.setAuthTypeName(type.getAuthTypeName());
                        authType.setNoNeedPlate(type.getNoNeedPlate());
                        bundle.putSerializable("authtype", authType);
                        bundle.putInt("parkid", type.getParkID());
                        bundle.putString("parkName", type.getParkName());
                        bundle.putString("plate", app.getPlateNo());
                        intent.putExtra("containAuthInfo", 2);
                        intent.putExtras(bundle);
                        Animation outAni;
                        outAni = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                        if (outAni != null) {
                            outAni.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                });
                // Adds the 认证 suffix only when the name does not already end with it, so X becomes
                // X认证 and X认证 stays as it is.
                if(authTypes.get(i).getAuthTypeName().endsWith("认证")){
                    userTypeName.setText(authTypes.get(i).getAuthTypeName());

                }else{
                    userTypeName.setText(authTypes.get(i).getAuthTypeName()+"认证");
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(48));
            }

        }
    }

    /**
     * 将车辆的锁定状态与订单信息写回用户缓存
     * @param carData AppCar
     */
    private void saveCarInfo(AppCar carData){
        // Matches the cached car by case-insensitive plate and copies only isLock and, when
        // non-null, lastOrderInfo. Only the first match is updated; a plate missing from the cache
        // changes nothing.
        if (carData!=null){
            for(int i=0;i<UserConfig.getUser().getCars().size();i++){
                if(UserConfig.getUser().getCars().get(i).getPlateNo().equalsIgnoreCase(carData.getPlateNo())){
                    UserBO userInfo=UserConfig.getUser();
                    userInfo.getCars().get(i).setIsLock(carData.getIsLock());
                    if(carData.getLastOrderInfo()!=null){
                        userInfo.getCars().get(i).setLastOrderInfo(carData.getLastOrderInfo());
                    }
                    UserConfig.setUser(userInfo);
                    break;
                }
            }
        }
    }

    /**
     * Turns the state flags into menu entries in a fixed order: pay, lock, map, exit, find, scan,
     * member card, certify, leave, detail, switch. The new list replaces the plate's previous one.
     */
    private void initMoreMenu(AppCar carData){
        Log.e("initMore","lele:car"+carData.getPlateNo());
        int menuCount=0;
        ArrayList<FuncPopupBO> menuList=new ArrayList<>();
        // payState 0 means pay, 1 means view the bill, and any other value other than -1 (2 after
        // overtime) means repay; all three use ID_PAY and go through queryPayOrder.
        if(payState!=-1){
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_money);
            menuFuncPopupBO.setID(ID_PAY);
            if(payState==0){
                menuFuncPopupBO.setDisplay("缴费");
            }else if(payState==1){
                menuFuncPopupBO.setDisplay("查看账单");
            }else{
                menuFuncPopupBO.setDisplay("补缴");
            }
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }if(lockState!=-1){
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_lock);
            menuFuncPopupBO.setID(ID_LOCK);
            if(lockState==0){
                menuFuncPopupBO.setDisplay("立即锁车");
            }else{
                menuFuncPopupBO.setDisplay("解锁车辆");
            }
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }if(canViewMap){
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_map);
            menuFuncPopupBO.setID(ID_MAP);
            menuFuncPopupBO.setDisplay("查看地图");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }if(canExit){
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setID(ID_EXIT);
            menuFuncPopupBO.setResID(R.drawable.home_popup_exit);
            menuFuncPopupBO.setDisplay("找出口");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        } if(canFindCar){
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_find);
            menuFuncPopupBO.setID(ID_FIND);
            menuFuncPopupBO.setDisplay("找车");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        } if(canScanFind){//扫码寻车
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_find);//扫码找车图标
            menuFuncPopupBO.setID(ID_SCAN);
            menuFuncPopupBO.setDisplay("扫码寻车");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        } if(canAddMemberCard){
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setID(ID_ADD_CARD);
            menuFuncPopupBO.setResID(R.drawable.home_popup_add);
            menuFuncPopupBO.setDisplay("添加会员卡");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }if(carData.getCertificateState()!=1&&carData.getParkID()==0){//认证车主
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_certificate);
            menuFuncPopupBO.setID(ID_CERTIFY);
            menuFuncPopupBO.setDisplay("立即认证");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }if(leaveState!=-1){//申请离场
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_detail);
            menuFuncPopupBO.setID(ID_LEAVE);
            if(leaveState==0){
                menuFuncPopupBO.setDisplay("申请离场");
            }else {
                menuFuncPopupBO.setDisplay("已申请离场");
            }
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }if(canViewDetail){//进入详情
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_detail);
            menuFuncPopupBO.setID(ID_DETAIL);
            menuFuncPopupBO.setDisplay("进入详情");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        } if(canSwitchCar){//切换车辆
            FuncPopupBO menuFuncPopupBO=new FuncPopupBO();
            menuFuncPopupBO.setResID(R.drawable.home_popup_switch);
            menuFuncPopupBO.setID(ID_SWITCH_CAR);
            menuFuncPopupBO.setDisplay("切换车辆");
            menuList.add(menuFuncPopupBO);
            menuCount++;
        }
        funcMenus.put(carData.getPlateNo(), menuList);
        // The button is only ever made visible here; hiding it is left to resetCarState, so a car
        // with an empty menu keeps it hidden.
        if(menuCount>0){
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setTag(carData);
            moreButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Builds a new popup for the plate's menu on each call, and stores the menu and the car on the
     * list view's tags; the item handler reads them back from there.
     */
    private void showMorePopup(View v, String plate, final AppCar car){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.home_popu, null);
        popupListView = (ListView) popupView.findViewById(R.id.popu_listview);
        HomePopuGroupAdapter adapter = new HomePopuGroupAdapter(activity, funcMenus.get(plate));
        popupListView.setAdapter(adapter);
        popupListView.setTag(R.id.tag_first,funcMenus.get(plate));
        // The height is 45 dp per entry plus 8 dp, capped at the screen height minus topOffset,
        // the status bar and 74 dp. Example: 4 entries give 188 dp before the cap.
        int popupHeight = PelraraApplication.dpToPx(funcMenus.get(plate).size() *45+8);
        int maxHeight=PelraraApplication.getScreenHeight()-topOffset-ScreenUtil.getStatusBarHeight(activity)-PelraraApplication.dpToPx(74);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight<maxHeight?popupHeight:maxHeight);
        popupListView.setTag(R.id.tag_second,car);

        if (popupWindow.isShowing()) {
            // 隐藏窗口
            popupWindow.dismiss();
            homeView.showCover(false);
        } else {
            // 使其获取焦点
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    homeView.showCover(false);
                }
            });
            // 设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置显示的位置
            if (funcMenus.get(plate) != null && funcMenus.get(plate).size() > 0) {
                // The horizontal offset is a twenty-fourth of the screen width minus 10 px, and
                // the vertical offset is 10 px below the more button.
                popupWindow.showAsDropDown(v, PelraraApplication.getScreenWidth(activity)/24-10, 10);
            } else {
                homeView.showMessage("暂没有更多服务");
            }
        }
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(popupListView.getTag(R.id.tag_first)!=null&&popupListView.getTag(R.id.tag_second)!=null){
                    ArrayList<FuncPopupBO> bo=(ArrayList<FuncPopupBO>)popupListView.getTag(R.id.tag_first);
                    AppCar thisCarData=(AppCar)popupListView.getTag(R.id.tag_second);
                    // Dispatches on the tapped entry's ID, using the car captured when the popup
                    // was built rather than curCar.
                    switch (bo.get(position).getID()) {
                        case ID_PAY:
                            if (thisCarData != null) {
                                queryPayOrder(thisCarData.getPlateNo());
                            }
                            break;
                        case ID_EXIT://找出口
                            if (thisCarData != null) {
                                // Find-exit needs bit 3 of appState and a downloaded park map.
                                // With a map, it starts from the cached find-car point, or else
                                // from the car's stay parking-space code, or else it reports that
                                // the position is unknown. Without a map, it starts the download
                                // and records download type 4 and the car.
                                if (mapDownloadState == 0) {
                                    if (BitUtils.getBit(thisCarData.getAppState(),3) != 1){
                                        homeView.showMessage(activity.getString(R.string.space_no_map));
                                        break;
                                    }
                                    if (FindCarHelper.isMapDownloaded(thisCarData.getParkID() + "")) {
                                        if(FindCarHelper.getFindCarInfo(UserConfig.getUserId(),thisCarData.getParkID(), thisCarData.getPlateNo())!=null&&FindCarHelper.getFindCarInfo(UserConfig.getUserId(),thisCarData.getParkID(), thisCarData.getPlateNo()).carPoint!=null){
                                            Intent intent = new Intent(activity, ParkMapActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("parkID", thisCarData.getParkID() + "");
                                            intent.putExtra("showType", "4");
                                            intent.putExtra("startPoint", FindCarHelper.getFindCarInfo(UserConfig.getUserId(),thisCarData.getParkID(), thisCarData.getPlateNo()).carPoint);
                                            fragment.startActivity(intent);
                                        }else if(thisCarData.getStayParkingspaceCode()!=null&&!thisCarData.getStayParkingspaceCode().isEmpty()){
                                            Intent intent = new Intent(activity, ParkMapActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("parkID", thisCarData.getParkID() + "");
                                            intent.putExtra("plate",thisCarData.getPlateNo());
                                            intent.putExtra("showType", "4");
                                            intent.putExtra("startPoint", new Point(0,0,"",thisCarData.getStayParkingspaceCode()));
                                            fragment.startActivity(intent);
                                        } else {
                                            homeView.showMessage("未查询到您车的位置");
                                        }
                                    } else {
                                        FindCarHelper.setParkId(thisCarData.getParkID() + "");
                                        FindCarHelper.requestMapVersion(activity, thisCarData.getParkID() + "");
                                        homeView.showMessage("开始下载地图，请等待");
                                        mapDownloadType=4;
                                        mapDownloadState=1;
                                        mapPendingCar =thisCarData;//缓存车辆信息，为地图下载完成回调使用
                                    }
                                } else if(mapDownloadState == 1) {//  地图下载中
                                    homeView.showMessage("正在下载地图，请稍候");
                                    // Returning here, rather than breaking, skips the dismiss at
                                    // the end, so the popup stays open while the download runs.
                                    return;
                                }
                            }
                            break;
                        case ID_MAP://车位地图
                            if (thisCarData != null) {
                                // Same download gate as find-exit, but with download type 0 and no
                                // pending car. A downloaded map opens directly with showType 0.
                                if(mapDownloadState==0) {
                                    if(!FindCarHelper.isMapDownloaded(thisCarData.getParkID()+"")){
                                        FindCarHelper.setParkId(thisCarData.getParkID()+"");
                                        FindCarHelper.requestMapVersion(activity,thisCarData.getParkID()+"");
                                        homeView.showMessage("开始下载地图,请等待");
                                        mapDownloadType=0;
                                        mapDownloadState=1;
                                    } else {
                                        Intent intent = new Intent(activity,ParkMapActivity.class) ;
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("parkID",thisCarData.getParkID()+"");
                                        intent.putExtra("showType","0");
                                        intent.putExtra("plate",thisCarData.getPlateNo());
                                        fragment.startActivity(intent);
                                    }
                                }else if(mapDownloadState==1){
                                    homeView.showMessage( "正在下载地图,请稍候");
                                    return;
                                }
                            }
                            break;
                        case ID_LOCK:
                            // A pending lock request blocks a second one, and the return keeps the
                            // popup open.
                            if (lockBusy) {
                                homeView.showMessage("正在请求操作中,请稍候");
                                return;
                            }
                            if (thisCarData != null) {
                                toggleLock(thisCarData);
                            }
                            break;
                        case ID_SCAN://扫码找车
                            if (scanBusy) {
                                homeView.showMessage("正在请求操作中,请稍候");
                                return;
                            }
                            if (thisCarData != null) {
                                // scanBusy only brackets the start of the scanner; the QR handling
                                // methods below also clear it.
                                scanBusy = true;
                                Intent intent = new Intent(activity, Scan4FindCarActivity.class);
                                intent.putExtra("parkID", thisCarData.getParkID());
                                intent.putExtra("plate", thisCarData.getPlateNo());
                                // The result is delivered to the fragment's onActivityResult.
                                fragment.startActivityForResult(intent, HomeFragment.REQUEST_FIND_CAR_SCAN);
                                scanBusy = false;
                            }
                            break;
                        case ID_ADD_CARD://添加会员卡
                            if (thisCarData != null) {
                                openAddCard(thisCarData.getParkID(),thisCarData.getParkName());
                            }
                            break;
                        case ID_DETAIL:
                            if (thisCarData != null) {
                                openCarDetail(thisCarData);
                            }
                            break;
                        case ID_LEAVE://申请离场
                            if (leaveBusy) {
                                homeView.showMessage("正在请求操作中,请稍候");
                                return;
                            }
                            if (thisCarData != null) {
                                applyLeave(thisCarData.getParkID(), thisCarData.getPlateNo());
                            }
                            break;
                        case ID_CERTIFY://立即认证//车主认证
                            if (thisCarData != null) {
                                openCertificate(thisCarData.getPlateNo(), thisCarData.getCarID());
                            }
                            break;
                        case ID_SWITCH_CAR://切换车辆
                            if(thisCarData!=null){
                                // Cycles through carsByIndex: with 3 cars, index 2 wraps to 0, and
                                // any other index moves to the next. curCar is updated before
                                // showCar, so the next order reply passes the current-car check.
                                if(curCarIndex==carsByIndex.size()-1){
                                    curCarIndex=0;
                                }else {
                                    curCarIndex++;
                                }
                                curCar=carsByIndex.get(curCarIndex);
                                Log.e("curCar","lele+curCar"+curCar.getPlateNo());
                                showCar(carsByIndex.get(curCarIndex));
                            }
                        break;
                        default:
                            homeView.showMessage( "不支持此功能，请检查是否有新版本");
                            break;
                    }
                    // Every handled entry that did not return closes the popup and removes the
                    // cover.
                    popupWindow.dismiss();
                    homeView.showCover(false);
                }
            }
        });
    }

    /**
     * Opens member-card adding for the car's park, passing the park's ID and name in a bundle.
     */
    private void openAddCard(int parkID, String parkName) {
        Intent intent = new Intent(activity, AddMyCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle =new Bundle();
        bundle.putInt("parkID",parkID);
        bundle.putString("parkName",parkName);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    /**
     * Opens the car-detail screen with the whole car object as a serializable extra.
     */
    private void openCarDetail(AppCar carInfo) {
        Intent intent = new Intent(activity, CarDetailInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle =new Bundle();
        bundle.putSerializable("carInfo",carInfo);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    /**
     * Handles a scan result. An empty code is reported, and a device code that FindCarHelper can
     * resolve from its cache is handled there. Only codes with the WeChat QR prefix go to the
     * server; any other code is ignored.
     */
    public void handleQRCode(String qrCodeData,String plate,int parkID){
        Log.e("11","11dealQRCodeInfo");
        if (qrCodeData == null || qrCodeData.equals("")) {
            scanBusy=false;
            homeView.showMessage("扫描的二维码无信息!");
            Log.e("11","11dealQRCodeInfo");
            return;
        }
        // The device-code check runs first, so a code FindCarHelper recognizes never reaches the
        // server.
        boolean deviceCodeHandle = FindCarHelper.tryOpenCachedQrPoint(activity, qrCodeData, parkID + "", plate);
        if (deviceCodeHandle) {//扫码是否为设备二维码
            scanBusy=false;
            return;
        }
        if (qrCodeData.startsWith("http://weixin.qq.com")) {
            requestWxQRCode(qrCodeData, parkID, plate);
        }
    }

    /**
     * 向自己的服务器请求微信二维码对应结果
     *
     * @param qrCodeURL
     */
    private void requestWxQRCode(String qrCodeURL, final int parkID, final String plate) {
        // Asks the app's server to resolve the WeChat code; scanBusy is cleared in every callback.
        Map<String,String> map = new HashMap<>();
        map.put("codeUrl", qrCodeURL);
        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getQrCodeUrl(), map, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                scanBusy = false;
                if (result != null && result.isSuccess()) {
                    if (result.getData().containsKey("qrCode")) {
                        QRCodeWX qrCode = (QRCodeWX) result.getData().get("qrCode");
                        // Only a qrCode of dataType 1 is passed on to FindCarHelper; other types
                        // end silently.
                        if (qrCode.getDataType() == 1) {
                            FindCarHelper.handleScanResult(activity, qrCode, parkID, plate);
                        }
                    }
                } else {
                    homeView.showMessage((result!=null&&result.getMessage()!=null&&!result.getMessage().isEmpty())?result.getMessage():"获取车牌信息失败");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                scanBusy = false;
                homeView.showMessage( "网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                scanBusy = false;
            }
        });
    }
    /**
     * 下拉菜单点击的方式-路边停车申请离场
     * @param plate
     */
    private void applyLeave(final int parkID, final String plate) {
        // Applies to leave a roadside spot, and leaveBusy blocks repeat taps until a callback
        // clears it. The panel is not redrawn here, so the menu label changes only after the next
        // order query.
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("plate", plate);
        reqParam.put("parkID", "" + parkID);
        leaveBusy=true;
        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getRoadsideApplyLeaveUrl(), reqParam, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo result) {
                if(result!=null&&result.isSuccess()){
                    leaveBusy=false;
                    MessageBox.showMessage(activity,result!=null&&result.getMessage()!=null&&!result.getMessage().equalsIgnoreCase("")? result.getMessage() : "申请离场成功!");
                }else{
                    homeView.showMessage(result!=null&&result.getMessage()!=null&&!result.getMessage().equalsIgnoreCase("")? result.getMessage() : "申请离场失败！");
                    leaveBusy=false;
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String msg) {
                homeView.showMessage(msg);
                leaveBusy=false;
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                leaveBusy=false;
            }
        });
    }

    /**
     * Must be set before showMorePopup is used, or the popup's height cap ignores the offset.
     */
    public void setTopOffset(int offset){
        topOffset=offset;
    }

    /**
     * Minute countdown for a paid bill's free leaving time. remainingMillis receives freeTime,
     * which is already in seconds, and loses 60 per minute.
     */
    public class PaymentNoticeThread extends Thread{
        private long remainingMillis;
        private int noticeMinute;
        private AppCar car;

        public PaymentNoticeThread(long time,int notice,AppCar appCar){
            remainingMillis=time;
            noticeMinute=notice;
            car = appCar;
        }
        public void run(){
            while (freeTimeRunning && homeView.isActive()){
                try{
                    // Subtracting before the sleep means the first update, one minute after the
                    // start, already shows one minute less.
                    remainingMillis-=60;//除以1000
                    Thread.sleep(60 * 1000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example with 360 s and a 5-minute notice: the updates show 5, 4, 3,
                            // 2 and 1 minutes. Then 0 s shows nothing, −60 to −240 s show the
                            // warning, −300 s matches neither branch, and −360 s marks the
                            // overtime and re-queries the order.
                            if(remainingMillis>0){//还未超时，剩余冀余时间
                                int freeMinute=(int)(remainingMillis/60);
                                int freeSecond=(int)(remainingMillis-freeMinute*60);
                                if(freeSecond>0){
                                    freeMinute+=1;
                                }
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("请在" + freeMinute + "分钟内离场");
                            }else if(remainingMillis<0 && Math.abs(remainingMillis)<noticeMinute*60){//已经超过免费缴费时间,但仍在冀余时间，
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("免费时间已到，请尽快离场，否则将产生费用");
                            }else if(remainingMillis<0&&Math.abs(remainingMillis)>noticeMinute*60){//已经超过冀余时间
                                freeTimeRunning=false;
                                infor2Text.setVisibility(View.VISIBLE);
                                infor2Text.setText("停放超时，请补缴费用");
                                payState=2;
                                inforLayout.setTag(car);
                                Log.e("run","lele carData"+car.getPlateNo());
                                // Re-queries the order so that the panel and menu reflect the
                                // overtime charge from the server.
                                showOrderState(car,false);
                                return;
                            }
                        }
                    });
                    // The same test runs on this thread because the posted runnable runs later;
                    // without it, the loop would sleep another minute before seeing
                    // freeTimeRunning cleared.
                    if(remainingMillis<0 && Math.abs(remainingMillis)>noticeMinute*60){//已经超过冀余时间
                        freeTimeRunning=false;
                        return;
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Every minute, while stayTimeRunning is set and the home view is active, re-queries whichever
     * car curCar holds at that moment, so a switched car is followed. The query itself redraws the
     * stay time and overtime text.
     */
    public class StayTimeRefreshThread extends Thread{
        public void run(){
            while(stayTimeRunning && homeView.isActive() && fragment!=null){
                try{
                    Thread.sleep(60 * 1000);
                    Log.e("StayTimeRefreshThread","lele carData"+curCar.getPlateNo());
                    showOrderState(curCar,false);
                }catch (InterruptedException e){
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * View加载完成回调
     */
    private class OnGlobalLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed first, so the height is reported only once; the report is tagged with part
            // type 2 before going to homeView.communicate.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            Intent intent = new Intent();
            intent.putExtra("KEY_PART_TYPE", 2);
            intent.putExtra("KEY_PART_HEIGHT", rootView.getHeight());
            homeView.communicate(intent);
        }
    }


    /**
     * Shared by the no-car area, the car image, the info line and the more button; the view's ID
     * selects the action.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.rl_no_car:
                    // A logged-in user goes to the plate-adding screen, while a logged-out user
                    // goes to login with loginForFunc 3.
                    if(UserConfig.isLogin()){
                        fragment.startActivity(new Intent(activity, PlateAddActivity.class));
                    } else {
                        intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 3);
                        fragment.startActivity(intent);
                        return;
                    }
                    break;
                case R.id.iv_car:
                    if(v.getTag()!=null){
                        AppCar carData = (AppCar)v.getTag();
                        if(carData != null){
                            openCarDetail(carData);
                        }
                    }
                    break;
                case R.id.ll_infor:
                    if(v.getTag()!=null){
                        AppCar carData = (AppCar)v.getTag();
                        if(carData != null){
                            // The info line's tag is set only in actionable states. An uncertified
                            // car that is not parked opens certification, and a parked car with a
                            // pay state opens payment.
                            if (carData.getParkID() == 0 && carData.getCertificateState()!= 1){
                                openCertificate(carData.getPlateNo(), carData.getCarID());
                            }else if(carData.getParkID() > 0 && payState != -1){
                                queryPayOrder(carData.getPlateNo())   ;
                            }
                        }
                    }
                    break;
                case R.id.iv_car_more:
                    if(v.getTag()!=null){
                        AppCar carData = (AppCar)v.getTag();
                        if(carData != null){
                            showMorePopup(v,carData.getPlateNo(),carData);
                            // The cover is shown after the popup is built; the popup's dismiss
                            // listener and the item handler remove it again.
                            homeView.showCover(true);
                        }
                    }
                    break;
                default:
                    // IDs not handled here are passed to the home view's shared click handling.
                    homeView.onBaseClick(v);
                    break;
            }
        }
    };
}
