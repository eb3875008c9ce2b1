/*
 * Shows the user's bound cars in a pull-to-refresh list and lets the user lock or unlock a car,
 * unbind it, open its details, or start certification. refreshCarList is the central reload: it
 * runs on resume, on pull, on a tap of the no-network panel, after lock and unbind requests, and
 * on five car-related broadcasts. It rebuilds carList in place, merges the result into the cached
 * user in UserConfig, and switches between the list, empty and no-network panels. Row clicks
 * arrive from the adapter through onUserClick and onUserLongClick. Certified cars go straight to a
 * lock request; uncertified cars first query certification options, which are shown in a bottom
 * notice panel.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgStorage;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserLongClickListener;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick serves the activity's own buttons and panels; onUserClick and onUserLongClick receive
 * row callbacks from CarAdapter, which are registered in initListeners.
 */
public class MyCarListActivity extends BaseActivity implements View.OnClickListener,OnUserClickListener,OnUserLongClickListener
{
    private static final String TAG = MyCarListActivity.class.getSimpleName();
    @Bind(R.id.btn_add_plate) Button btnAddPlate;
    /**
     * The adapter is built on carList itself, so carList is only cleared, filled or trimmed, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private CarAdapter carAdapter;  //我的车辆列表adapter
    private List<AppCar> carList = new ArrayList<AppCar>(); //我的车辆列表
    private CustomProgressDialog queryDialog;//查询车辆进度条
    /**
     * Made non-cancelable in initViews, so lock, unbind, auto-lock and certificate requests keep
     * the dialog up until one of their callbacks hides it.
     */
    private CustomProgressDialog actionDialog;        //操作进度条
    private List<AppMyCarParkInfo>  carInfoList = new ArrayList<AppMyCarParkInfo>();
    @Bind(R.id.ll_no_plate) LinearLayout llNoPlate;
    @Bind(R.id.ll_no_net) LinearLayout llNoNet;//无网络提示

    @Bind(R.id.xListView) XListView xListView;     //我的车辆列表


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title feature is requested before setContentView, because Android rejects window
        // features requested after content is set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_car_list);

        // Binding must come before initViews, which sets listeners on the bound fields.
        // initListeners must follow initViews, because carAdapter is created there.
        ButterKnife.bind(this);// ButterKnife注入
        initViews();
        initListeners();

        // The receiver stays registered for the activity's whole life and is removed in onDestroy,
        // so broadcasts can trigger refreshCarList while the activity is paused.
        registerCarReceiver();
    }

    private void initListeners()
    {
        Intent intent = getIntent();
        // A missing extra reads as 0, so only a caller that passes 2 makes the application's main
        // activity update its view with 0.
        int mainId = intent.getIntExtra("KEY_FROM_ROUTE_TO_MAIN", 0);
        if (mainId == 2)
        {
            PelraraApplication.getInstance().mainActivity.updateView(0);
        }
        carAdapter.setOnUserClickListener(this);
        carAdapter.setOnUserLongClickListener(this);
    }

    /**
     * 界面初始化
     */
    private void initViews()
    {
        setTitleText(getResources().getString(R.string.title_MyPlate));
        initBackButton();

        // The title bar's right button and btnAddPlate both open PlateAddActivity; the list is
        // reloaded in onResume when the user returns.
        setRightImageButton(R.drawable.icon_t, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MyCarListActivity.this, PlateAddActivity.class);
                startActivity(intent);

            }
        });
        llNoNet.setOnClickListener(this);
        btnAddPlate.setOnClickListener(this);
        llAutoLockOk.setOnClickListener(this);
        llAutoLockCancel.setOnClickListener(this);

        carAdapter = new CarAdapter(this, carList);

        xListView.setAdapter(carAdapter);
        // Only pull-to-refresh is enabled, which matches the empty onLoadMore: the whole list
        // comes back in one request.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(new CarListRefreshListener());
        xListView.setRefreshTime("从未");


        // Left cancelable; it is hidden by every callback of refreshCarList.
        queryDialog = new CustomProgressDialog(this);

        llCarOwnerertify.setOnClickListener(this);
        llNoticeCancel.setOnClickListener(this);

        actionDialog = new CustomProgressDialog(this);
        actionDialog.setCancelable(false);
    }



    /**
     * Fetches the user's cars, including shared ones, and rebuilds the screen from the reply. The
     * success, error and finish callbacks each hide queryDialog and stop the pull-refresh header,
     * so the spinner clears on every outcome.
     */
    private void refreshCarList()
    {
        Map<String, String> params = new HashMap<String, String>();
        // The user id is sent as a string; an empty prefix turns the numeric id into text, e.g. 42
        // becomes "42".
        params.put("userID", "" + UserConfig.getUserId());

        // Nothing is requested while the app is in the background, so broadcasts received then are
        // dropped; the next onResume reloads the list anyway.
        if (this == null||!PelraraApplication.isAppInForeground(this))
            return;

        // The dialog is shown only when it has a context, the app is in the foreground and the
        // activity is not finishing, because showing a dialog for a finishing activity can throw.
        if (queryDialog != null && queryDialog.getContext() != null && PelraraApplication.isAppInForeground(queryDialog.getContext()) && !this.isFinishing())
            queryDialog.show(getResources().getString(R.string.pd_query));

        //获取我的车辆列表
        NetUtil.sendGetRequest(this, ApiUrls.getMyCarsWithShareUrl(), params, new NetUtil.ResultCallback()
        {
            @Override
            public void onResult(ResultInfo result)
            {
                queryDialog.hide();
                xListView.stopRefresh();

                if (result != null && result.isSuccess())
                {

                    // A successful reply without the appCarsWithShare key is treated like an empty
                    // list and shows the no-plate panel.
                    if (result.getData().containsKey("appCarsWithShare"))
                    {
                        List<AppCar> cars = (List<AppCar>) result.getData().get("appCarsWithShare");
                        // carList is cleared before refilling, so a reply never adds duplicate
                        // rows on top of the previous load.
                        if (carList != null && carList.size() > 0) carList.clear();
                        if (cars != null && cars.size() > 0)
                        {
                            carList.addAll(cars);
                        }

                        //列表显示或者隐藏
                        if (carList != null && carList.size() > 0)
                        {
                            xListView.setVisibility(View.VISIBLE);
                            llNoPlate.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.GONE);
                        }
                        else
                        {
                            xListView.setVisibility(View.GONE);
                            llNoPlate.setVisibility(View.VISIBLE);
                            llNoNet.setVisibility(View.GONE);
                        }
                        UserBO user = UserConfig.getUser();
                        // Copies each car's last order info from the cached user car with the same
                        // plate, ignoring case, and stops at the first match. For example, a fresh
                        // "A123" takes the order info of a cached "a123". This keeps order info
                        // that the cached cars carry across the list reload.
                        if (carList != null && carList.size() > 0)
                        {
                            for (int i = 0; i < carList.size(); i++)
                            {
                                for (int j = 0; j < user.getCars().size(); j++)
                                {
                                    if (carList.get(i).getPlateNo().equalsIgnoreCase(user.getCars().get(j).getPlateNo()))
                                    {
                                        carList.get(i).setLastOrderInfo(user.getCars().get(j).getLastOrderInfo());
                                        break;
                                    }
                                }
                            }
                        }
                        // The cached user's car list is then replaced with the merged list and
                        // saved, so other screens that read UserConfig see the same cars as this
                        // list.
                        user.getCars().clear();
                        user.getCars().addAll(carList);
                        UserConfig.setUser(user);

                        carAdapter.notifyDataSetChanged();
                    }
                    else
                    {

                        carList.clear();
                        carAdapter.notifyDataSetChanged();
                        //列表显示或者隐藏
                        xListView.setVisibility(View.GONE);
                        llNoPlate.setVisibility(View.VISIBLE);
                        llNoNet.setVisibility(View.GONE);
                    }

                }
                else
                {
                    // A failed or null result clears the rows; with the list then empty, the
                    // no-network panel is shown in place of the list.
                    if (carList != null)
                        carList.clear();
                    carAdapter.notifyDataSetChanged();
                    //判断是否是网络通讯中断
                    if (carList == null || carList.size() != 0)
                        showToast("网络请求失败!");
                    else
                    {
                        xListView.setVisibility(View.GONE);
                        llNoPlate.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new NetUtil.ErrorCallback()
        {
            @Override
            public void onError(String error)
            {
                // A transport error always ends on the no-network panel with a toast; tapping the
                // panel calls refreshCarList again through onClick.
                queryDialog.hide();
                xListView.stopRefresh();
                xListView.setVisibility(View.GONE);
                llNoPlate.setVisibility(View.GONE);
                llNoNet.setVisibility(View.VISIBLE);
                showToast("网络异常");
            }
        },new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
                // The finish listener also stops the refresh header, hides the dialog and switches
                // to the no-network panel.
                xListView.stopRefresh();
                xListView.setVisibility(View.GONE);
                llNoPlate.setVisibility(View.GONE);
                llNoNet.setVisibility(View.VISIBLE);
                queryDialog.hide();
            }
        });
    }



    /**
     * Connects the list's pull gesture to refreshCarList; load-more is disabled in initViews, so
     * onLoadMore stays empty.
     */
    class CarListRefreshListener implements XListView.XListViewListener
    {

        @Override
        public void onRefresh()
        {
            refreshCarList();
        }

        @Override
        public void onLoadMore()
        {

        }
    }

    private BroadcastReceiver carReceiver = null;

    private void registerCarReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        // Five actions are listed: the car, lock, auth, park-user-auth and car-share messages.
        // Each one leads to a full list reload.
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG");
        intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG");
        carReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.i(TAG, "onReceive" + intent.getAction());
                // The action is checked again against the same five strings, so the reload happens
                // only for these actions even if more are added to the filter without being added
                // here.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG") || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")||intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG"))
                {
                    refreshCarList();
                }
            }
        };
        registerReceiver(carReceiver, intentFilter);
    }

    private void unregisterCarReceiver()
    {
        // Called once, from onDestroy, pairing with the single registration in onCreate.
        unregisterReceiver(carReceiver);
    }

    /**
     * Together with certifyPlate, this stops a second certification query for the same plate while
     * one is pending. A different plate can still start its own query.
     */
    private boolean certifyRequesting = false;  //是否正在查询认证方式
    private String certifyPlate=""; //正在查询认证方式的车辆

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The car comes from the tag that queryCarCertify put on this button. Without a tag
            // the tap does nothing.
            case R.id.ll_car_owner_certify:
                if (v.getTag() != null)
                {
                    final AppCar car = (AppCar) (v.getTag());


                    rlCertifyNotice.setVisibility(View.GONE);
                    // The certificate screen opens only when the hide animation ends, so the panel
                    // finishes sliding out first. If the animation cannot be loaded, the screen
                    // opens at once.
                    Animation animationUp= AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_disappear);
                    if(animationUp!=null)
                    {
                        rlCertifyNotice.startAnimation(animationUp);
                        animationUp.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                openCarCertificate(car.getPlateNo(),car.getCarID());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }
                        });
                    }
                    else
                        openCarCertificate(car.getPlateNo(), car.getCarID()); //打开行驶证认证界面

                }
                break;
            case R.id.ll_notice_cancel:
                // Visibility is set to GONE before the animation starts, so the view stays laid
                // out as hidden whether or not the animation plays.
                rlCertifyNotice.setVisibility(View.GONE);
                Animation animation= AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_disappear);
                rlCertifyNotice.startAnimation(animation);
                break;
            case R.id.ll_no_net:
                // The no-network panel doubles as a retry button.
                refreshCarList();
                break;
            case R.id.ll_autolock_ok:
                // Sends 1 as the new extended user state; on success updateAutoLock stores the
                // matching auto-lock flag in the cached user.
                updateAutoLock(1);
                break;
            case R.id.ll_autolock_cancel:
                // Stores the current time as the no-notice time. setLockState shows the auto-lock
                // prompt again only once UserConfig.isNoticeExpired reports true.
                UserConfig.setNoNoticeTime(new Date().getTime());
                rlOpenAutoLock.setVisibility(View.GONE);
                Animation animationHide = AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_disappear);
                rlOpenAutoLock.startAnimation(animationHide);
                break;
            case R.id.btn_add_plate:
                Intent intent = new Intent(this,PlateAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so changes made in
        // PlateAddActivity or the detail screens appear on return.
        refreshCarList();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Both dialogs are dismissed so they do not outlive the activity's window, and the
        // receiver is removed so it no longer calls refreshCarList.
        if(queryDialog!=null)queryDialog.dismiss();
        if(actionDialog!=null)actionDialog.dismiss();
        unregisterCarReceiver();
        super.onDestroy();
    }

    @Override
    public void onUserClick(View v, int type)
    {
        // Type 1 toggles the lock, type 2 opens the detail screen, and any other type is ignored.
        // The two types read the car from different view tags.
        if(type==1)
        {
            AppCar car = (AppCar) v.getTag();
            if(car!=null)
            {
                //锁车中或解锁中时不处理
                if(car.getIsLock()==3||car.getIsLock()==2)
                    return;

                // Lock state 1 becomes flag 0 (unlock), and state 0 becomes flag 1 (lock). Any
                // other state keeps the default flag 1 and is treated as a lock request.
                int lockFlag = 1;
                if(car.getIsLock()==1)
                    lockFlag=0;
                else if(car.getIsLock()==0)
                    lockFlag=1;
                setLockState(car,lockFlag);
            }
        }
        else if(type==2)
        {
            // The detail screen gets the car as a serializable extra under carInfo. A missing tag
            // passes null through.
            AppCar car = (AppCar) v.getTag(R.string.secondparm);
            Intent intent = new Intent(this,CarDetailInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("carInfo",car);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Kept in a field so the callbacks below compare against the plate being unbound; a second
     * unbind started before the reply would overwrite it.
     */
    private String unbindingPlate="";/*暂存正在被解绑的车牌号*/
    /**
     * 解绑车牌绑定
     * @param plateNo 车牌号
     */
    private void unbindPlate(final String plateNo)
    {
        unbindingPlate = plateNo;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", plateNo);
        // The unbind goes through the bind-plate endpoint, with operation type 2 selecting removal
        // of the plate.
        params.put("plateOperationType", "2");

        actionDialog.show("正在解绑定...");
        //发送解绑定请求
        NetUtil.sendGetRequest(MyCarListActivity.this, ApiUrls.getBindPlateUrl(), params, new NetUtil.ResultCallback()
        {
            @Override
            public void onResult(ResultInfo result)
            {
                actionDialog.hide();
                if (result != null && result.isSuccess())
                {
                    //解除绑定后，把车辆从绑定车辆列表中删除
                    List<AppCar> myCars = UserConfig.getUser().getCars();
                    if (myCars != null && myCars.size() > 0)
                    {
                        for (int i = 0; i < UserConfig.getUser().getCars().size(); i++)
                        {
                            if (UserConfig.getUser().getCars().get(i).getPlateNo().equalsIgnoreCase(unbindingPlate))
                            {

                                UserBO bo = UserConfig.getUser();
                                bo.getCars().remove(i); //删除保存的车辆信息
                                UserConfig.setUser(bo);
                                break;
                            }
                        }
                    }

                    // The row is removed locally right away, then refreshCarList reloads the full
                    // list from the server.
                    if (carList != null && carList.size() > 0)
                    {
                        for (int j = 0; j < carList.size(); j++)
                        {
                            if (carList.get(j).getPlateNo().equalsIgnoreCase(unbindingPlate))
                            {
                                carList.remove(j);
                                carAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    showToast("车辆解除绑定成功");
                    refreshCarList();   //解绑后重新刷新显示解绑车辆列表

                    // After the reload starts, service messages stored for the plate are removed
                    // and two broadcasts tell other screens that the plate was removed and
                    // unbound.
                    MsgStorage.removeServiceItemByPlate(unbindingPlate);
                    sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS"));
                    sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS"));
                }
                else
                {
                    String msg = "车辆解除绑定失败";

                    // The server's message is shown when it is present and not blank; otherwise a
                    // fixed failure text is shown.
                    if (result != null && result.getMessage() != null && !"".equalsIgnoreCase(result.getMessage()))
                            msg = result.getMessage();
                    showToast(msg);
                }
            }
        }, new NetUtil.ErrorCallback()
        {
            @Override
            public void onError(String error)
            {
                actionDialog.hide();
                showToast("网络异常");
            }
        },new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
                actionDialog.hide();
            }
        });
    }

    private int pendingLockState = -1;
    /**
     * Sends a lock or unlock request for a car whose certified bit is set; otherwise it starts a
     * certification query. lockFlag 1 means lock and 0 means unlock. A null car returns at once.
     */
    private void setLockState(AppCar car, final int lockFlag)
    {

        if (car == null)
            return;

        int carStatus = car.getCarState();
        final String plateNo = car.getPlateNo();
        final int parkID = car.getParkID();
        // Bit 2 of the car state decides the path; the test reads the bit through BitUtils.getBit
        // and checks for 1.
        if (BitUtils.getBit(carStatus, 2) == 1) //车辆已认证
        {
            // With no network the request is refused before any state changes, so the row keeps
            // its current lock icon.
            if (!PelraraApplication.isNetworkConnected(this))
            {
                showToast(getResources().getString(R.string.no_net));
                return;
            }
            // Before the request, the row is marked as locking (3) or unlocking (2) so the adapter
            // shows progress and onUserClick ignores further taps. Only the first row with an
            // exactly equal plate is changed.
            for (int i = 0; i < carList.size(); i++)
            {
                if (carList.get(i).getPlateNo().equals(plateNo))
                {
                    if (lockFlag == 1)
                        carList.get(i).setIsLock(3); //设置锁车中的状态
                    else if (lockFlag == 0)
                        carList.get(i).setIsLock(2);
                    break;
                }
            }
            carAdapter.notifyDataSetChanged();

            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", "" + UserConfig.getUserId());
            params.put("parkID", "" + parkID);
            params.put("plate", plateNo);
            params.put("lockflag", "" + lockFlag);

            if (lockFlag == 1)
                actionDialog.show("正在锁车中...");
            else if (lockFlag == 0)
                actionDialog.show("正在解锁中...");
            NetUtil.sendRequest(MyCarListActivity.this, NetUtil.METHOD_GET, ApiUrls.getLockCarUrl(), params, new NetUtil.ResultCallback()
            {
                @Override
                public void onResult(ResultInfo result)
                {
                    actionDialog.hide();

                    if (result != null && result.isSuccess())
                    {
                        if (lockFlag == 1)
                        {
                            showToast("锁车成功！");

                            // After a successful lock, the auto-lock prompt slides up only when
                            // bit 1 of the user's extended state is 0 and the no-notice period set
                            // by the cancel button has expired.
                            if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired())
                            {
                                rlOpenAutoLock.setVisibility(View.VISIBLE);
                                rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_appear));
                            }
                        }
                        else if (lockFlag == 0)
                            showToast("解锁成功！");
                        // The success broadcast goes out for both lock and unlock, so other
                        // screens can react to either change.
                        sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS"));
                    }
                    else
                    {
                        String msg = "请求失败";
                        if (result != null && result.getMessage() != null && !"".equalsIgnoreCase(result.getMessage()))
                            msg = result.getMessage();
                        showToast(msg);
                    }
                    // The list is reloaded after success and failure alike, so the temporary state
                    // 3 or 2 is replaced by the server's state.
                    refreshCarList();
                }
            }, new NetUtil.ErrorCallback()
            {
                @Override
                public void onError(String error)
                {
                    actionDialog.hide();
                    showToast("网络异常");
                    // On a transport error the list is also reloaded, so the row does not stay
                    // stuck in the locking or unlocking state.
                    refreshCarList();
                }
            },new RequestFinishListener()
            {
                @Override
                public void onFinish()
                {
                    actionDialog.hide();
                }
            });

        }
        else  //车辆未认证
        {
            // Only a repeat tap on the plate that is already being queried gets the wait toast;
            // any other plate starts a new query.
            if(certifyRequesting&&certifyPlate.equalsIgnoreCase(plateNo))
            {
                showToast("正在请求中，请稍候...");
                return;
            }
            else
            {
            queryCarCertify(car);
            }
        }
    }



    @Override
    public void onUserLongClick(View v, final int type)
    {
        // Only type 0 with a tagged car leads to deletion; the car is captured final for the
        // dialog's button listener.
        final AppCar car = (AppCar) v.getTag(R.string.secondparm);
        if(car!=null&&type==0)
        {
            // A car in lock state 1 cannot be unbound; the user is told to unlock first and no
            // dialog appears.
            if(car.getIsLock()==1)//车辆锁上了
            {
                showToast("请先解锁，当解锁后才能进行删除的操作");
                return;
            }
            new AlertDialog.Builder(MyCarListActivity.this,R.style.AlertDialog)
                    .setTitle("删除车辆提醒")
                    .setMessage("是否确定删除此车辆？")
                    .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Unbinding runs only after the positive button is pressed; the
                            // negative button has no listener and just closes the dialog.
                            unbindPlate(car.getPlateNo());
                        }
                    })
                    .setNegativeButton(R.string.button_negative, null)
                    .create().show();
        }
    }
    @Bind(R.id.rl_open_autolock) RelativeLayout rlOpenAutoLock;//锁车后提示开启自动锁车的布局
    @Bind(R.id.ll_autolock_ok) LinearLayout llAutoLockOk; //"是"按钮
    @Bind(R.id.ll_autolock_cancel) LinearLayout llAutoLockCancel; //"否"按钮

    /**
     * 更新用户扩展的状态
     * @param state 扩展状态
     */
    private void updateAutoLock(final int state)
    {
        // Computed before the request, so the callback knows whether to store 1 or 0 in the user's
        // extended state without reading state again.
        final boolean openAutoLock = BitUtils.getBit(state, 1)==1; //是否是开启自动锁车
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", "" + state);
        if (!PelraraApplication.isNetworkConnected(this))
            showToast(getResources().getString(R.string.no_net));
        else
        {
            actionDialog.show(getResources().getString(R.string.pd_handle));
            NetUtil.sendRequestForObject(MyCarListActivity.this, NetUtil.METHOD_GET, ApiUrls.getUpdateExtraStateUrl(), params, ResultInfo.class, new NetUtil.ObjectCallback()
            {
                @Override
                public <T> void onObject(T object)
                {
                    actionDialog.hide();
                    // The auto-lock prompt is hidden as soon as any reply arrives, whatever the
                    // result, and only if it is still visible, which avoids replaying the hide
                    // animation.
                    if(rlOpenAutoLock.getVisibility()==View.VISIBLE)
                    {
                        rlOpenAutoLock.setVisibility(View.GONE);
                        Animation animationHide = AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_disappear);
                        rlOpenAutoLock.startAnimation(animationHide);
                    }
                    ResultInfo result = (ResultInfo) object;
                    if (result != null && result.isSuccess())
                    {
                        // On success the cached user's extended state is overwritten with 1 or 0
                        // and saved. The next lock success reads this value to decide whether to
                        // prompt again.
                        if (UserConfig.getUser() != null)
                        {
                            UserBO userBO = UserConfig.getUser();
                            if (openAutoLock)
                            {
                                userBO.setExtraState(1);
                            }
                            else
                            {
                                userBO.setExtraState(0);
                            }
                            UserConfig.setUser(userBO);
                        }
                    }
                }
            }, new NetUtil.ErrorCallback()
            {
                @Override
                public void onError(String error)
                {
                    actionDialog.hide();
                    showToast("网络异常");
                }
            },null);
        }
    }
    @Bind(R.id.rl_certify_notice) RelativeLayout rlCertifyNotice;
    @Bind(R.id.ll_car_owner_certify) LinearLayout llCarOwnerertify; //"车主认证"按钮
    @Bind(R.id.ll_notice_cancel) LinearLayout llNoticeCancel; //"取消"按钮
    @Bind(R.id.ll_other_certify) LinearLayout llOtherCertify; //其他认证方式按钮的容器

    /**
     * 显示其他认证按钮(证件认证)
     * @param list 各类认证按钮
     * @param c 车辆
     */
    private void showCertifyButtons(List<AppParkAuthType>list,AppCar c)
    {
        final AppCar car = c;
        if (list != null)
        {
            // Old buttons are removed first, so showing the panel for another car never
            // accumulates buttons from an earlier query.
            llOtherCertify.removeAllViews();
            for (int k = 0; k < list.size(); k++)
            {
                View convertView = LayoutInflater.from(this).inflate(R.layout.identify_name, null);
                TextView tv = (TextView) convertView.findViewById(R.id.tv_certify_name);
                // The auth type and car are stored as view tags and read back in the click
                // listener, so each button acts on its own entry rather than on the loop variable.
                convertView.setTag(R.id.tag_first,list.get(k));
                convertView.setTag(R.id.tag_second,car);
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final AppParkAuthType auth = (AppParkAuthType) (v.getTag(R.id.tag_first));
                        final AppCar car = (AppCar) v.getTag(R.id.tag_second);

                        if(auth!=null&&car!=null)
                        {
                            final Intent intent = new Intent(MyCarListActivity.this, IdentityAuthActivity.class);
                            Bundle bundle = new Bundle();
                            // The park auth type is copied field by field into an AppNewAuthType,
                            // which IdentityAuthActivity receives under the authtype key together
                            // with the park id, park name and plate.
                            AppNewAuthType authType = new AppNewAuthType();
                            authType.setApplyKey(auth.getApplyKey());
                            authType.setAuthTypeID(auth.getAuthTypeID());
                            authType.setAuthTypeName(auth.getAuthTypeName());
                            authType.setNoNeedPlate(auth.getNoNeedPlate());
                            bundle.putSerializable("authtype", authType);//认证多种认证途径
                            bundle.putInt("parkid",auth.getParkID());  //具体认证的停车场
                            bundle.putString("parkName",auth.getParkName());
                            bundle.putString("plate",car.getPlateNo()); //具体认证的车辆
                            intent.putExtra("containAuthInfo", 2);
                            intent.putExtras(bundle);

                            rlCertifyNotice.setVisibility(View.GONE);
                            Animation animation= AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_disappear);
                            if(animation!=null)
                            {
                                rlCertifyNotice.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animation animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        // As with owner certification, the identity screen starts
                                        // only after the panel's hide animation ends, or at once
                                        // when no animation could be loaded.
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {

                                    }
                                });
                            }
                            else
                            {
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            // When either tag is missing, the tap only hides the panel.
                            rlCertifyNotice.setVisibility(View.GONE);
                            Animation animation= AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_disappear);
                            rlCertifyNotice.startAnimation(animation);
                        }

                    }
                });

                        // The label gets the certification suffix only when the type name does not
                        // already end with it, so a name that already carries the suffix is not
                        // doubled.
                        if (list.get(k).getAuthTypeName().endsWith("认证"))
                    tv.setText(list.get(k).getAuthTypeName());
                else
                {
                    String strCertifyName = list.get(k).getAuthTypeName() + "认证";
                    tv.setText(strCertifyName);
                }
                // Each button fills the container's width and is 48 dp tall, converted to pixels
                // for the device's density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        PelraraApplication.dpToPx(48));
                llOtherCertify.addView(convertView, params);
            }
        }
    }

    /**
     * 查询认证方式
     * @param c 车辆
     */
    private void queryCarCertify(final AppCar c)
    {
        // Asks the server which certification options the car's park offers, then slides up the
        // certification panel. The panel appears after success and after error; only the extra
        // buttons depend on the reply.
        final AppCar car = c;

        Map<String, String> params = new HashMap<String, String>();
        params.put("parkID", ""+car.getParkID());
        params.put("plate",car.getPlateNo());
        // The owner-certify button carries the car as its tag, which onClick reads when that
        // button is tapped.
        llCarOwnerertify.setTag(c);
        certifyPlate = car.getPlateNo();
        // The flag and plate are set before sending and cleared in both callbacks. No finish
        // listener is passed, so the flag is cleared only when a result or error arrives.
        certifyRequesting =true;
        NetUtil.sendRequestForList(MyCarListActivity.this, NetUtil.METHOD_GET, ApiUrls.getAuthInfoUrl(), params, new TypeToken<List<AppParkAuthType>>(){}.getType(),new NetUtil.ListCallback()
        {
            @Override
            public <T> void onList(List<T> data, String nextLink)
            {
                certifyRequesting=false;
                // A null or empty list hides the extra buttons, leaving only owner certification.
                // A non-empty list rebuilds them for this car.
                if (data == null)
                    llOtherCertify.setVisibility(View.GONE);
                else if (data.size() > 0)
                {
                    llOtherCertify.setVisibility(View.VISIBLE);
                    showCertifyButtons((List<AppParkAuthType>) data, car); //显示其他认证方式
                }
                else
                {
                    llOtherCertify.setVisibility(View.GONE);
                }
                rlCertifyNotice.setVisibility(View.VISIBLE);
                rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_appear));
            }
        }, new NetUtil.ErrorCallback()
        {
            @Override
            public void onError(String error)
            {
            // On error the panel still appears, with the extra buttons hidden, so the user can
            // fall back to owner certification.
            certifyRequesting=false;
            llOtherCertify.setVisibility(View.GONE);
            rlCertifyNotice.setVisibility(View.VISIBLE);
            rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(MyCarListActivity.this, R.anim.footer_appear));

            }
        },null);
    }

    /**
     * 到行驶证认证界面
     */
    private void openCarCertificate(final String plateNo,final int carID)
    {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", plateNo);

        actionDialog.show(getResources().getString(R.string.pd_query));

        NetUtil.sendGetRequest(MyCarListActivity.this, ApiUrls.getCarCertificateUrl(), params, new NetUtil.ResultCallback()
        {
            @Override
            public void onResult(ResultInfo result)
            {
                actionDialog.hide();
                if (result != null && result.isSuccess())
                {
                    Intent intent = new Intent(MyCarListActivity.this, CarCertificateActivity.class);
                    // A successful reply without certificate data still opens the screen, just
                    // without the certificate extra.
                    if (result.getData().containsKey("CarCertificateData"))
                    {
                        AppCarCertificate carCertificate = (AppCarCertificate) result.getData().get("CarCertificateData");
                        if(carCertificate!=null)
                        intent.putExtra("KEY_CAR_CERTIFICATE", carCertificate);
                    }
                    intent.putExtra("plate", plateNo);
                    intent.putExtra("carID", carID);

                    startActivity(intent);
                }
                else
                {
                    // A null result shows the fixed failure text with an exclamation mark. A
                    // result with an empty or missing message shows the same text without it.
                    if (result != null)
                        showToast(result.getMessage() == null || result.getMessage().isEmpty() ? "操作请求失败" : result.getMessage());
                    else
                        showToast("操作请求失败!");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error)
            {
                actionDialog.hide();
                showToast("网络异常");
            }
        },new RequestFinishListener()
        {
            @Override
            public void onFinish()
            {
                actionDialog.hide();
            }
        });
    }
}
