/*
 * Shows one car park's details, starting from a Park passed in the intent and then kept current
 * from the server. onCreate binds the views, fills the header from the intent and registers a
 * broadcast receiver. On each onResume with a nonzero parkId it requests the park detail
 * (services, user functions, featured rentable and long-rent spaces, counts) and the user's auth
 * state. A popup menu offers follow, share and feedback plus any functions the server grants, each
 * dispatched by item id, while the auth row leads the user through phone binding and an auth
 * application. Broadcasts about spaces and auth success trigger the same reloads, and the receiver
 * is released in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ErrorCallback;
import cn.com.pelrara.mobilepark.confusion.NetUtil.ResultCallback;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthFunc;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkServiceItem;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgDispatcher;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceDetaiForZActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceListActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * setTitleText, initBackButton, setRightImageButton, showToast and goBack are inherited from
 * BaseActivity.
 */
public class ParkDetailInforActivity extends BaseActivity {
    /**
     * The three built-in popup items use negative ids, so they can share the id set built in
     * loadParkDetail with server function ids without clashing. 2 and 6 are the server function
     * ids this screen knows how to open.
     */
    public static final int FUNC_FAVORITE_ID = -1; //关注
    public static final int FUNC_SHARE_ID = -2; //分享
    public static final int FUNC_FEEDBACK_ID = -3;//意见反馈
    public static final int FUNC_VISITOR_ID = 2; //访客登记
    public static final int FUNC_CHANGE_PLATE_ID = 6; //增删车牌

    @Bind(R.id.park_detail_info_image) ImageView  imgPark;
    @Bind(R.id.park_detail_renzheng_logo) ImageView  renZhengLog; //认证图片
    @Bind(R.id.lly_navigation) LinearLayout  lly_navigation;

    @Bind(R.id.park_detail_info_name)  TextView   txtParkName; //车场名称
    @Bind(R.id.park_detail_addr)  TextView   txtDetailAddress;//车场地址
    @Bind(R.id.park_detail_totalPark)  TextView   txtTotalPark;//总车位

    @Bind(R.id.park_detail_idlePark) TextView     txtIdlePark;//空闲车位
    /**
     * For dataType 0 parks this is shown only when BitUtils.getBit(appState, 1) returns 1.
     */
    @Bind(R.id.park_detail_space_control) LinearLayout spaceControlLayout;
    @Bind(R.id.park_detail_charge) TextView    txtCharge;
    /**
     * Hidden completely for dataType 1 parks.
     */
    @Bind(R.id.park_detail_space_info) LinearLayout spaceInfoLayout;
    /**
     * Holds one standalone child view per park service, built through serviceAdapter.getView; the
     * adapter is never attached to this layout.
     */
    @Bind(R.id.park_detail_gallery)LinearLayout grallery;
    @Bind(R.id.park_detail_service_layout)LinearLayout lly_parkService;

    @Bind(R.id.ll_parkauth_layout)LinearLayout ll_parkauth_layout;
    @Bind(R.id.tv_authstate)TextView tv_authstate;

    @Bind(R.id.ll_parking_space)LinearLayout ll_parking_space;
    @Bind(R.id.tv_space_name)TextView tv_space_name;
    @Bind(R.id.tv_parking_space_info)TextView tv_parking_space_info;
    @Bind(R.id.rl_park_space_num)RelativeLayout rl_park_space_num;
    @Bind(R.id.tv_parking_chuzhu_info)TextView tv_parking_chuzhu_info;
    @Bind(R.id.tv_parking_more)TextView tv_parking_more;
    @Bind(R.id.rl_parking_space_rent)RelativeLayout rl_parking_space_rent;

    //停车场长租车位
    @Bind(R.id.iv_long_rent) ImageView ivLongRent;
    @Bind(R.id.tv_long_space_name)TextView tvLongSpaceName;
    @Bind(R.id.tv_long_info)TextView tvLongInfo;
    @Bind(R.id.rl_long_rent)RelativeLayout rlLongRent;
    @Bind(R.id.rl_long_rent_space_num)RelativeLayout rl_long_rent_space_num;
    @Bind(R.id.tv_long_num)TextView tvLongNum;
    @Bind(R.id.tv_long_more)TextView tvLongMore;



    @Bind(R.id.ll_long_rent) LinearLayout llLongRent;
    private static final String TAG = ParkDetailInforActivity.class.getSimpleName();
    /**
     * Starts as the intent's Park. Each successful detail load replaces it with the first park in
     * the server's list; the rent click handlers and the navigation row read from it.
     */
    private Park                park;
    private PopupWindow         popupWindow;
    private CustomProgressDialog loadingDialog;
    private CustomProgressDialog submitDialog;
    /**
     * 0 means no park came in the intent, and onResume then skips both server loads.
     */
    private int parkId              = 0;
    /**
     * Read only once, from the intent's park; refreshParkInfo still tests bit 1 of this value and
     * not of the reloaded park's.
     */
    private int appState            = 0;
    /**
     * 1 means the user follows this park. toggleFavorite sends the opposite value and changes this
     * field only after the server echoes this park's id or UID.
     */
    private int favoriteState       = 0;//默认关注的状态为0

    //用户认证相关
    private List<AppAuthFunc>        authFuncList             = new ArrayList<AppAuthFunc>();
    /**
     * Holds the item most recently converted in loadParkDetail's loop; it serves only as scratch
     * for that loop.
     */
    private AppAuthPopupBO currentPopupBO           = new AppAuthPopupBO();
    /**
     * First entry of the server's auth type list. While it is null, taps on the auth row do
     * nothing.
     */
    private AppParkAuthType authType = null;

    //PopupWindow内的ListView
    private ListView             popupListView           = null;
    /**
     * Index 0 is always the follow item, because server functions are inserted from index 1 and
     * nothing is removed; this is why toggleFavorite relabels get(0).
     */
    private ArrayList<AppAuthPopupBO> popupItems     = new ArrayList<AppAuthPopupBO>();
    /**
     * Shared with serviceAdapter, and cleared and refilled rather than replaced, so the adapter
     * keeps seeing the same list.
     */
    private List<ParkServiceItem> serviceItems = new ArrayList<ParkServiceItem>();
    private ParkServiceAdapter serviceAdapter;
    private PopuGroupAdapter     popupAdapter          = null;
    private LayoutInflater              layoutInflater  = null;
    /**
     * One listener handles both the navigation row and the auth row, switching on the view id.
     */
    private MyClickListener menuClickListener=new MyClickListener();
    private RentableParkingSpace rentSpace = null;
    private RentableParkingSpace longRentSpace = null;

    private BroadcastReceiver actionReceiver               = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题栏
        setContentView(R.layout.park_detail_infor);
        // The bound fields stay null until this call, so every later step depends on it.
        ButterKnife.bind(this);
        // initViews runs before loadIntentData because it creates serviceAdapter and both progress
        // dialogs, which later callbacks use.
        initViews();
        loadIntentData();
        // Paired with unregisterActionReceiver in onDestroy.
        registerActionReceiver();
    }

    private void initViews() {
        // The service section stays hidden until a load returns a non-empty service list.
        lly_parkService.setVisibility(View.GONE);
        serviceAdapter = new ParkServiceAdapter(this, serviceItems);
        layoutInflater = getLayoutInflater();
        lly_navigation.setOnClickListener(menuClickListener);//导航
        ll_parkauth_layout.setOnClickListener(menuClickListener);//用户认证
        loadingDialog = new CustomProgressDialog(this);
        setTitleText(getResources().getString(R.string.title_ParkDetail));
        initBackButton();
        // The right header button toggles the popup menu, anchored to the button itself.
        setRightImageButton(R.drawable.park_detail_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        // 提交 dialog
        submitDialog = new CustomProgressDialog(this);
        // Not cancellable, so the user cannot dismiss it while a follow or auth request is
        // running.
        submitDialog.setCancelable(false);
    }




    /**
     * Without a park extra, parkId stays 0 and only the three popup items are built; the follow
     * item then reads as not followed, because favoriteState is still 0.
     */
    private void loadIntentData() {
        park = (Park) getIntent().getSerializableExtra("park");
        if (park != null) {
            parkId = park.getParkID();
            favoriteState = park.getIsFav();
            appState = park.getAppState();
            txtParkName.setText(park.getParkName());
            String address = park.getAddress();
            // A null address and an empty address both show the placeholder text; the rate info
            // below follows the same rule.
            if (address != null && !address.equals("")) {
                txtDetailAddress.setText(address);
            }
            else {
                txtDetailAddress.setText("暂无");
            }
            txtTotalPark.setText("" + park.getTotalCount());
            String rateinfo = park.getRateInfo();
            if (rateinfo != null && !rateinfo.equals("")) {
                txtCharge.setText(rateinfo);
            }
            else {
                txtCharge.setText("暂无");
            }

            // dataType 0 and 1 choose the artwork and which sections show; any other value leaves
            // the layout's defaults.
            if (park.getDataType()==0){
                // The logo image is still set below, but the view stays INVISIBLE, so it keeps
                // taking up its space in the layout.
                renZhengLog.setVisibility(View.INVISIBLE);
                // isRoadSide 1 selects the roadside images; any other value selects the regular
                // ones.
                if (park.getIsRoadSide()==1){
                    imgPark.setImageResource(R.drawable.parking_lulu);
                    renZhengLog.setImageResource(R.drawable.mark_lulu);
                }
                else{
                    imgPark.setImageResource(R.drawable.renzheng_park);
                    renZhengLog.setImageResource(R.drawable.renzheng_logo);
                }
                if (BitUtils.getBit(appState, 1) != 1)
                    spaceControlLayout.setVisibility(View.GONE);
                else
                    spaceControlLayout.setVisibility(View.VISIBLE);
            }
            else if (park.getDataType()==1){
                // GONE here, unlike the dataType 0 case, so the logo takes up no space.
                renZhengLog.setVisibility(View.GONE);
                spaceInfoLayout.setVisibility(View.GONE);
                imgPark.setImageResource(R.drawable.un_renzheng_park);

            }
            // The idle count is shown only when bit 1 of appState is 1; otherwise the unknown
            // placeholder is shown.
            if (BitUtils.getBit(appState, 1) == 1)
                txtIdlePark.setText("" + park.getSpaceCount());
            else
                txtIdlePark.setText("未知");
        }

        // Built whether or not a park came in. Type 2 marks a function item, which the popup's
        // click handler dispatches on its id.
        AppAuthPopupBO fb=new AppAuthPopupBO();
        if(favoriteState==1)
            fb.setDisplay("已关注");
        else
            fb.setDisplay("关注");
        fb.setResID(R.drawable.guanzhu);
        fb.setID(FUNC_FAVORITE_ID);
        fb.setType(2);
        popupItems.add(fb);
        AppAuthPopupBO sb=new AppAuthPopupBO();
        sb.setDisplay("分享好友");
        sb.setResID(R.drawable.share_icon);
        sb.setID(FUNC_SHARE_ID);
        sb.setType(2);
        popupItems.add(sb);
        AppAuthPopupBO ob=new AppAuthPopupBO();
        ob.setDisplay("意见反馈");
        ob.setResID(R.drawable.opinion_icon);
        ob.setID(FUNC_FEEDBACK_ID);
        ob.setType(2);
        popupItems.add(ob);
    }

    /**
     * Builds the popup on first use. After that, each call toggles it: a showing popup is
     * dismissed and a hidden one is shown below v.
     */
    private void showPopupMenu(View v) {
        if (null == popupWindow) {
            LayoutInflater lay = (LayoutInflater) this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            View view = lay.inflate(R.layout.popu_view, null);
            popupListView = (ListView) view.findViewById(R.id.popu_listview);
            popupAdapter = new PopuGroupAdapter(this, popupItems);
            popupListView.setAdapter(popupAdapter);
            // Width is fixed at 152 dp. Height comes from the item count at the moment of first
            // build, 45 dp per item plus 8, so 3 items give 143 dp. Items that loadParkDetail adds
            // later do not change this height.
            popupWindow = new PopupWindow(view, PelraraApplication.dpToPx(152), PelraraApplication.dpToPx(popupItems.size() * 45 + 8));
        }
        //如果没有选项可显示，则窗口不显示
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        else {
            // A background drawable together with outside-touch lets a tap outside the popup
            // dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (popupItems!=null&&popupItems.size() > 0) {
                // The x offset is a 24th of the screen width minus 10; for example, a width of
                // 1080 gives 35.
                popupWindow.showAsDropDown(v, PelraraApplication.getScreenWidth(this) / 24 - 10, 10);
            }else{
                showToast("暂没有可用的功能开放");
            }
        }

        // The item listener is set again on every call, replacing the previous one.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 2 items are dispatched. Any other type, such as type 1 auth types,
                // just closes the popup.
                if (popupItems.get(position).getType() == 2) {
                    switch (popupItems.get(position).getID()){
                        case FUNC_FAVORITE_ID:
                            toggleFavorite();
                            break;
                        case FUNC_SHARE_ID:
                            sharePark();
                            break;
                        case FUNC_FEEDBACK_ID:
                            openFeedback();
                            break;
                        case FUNC_VISITOR_ID:
                            // The visitor and plate entries appear only after a detail load, which
                            // needs a nonzero parkId and therefore an intent park, so park is set
                            // here.
                            funcVisitor(ParkDetailInforActivity.this, parkId, park.getParkName(), park.getAddress());
                            break;
                        case FUNC_CHANGE_PLATE_ID:
                            funcChangePlate(ParkDetailInforActivity.this, parkId, park.getParkName());
                            break;
                        default:
                            showToast("不支持此功能，请检查是否有新版本");
                            break;
                    }
                }
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Static and context-based, so it needs no instance of this activity; it passes the park as
     * parkID, parkName and address extras.
     */
    public static void funcVisitor(Context context,int parkId,String parkName,String address) {
        Intent intent = new Intent(context, VisitorRigistActivity.class);
        intent.putExtra("parkID", parkId);
        intent.putExtra("parkName", parkName);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }
    /**
     * Static like funcVisitor; it passes parkID and parkName to ParkPlateListActivity.
     */
    public static void funcChangePlate(Context context, int parkId, String parkName) {
        Intent intent = new Intent(context, ParkPlateListActivity.class);
        intent.putExtra("parkID", parkId);
        intent.putExtra("parkName", parkName);
        context.startActivity(intent);
    }

    /**
     * Asks the server to flip the follow state: isFavorite is the opposite of favoriteState, so
     * favoriteState 1 sends "0". The park is identified by UID for dataType 1 and by parkID for
     * dataType 0.
     */
    private void toggleFavorite() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        if (park.getDataType()==1){
            params.put("UID",park.getUid());
        }
        else if(park.getDataType()==0){
            params.put("parkID", Integer.toString(parkId));
        }
        params.put("isFavorite", favoriteState == 1 ? "0" : "1");
        submitDialog.show(getResources().getString(R.string.pd_handle));
        NetUtil.sendGetRequest(this, ApiUrls.getFavoriteParkUpdateUrl(), params,
                new cn.com.pelrara.mobilepark.confusion.NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        // hide is also called from the error and finish callbacks, so the dialog
                        // closes on whichever path ends the request.
                        submitDialog.hide();

                        if (resultInfo != null && resultInfo.isSuccess()) {
                            // The state flips only when the response echoes this park's id,
                            // compared as strings; a returned 123 matches parkId 123. A success
                            // that carries neither key leaves favoriteState unchanged.
                            if(resultInfo.getData().containsKey("parkID")){
                                if(resultInfo.getData().get("parkID").toString().equals(Integer.toString(parkId))) {
                                    // Unfollowing only shows a toast. Following instead dispatches
                                    // a type 6 welcome message through MsgDispatcher.
                                    if (favoriteState == 1) {
                                        showToast("取消关注成功!");
                                        favoriteState = 0;
                                    }
                                    else {
                                        ParkInfoBO parkInfo=new ParkInfoBO();
                                        parkInfo.setParkID(park.getParkID());
                                        parkInfo.setParkName(park.getParkName());
                                        parkInfo.setType(6);
                                        parkInfo.setMsgTime(new Date());
                                        parkInfo.setMsgTitle(park.getParkName());
                                        parkInfo.setMsg("尊敬的用户您好，欢迎关注【"+park.getParkName()+"】停车场");
                                        MsgDispatcher.dispatchParkInfo(parkInfo);
                                        favoriteState = 1;
                                    }

                                }
                            }
                            else if(resultInfo.getData().containsKey("outParkUID")){
                                if(resultInfo.getData().get("outParkUID").equals(park.getUid())){
                                    if (favoriteState == 1) {
                                        showToast("取消关注成功!");
                                        favoriteState = 0;
                                    }
                                    else {
                                        ParkInfoBO parkInfo=new ParkInfoBO();
                                        parkInfo.setDataType(park.getDataType());
                                        parkInfo.setParkUID(park.getUid());
                                        parkInfo.setParkID(park.getParkID());
                                        parkInfo.setParkName(park.getParkName());
                                        parkInfo.setType(6);
                                        parkInfo.setMsgTime(new Date());
                                        parkInfo.setMsgTitle(park.getParkName());
                                        parkInfo.setMsg("尊敬的用户您好，欢迎关注【"+park.getParkName()+"】停车场");
                                        MsgDispatcher.dispatchParkInfo(parkInfo);
                                        favoriteState = 1;
                                    }
                                }
                            }
                            // Relabels item 0, the follow item, and refreshes the popup if it has
                            // already been built.
                            if (favoriteState == 1)
                                popupItems.get(0).setDisplay("已关注");
                            else if(favoriteState == 0)
                                popupItems.get(0).setDisplay("关注");
                            if (popupAdapter != null)
                                popupAdapter.notifyDataSetChanged();
                        }
                        else {
                            // favoriteState has not changed at this point, so the failure text
                            // names the state the user was trying to leave.
                            if (favoriteState == 1)
                                showToast("取消关注失败");
                            else
                                showToast("关注失败");
                        }
                    }
                }, new cn.com.pelrara.mobilepark.confusion.NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String errorMsg) {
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

    private void openFeedback() {
        PelraraApplication.getInstance().openFeedback();
    }

    private void sharePark(){
        // The share text is the park name and address joined by a colon.
        String msg=park.getParkName()+":"+park.getAddress();
        PelraraApplication.share2(this,msg,null);
    }


    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so they do not outlive the activity's
        // window.
        if (null != loadingDialog) loadingDialog.dismiss();
        if (null != submitDialog) submitDialog.dismiss();
        PelraraApplication.getInstance().resetNavi();
        // Must pair with registerActionReceiver in onCreate, because unregistering a receiver that
        // was never registered throws.
        unregisterActionReceiver();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the booking, auth or phone-binding screens
        // shows fresh data.
        if(parkId!=0){
            loadParkDetail();
            loadAuthState();
        }
        // Re-enables the navigation row, which its click handler disables when navigation starts.
        lly_navigation.setClickable(true);
        lly_navigation.setEnabled(true);
        // Page and session tracking for MobclickAgent, matched by onPageEnd and onPause in
        // onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 注册动作接收器
     */
    private void registerActionReceiver() {
        // The five space-related actions share one reload path. The auth success action, which
        // submitAuthApply sends itself, refreshes only the auth row.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG");
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
                // Actions are compared ignoring case.
                if(intent.getAction().equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")||
                        intent.getAction().equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")||
                        intent.getAction().equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")||
                        intent.getAction().equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")||
                        intent.getAction().equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")
                        ) {

                    //车位预约、发布状态变化后刷新车场详情
                    loadParkDetail();

                }else if(intent.getAction().equalsIgnoreCase("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS")){
                    //提交用户认证成功后
                    loadAuthState();
                }
            }
        };
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Turns an auth type into a type 1 popup item and an auth function into a type 2 item carrying
     * its id; null or any other object gives null. Only function ids 6 and 2 get an icon here;
     * other ids keep whatever AppAuthPopupBO has by default.
     */
    public static AppAuthPopupBO changeObj2PopupBO(Object obj) {
        AppAuthPopupBO p = null;
        if (obj != null) {
            AppAuthPopupBO item = new AppAuthPopupBO();
            if (obj instanceof AppParkAuthType) {
                AppParkAuthType aat = (AppParkAuthType) obj;
                item.setID(aat.getAuthTypeID());
                item.setType(1);
                item.setDisplay(aat.getAuthTypeName());
                item.setNoNeedPlate(aat.getNoNeedPlate());
                p = item;
            }
            else if (obj instanceof AppAuthFunc) {
                AppAuthFunc af = (AppAuthFunc) obj;
                item.setID(af.getFuncID());
                item.setType(2);
                if(af.getFuncID()== FUNC_CHANGE_PLATE_ID)
                    item.setResID(R.drawable.change_plate);
                else if(af.getFuncID()==FUNC_VISITOR_ID)
                    item.setResID(R.drawable.visit_write);
                item.setDisplay(af.getFuncName());
                p = item;
            }
        }
        return p;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one the auth row uses to open IdentityAuthActivity, so the auth
        // state is reloaded on return whatever the result code.
        switch (requestCode) {
            case 0:
                loadAuthState();
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is also passed to UMShareAPI, which that share library needs from its host
        // activity to finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    /**
     * 注销广播接收器
     */
    private void unregisterActionReceiver() {
        unregisterReceiver(actionReceiver);
    }

    /**
     * 加载车场服务列表
     */
    private void loadParkServices() {
        // Ids below 1 send nothing, which covers the default parkId of 0.
        if (parkId < 1)
            return;

        Map<String, String> args = new HashMap<String, String>();
        args.put("userID", Integer.toString(UserConfig.getUserId()));
        args.put("parkID", Integer.toString(parkId));
        NetUtil.sendGetRequest(this, ApiUrls.getParkServiceUrl(), args, new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
                    if (resultInfo.getData().get("parkServiceList") != null) {
                        List<ParkServiceItem> list = (List<ParkServiceItem>) resultInfo.getData().get("parkServiceList");
                        // An empty list leaves the current items and the section's visibility as
                        // they were.
                        if(!list.isEmpty()){
                            serviceItems.clear();
                            serviceItems.addAll(list);
                            serviceAdapter.notifyDataSetChanged();
                            if(grallery!=null) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Each service becomes a child built with the adapter's
                                    // getView and tagged with its item for serviceClickListener;
                                    // margins are 15 left and right and 10 top and bottom.
                                    View v = serviceAdapter.getView(i, null, grallery);
                                    v.setTag(list.get(i));
                                    v.setOnClickListener(serviceClickListener);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.setMargins(15, 10, 15, 10);
                                    grallery.addView(v, lp);
                                }
                            }
                            lly_parkService.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

        }, new ErrorCallback() {

            @Override
            public void onError(String errorMsg) {

            }
        }, new RequestFinishListener() {

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void goBack(View v) {
        // Back just finishes the activity and passes no result to the caller.
        finish();
    }

    /**
     * Each part of the response that is present is applied on its own: services, user functions
     * for the popup, the featured rentable and long-rent spaces, and the refreshed park. A missing
     * key leaves that part of the screen untouched.
     */
    private void loadParkDetail() {

        Map<String, String> args = new HashMap<String, String>();
        args.put("parkID", "" + parkId);
        // The loading dialog is hidden in all three callbacks.
        loadingDialog.show();

        NetUtil.sendGetRequest(this, ApiUrls.getParkInfoAltUrl(), args, new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(ResultInfo resultInfo) {

                loadingDialog.hide();

                if (resultInfo != null && resultInfo.isSuccess()) {
                    if (resultInfo.getData() != null) {
                        if (resultInfo.getData().get("parkServiceList") != null) {
                            List<ParkServiceItem> list = (List<ParkServiceItem>) resultInfo.getData().get("parkServiceList");
                            if(!list.isEmpty()){
                                serviceItems.clear();
                                serviceItems.addAll(list);
                                serviceAdapter.notifyDataSetChanged();
                                if(grallery!=null) {
                                    // Children are removed first, so repeated loads (one per
                                    // resume or broadcast) do not stack duplicate service views.
                                    grallery.removeAllViews();
                                    for (int i = 0; i < list.size(); i++) {
                                        View v = serviceAdapter.getView(i, null, grallery);
                                        v.setTag(list.get(i));
                                        v.setOnClickListener(serviceClickListener);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        lp.setMargins(15, 10, 15, 10);
                                        grallery.addView(v, lp);
                                    }
                                }
                                lly_parkService.setVisibility(View.VISIBLE);
                            }
                        }
                        if (resultInfo.getData().get("userAuthFuncs") != null){
                            authFuncList = (List<AppAuthFunc>) resultInfo.getData().get("userAuthFuncs");
                            if (authFuncList != null&&authFuncList.size()>0) {
                                // Functions are inserted from index 1, after the follow item and
                                // before share and feedback, keeping the server's order. Ids
                                // already present are skipped, so a reload adds nothing twice. For
                                // example, follow, share, feedback with functions 2 and 6 becomes
                                // follow, 2, 6, share, feedback.
                                int insertIndex = 1;
                                HashSet<Integer> idSet=new HashSet<Integer>();
                                for(int i=0;i<popupItems.size();i++){
                                        idSet.add(popupItems.get(i).getID());
                                }
                                for (int i = 0; i < authFuncList.size(); i++) {
                                    currentPopupBO = ParkDetailInforActivity.changeObj2PopupBO(authFuncList.get(i));
                                    if(!idSet.contains(currentPopupBO.getID())){
                                        popupItems.add(insertIndex, currentPopupBO);
                                        insertIndex++;
                                        idSet.add(currentPopupBO.getID());
                                    }
                                }
                            }
                            // Before the popup has been built, there is no adapter; it is created
                            // later from popupItems as they stand.
                            if (popupAdapter != null)
                                popupAdapter.notifyDataSetChanged();
                        }
                        // If this key is absent, ll_parking_space keeps whatever visibility the
                        // layout or refreshParkInfo gave it.
                        if(resultInfo.getData().get("rentableParkingSpace")!=null){
                            rentSpace= (RentableParkingSpace) resultInfo.getData().get("rentableParkingSpace");
                            if(rentSpace!=null){
                                ll_parking_space.setVisibility(View.VISIBLE);
                                showRentSpace(rentSpace);
                            }else{
                                ll_parking_space.setVisibility(View.GONE);
                            }
                        }
                        if(resultInfo.getData().get("longRentableParkingSpace")!=null){
                            longRentSpace= (RentableParkingSpace) resultInfo.getData().get("longRentableParkingSpace");
                            if(longRentSpace!=null){
                                llLongRent.setVisibility(View.VISIBLE);
                                showLongRentSpace(longRentSpace);
                            }else{
                                llLongRent.setVisibility(View.GONE);
                            }
                        }
                        // This step runs after the space sections, so refreshParkInfo's count
                        // rules set their final visibility; for example, a rentCount of 0 hides
                        // the rent card even though a space was returned.
                        if (resultInfo.getData().get("list") != null) {
                            List<Park> list = (List<Park>) resultInfo.getData().get("list");
                            if(list!=null&&!list.isEmpty()){
                                park =list.get(0);
                                refreshParkInfo(park);
                            }
                        }

                    }
                }

            }
        }, new NetUtil.ErrorCallback() {

            @Override
            public void onError(String errorMsg) {
                loadingDialog.hide();

            }
        }, new RequestFinishListener() {

            @Override
            public void onFinish() {
                loadingDialog.hide();

            }
        });
    }

    /**
     * Asks which auth type this user has for the park. The first entry makes the auth row visible
     * and sets its label and colour from that entry's state.
     */
    private void loadAuthState() {

        Map<String, String> args = new HashMap<String, String>();
        args.put("parkID", "" + parkId);
        args.put("userID", "" + UserConfig.getUserId());
        args.put("appUserID", "" + UserConfig.getUserId());
        NetUtil.sendGetRequest(this, ApiUrls.getUserAuthTypeUrl(), args, new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(ResultInfo resultInfo) {
                // Also hides loadingDialog, even though this request never shows it.
                loadingDialog.hide();

                if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
                    if (resultInfo.getData().get("authTypeList") != null) {
                        List<AppParkAuthType> authTypeList = (List<AppParkAuthType>) resultInfo.getData().get("authTypeList");
                        if (authTypeList != null) {

                            // A null first entry or an empty list leaves the row's visibility and
                            // text as they were.
                            if (authTypeList.size() > 0 && authTypeList.get(0) != null) {
                                //开启了用户绑定功能才显示组件
                                authType = authTypeList.get(0);
                                ll_parkauth_layout.setVisibility(View.VISIBLE);
                                // States -1 and 3, the ones the click handler lets the user apply
                                // from, get the theme colour; states 1 and 2 get 0xff333333. Any
                                // other state leaves the text unchanged.
                                switch (authType.getState()) {
                                    case -1:
                                        tv_authstate.setText("申请认证");
                                        tv_authstate.setTextColor(getResources().getColor(R.color.theme_color));
                                        break;
                                    case 1:
                                        tv_authstate.setText("正在审批");
                                        tv_authstate.setTextColor(0xff333333);
                                        break;
                                    case 2:
                                        tv_authstate.setText("已通过");
                                        tv_authstate.setTextColor(0xff333333);
                                        break;
                                    case 3:
                                        tv_authstate.setText("再次申请");
                                        tv_authstate.setTextColor(getResources().getColor(R.color.theme_color));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }, new ErrorCallback() {

            @Override
            public void onError(String errorMsg) {
                // On a network error the auth row is hidden.
                loadingDialog.hide();
                ll_parkauth_layout.setVisibility(View.GONE);
            }
        }, new RequestFinishListener() {

            @Override
            public void onFinish() {
                loadingDialog.hide();
                ll_parkauth_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Acts on the ParkServiceItem read from the view's tag under key R.string.secondparm. Type 0
     * calls the value as a tel: number, type 1 opens an http or https value in MsgActivity, and
     * any other type shows a not-supported toast.
     */
    private OnClickListener serviceClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag(R.string.secondparm)!=null){
                ParkServiceItem item= (ParkServiceItem) v.getTag(R.string.secondparm);
                if(item.getServiceType()==0) {
                    Uri uri = Uri.parse("tel:" + item.getValue());
                    Intent it = new Intent();
                    // ACTION_CALL starts the call directly instead of opening the dialer, which
                    // requires the CALL_PHONE permission.
                    it.setAction(Intent.ACTION_CALL);
                    it.setData(uri);
                    startActivity(it);
                }else if(item.getServiceType()==1) {
                    // A type 1 value that is null, empty or not an http(s) URL is ignored with no
                    // message.
                    if(item.getValue()!=null&&!item.getValue().isEmpty()&&(item.getValue().startsWith("http://")||item.getValue().startsWith("https://"))){
                        Intent it=new Intent(ParkDetailInforActivity.this, MsgActivity.class);
                        it.putExtra("contentTittle", "服务详情");
                        it.putExtra("contentUrl", item.getValue());
                        startActivity(it);
                    }
                }else{
                    showToast("暂不支持");
                }
            }
        }
    };

    class MyClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.lly_navigation://导航
                    // The row stays disabled until onResume re-enables it.
                    lly_navigation.setEnabled(false);
                    lly_navigation.setClickable(false);
                    String coordinateEntrance=park.getCoordinateEntrance();
                    // With no entrance list, navigation goes to the park's own coordinates.
                    if(coordinateEntrance==null||"".equalsIgnoreCase(coordinateEntrance)){
                        PelraraApplication.startNavigation(park.getCoordinateX(),park.getCoordinateY(),ParkDetailInforActivity.this);
                    }
                    else{
                        int index=0;
                        // Entrances are separated by ';' and each needs at least three comma
                        // parts. comps[0] goes where coordinateX goes and comps[1] where
                        // coordinateY goes, while the distance check passes comps[1] then comps[0]
                        // after the user's latitude and longitude.
                        String[] enters=coordinateEntrance.split(";");
                        if(enters.length<1){
                            PelraraApplication.startNavigation(park.getCoordinateX(),park.getCoordinateY(),ParkDetailInforActivity.this);
                        }
                        else{
                           // Picks the nearest usable entrance. Entries with fewer than three
                           // parts are skipped, and an entry is chosen only if it is closer than
                           // the starting value of 100000. If none qualifies, index stays 0; for
                           // example, an entrance string of just "x" reaches the check below and
                           // falls back to the park coordinates.
                           double distance=100000;
                           for(int i=0;i<enters.length;i++){
                               String[] comps=enters[i].split(",");
                               if(comps.length<3){
                                   continue;
                               }
                               if(distance>NearParkAdapter.getDistanceFromXtoY(
                                       UserConfig.getLatitude(),
                                       UserConfig.getLongitude(),
                                       ParseUtil.parseDouble(comps[1], 0.0),
                                       ParseUtil.parseDouble(comps[0], 0.0))){
                                   distance=NearParkAdapter.getDistanceFromXtoY(
                                           UserConfig.getLatitude(),
                                           UserConfig.getLongitude(),
                                           ParseUtil.parseDouble(comps[1], 0.0),
                                           ParseUtil.parseDouble(comps[0], 0.0));
                                   index=i;
                               }

                           }
                           // Splits again because the loop's comps is scoped to the loop; a short
                           // entry at index 0 falls back to the park coordinates.
                           String[] comps=enters[index].split(",");
                           if(comps.length<3){
                               PelraraApplication.startNavigation(park.getCoordinateX(),park.getCoordinateY(),ParkDetailInforActivity.this);
                           }
                           else{
                               PelraraApplication.startNavigation(ParseUtil.parseDouble(comps[0],0.0),
                                       ParseUtil.parseDouble(comps[1],0.0),ParkDetailInforActivity.this);
                            }
                        }

                    }
                    break;
                case R.id.ll_parkauth_layout://用户认证
                    if (authType != null) {
                        if (authType.getState()==-1||authType.getState()==3){
                            // Applying needs a bound phone number. Without one, the dialog offers
                            // to open TelBindActivity and nothing else happens.
                            if(DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())){
                                new AlertDialog.Builder(ParkDetailInforActivity.this, R.style.AlertDialog)
                                        .setTitle("绑定手机号提醒")
                                        .setMessage("请点击确认绑定手机号再进行用户认证")
                                        .setPositiveButton(R.string.button_positive,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ParkDetailInforActivity.this.startActivity(new Intent(ParkDetailInforActivity.this, TelBindActivity.class));

                                                    }
                                                }).setNegativeButton(R.string.button_negative, null).create()
                                        .show();
                            }else{
                                // With a non-empty applyKey and noNeedPlate equal to 1, the form
                                // screen opens for result with code 0, which onActivityResult uses
                                // to reload the auth state. Otherwise the application is submitted
                                // directly.
                                if (authType.getApplyKey() != null && !authType.getApplyKey().equals("") && authType.getNoNeedPlate() == 1) {
                                    Intent intent = new Intent(ParkDetailInforActivity.this, IdentityAuthActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("authinfo", authType);
                                    bundle.putSerializable("park", park);
                                    intent.putExtra("containAuthInfo", 1);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 0);
                                }else {
                                    submitAuthApply();
                                }
                            }
                        }else if(authType.getState()==2){
                            showToast("您已通过用户认证");
                        }else  if(authType.getState()==1){
                            showToast("您已提交申请");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Submits an application for the current authType; the auth row checks that authType is
     * non-null before calling this.
     */
    private void submitAuthApply() {
        Map<String, String> args = new HashMap<String, String>();
        args.put("appUserID", Integer.toString(UserConfig.getUserId()));
        args.put("parkID", "" + parkId);
        args.put("authTypeID", "" + authType.getAuthTypeID());
        submitDialog.show("提交中...");
        NetUtil.sendGetRequest(this, ApiUrls.getUserAuthApplyV3Url(), args, new ResultCallback() {

            @Override
            public void onResult(ResultInfo resultInfo) {
                submitDialog.hide();
                if (resultInfo != null && resultInfo.isSuccess()) {
                    showToast("身份认证申请已发出，请等候批复!");
                    // The broadcast reaches this activity's own receiver, which reloads the auth
                    // state, as well as any other registered receiver.
                    Intent broadcast = new Intent("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS");
                    sendBroadcast(broadcast);

                }
                else {
                    if (resultInfo != null) {
                        // Shows the server's message, falling back to a generic failure text when
                        // that message is null or empty.
                        showToast(resultInfo.getMessage() != null && !resultInfo.getMessage().isEmpty() ? resultInfo.getMessage() : "获取数据失败");
                    }
                    else
                        showToast("身份认证请求失败");
                }

            }

        }, new ErrorCallback() {

            @Override
            public void onError(String errorMsg) {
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
     * Runs once the rent text has been laid out and its width is known, so it can wrap the text
     * before 可 when it overflows. It removes itself first because the setText below triggers
     * another layout. The spans are rebuilt because getWrappedText works on plain text.
     */
    private class OnRentGlobalLayoutListener implements OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            tv_parking_space_info.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            String changeString = getWrappedText(tv_parking_space_info);
            if (!TextUtils.isEmpty(changeString)) {
                SpannableString spString = new SpannableString(changeString);
                // Same split as in showRentSpace: the price before the first 元 is large red and
                // the rest is grey.
                int i = changeString.indexOf("元");
                spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textBigRed), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textMiddleGREY9), i, changeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_parking_space_info.setText(spString, TextView.BufferType.SPANNABLE);
            }
        }
    }
    /**
     * Same as the rent listener, applied to tvLongInfo.
     */
    private class OnLongRentGlobalLayoutListener implements OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            tvLongInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            String changeString = getWrappedText(tvLongInfo);
            if (!TextUtils.isEmpty(changeString)) {
                SpannableString spString = new SpannableString(changeString);
                int i = changeString.indexOf("元");
                spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textBigRed), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textMiddleGREY9), i, changeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLongInfo.setText(spString, TextView.BufferType.SPANNABLE);
            }
        }
    }

    /**
     * Fills the short-rent card from space and links it to the detail and list screens with
     * rentType 0.
     */
    private void showRentSpace(RentableParkingSpace space){
        if(space!=null){

            tv_space_name.setText(space.getParkingSpaceCode());
            // The price has two decimals and is followed by formatRentPrice's text; the first 元
            // splits the two styles. For example, a unit fee of 5 gives "5.00" first, so if the
            // suffix starts with 元, i is 4 and "5.00" is red.
            String text=String.format("%.2f",space.getUnitFee())+ DateTimeUtils.formatRentPrice(space);
            int i=text.indexOf("元");
            SpannableString spString = new SpannableString(text);
            spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textBigRed), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textMiddleGREY9), i, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_parking_space_info.setText(spString, TextView.BufferType.SPANNABLE);
            // Wrapping needs the measured width, so it waits until after layout.
            tv_parking_space_info.getViewTreeObserver().addOnGlobalLayoutListener(new OnRentGlobalLayoutListener());
            tv_parking_chuzhu_info.setText(String.format("共有%d个出租车位",park.getRentCount()));
            // The name is set on space itself, which is the object the card's click passes on.
            if(space.getParkName()==null||space.getParkName().equalsIgnoreCase("")){
                space.setParkName(park.getParkName());
            }
            // A count of 1 or less hides the count row and the more link; with rentCount 1 only
            // this card shows.
            if(park.getRentCount()<=1){
                rl_park_space_num.setVisibility(View.GONE);
                tv_parking_more.setVisibility(View.GONE);
            }else{
                rl_park_space_num.setVisibility(View.VISIBLE);
                tv_parking_more.setVisibility(View.VISIBLE);
            }
            rl_parking_space_rent.setTag(space);
            rl_parking_space_rent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getTag()!=null){
                        RentableParkingSpace sp = (RentableParkingSpace) v.getTag();
                        // Copies the current park's appState onto the space before sending it to
                        // the detail screen.
                        sp.setAppState(park.getAppState());
                        Intent intent=new Intent(ParkDetailInforActivity.this, ParkingSpaceDetaiForZActivity.class);
                        intent.putExtra("data", sp);
                        intent.putExtra("rentType",0);
                        startActivity(intent);
                    }
                }
            });
            tv_parking_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ParkDetailInforActivity.this, ParkingSpaceListActivity.class);
                    intent.putExtra("parkID", parkId);
                    intent.putExtra("rentType",0);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Same as showRentSpace but for the long-rent card, using rentType 1 and building its text
     * here.
     */
    private void showLongRentSpace(RentableParkingSpace space){
        if(space!=null){
            tvLongSpaceName.setText(space.getParkingSpaceCode());
            // The text is the price, then 元, then a week or month period for long-rent type 1 or
            // 2, then a time-of-day range when the space type is 1, then " 可租至" and the end date
            // as yyyy年MM月dd日. For example, a monthly fee of 300 reads "300.00元/月  可租至…" with i =
            // 6.
            String text=String.format("%.2f",space.getUnitFee())+"元";
            if(space.getLongRentTimeType()==1){
                text+="/周 ";
            }else if(space.getLongRentTimeType()==2){
                text+="/月 ";
            }
            if(space.getType()==1){
                text+=DateTimeUtils.formatTimeOfDayRange(space.getStartTime(),space.getEndTime());
            }
            text+=String.format(" 可租至%s",DateTimeUtils.formatDate(space.getLongRentEndTime(),"yyyy年MM月dd日"));
            int i=text.indexOf("元");
            SpannableString spString = new SpannableString(text);
            spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textBigRed), 0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spString.setSpan(new TextAppearanceSpan(ParkDetailInforActivity.this,R.style.textMiddleGREY9), i, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLongInfo.setText(spString, TextView.BufferType.SPANNABLE);
            tvLongInfo.getViewTreeObserver().addOnGlobalLayoutListener(new OnLongRentGlobalLayoutListener());
            tvLongNum.setText(String.format("共有%d个长租车位",park.getLongRentCount()));
            if(space.getParkName()==null||space.getParkName().equalsIgnoreCase("")){
                space.setParkName(park.getParkName());
            }
            if(park.getLongRentCount()<=1){
                rl_long_rent_space_num.setVisibility(View.GONE);
                tvLongMore.setVisibility(View.GONE);
            }else{
                rl_long_rent_space_num.setVisibility(View.VISIBLE);
                tvLongMore.setVisibility(View.VISIBLE);
            }
            rlLongRent.setTag(space);
            rlLongRent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getTag()!=null){
                        RentableParkingSpace sp = (RentableParkingSpace) v.getTag();
                        sp.setAppState(park.getAppState());
                        Intent intent=new Intent(ParkDetailInforActivity.this, ParkingSpaceDetaiForZActivity.class);
                        intent.putExtra("data", sp);
                        intent.putExtra("rentType",1);
                        startActivity(intent);
                    }
                }
            });
            tvLongMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ParkDetailInforActivity.this, ParkingSpaceListActivity.class);
                    intent.putExtra("parkID", parkId);
                    intent.putExtra("rentType",1);
                    startActivity(intent);
                }
            });

        }
    }

    // 文字超出宽度时在“可”之前换行
    private String getWrappedText(TextView tv) {
        // Usable width is the view's width minus its horizontal padding. When the text is wider,
        // the character just before the first 可 is dropped and a line break takes its place, so
        // "300.00元/月  可租至…" becomes "300.00元/月 " and then "可租至…" on the next line. Text that fits
        // is returned unchanged.
        String formatString = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        int toWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if (textPaint.measureText(formatString) > toWidth) {
            int i = formatString.indexOf("可");
            String firstLine = formatString.substring(0, i - 1) + "\n";
            formatString = firstLine + formatString.substring(i);
        }
        return formatString;
    }

    private void refreshParkInfo(Park park){
        // The rent and long-rent sections show only when their count is at least 1, and their
        // count rows and more links only when the count is above 1. For example, rentCount 0 hides
        // the rent section, 1 shows the card alone, and 2 adds the count row and more link.
        tvLongNum.setText(String.format("共有%d个长租车位",park.getLongRentCount()));
        tv_parking_chuzhu_info.setText(String.format("共有%d个出租车位",park.getRentCount()));
        if(park.getRentCount()<=1){
            rl_park_space_num.setVisibility(View.GONE);
            tv_parking_more.setVisibility(View.GONE);
        }else{
            rl_park_space_num.setVisibility(View.VISIBLE);
            tv_parking_more.setVisibility(View.VISIBLE);
        }
        if(park.getLongRentCount()<=1){
            rl_long_rent_space_num.setVisibility(View.GONE);
            tvLongMore.setVisibility(View.GONE);
        }else{
            rl_long_rent_space_num.setVisibility(View.VISIBLE);
            tvLongMore.setVisibility(View.VISIBLE);
        }
        if(park.getRentCount()<1){
            ll_parking_space.setVisibility(View.GONE);
        }else{
            ll_parking_space.setVisibility(View.VISIBLE);
        }
        if(park.getLongRentCount()<1){
            llLongRent.setVisibility(View.GONE);
        }else{
            llLongRent.setVisibility(View.VISIBLE);
        }
        txtTotalPark.setText("" + park.getTotalCount());
        // The idle number comes from the reloaded park, but whether it is shown still follows
        // appState from the intent.
        if (BitUtils.getBit(appState, 1) == 1)
            txtIdlePark.setText("" + park.getSpaceCount());
        else
            txtIdlePark.setText("未知");
    }
}
