/*
 * Builds and runs the parking-space section of a home screen. It fetches the user's owned spaces,
 * rental reservations and a nearby-space flag from the server, rebuilds a vertical LinearLayout of
 * cards from them, and sends taps on those cards to other screens or to follow-up requests.
 * handleClick must run first, because every card method casts the stored container to LinearLayout
 * and inflates with the stored activity. loadHomeData fills parkSpaceList, reservationMap,
 * nearState and dataCount, and the card builders then read that shared state in a fixed order:
 * visitor card, owned-space cards, rental cards, then one nearby or no-space card. One click
 * listener dispatches by view id, and two busy flags block repeated renew and reservation requests
 * while one is running.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.AppUserAuth;
import cn.com.pelrara.zhengzhoupark.bo.AppUserParkingSpaceInfo;
import cn.com.pelrara.zhengzhoupark.bo.FuncPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.LongRentFee;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceOrder;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.ParkPlateListActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkSpaceRentActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceLongPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceRenewActivity;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the ClickHandler for the parking-space area. The host passes the container through
 * handleClick, then calls loadHomeData or handleSpaceCountResult to fill it.
 */
public class HomeParkSpaceSection implements ClickHandler {

    /**
     * Receives user-facing messages, the cover toggle and refresh completion. It also gets any
     * click whose view id has no case in clickListener.
     */
    private BaseView homeView;
    private Activity activity;
    /**
     * Card container. Every builder casts it to LinearLayout, so handleClick must supply a
     * LinearLayout before any card is drawn.
     */
    private View containerLayout;
    /**
     * Height in pixels for the nearby and no-space cards. It stays 0 until handleClick sets it,
     * and those cards take exactly this height.
     */
    private int itemHeight = 0;
    /**
     * Value of nearState when the last result carried a spaceCount key; 0 is the only other value
     * this class assigns to nearState.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    /**
     * Owned-park entries from the last successful load, one card each. It is cleared and refilled
     * only on a successful response, so a failed load leaves the previous entries in place.
     */
    private List<AppUserParkingSpaceInfo> parkSpaceList = new ArrayList<AppUserParkingSpaceInfo>();
    /**
     * Rental reservations grouped under string keys. addRentCards draws one card per reservation
     * across all keys.
     */
    private Map<String, List<ParkingSpaceReservationBO>> reservationMap = new HashMap<String, List<ParkingSpaceReservationBO>>();
    /**
     * Auth types per string key, read by addAuthCards. The first entry of each list supplies the
     * park name shown on that key's card.
     */
    Map<String, List<AppParkAuthType>> authMap = new HashMap<String, List<AppParkAuthType>>();
    List<AppUserAuth> authList = new ArrayList<AppUserAuth>();
    /**
     * User auth records under the same keys as authMap; addAuthCards attaches the matching list to
     * each auth card as a tag.
     */
    Map<String, List<AppUserAuth>> authUserMap = new HashMap<String, List<AppUserAuth>>();
    /**
     * Popup entries per park ID. initPopupFuncs fills it while owned-space cards are drawn, and
     * showFuncPopup reads it.
     */
    private Map<Integer, ArrayList<FuncPopupBO>> popupFuncMap = new HashMap<Integer, ArrayList<FuncPopupBO>>();
    /**
     * Created on the first showFuncPopup call and reused afterwards, together with popupListView.
     */
    private PopupWindow popupWindow;
    private ListView popupListView = null;
    /**
     * Set while a reservation-related request is running. The rent operate button refuses new taps
     * with a please-wait message until a callback clears it.
     */
    private boolean reservationLoading = false;
    /**
     * Set while a renew query is running. The renew button and the popup renew entry refuse new
     * taps until a callback clears it.
     */
    private boolean renewLoading = false;
    private boolean queryFlag = false;

    /**
     * Set to 0 when a load starts and to STATE_ONE only when a response carries the spaceCount
     * key.
     */
    private int nearState = 0;//表示车位查询状态
    /**
     * Counts non-empty result groups, from 0 to 2: one for owned spaces and one for reservations.
     * A logged-in user sees the no-space card only when it is 0.
     */
    private int dataCount = 0;//返回了数据的结果个数

    /**
     * Stores only the view callback; the activity, container and card height arrive later through
     * handleClick.
     */
    public HomeParkSpaceSection(BaseView homeView) {
        this.homeView = homeView;
    }


    /**
     * Binds the section to its container, host activity and card height. Call this before
     * loadHomeData or any card builder, since all of them use these fields.
     */
    @Override
    public void handleClick(View view, Activity activity, int itemHeight) {
        containerLayout = view;
        this.activity = activity;
        this.itemHeight = itemHeight;
    }

    /**
     * Replaces whatever the container holds with a single no-space card of itemHeight, followed by
     * a 10 dp gray spacer. Unlike addNearOrNoParkSpaceCard, it ignores login state, nearState and
     * dataCount.
     */
    public void showNoParkSpaceCard() {
        ((LinearLayout) containerLayout).removeAllViews();
        View noParkSpace = LayoutInflater.from(activity).inflate(
                R.layout.home_parkspace_no, null);
        ((LinearLayout) containerLayout).addView(noParkSpace,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        itemHeight));
        // The container was just emptied, so this lookup finds the card added above. Tapping it
        // opens my spaces, or the login screen for a logged-out user, through clickListener.
        containerLayout.findViewById(R.id.rl_parkspace_no).setOnClickListener(
                clickListener);
        // Gray 10 dp spacer that separates this card from the next. Every card builder in this
        // class appends the same spacer after each card.
        View cutline = new View(activity);
        cutline.setBackgroundColor(0xFFE7E7E7);
        ((LinearLayout) containerLayout).addView(cutline,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        PelraraApplication.dpToPx(10)));
    }

    //附近停车场查询结果处理
    public void handleSpaceCountResult(ResultInfo resultInfo) {
        ((LinearLayout) containerLayout).removeAllViews();
        // Only the presence of the spaceCount key decides the state; its value is never read, so a
        // count of zero still shows the nearby card. A null or failed result, or one without data,
        // resets nearState to 0.
        if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
            if (resultInfo.getData().containsKey("spaceCount")) {
                nearState = STATE_ONE;
            } else {
                nearState = 0;
            }
        } else {
            nearState = 0;
        }
        // Because the container was emptied first, it now holds only the nearby or no-space card;
        // any owned or rental cards drawn before are gone.
        addNearOrNoParkSpaceCard();
    }

    /**
     * Requests the user's spaces, reservations and nearby-space flag for the stored user and
     * location, then rebuilds the whole container. Each of the three callbacks bumps a shared
     * request counter. The refresh indicator is hidden when that counter reaches exactly 6 while
     * the user is logged in.
     */
    public void loadHomeData() {
        nearState = 0;//初始化为查询不成功状态
        dataCount = 0;//数据个数初始为0
        // All parameters are sent as strings; coordX carries the longitude and coordY the
        // latitude.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", UserConfig.getUserId() + "");
        params.put("coordX", UserConfig.getLongitude() + "");
        params.put("coordY", UserConfig.getLatitude() + "");
        NetUtil.sendGetRequest(activity, ApiUrls.getParkSpaceInfoV3Url(), params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        // Stored data is replaced only on success. A result that is null or not
                        // successful leaves lists, counts and the container untouched in this
                        // callback, apart from the counter update below.
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            if (parkSpaceList != null && parkSpaceList.size() > 0) {
                                parkSpaceList.clear();
                            }
                            if (reservationMap != null && reservationMap.size() > 0) {
                                reservationMap.clear();
                            }
                            // Each non-empty group adds one to dataCount. A user with both owned
                            // spaces and reservations ends at 2; an empty or missing group leaves
                            // the count unchanged.
                            if (resultInfo.getData().containsKey("appParkSpaceInfo")) {
                                // The cast is unchecked; the elements are read as
                                // AppUserParkingSpaceInfo only later, when the cards are drawn.
                                List<AppUserParkingSpaceInfo> appUserParkingSpaceInfoList = (List<AppUserParkingSpaceInfo>) resultInfo.getData().get("appParkSpaceInfo");
                                if (appUserParkingSpaceInfoList != null && appUserParkingSpaceInfoList.size() > 0) {
                                    dataCount++;
                                    parkSpaceList.addAll(appUserParkingSpaceInfoList);
                                }
                            }
                            if (resultInfo.getData().containsKey("parkReservationMap")) {
                                Map<String, List<ParkingSpaceReservationBO>> map = (Map<String, List<ParkingSpaceReservationBO>>) resultInfo.getData().get("parkReservationMap");
                                if (map != null && map.size() > 0) {
                                    dataCount++;
                                    reservationMap.putAll(map);
                                }
                            }
                            // Same rule as handleSpaceCountResult: the presence of spaceCount
                            // alone sets STATE_ONE.
                            if (resultInfo.getData().containsKey("spaceCount")) {
                                nearState = STATE_ONE;
                            } else {
                                nearState = 0;
                            }
                            ((LinearLayout) containerLayout).removeAllViews();
                            // The visitor card goes first, and only when the flag equals 1. The
                            // value is unboxed from Integer, so a value of another type would
                            // throw a ClassCastException here.
                            if (resultInfo.getData().containsKey("localShowVistorRegistration")) {
                                int localShowVistorRegistration = (Integer) resultInfo.getData().get("localShowVistorRegistration");
                                if (localShowVistorRegistration == 1) {
                                    addVisitorRegistrationCard();
                                }
                            }
                            // This order sets the on-screen order: own spaces, then rentals, then
                            // the nearby or no-space card. That last card needs dataCount to be
                            // final before it runs.
                            addOwnParkSpaceCards();
                            addRentCards();
                            addNearOrNoParkSpaceCard();
                        }
                        // V3HomeActivity.requestNum is a static counter shared with the home
                        // screen's other requests, and this method never resets it.
                        V3HomeActivity.requestNum++;
                        if (UserConfig.isLogin() && V3HomeActivity.requestNum == 6) {
                            homeView.hideRefresh();
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    // On a network error the container is emptied and only the nearby or no-space
                    // card is drawn. That card uses the nearState and dataCount values of 0 that
                    // loadHomeData set before sending.
                    @Override
                    public void onError(String error) {
                        ((LinearLayout) containerLayout).removeAllViews();
                        homeView.showMessage("网络异常");
                        addNearOrNoParkSpaceCard();
                        V3HomeActivity.requestNum++;
                        if (UserConfig.isLogin() && V3HomeActivity.requestNum == 6) {
                            homeView.hideRefresh();
                        }
                    }
                },
                new RequestFinishListener() {
                    // Also empties the container and draws only the nearby or no-space card. It
                    // counts toward the same request total as the other two callbacks.
                    @Override
                    public void onFinish() {
                        ((LinearLayout) containerLayout).removeAllViews();
                        addNearOrNoParkSpaceCard();
                        V3HomeActivity.requestNum++;
                        if (UserConfig.isLogin() && V3HomeActivity.requestNum == 6) {
                            homeView.hideRefresh();
                        }
                    }
                });
    }

    /**
     * Appends a white visitor-registration card 100 dp high, followed by a spacer. Its click
     * reaches clickListener and is dispatched by the inflated view's id.
     */
    private void addVisitorRegistrationCard() {
        View visitor = LayoutInflater.from(activity).inflate(
                R.layout.home_visitor_registation, null);
        visitor.setBackgroundColor(Color.WHITE);
        visitor.setOnClickListener(clickListener);
        LinearLayout.LayoutParams visitorCardParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(100));
        ((LinearLayout) containerLayout).addView(visitor, visitorCardParams);
        View cutline = new View(activity);
        cutline.setBackgroundColor(0xFFE7E7E7);
        ((LinearLayout) containerLayout).addView(cutline,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        PelraraApplication.dpToPx(10)));
    }

    /**
     * Appends one white 100 dp card per authMap key, naming the user as a fixed user of the park
     * given by the first auth type in that key's list; an empty list there throws
     * IndexOutOfBoundsException. Each card's layout carries the auth type list and the matching
     * authUserMap list as tags, so the click handler can read them.
     */
    public void addAuthCards() {
        if (authMap != null && authMap.size() > 0) {
            for (String strAuth : authMap.keySet()) {
                View authCard = LayoutInflater.from(activity).inflate(
                        R.layout.home_parkspace_auth, null);
                authCard.setBackgroundColor(Color.WHITE);
                AuthViewHolder authViewHolder = null;
                if (authCard.getTag(R.id.tag_second) != null) {
                    authViewHolder = (AuthViewHolder) authCard
                            .getTag(R.id.tag_second);
                } else {
                    authViewHolder = new AuthViewHolder();
                    authViewHolder.layout = (RelativeLayout) authCard
                            .findViewById(R.id.rl_parkspace_auth);
                    authViewHolder.authText = (TextView) authCard
                            .findViewById(R.id.tv_auth);
                    authViewHolder.operateButton = (TextView) authCard
                            .findViewById(R.id.tv_auth_operate);
                    authCard.setTag(R.id.tag_second, authViewHolder);
                }
                authViewHolder.authText.setText("您是"
                        + authMap.get(strAuth).get(0).getParkName() + "的固定用户");
                authViewHolder.layout.setTag(R.id.tag_first, authMap.get(strAuth));
                authViewHolder.layout.setTag(R.id.tag_third, authUserMap.get(strAuth));
                authViewHolder.layout.setOnClickListener(clickListener);
                LinearLayout.LayoutParams authCardParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(100));
                ((LinearLayout) containerLayout).addView(authCard, authCardParams);
                View cutline = new View(activity);
                cutline.setBackgroundColor(0xFFE7E7E7);
                ((LinearLayout) containerLayout).addView(cutline,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                PelraraApplication.dpToPx(10)));
            }
        }
    }

    /**
     * Appends one card per owned-park entry, showing the park name, space codes or floating-space
     * text, validity end date, parking state and a set of action buttons. Which buttons appear
     * depends on the user auth type, the count and use types of the spaces, the rent state of the
     * first space, and the park's feature flags or function names.
     */
    public void addOwnParkSpaceCards() {
        if (parkSpaceList == null || parkSpaceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < parkSpaceList.size(); i++) {
            // Counts the features this park supports among visitor registration and plate change,
            // so it ranges from 0 to 2. A value of 2 later moves hire and renew into the
            // more-button popup.
            int operateCount = 0;
            List<AppParkingSpace> appParkingSpaceList = null;
            AppUserParkingSpaceInfo parkSpaceItem = parkSpaceList.get(i);
            if (parkSpaceItem != null) {
                appParkingSpaceList = parkSpaceItem.getParkingSpaceData();
            }
            View ownCard = LayoutInflater.from(activity).inflate(
                    R.layout.home_parkspace_own, null);
            ownCard.setBackgroundColor(Color.WHITE);
            // The card and its buttons share clickListener, so the card's own id decides whether a
            // case handles its tap or the default passes it to homeView.
            ownCard.setOnClickListener(clickListener);
            OwnViewHolder ownViewHolder = null;
            if (ownCard.getTag(R.id.tag_second) != null) {
                ownViewHolder = (OwnViewHolder) ownCard.getTag(R.id.tag_second);
            } else {
                ownViewHolder = new OwnViewHolder();
                ownViewHolder.parkNameView = (TextView) ownCard
                        .findViewById(R.id.tv_park_name);
                ownViewHolder.parkAreaView = (TextView) ownCard
                        .findViewById(R.id.tv_park_area);
                ownViewHolder.spaceTypeView = (TextView) ownCard
                        .findViewById(R.id.tv_parkspace_type);
                ownViewHolder.visitStateView = (TextView) ownCard
                        .findViewById(R.id.tv_visit_state);
                ownViewHolder.ownStateView = (TextView) ownCard
                        .findViewById(R.id.tv_own_state);
                ownViewHolder.ownEndTimeView = (TextView) ownCard
                        .findViewById(R.id.tv_own_endtime);
                ownViewHolder.parkInfoView = (TextView) ownCard.findViewById(R.id.tv_p_infor3);
                ownViewHolder.renewButton = (TextView) ownCard
                        .findViewById(R.id.tv_renew);
                ownViewHolder.changeCarButton = (TextView) ownCard
                        .findViewById(R.id.tv_change_car);
                ownViewHolder.hireButton = (TextView) ownCard
                        .findViewById(R.id.tv_hire);
                ownViewHolder.visitButton = (TextView) ownCard
                        .findViewById(R.id.tv_visit);
                ownViewHolder.moreButton = (TextView) ownCard
                        .findViewById(R.id.tv_more);
                ownViewHolder.operateDivider = ownCard
                        .findViewById(R.id.v_parkspace_operate);
                ownViewHolder.operateLayout = (LinearLayout) ownCard
                        .findViewById(R.id.ll_parkspace_operate);
                ownCard.setTag(R.id.tag_second, ownViewHolder);
            }
            ownViewHolder.parkNameView.setText(parkSpaceItem.getParkName());
            // A flag of 1 shows the visit button. The button carries the whole park entry, so
            // clickListener can pass the park ID, name and address on.
            if (parkSpaceItem.getSupportVistorRegistration() == 1) {
                operateCount++;
                ownViewHolder.visitButton.setVisibility(View.VISIBLE);
                ownViewHolder.visitButton.setOnClickListener(clickListener);
                ownViewHolder.visitButton.setTag(parkSpaceItem);
            }
            if (parkSpaceItem.getSupportChangePlate() == 1) {
                operateCount++;
                ownViewHolder.changeCarButton.setVisibility(View.VISIBLE);
                ownViewHolder.changeCarButton.setOnClickListener(clickListener);
            }
            ownViewHolder.parkAreaView.setVisibility(View.VISIBLE);
            // Everything below, including the final button-area visibility, runs only when the
            // entry has at least one space. An entry without spaces keeps the layout's default
            // visibilities.
            if (appParkingSpaceList != null && appParkingSpaceList.size() > 0) {
                // 取第一个设置了有效期的车位
                Date earliestValidEndTime = null;
                // Scans in list order and stops at the first space that has an end time.
                for (AppParkingSpace parkingSpace : appParkingSpaceList) {
                    if (parkingSpace.getValidEndTime() != null
                            && !parkingSpace.getValidEndTime().equals("")) {
                        earliestValidEndTime = parkingSpace.getValidEndTime();
                        break;
                    }
                }
                // A null date hides the end-time line; otherwise the line shows the date in the
                // year-month-day pattern after the valid-until text.
                if (earliestValidEndTime == null || earliestValidEndTime.equals("")) {
                    ownViewHolder.ownEndTimeView.setVisibility(View.GONE);
                } else {
                    ownViewHolder.ownEndTimeView
                            .setText("有效期至"
                                    + DateTimeUtils.formatDate(earliestValidEndTime,
                                    DateFormatType.DATA_FORMAT_YMD_EN
                                            .toString()));
                    ownViewHolder.ownEndTimeView.setVisibility(View.VISIBLE);
                }
                String ownStateStr = "";
                String ownStateStr2 = "";
                // The first space stands for the whole card. It becomes the tag on the renew,
                // change-car, hire and more buttons, and its rent state and park ID choose the
                // buttons.
                int parkSpaceCount = appParkingSpaceList.size();
                AppParkingSpace appParkingSpace = appParkingSpaceList.get(0);
                // Spaces with use type 1 show their own code, and those with use type 2 appear as
                // floating spaces. Any other use type falls into neither list and only counts
                // toward the total.
                List<AppParkingSpace> listType1 = new ArrayList<AppParkingSpace>();
                List<AppParkingSpace> listType2 = new ArrayList<AppParkingSpace>();
                if (appParkingSpaceList != null && appParkingSpaceList.size() > 0) {
                    for (int j = 0; j < appParkingSpaceList.size(); j++) {
                        if (appParkingSpaceList.get(j).getUseType() == 1) {
                            listType1.add(appParkingSpaceList.get(j));
                        } else if (appParkingSpaceList.get(j).getUseType() == 2) {
                            listType2.add(appParkingSpaceList.get(j));
                        }
                    }
                }
                // Builds the area text from the space count. One space shows its code if fixed, or
                // else the floating text, with the region name in parentheses only when the park
                // has more than one region. Two spaces show both codes, one code plus floating
                // text, or a two-floating message. Three or more show two codes and an ellipsis,
                // one code plus floating text and an ellipsis, or the floating count.
                if (parkSpaceCount == 1) {
                    if (appParkingSpaceList.get(0).getUseType() == 1) {
                        ownStateStr2 = appParkingSpaceList.get(0)
                                .getParkingSpaceCode();
                    } else {
                        int regionNum = parkSpaceItem.getRegionNum();
                        if (regionNum <= 1) {
                            ownStateStr2 = "不固定车位";
                        } else {
                            ownStateStr2 = "不固定车位(" + appParkingSpaceList.get(0).getRegionName() + ")";
                        }
                    }
                } else if (parkSpaceCount == 2) {
                    // With two fixed spaces the codes of the first two list entries are joined,
                    // e.g. A01 and A02 give A01，A02.
                    if (listType1.size() == 2) {
                        ownStateStr2 = appParkingSpaceList.get(0)
                                .getParkingSpaceCode()
                                + "，"
                                + appParkingSpaceList.get(1)
                                .getParkingSpaceCode();
                    } else if (listType1.size() == 1) {
                        // Example: one fixed space A01 and one type-2 space in region B, in a park
                        // with regionNum 3, give A01，不固定车位(B). With regionNum 1 the region part is
                        // dropped.
                        int regionNum = parkSpaceItem.getRegionNum();
                        if (regionNum <= 1) {
                            ownStateStr2 = listType1.get(0)
                                    .getParkingSpaceCode() + "，不固定车位";
                        } else {
                            ownStateStr2 = listType1.get(0)
                                    .getParkingSpaceCode() + "，不固定车位(" + listType2.get(0).getRegionName() + ")";
                        }
                    } else {
                        ownStateStr2 = "不固定车位2个";
                    }
                } else if (parkSpaceCount >= 3) {
                    // Example: three fixed spaces A01, A02 and A03 give A01，A02，..., so only the
                    // first two codes appear.
                    if (listType1.size() >= 2) {
                        ownStateStr2 = appParkingSpaceList.get(0)
                                .getParkingSpaceCode()
                                + "，"
                                + appParkingSpaceList.get(1)
                                .getParkingSpaceCode() + "，...";
                    } else if (listType1.size() == 1) {
                        int regionNum = parkSpaceItem.getRegionNum();
                        if (regionNum <= 1) {
                            ownStateStr2 = listType1.get(0)
                                    .getParkingSpaceCode() + "，不固定车位,...";
                        } else {
                            ownStateStr2 = listType1.get(0).getParkingSpaceCode() + "，不固定车位(" + listType2.get(0).getRegionName() + ")，...";
                        }
                    } else {
                        // With no fixed spaces the count comes from the type-2 list, so three
                        // floating spaces read 不固定车位3个.
                        ownStateStr2 = "不固定车位" + listType2.size() + "个";
                    }
                }
                // Set on every card that has spaces, so the renew and change-car handlers find a
                // space even when the function list, not the flags, made those buttons visible.
                ownViewHolder.renewButton.setTag(appParkingSpace);
                ownViewHolder.changeCarButton.setTag(appParkingSpace);
                ownViewHolder.parkAreaView.setText(ownStateStr2);
                // User auth type 1 decides the buttons from the space data itself; every other
                // type decides them from the park's function list by name.
                if (parkSpaceItem.getUserAuthType() == 1) {
                    // With several spaces the state reads used count over space count, e.g. 1 used
                    // of 3 gives 已停1辆/3个车位, and only renew is offered.
                    if (parkSpaceCount > 1) {
                        ownStateStr = "已停" + parkSpaceItem.getHaveUsedNum()
                                + "辆/" + parkSpaceCount + "个车位";
                        ownViewHolder.ownStateView.setText(ownStateStr);
                        ownViewHolder.renewButton.setVisibility(View.VISIBLE);
                        ownViewHolder.renewButton.setOnClickListener(clickListener);
                        ownViewHolder.operateDivider.setVisibility(View.VISIBLE);
                        ownViewHolder.operateLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A single space reads as empty when the used count is 0, and as parked
                        // otherwise.
                        if (parkSpaceItem.getHaveUsedNum() == 0) {
                            ownStateStr = "空置";
                        } else {
                            ownStateStr = "已停放";
                        }
                        ownViewHolder.ownStateView.setText(ownStateStr);
                        // Rent state -1 offers renew only and hides hire.
                        if (appParkingSpace.getRentState() == -1) {
                            ownViewHolder.hireButton.setVisibility(View.GONE);
                            ownViewHolder.renewButton.setVisibility(View.VISIBLE);
                            ownViewHolder.renewButton
                                    .setOnClickListener(clickListener);
                        } else {
                            // When visitor registration and plate change are both shown, hire and
                            // renew move into a popup under the more button. initPopupFuncs stores
                            // that popup's entries under this space's park ID.
                            if (operateCount == 2) {
                                initPopupFuncs(appParkingSpace.getParkID());
                                ownViewHolder.moreButton
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.moreButton
                                        .setOnClickListener(clickListener);
                                ownViewHolder.moreButton.setTag(appParkingSpace);
                            } else {
                                ownViewHolder.hireButton
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.hireButton.setTag(appParkingSpace);
                                ownViewHolder.hireButton
                                        .setOnClickListener(clickListener);
                                ownViewHolder.renewButton
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.renewButton
                                        .setOnClickListener(clickListener);
                            }
                        }
                    }
                } else {
                    // Other auth types get the same state text as above but take the change-car
                    // and visit buttons from function names instead of the feature flags.
                    if (parkSpaceCount > 1) {
                        ownStateStr = "已停" + parkSpaceItem.getHaveUsedNum()
                                + "辆/" + parkSpaceCount + "个车位";
                    } else {
                        if (parkSpaceItem.getHaveUsedNum() == 0) {
                            ownStateStr = "空置";
                        } else {
                            ownStateStr = "已停放";
                        }
                    }
                    ownViewHolder.ownStateView.setText(ownStateStr);
                    if (parkSpaceItem.getFuncList() != null
                            && parkSpaceItem.getFuncList().size() > 0) {
                        // Names are matched case-insensitively against the change-vehicle,
                        // change-plate and visitor-registration labels, and a function with a null
                        // name would throw here. A match shows the button and forces the button
                        // area visible.
                        for (int j = 0; j < parkSpaceItem.getFuncList().size(); j++) {
                            if (parkSpaceItem.getFuncList().get(j)
                                    .getFuncName().equalsIgnoreCase("更换车辆")
                                    || parkSpaceItem.getFuncList().get(j).getFuncName()
                                    .equalsIgnoreCase("更换车牌")) {
                                ownViewHolder.changeCarButton
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.changeCarButton
                                        .setOnClickListener(clickListener);
                                ownViewHolder.operateDivider
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.operateLayout
                                        .setVisibility(View.VISIBLE);
                            }
                            if (parkSpaceItem.getFuncList().get(j).getFuncName()
                                    .equalsIgnoreCase("访客登记")) {
                                ownViewHolder.visitButton
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.visitButton
                                        .setOnClickListener(clickListener);
                                ownViewHolder.visitButton.setTag(parkSpaceItem);
                                ownViewHolder.operateDivider
                                        .setVisibility(View.VISIBLE);
                                ownViewHolder.operateLayout
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Final rule for the button area: it is hidden only when no feature flag was
                // counted and none of renew, hire, visit and change-car is visible. The more
                // button is not checked, but it appears only when operateCount is 2, which already
                // keeps the area visible.
                if (operateCount <= 0
                        && ownViewHolder.renewButton.getVisibility() != View.VISIBLE
                        && ownViewHolder.hireButton.getVisibility() != View.VISIBLE
                        && ownViewHolder.visitButton.getVisibility() != View.VISIBLE
                        && ownViewHolder.changeCarButton.getVisibility() != View.VISIBLE) {
                    ownViewHolder.operateDivider.setVisibility(View.GONE);
                    ownViewHolder.operateLayout.setVisibility(View.GONE);
                } else {
                    ownViewHolder.operateDivider.setVisibility(View.VISIBLE);
                    ownViewHolder.operateLayout.setVisibility(View.VISIBLE);
                }
            }
            // tag_first holds the park entry for whichever click handler receives the card's tap.
            ownCard.setTag(R.id.tag_first, parkSpaceItem);
            // Owned cards wrap their content instead of using itemHeight, since their button row
            // may or may not be shown.
            LinearLayout.LayoutParams ownCardParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ((LinearLayout) containerLayout).addView(ownCard, ownCardParams);
            View cutline = new View(activity);
            cutline.setBackgroundColor(0xFFE7E7E7);
            ((LinearLayout) containerLayout).addView(cutline,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            PelraraApplication.dpToPx(10)));
        }
    }

    /**
     * Appends one card per reservation, walking every key of reservationMap. HashMap iteration
     * gives no defined order between keys, while reservations under one key keep their list order.
     * Short rentals show an entry or exit deadline with a cancel or exit-payment button, and long
     * rentals show validity with a pay or renew button.
     */
    private void addRentCards() {
        if (reservationMap != null && reservationMap.size() > 0) {
            for (String strRent : reservationMap.keySet()) {
                // Null or empty lists are skipped, so a key without reservations adds no card.
                if (reservationMap.get(strRent) != null && reservationMap.get(strRent).size() > 0) {
                    for (int i = 0; i < reservationMap.get(strRent).size(); i++) {
                        ParkingSpaceReservationBO reservation = reservationMap.get(strRent).get(i);
                        View rentCard = LayoutInflater.from(activity).inflate(
                                R.layout.home_parkspace_rent, null);
                        rentCard.setBackgroundColor(Color.WHITE);
                        rentCard.setOnClickListener(clickListener);
                        RentViewHolder rentViewHolder = null;
                        if (rentCard.getTag(R.id.tag_second) != null) {
                            rentViewHolder = (RentViewHolder) rentCard.getTag(R.id.tag_second);
                        } else {
                            rentViewHolder = new RentViewHolder();
                            rentViewHolder.rentParkNameView = (TextView) rentCard.findViewById(R.id.tv_rent_park_name);
                            rentViewHolder.rentParkAreaView = (TextView) rentCard.findViewById(R.id.tv_rent_park_area);
                            rentViewHolder.rentTypeView = (TextView) rentCard.findViewById(R.id.tv_rent_type);
                            rentViewHolder.rentStateView = (TextView) rentCard.findViewById(R.id.tv_rent_state);
                            rentViewHolder.rentState2View = (TextView) rentCard.findViewById(R.id.tv_rent_state2);
                            rentViewHolder.rentPeriodView = (TextView) rentCard.findViewById(R.id.tv_rent_period);
                            rentViewHolder.rentEndTimeView = (TextView) rentCard.findViewById(R.id.tv_rent_endtime);
                            rentViewHolder.rentOperateButton = (TextView) rentCard.findViewById(R.id.tv_rent_operate);
                            rentViewHolder.rentOperateDivider = rentCard.findViewById(R.id.v_rent_operate);
                            rentViewHolder.rentOperateLayout = (LinearLayout) rentCard.findViewById(R.id.ll_parkspace_operate);
                            // The operate button carries its reservation, which clickListener
                            // reads to choose between cancel, order lookup and long-rent billing.
                            rentViewHolder.rentOperateButton.setTag(reservation);
                            rentViewHolder.rentOperateButton.setOnClickListener(clickListener);
                            rentCard.setTag(R.id.tag_second, rentViewHolder);
                        }
                        rentViewHolder.rentParkNameView.setText(reservation.getParkName());
                        rentViewHolder.rentParkAreaView.setText(reservation.getParkingSpaceCode());
                        // Rent type 0 is a short rental, and every other value takes the
                        // long-rental branch. A short rental in a state other than 3 keeps the
                        // layout's default state text and button area.
                        if (reservation.getRentType() == 0) {//短租
                            rentViewHolder.rentPeriodView.setVisibility(View.GONE);
                            rentViewHolder.rentTypeView.setText("短租");
                            rentViewHolder.rentEndTimeView.setText("可停放至"
                                    + DateTimeUtils.formatDate(reservation.getEndTime(), "yyyy-MM-dd HH:mm"));
                            rentViewHolder.rentEndTimeView.setVisibility(View.VISIBLE);
                            // State 3 with no entry record means the car has not entered yet. The
                            // deadline is the later of start and creation time, plus the keep time
                            // in minutes. Example: start 10:00, created 10:05 and keep time 15
                            // give 10:05 plus 900000 ms, which is 10:20.
                            if (reservation.getState() == 3 && reservation.getEnterRecordID() < 1) {
                                //待入场
                                long inTime = Math.max(reservation.getStartTime().getTime(), reservation.getCreateTime().getTime()) +
                                        reservation.getReservationKeepTime() * 60 * 1000;
                                Date inDate = new Date(inTime);
                                rentViewHolder.rentStateView.setText(reservation.getPlate() + "请在" + DateTimeUtils.formatRelativeDateTime(inDate) + "之前入场");
                                rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                rentViewHolder.rentOperateButton.setText("取消预约");
                            } else if (reservation.getState() == 3 && reservation.getEnterRecordID() > 0
                                    && reservation.getLeaveRecordID() < 1) {
                                // The car has entered but not left. Rent state 7 marks an
                                // overstay, which offers exit payment.
                                if (reservation.getRentState() == 7) {
                                    //停放超时
                                    rentViewHolder.rentStateView.setText(reservation.getPlate() + "停放超时，请尽快离场");
                                    rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                    rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                    rentViewHolder.rentOperateButton.setText("离场缴费");
                                } else {
                                    // A paid stay is covered while system time is at most bill
                                    // time plus amount valid time, which is added directly to
                                    // milliseconds. Example: a bill at 12:00 with 1800000 gives
                                    // coverage until 12:30, after which the card asks for exit
                                    // payment again. With no bill time the stay counts as unpaid.
                                    if (reservation.getBillTime() != null && reservation.getSystemTime().getTime() <= reservation.getBillTime().getTime() + reservation.getAmountValidTime()) {
                                        //已缴费
                                        Date nextDate = new Date(reservation.getBillTime().getTime() + reservation.getAmountValidTime());
                                        // The prepaid amount is shown with two decimals, so 12.5
                                        // becomes 12.50. The second line shows the leave-by time,
                                        // and the button area is hidden.
                                        rentViewHolder.rentStateView.setText(reservation.getPlate() + String.format("已缴费%.2f元,", reservation.getAdvancedPaid()));
                                        rentViewHolder.rentState2View.setVisibility(View.VISIBLE);
                                        rentViewHolder.rentState2View.setText("请在" + DateTimeUtils.formatRelativeDateTime(nextDate) + "之前离场");
                                        rentViewHolder.rentOperateDivider.setVisibility(View.GONE);
                                        rentViewHolder.rentOperateLayout.setVisibility(View.GONE);
                                    } else if (reservation.getBillTime() != null && reservation.getSystemTime().getTime() > reservation.getBillTime().getTime() + reservation.getAmountValidTime()) {
                                        //已过期
                                        rentViewHolder.rentStateView.setText(reservation.getPlate() + "请在" + DateTimeUtils.formatRelativeDateTime(reservation.getEndTime()) + "之前离场");
                                        // Coverage has expired, so the card falls back to the
                                        // reservation end time as the leave-by deadline and offers
                                        // exit payment.
                                        rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                        rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                        rentViewHolder.rentOperateButton.setText("离场缴费");
                                    } else {
                                        //未缴费
                                        rentViewHolder.rentStateView.setText(reservation.getPlate() + "请在" + DateTimeUtils.formatRelativeDateTime(reservation.getEndTime()) + "之前离场");
                                        // Unpaid stay with no bill time: the same text and button
                                        // as the expired case.
                                        rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                        rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                        rentViewHolder.rentOperateButton.setText("离场缴费");
                                    }
                                }
                            }
                        } else {//长租
                            // Long rental: the state line shows the plate with the rented text.
                            // Type 1 adds a daily time range and a date-only validity, while other
                            // types show validity to the minute and hide the period line.
                            rentViewHolder.rentTypeView.setText("长租");
                            rentViewHolder.rentStateView.setText(reservation.getPlate() + "租用");
                            if (reservation.getType() == 1) {
                                rentViewHolder.rentPeriodView.setVisibility(View.VISIBLE);
                                rentViewHolder.rentEndTimeView.setVisibility(View.VISIBLE);
                                rentViewHolder.rentEndTimeView.setText("有效期至"
                                        + DateTimeUtils.formatDate(reservation.getRentEndTime(), "yyyy-MM-dd"));
                                // The time-of-day range comes from the reservation's start and end
                                // times; their dates are not shown here.
                                rentViewHolder.rentPeriodView.setText(String.format("租用时段:%s",
                                        DateTimeUtils.formatTimeOfDayRange(reservation.getStartTime(), reservation.getEndTime())));
                            } else {
                                rentViewHolder.rentEndTimeView.setText("有效期至"
                                        + DateTimeUtils.formatDate(reservation.getRentEndTime(), "yyyy-MM-dd HH:mm"));
                                rentViewHolder.rentPeriodView.setVisibility(View.GONE);
                                rentViewHolder.rentEndTimeView.setVisibility(View.VISIBLE);
                            }
                            // Renewal flag 0 offers continue-payment, which is hidden again once a
                            // bill time exists; any other flag offers renewal.
                            if (reservation.getRenewalFlag() == 0) {//支付
                                rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                rentViewHolder.rentOperateButton.setText("继续支付");
                                //已有账单时隐藏操作
                                if (reservation.getBillTime() != null && reservation.getRenewalFlag() == 0) {
                                    rentViewHolder.rentOperateLayout.setVisibility(View.GONE);
                                    rentViewHolder.rentOperateDivider.setVisibility(View.GONE);
                                } else {
                                    rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                    rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                }
                            } else {//续费
                                rentViewHolder.rentOperateDivider.setVisibility(View.VISIBLE);
                                rentViewHolder.rentOperateLayout.setVisibility(View.VISIBLE);
                                rentViewHolder.rentOperateButton.setText("续费");
                            }
                            // This check runs last, so a reservation whose bill the user did not
                            // create never shows the button area, whatever the renewal flag.
                            if (reservation.getMyCreatedBill() == 0) {
                                rentViewHolder.rentOperateLayout.setVisibility(View.GONE);
                                rentViewHolder.rentOperateDivider.setVisibility(View.GONE);
                            }
                        }
                        rentCard.setTag(R.id.tag_first, reservation);
                        LinearLayout.LayoutParams rentCardParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        ((LinearLayout) containerLayout).addView(rentCard, rentCardParams);
                        View cutline = new View(activity);
                        cutline.setBackgroundColor(0xFFE7E7E7);
                        ((LinearLayout) containerLayout).addView(cutline,
                                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                        PelraraApplication.dpToPx(10)));
                    }
                }
            }
        }
    }

    /**
     * Appends the nearby card or the no-space card, or neither. STATE_ONE always shows the nearby
     * card. With nearState 0, a logged-in user gets the no-space card only when the load found no
     * owned spaces and no reservations, while a logged-out user always gets it.
     */
    private void addNearOrNoParkSpaceCard() {
        if (UserConfig.isLogin()) {
            if (nearState == STATE_ONE) {
                View haveParkSpace = LayoutInflater.from(activity).inflate(R.layout.home_parkspace_near, null);
                ((LinearLayout) containerLayout).addView(haveParkSpace, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                // The lookup searches the whole container, so the listener goes to the first view
                // with this id, which is the card just added.
                containerLayout.findViewById(R.id.rl_parkspace_near).setOnClickListener(clickListener);
                View cutline = new View(activity);
                cutline.setBackgroundColor(0xFFE7E7E7);
                ((LinearLayout) containerLayout).addView(cutline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
            } else if (nearState == 0 && dataCount == 0) {
                View noParkSpace = LayoutInflater.from(activity).inflate(R.layout.home_parkspace_no, null);
                ((LinearLayout) containerLayout).addView(noParkSpace, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                containerLayout.findViewById(R.id.rl_parkspace_no).setOnClickListener(clickListener);
                View cutline = new View(activity);
                cutline.setBackgroundColor(0xFFE7E7E7);
                ((LinearLayout) containerLayout).addView(cutline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
            }
        } else {
            if (nearState == STATE_ONE) {
                View haveParkSpace = LayoutInflater.from(activity).inflate(R.layout.home_parkspace_near, null);
                ((LinearLayout) containerLayout).addView(haveParkSpace, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                containerLayout.findViewById(R.id.rl_parkspace_near).setOnClickListener(clickListener);
                View cutline = new View(activity);
                cutline.setBackgroundColor(0xFFE7E7E7);
                ((LinearLayout) containerLayout).addView(cutline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
            } else if (nearState == 0) {
                View noParkSpace = LayoutInflater.from(activity).inflate(R.layout.home_parkspace_no, null);
                ((LinearLayout) containerLayout).addView(noParkSpace, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                containerLayout.findViewById(R.id.rl_parkspace_no).setOnClickListener(clickListener);
                View cutline = new View(activity);
                cutline.setBackgroundColor(0xFFE7E7E7);
                ((LinearLayout) containerLayout).addView(cutline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
            }
        }
    }

    private void handleReservationClick(ParkingSpaceReservationBO reservation) {
        // The tap does nothing unless the reservation has a park ID of at least 1 and a plate.
        // Rent type 1 then goes to the long-rent bill lookup, and any other type to an order
        // lookup by plate and park.
        if (reservation == null || reservation.getParkID() < 1 || reservation.getPlate() == null) {
            return;
        }
        if (reservation.getRentType() == 1) {
            // 长租账单
            requestLongRentBill(reservation);
        } else {
            requestOrderByPlate(reservation.getPlate(), reservation.getParkID());
        }
    }

    /**
     * Fetches long-rent fee entries from the fee endpoint when the renewal flag is 0, and from the
     * renewal endpoint otherwise, then opens a screen for the first entry. An entry that already
     * has an app bill opens the order detail screen. Otherwise the long-rent pay screen gets the
     * reservation ID, the rent ID and the entry itself.
     */
    private void requestLongRentBill(final ParkingSpaceReservationBO reservation) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("reservationID", Integer.toString(reservation.getReservationID()));
        String longRentURL = reservation.getRenewalFlag() == 0 ? ApiUrls.getLongRentFeeUrl() : ApiUrls.getRenewalUrl();
        // Set before sending, and all three callbacks clear it, so a later tap is accepted however
        // the request ends.
        reservationLoading = true;
        NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, longRentURL, params,
                new TypeToken<List<LongRentFee>>() {}.getType(),
                new NetUtil.ListCallback() {
                    @Override
                    public <T> void onList(List<T> reservationList, String errorMsg) {
                        reservationLoading = false;
                        // A null list signals failure; the server message is shown if present, or
                        // else the generic query-failed text. An empty list opens nothing and
                        // shows nothing.
                        if (reservationList == null) {
                            homeView.showMessage(errorMsg == null || errorMsg.isEmpty() ?
                                    "查询失败" : errorMsg);
                            return;
                        }
                        if (reservationList.size() > 0) {
                            if (((LongRentFee) reservationList.get(0)).getAppBill() != null) {
                                Intent detailIntent = new Intent(activity,
                                        ParkingSpaceOrderDetailActivity.class);
                                // New-task and clear-top flags are added to the screens launched
                                // here, as in most other launches in this class.
                                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                detailIntent.putExtra("bill",
                                        ((LongRentFee) reservationList.get(0)).getAppBill());
                                activity.startActivity(detailIntent);
                            } else {
                                Intent payIntent = new Intent(activity,
                                        ParkingSpaceLongPayActivity.class);
                                payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                payIntent.putExtra("reservationID",
                                        reservation.getReservationID());
                                payIntent.putExtra("rentID", reservation.getRentID());
                                // The entry goes into the intent as Serializable, so LongRentFee
                                // must implement that interface or this cast throws.
                                payIntent.putExtra("longRent",
                                        (java.io.Serializable) reservationList.get(0));
                                // 0表示首次支付,续费1
                                if (reservation.getRenewalFlag() == 1) {
                                    // showType is added only for renewals; a first payment leaves
                                    // it absent.
                                    payIntent.putExtra("showType", 1);
                                }
                                activity.startActivity(payIntent);
                            }
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        reservationLoading = false;
                        homeView.showMessage("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        reservationLoading = false;
                    }
                });
    }

    /**
     * Asks the server for the parking order of this plate at this park and hands the result to
     * handleOrderResult. A network error only clears the busy flag, without any message.
     */
    private void requestOrderByPlate(String plate, int parkId) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", plate);
        params.put("parkID", Integer.toString(parkId));
        reservationLoading = true;
        NetUtil.sendGetRequest(activity,
                ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        reservationLoading = false;
                        handleOrderResult(resultInfo);
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        reservationLoading = false;
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        reservationLoading = false;
                    }
                });
    }

    /**
     * Opens the pay screen for the first order when the data has an orderList; otherwise it opens
     * the order detail screen for the first bill when there is a billList. A non-null orderList
     * wins even when a billList is also present. Both screens get type 0 and, when present, the
     * rentable space from the reservation key. An empty billList does nothing, and a failed result
     * shows the server message or a default text.
     */
    private void handleOrderResult(ResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
            if (resultInfo.getData().get("orderList") != null) {
                List<OrderBO> orderList = (List<OrderBO>) resultInfo
                        .getData().get("orderList");
                if (orderList != null && orderList.size() > 0) {
                    OrderBO order = orderList.get(0);
                    Intent payIntent = new Intent(activity,
                            ParkingSpacePayActivity.class);
                    payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    payIntent.putExtra("order", order);
                    // type 0 is passed to both the pay screen and the detail screen launched from
                    // this method.
                    payIntent.putExtra("type", 0);
                    //租用的车位
                    if (resultInfo.getData().get("reservation") != null) {
                        payIntent.putExtra("reservation",
                                (RentableParkingSpace) resultInfo.getData().get("reservation"));
                    }
                    activity.startActivity(payIntent);
                } else {
                    // 没找到停车记录
                    homeView.showMessage("没有对应的停车记录");
                }
            } else if (resultInfo.getData().get("billList") != null) {
                // Raw list, so its first element is passed as Serializable and must implement that
                // interface.
                List billList = (List) resultInfo
                        .getData().get("billList");
                if (billList != null && billList.size() > 0) {
                    Intent payIntent = new Intent(activity,
                            ParkingSpaceOrderDetailActivity.class);
                    payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    payIntent.putExtra("bill", (Serializable) billList.get(0));
                    payIntent.putExtra("type", 0);
                    //租用的车位
                    if (resultInfo.getData().get("reservation") != null) {
                        payIntent.putExtra("reservation",
                                (RentableParkingSpace) resultInfo.getData().get("reservation"));
                    }
                    activity.startActivity(payIntent);
                }
            } else {
                homeView.showMessage("没有对应的停车记录");
            }
        } else {
            // The server message replaces this default only when it is non-null and non-empty.
            String errorMsg = "查询支付信息失败!";
            if (resultInfo != null && resultInfo.getMessage() != null
                    && !resultInfo.getMessage().isEmpty()) {
                errorMsg = resultInfo.getMessage();
            }
            homeView.showMessage(errorMsg);
        }
    }

    /**
     * Posts the reservation ID to the cancel endpoint. Success shows a confirmation and reruns
     * loadHomeData, so the card is rebuilt from fresh data. Failure shows the server message when
     * it is non-empty.
     */
    private void cancelReservation(int reservationId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reservationID", reservationId + "");
        reservationLoading = true;
        NetUtil.sendRequest(activity, NetUtil.METHOD_POST,
                ApiUrls.getCancelReservationUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        reservationLoading = false;
                        if (resultInfo != null && resultInfo.isSuccess()) {
                            homeView.showMessage("取消预约成功");
                            loadHomeData();
                        } else {
                            String errorMsg = "取消失败";
                            if (resultInfo != null && resultInfo.getMessage() != null &&
                                    !resultInfo.getMessage().equalsIgnoreCase("")) {
                                errorMsg = resultInfo.getMessage();
                            }
                            homeView.showMessage(errorMsg);
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        reservationLoading = false;
                        // Shows the error string exactly as NetUtil passes it, unlike the other
                        // requests, which show a fixed network-error text.
                        homeView.showMessage(error);
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        reservationLoading = false;
                    }
                });
    }

    /**
     * Queries renewal orders for one space and opens the renew screen with the first order plus
     * the space's user, park and space IDs and code. With no orders, a space with status 1 gets
     * the expired message and any other status the wait-for-notice message. A null space shows a
     * message and sends nothing.
     */
    private void renewParkSpace(final AppParkingSpace parkingSpace) {
        if (parkingSpace == null) {
            homeView.showMessage("当前车位信息为空");
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("userID", Integer.toString(UserConfig.getUserId()));
        param.put("parkID", parkingSpace.getParkID() + "");
        param.put("parkingSpaceID", parkingSpace.getParkingSpaceID() + "");
        renewLoading = true;
        NetUtil.sendGetRequest(activity, ApiUrls.getAppParkingSpaceOrderQueryUrl(), param,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo resultinfo) {
                        renewLoading = false;
                        if (resultinfo != null && resultinfo.isSuccess()) {
                            List<ParkingSpaceOrder> parkSpaceOrderList = (List<ParkingSpaceOrder>)
                                    resultinfo.getData().get("parkSpaceOrderList");
                            // Only the first order is passed on; any later orders are ignored.
                            if (parkSpaceOrderList != null && parkSpaceOrderList.size() > 0) {
                                ParkingSpaceOrder order = parkSpaceOrderList.get(0);
                                Intent detail = new Intent(activity, MyParkSpaceRenewActivity.class);
                                Bundle bundle = new Bundle();
                                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                bundle.putInt("appUserID", parkingSpace.getUserID());
                                bundle.putInt("parkID", parkingSpace.getParkID());
                                bundle.putInt("parkingSpaceID", parkingSpace.getParkingSpaceID());
                                bundle.putString("parkingSpaceCode", parkingSpace.getParkingSpaceCode());
                                bundle.putSerializable("spaceOrder", order);
                                detail.putExtras(bundle);
                                activity.startActivity(detail);
                            } else {
                                if (parkingSpace.getStatus() == 1) {
                                    homeView.showMessage("车位已过期，不能使用移动支付续费，请联系车场管理人员续费。");
                                } else {
                                    homeView.showMessage("现在还不能续费，请等待车场管理员通知。");
                                }
                            }
                        } else {
                            String errorMsg = "获取续费订单信息失败!";
                            if (resultinfo != null && resultinfo.getMessage() != null &&
                                    !resultinfo.getMessage().isEmpty()) {
                                errorMsg = resultinfo.getMessage();
                            }
                            homeView.showMessage(errorMsg);
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        renewLoading = false;
                        homeView.showMessage("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        renewLoading = false;
                    }
                });
    }

    /**
     * Builds two popup entries, renew with ID 1 and rent with ID 2, and stores them under the park
     * ID, replacing any earlier list. showFuncPopup's item switch depends on these two IDs.
     */
    private void initPopupFuncs(int parkID) {
        ArrayList<FuncPopupBO> popupFuncList = new ArrayList<FuncPopupBO>();
        FuncPopupBO func = new FuncPopupBO();
        func.setResID(R.drawable.home_popup_renew);
        func.setID(1);
        func.setDisplay("马上续费");
        popupFuncList.add(func);
        func = new FuncPopupBO();
        func.setResID(R.drawable.home_popup_rent);
        func.setID(2);
        func.setDisplay("车位出租");
        popupFuncList.add(func);
        popupFuncMap.put(parkID, popupFuncList);
    }

    /**
     * Toggles the function popup under the tapped more button. The window, its list and its
     * adapter are built once, on the first call, from that call's park entries and height; later
     * calls reuse them and only update the space tag. With no entries stored for the space's park,
     * a no-more-services message appears instead of the window.
     */
    private void showFuncPopup(View popupParentView,
                               AppParkingSpace parkingSpace) {
        if (popupWindow == null) {
            View menuView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.home_popu, null);
            popupListView = (ListView) menuView.findViewById(R.id.popu_listview);
            HomePopuGroupAdapter adapter = new HomePopuGroupAdapter(
                    activity, popupFuncMap.get(parkingSpace.getParkID()));
            popupListView.setAdapter(adapter);
            popupListView.setTag(R.id.tag_first, popupFuncMap.get(parkingSpace.getParkID()));
            popupListView.setTag(R.id.tag_second, parkingSpace);
            popupWindow = new PopupWindow(menuView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PelraraApplication.dpToPx(popupFuncMap.get(parkingSpace.getParkID()).size() * 45 + 8));
        }
        // Refreshed on every call, so the item handler acts on the space whose more button was
        // tapped last.
        popupListView.setTag(R.id.tag_second, parkingSpace);
        // A tap while the popup is showing dismisses it and hides the cover.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            homeView.showCover(false);
        } else {
            // Focusable and outside-touchable let a touch outside close the window, and the
            // dismiss listener then hides the cover.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            homeView.showCover(false);
                        }
                    });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (popupFuncMap.get(parkingSpace.getParkID()) != null
                    && popupFuncMap.get(parkingSpace.getParkID()).size() > 0) {
                // The x offset is one 24th of the screen width minus 10 px, e.g. a screen 1080 px
                // wide gives 35 px. The window sits 10 px below the button.
                popupWindow.showAsDropDown(popupParentView, PelraraApplication
                        .getScreenWidth(activity) / 24 - 10, 10);
            } else {
                homeView.showMessage("暂没有更多服务");
            }
        }
        // The item listener is replaced on each call. It reads the entry list and the space from
        // the list view's tags rather than from this call's arguments.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (popupListView.getTag(R.id.tag_first) != null && popupListView.getTag(R.id.tag_second) != null) {
                    ArrayList<FuncPopupBO> popupFuncs = (ArrayList<FuncPopupBO>) popupListView.getTag(R.id.tag_first);
                    AppParkingSpace appParkingSpace = (AppParkingSpace) popupListView.getTag(R.id.tag_second);
                    // Entry ID 1 runs the renew query unless one is already running, ID 2 opens
                    // the rent-out screen with the space, and any other ID shows an
                    // unsupported-feature message. The popup closes afterwards, except when a
                    // running renew query makes the handler return early.
                    switch (popupFuncs.get(i).getID()) {
                        case 1:
                            if (appParkingSpace != null) {
                                if (renewLoading) {
                                    homeView.showMessage("正在查询中，请稍候...");
                                    return;
                                }
                                renewParkSpace(appParkingSpace);
                            }
                            break;
                        case 2:
                            if (appParkingSpace != null) {
                                Intent rentSpace = new Intent(activity, ParkSpaceRentActivity.class);
                                rentSpace.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                rentSpace.putExtra("parkingSpace", appParkingSpace);
                                activity.startActivity(rentSpace);
                            }
                            break;
                        default:
                            homeView.showMessage("不支持此功能，请检查是否有新版本");
                            break;
                    }
                    popupWindow.dismiss();
                    homeView.showCover(false);
                }
            }
        });
    }

    /**
     * A single listener for every card and button here, dispatched by view id. Ids without a case
     * go to homeView.onBaseClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                // Nearby card: opens the map screen with showType 1.
                case R.id.rl_parkspace_near: {
                    // 打开附近停车场地图
                    Intent parkMapIntent = new Intent(activity,
                            MapActivity.class);
                    parkMapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parkMapIntent.putExtra("showType", 1);
                    activity.startActivity(parkMapIntent);
                }
                break;
                case R.id.rl_parkspace_no:
                    // 已登录时打开我的车位
                    if (UserConfig.isLogin()) {
                        Intent myParkSpace = new Intent(activity,
                                MyParkSpaceActivity.class);
                        myParkSpace.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(myParkSpace);
                    }else {
                        // 未登录时先登录
                        Intent loginIntent = new Intent(activity, LoginActivity.class);
                        loginIntent.putExtra("loginForFunc", 8);
                        activity.startActivity(loginIntent);
                    }
                    break;
                // More button: its tag is the card's first space, and it is set only when the
                // popup branch was taken while drawing.
                case R.id.tv_more:
                    if (view.getTag() != null) {
                        AppParkingSpace parkingSpace = (AppParkingSpace) view.getTag();
                        if (parkingSpace != null) {
                            showFuncPopup(view, parkingSpace);
                            homeView.showCover(true);
                        }
                    }
                    break;
                // Both ids open my spaces without the new-task flags used by the other cases.
                case R.id.ll_parkspace_rent:
                case R.id.ll_my_parkspace_own: {
                    Intent myParkSpace = new Intent(activity,
                            MyParkSpaceActivity.class);
                    activity.startActivity(myParkSpace);
                }
                break;
                // Visit button: its tag is the whole park entry, whose ID, name and address go to
                // visitor registration.
                case R.id.tv_visit:
                    if (view.getTag() != null) {
                        AppUserParkingSpaceInfo parkingSpaceInfo = (AppUserParkingSpaceInfo) view.getTag();
                        if (parkingSpaceInfo != null) {
                            openVisitorRegistration(parkingSpaceInfo.getParkID(),
                                    parkingSpaceInfo.getParkName(), parkingSpaceInfo.getAddress());
                        }
                    }
                    break;
                // Change-car button: the tag is the card's first space, whose park ID and name go
                // to the plate list screen.
                case R.id.tv_change_car:
                    if (view.getTag() != null) {
                        AppParkingSpace parkingSpace = (AppParkingSpace) view.getTag();
                        Intent parkPlateList = new Intent(activity, ParkPlateListActivity.class);
                        parkPlateList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        parkPlateList.putExtra("parkID", parkingSpace.getParkID());
                        parkPlateList.putExtra("parkName", parkingSpace.getParkName());
                        activity.startActivity(parkPlateList);
                    }
                    break;
                case R.id.rl_vistor_registation: {
                    Intent visitorRegist = new Intent(activity,
                            VisitorRigistActivity.class);
                    activity.startActivity(visitorRegist);
                }
                break;
                // An overdue value of 1 or more blocks renewal with a message. Otherwise
                // renewParkSpace runs, unless a renew query is already in progress.
                case R.id.tv_renew:
                    if (view.getTag() != null) {
                        AppParkingSpace parkingSpace = (AppParkingSpace) view.getTag();
                        if (parkingSpace != null && parkingSpace.getOverdue() >= 1) {
                            homeView.showMessage("过期车位无法续费");
                        } else {
                            if (renewLoading) {
                                homeView.showMessage("正在查询中，请稍候...");
                                return;
                            }
                            renewParkSpace(parkingSpace);
                        }
                    }
                    break;
                // Hire button: opens the rent-out screen with the card's first space as an extra.
                case R.id.tv_hire:
                    if (view.getTag() != null) {
                        AppParkingSpace parkingSpace = (AppParkingSpace) view.getTag();
                        Intent rentSpace = new Intent(activity, ParkSpaceRentActivity.class);
                        rentSpace.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        rentSpace.putExtra("parkingSpace", parkingSpace);
                        activity.startActivity(rentSpace);
                    }
                    break;
                // Rent operate button: ignored with a busy message while a reservation request
                // runs. Rent type 1 goes to bill handling. Any other type is cancelled when in
                // state 3 without an entry record, and sent to order lookup when entered but not
                // left; other short-rental states do nothing.
                case R.id.tv_rent_operate:
                    if (view.getTag() != null) {
                        if (reservationLoading) {
                            homeView.showMessage("正在查询中，请稍候...");
                            return;
                        }
                        ParkingSpaceReservationBO reservation = (ParkingSpaceReservationBO) view.getTag();
                        if (reservation.getRentType() == 1) {
                            handleReservationClick(reservation);
                        } else {
                            if (reservation.getEnterRecordID() < 1 && reservation.getState() == 3) {
                                //未入场，可取消
                                cancelReservation(reservation.getReservationID());
                            } else if (reservation.getEnterRecordID() > 0 && reservation.getLeaveRecordID() < 1) {
                                //已入场未离场
                                handleReservationClick(reservation);
                            }
                        }
                    }
                    break;
                default:
                    homeView.onBaseClick(view);
                    break;
            }
        }
    };

    /**
     * Opens visitor registration for a given park, passing its ID, name and address as extras.
     */
    public void openVisitorRegistration(int parkId, String parkName, String addressName) {
        Intent openVisitor = new Intent(activity,VisitorRigistActivity.class);
        openVisitor.putExtra("parkID",parkId);
        openVisitor.putExtra("parkName",parkName);
        openVisitor.putExtra("address",addressName);
        activity.startActivity(openVisitor);

    }

    /**
     * Holds the views of one rental card, looked up once per inflated card.
     */
    static class RentViewHolder {
        /**
         * Park name of the reservation.
         */
        TextView rentParkNameView;
        // 车位编号
        TextView rentParkAreaView;
        // 长租或短租
        TextView rentTypeView;
        // 车牌及租用状态
        TextView rentStateView;
        // 已缴费时的离场时间提示
        TextView rentState2View;
        // 长租租用时段
        TextView rentPeriodView;
        // 有效期或可停放时间
        TextView rentEndTimeView;
        // 取消预约、离场缴费、继续支付或续费
        TextView rentOperateButton;
        // 操作区分隔线
        View rentOperateDivider;
        // 操作按钮布局
        LinearLayout rentOperateLayout;
    }

    /**
     * Holds the views of one owned-space card, looked up once per inflated card.
     */
    static class OwnViewHolder {
        TextView parkNameView;// 停车场名
        TextView parkAreaView;// 车位编号或区域
        TextView spaceTypeView;
        TextView visitStateView;
        TextView ownStateView;// 停车状态
        TextView ownEndTimeView;// 车位有效期至
        TextView parkInfoView;

        TextView visitButton;// 登记按钮
        TextView moreButton;//更多按钮
        TextView renewButton;// 续费按钮
        TextView changeCarButton;//更换车辆
        TextView hireButton;// 出租按钮

        LinearLayout operateLayout;//操作按钮布局
        View operateDivider;//操作区分隔线
    }

    /**
     * Holds the views of one auth card; its layout carries the auth lists read on click.
     */
    static class AuthViewHolder {
        RelativeLayout layout;
        TextView authText;
        TextView operateButton;
    }
}
