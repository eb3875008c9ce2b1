/*
 * Builds the home screen's car section: one card per car showing its latest parking order or bill,
 * plus a find-car card where enabled. handleClick must run first to bind the container and notice
 * views. showCars then inflates cards through addCarItem, and each card's status comes from
 * loadCarStatus, which renders the status cached on the car and then fetches a fresh one that
 * updateCachedCar writes back. Background threads re-run loadCarStatus every minute or count down
 * the free leave time until stopPolling clears their flags. One shared click listener dispatches
 * buttons by view ID, reading the AppCar stored as each button's tag.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtra;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.FuncPopupBO;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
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
import cn.com.pelrara.zhengzhoupark.mycar.CarDetailInfoActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;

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
 * Implements ClickHandler only to receive the root layout through handleClick; every per-button
 * click goes through the private clickListener field instead.
 */
public class HomeCarPart implements ClickHandler {

    /**
     * Request code passed to startActivityForResult when the scanner is opened from a find-car
     * card's scan button, so the result is delivered to the hosting activity under this code.
     */
    public static final int REQUEST_SCAN = 1;
    public static final int MODE_SECOND = 2;
    /**
     * Sentinel written into a car's lastOrderInfo when a status request fails; loadCarStatus
     * compares against it ignoring case and then shows the network-failure layout instead of
     * parsing the text as JSON.
     */
    private static final String ERROR_MARK = "error";
    private static final DecimalFormat MONEY_FORMAT = new DecimalFormat("######0.00");

    /**
     * Host screen used for messages, the refresh indicator, the dimming cover and clicks without a
     * case here; its isActive check also ends both worker loops.
     */
    private BaseView host;
    /**
     * Container that every card and separator is added to; it is cast to LinearLayout wherever it
     * is used, so the view with this ID must be one.
     */
    private View carPartLayout;
    /**
     * Height in pixels for the no-car placeholder card, taken from handleClick's cellHeight
     * argument.
     */
    private int noCarHeight;
    private Activity activity;
    /**
     * Static, so it is shared by all instances. 0 lets the map and exit buttons proceed; 1 makes
     * them only show a download-in-progress message. This class sets it to 1 whenever it starts a
     * map download.
     */
    public static int downloadState = 0 ;
    /**
     * Created lazily by the first showMorePopup call and reused for every later call.
     */
    private PopupWindow popupWindow;
    private ListView popupListView = null;
    /**
     * At most one poll thread is started per instance: each start site checks that this is still
     * null, and nothing here sets it back. It therefore stays bound to the first car and holder
     * that started it.
     */
    PollThread pollThread;
    /**
     * Follows the same single-thread rule as pollThread, for the free-time countdown of a paid
     * bill.
     */
    CountdownThread countdownThread;
    /**
     * Loop flags that the worker threads read on every pass. stopPolling clears both, and the
     * countdown also clears its own once the overtime passes the notice window.
     */
    private boolean pollActive = false;
    private boolean countdownActive = false;
    /**
     * Created on the thread that constructs this object, so runnables posted to it run on that
     * thread's looper. The worker threads and loadCarStatus use it to change views.
     */
    private Handler mainHandler = new Handler();
    /**
     * Guards against starting a second payment lookup while one is pending; onResult, onError and
     * onFinish of requestPayment all clear it.
     */
    private boolean payInProgress = false;
    /**
     * Set by toggleLock and cleared in its callbacks; while it is set, further taps on a lock
     * button only show a wait message.
     */
    private boolean lockInProgress = false;
    /**
     * Checked by the scan button. handleQRCode's early returns and every callback of
     * queryQRCodeInfo clear it.
     */
    private boolean scanInProgress = false;
    /**
     * Set by the refresh button and cleared once loadCarStatus renders a result, an error or a
     * cached error. Repeated taps during a query therefore only show a message.
     */
    private boolean refreshInProgress = false;
    public Map<Integer, Integer> parkIdCounts = new HashMap<Integer, Integer>();
    /**
     * Popup menu items keyed by plate, filled by buildPopupFuncs when a card shows the more
     * button; a later call for the same plate replaces the entry.
     */
    private Map<String, ArrayList<FuncPopupBO>> popupFuncsByPlate = new HashMap<String, ArrayList<FuncPopupBO>>();
    /**
     * Car whose exit route was requested while its park map was still missing; it is set together
     * with mapShowType 4 in the exit branch of the click listener.
     */
    public AppCar lastCar;
    /**
     * 离线地图查看的方式.
     */
    public int mapShowType = 0;

    /**
     * Only stores the host; the views and the activity stay null until handleClick runs.
     */
    public HomeCarPart(BaseView host) {
        this.host = host;
    }

    /**
     * Clears both loop flags. The threads only notice at the top of their loop, so one pending
     * sleep and its loadCarStatus call or UI update can still run. The thread references
     * themselves are left set.
     */
    public void stopPolling() {
        countdownActive = false;
        pollActive = false;
    }

    /**
     * Must be called before any show or refresh method. It supplies the container, the activity
     * used for inflation and intents, the placeholder height and the certify notice views, and it
     * binds the two notice buttons to the shared listener.
     */
    @Override
    public void handleClick(View layout, Activity act, int cellHeight) {
        carPartLayout = layout.findViewById(R.id.ll_home_car_part);
        activity = act;
        this.noCarHeight = cellHeight;
        certifyNoticeLayout = (RelativeLayout) layout.findViewById(R.id.rl_certify_notice);
        carOwnerCertifyLayout = (LinearLayout) layout.findViewById(R.id.ll_car_owner_certify);
        noticeCancelLayout = (LinearLayout) layout.findViewById(R.id.ll_notice_cancel);
        otherCertifyLayout = (LinearLayout) layout.findViewById(R.id.ll_other_certify);
        carOwnerCertifyLayout.setOnClickListener(clickListener);
        noticeCancelLayout.setOnClickListener(clickListener);
    }

    /**
     * Replaces all cards with the single no-car card plus a separator. The card's tap falls
     * through to host.onBaseClick, because rl_no_car has no case in the listener.
     */
    public void showNoCarPlaceholder() {
        ((LinearLayout) carPartLayout).removeAllViews();
        View itemView = LayoutInflater.from(activity).inflate(R.layout.home_car_part_no, null);
        ((LinearLayout) carPartLayout).addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, noCarHeight));
        carPartLayout.findViewById(R.id.rl_no_car).setOnClickListener(clickListener);
        View line = new View(activity);
        // Opaque light-gray separator, 10 dp tall; every card in this section is followed by one.
        line.setBackgroundColor(0XFFE7E7E7);
        ((LinearLayout) carPartLayout).addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
    }

    /**
     * Always clears the container first, so it can be called repeatedly. The placeholder is shown
     * both when logged out and when the user's car list is null or empty; otherwise one card is
     * added per cached car.
     */
    public void showCars() {
        ((LinearLayout) carPartLayout).removeAllViews();
        if (UserConfig.isLogin() == false) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.home_car_part_no, null);
            ((LinearLayout) carPartLayout).addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, noCarHeight));
            carPartLayout.findViewById(R.id.rl_no_car).setOnClickListener(clickListener);
            View line = new View(activity);
            line.setBackgroundColor(0XFFE7E7E7);
            ((LinearLayout) carPartLayout).addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
        } else if (UserConfig.getUser().getCars() == null || UserConfig.getUser().getCars().size() < 1) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.home_car_part_no, null);
            ((LinearLayout) carPartLayout).addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, noCarHeight));
            carPartLayout.findViewById(R.id.rl_no_car).setOnClickListener(clickListener);
            View line = new View(activity);
            line.setBackgroundColor(0XFFE7E7E7);
            ((LinearLayout) carPartLayout).addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
        } else {
            // Cards follow the order of the cached list, which refreshCars replaces with the
            // server's order.
            for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
                addCarItem(UserConfig.getUser().getCars().get(i));
            }
        }
    }

    /**
     * Appends one car card and, when the car is in a park with offline maps enabled (appState bit
     * 3), a find-car card after it. The card's content depends on parkID and certificate state,
     * and cards for cars in a park start a status query at once.
     */
    public void addCarItem(AppCar car) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.home_car_part_item, null);
        itemView.setBackgroundColor(0XFFFFFF);
        CarItemHolder holder;
        // A holder is reused only if the freshly inflated view already carries one under
        // tag_second. Otherwise each child view is looked up once, and the action buttons get the
        // car as their tag, which is how the shared listener knows which car was tapped.
        if (itemView.getTag(R.id.tag_second) != null) {
            holder = (CarItemHolder) itemView.getTag(R.id.tag_second);
        } else {
            holder = new CarItemHolder();
            holder.plateText = (TextView) itemView.findViewById(R.id.tv_plate);
            holder.parkText = (TextView) itemView.findViewById(R.id.tv_park);
            holder.memberText = (TextView) itemView.findViewById(R.id.tv_member);
            holder.abnormalText = (TextView) itemView.findViewById(R.id.tv_abnormal);
            holder.infoLine1 = (TextView) itemView.findViewById(R.id.tv_infor1);
            holder.infoLine2 = (TextView) itemView.findViewById(R.id.tv_infor2);
            holder.infoLine3 = (TextView) itemView.findViewById(R.id.tv_infor3);
            holder.infoLine4 = (TextView) itemView.findViewById(R.id.tv_infor4);
            holder.warningLayout = (LinearLayout) itemView.findViewById(R.id.ll_warning);
            holder.payButton = (TextView) itemView.findViewById(R.id.tv_pay);
            holder.lockButton = (TextView) itemView.findViewById(R.id.tv_lock_operate);
            holder.moreButton = (TextView) itemView.findViewById(R.id.tv_more);
            holder.authButton = (TextView) itemView.findViewById(R.id.tv_auth);
            holder.exitButton = (TextView) itemView.findViewById(R.id.tv_exit);
            holder.navButton = (TextView) itemView.findViewById(R.id.tv_nav);
            holder.logButton = (TextView) itemView.findViewById(R.id.tv_log);
            holder.refreshButton = (TextView) itemView.findViewById(R.id.tv_refresh_car);
            holder.dividerLine = itemView.findViewById(R.id.v_line);
            holder.operateLayout = (LinearLayout) itemView.findViewById(R.id.ll_car_operate);
            holder.detailButton = (TextView) itemView.findViewById(R.id.tv_detail);
            holder.leaveButton = (TextView) itemView.findViewById(R.id.tv_leave_request);
            holder.addCardButton = (TextView) itemView.findViewById(R.id.tv_add_membercard);
            holder.payButton.setTag(car);
            holder.payButton.setOnClickListener(clickListener);
            holder.authButton.setTag(car);
            holder.authButton.setOnClickListener(clickListener);
            holder.navButton.setTag(car);
            holder.navButton.setOnClickListener(clickListener);
            holder.exitButton.setTag(car);
            holder.exitButton.setOnClickListener(clickListener);
            holder.refreshButton.setTag(car);
            // The refresh and leave buttons also carry the holder, because their handlers must
            // redraw or relabel this particular card.
            holder.refreshButton.setTag(R.id.tag_second, holder);
            holder.refreshButton.setOnClickListener(clickListener);
            holder.detailButton.setTag(car);
            holder.detailButton.setOnClickListener(clickListener);
            holder.leaveButton.setTag(car);
            holder.leaveButton.setTag(R.id.tag_second, holder);
            holder.leaveButton.setOnClickListener(clickListener);
            holder.addCardButton.setTag(car);
            holder.addCardButton.setOnClickListener(clickListener);
            itemView.setTag(R.id.tag_second, holder);
        }
        holder.plateText.setText(car.getPlateNo());
        // The member and abnormal labels are hidden before the branches below, so each branch only
        // needs to turn on what it uses.
        itemView.setTag(R.id.tag_first, car);
        holder.memberText.setVisibility(View.GONE);
        holder.abnormalText.setVisibility(View.GONE);
        holder.warningLayout.setVisibility(View.VISIBLE);
        if (car.getParkMember() == 1) {//会员
            holder.memberText.setVisibility(View.VISIBLE);
        }
        // A parkID above zero links the car to a park, and bit 2 of carState decides whether the
        // real park name is shown. Both park branches make the warning strip open the help screen
        // and call loadCarStatus with refresh true, because this runs on the UI thread.
        if (car.getParkID() > 0 && BitUtils.getBit(car.getCarState(), 2) == 1) {//已驶入
            holder.parkText.setText(car.getParkName());
            holder.parkText.setVisibility(View.VISIBLE);
            loadCarStatus(car, holder, true);
            holder.warningLayout.setVisibility(View.VISIBLE);
            holder.warningLayout.setTag(car);
            holder.warningLayout.setOnClickListener(clickListener);
        } else if (car.getParkID() > 0) {
            holder.parkText.setText("***停车场");
            holder.parkText.setVisibility(View.VISIBLE);
            holder.warningLayout.setVisibility(View.VISIBLE);
            holder.warningLayout.setTag(car);
            holder.warningLayout.setOnClickListener(clickListener);
            loadCarStatus(car, holder, true);
        } else {
            // A car outside any park gets no status query. Certificate state 1 gets a compact card
            // without the operation row; any other state shows the certification prompt, with 0
            // and 2 selecting the retry and pending texts.
            holder.warningLayout.setVisibility(View.GONE);
            if (car.getCertificateState() != 1) {
                holder.parkText.setVisibility(View.VISIBLE);
                holder.parkText.setText("未驶入***停车场");
                holder.infoLine1.setVisibility(View.VISIBLE);
                holder.infoLine1.setText("认证车主更安全");
                holder.infoLine2.setVisibility(View.VISIBLE);
                if (car.getCertificateState() == 0) {//审核失败
                    holder.infoLine2.setText("您提交的车主认证未通过");
                    holder.authButton.setText("重新认证");
                    holder.authButton.setVisibility(View.VISIBLE);
                } else if (car.getCertificateState() == 2) {//审核中
                    holder.infoLine2.setText("您已提交车主认证");
                    holder.authButton.setText("审核中");
                    holder.authButton.setVisibility(View.VISIBLE);
                } else {
                    holder.infoLine2.setText("您还未进行车主认证");
                    holder.authButton.setText("立即认证");
                    holder.authButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.parkText.setVisibility(View.GONE);
                holder.infoLine1.setText("未驶入***停车场");
                holder.infoLine1.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
                holder.operateLayout.setVisibility(View.GONE);
            }
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((LinearLayout) carPartLayout).addView(itemView, layoutParams);
        View line = new View(activity);
        line.setBackgroundColor(0XFFE7E7E7);
        ((LinearLayout) carPartLayout).addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));

        // Bit 3 of appState enables the offline map, so the find-car card is placed directly below
        // this car's card and separator.
        if (car.getParkID() > 0 && BitUtils.getBit(car.getAppState(), 3) == 1) {//配置查看离线地图
            addNavItem(car);
        }
    }

    /**
     * Reloads the user's car list from the server and then redraws. When logged out it only
     * redraws, which shows the placeholder.
     */
    public void refreshCars() {
        if (!UserConfig.isLogin()) {
            showCars();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        // Each of the three callbacks below increments the static V3HomeActivity.requestNum. The
        // host refresh indicator is hidden only when that counter equals exactly 6 after the
        // increment.
        NetUtil.sendGetRequest(activity, ApiUrls.getMyCarsWithShareUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result != null && result.isSuccess()) {
                    // A successful result without this key leaves both the cache and the cards
                    // untouched.
                    if (result.getData().containsKey("appCarsWithShare")) {
                        List<AppCar> carList = (List<AppCar>) result.getData().get("appCarsWithShare");
                        UserBO user = UserConfig.getUser();
                        // Before the cached list is replaced, each new car copies lastOrderInfo
                        // from the cached car with the same plate, compared ignoring case, so its
                        // card can show the last known status at once. For example, a cached ab123
                        // matches a new AB123.
                        if (carList != null && carList.size() > 0 && user.getCars() != null) {
                            for (int i = 0; i < carList.size(); i++) {
                                for (int j = 0; j < user.getCars().size(); j++) {
                                    if (carList.get(i).getPlateNo().equalsIgnoreCase(user.getCars().get(j).getPlateNo())) {
                                        carList.get(i).setLastOrderInfo(user.getCars().get(j).getLastOrderInfo());
                                        break;
                                    }
                                }
                            }
                        }
                        // The user's existing list object is cleared and refilled in place rather
                        // than replaced. If the user has no list at all, the new cars are dropped
                        // and only setUser runs.
                        if (user.getCars() != null) {
                            user.getCars().clear();
                            if (carList != null) {
                                user.getCars().addAll(carList);
                            }
                        }
                        // Writes the merged user back through UserConfig before showCars redraws
                        // from it.
                        UserConfig.setUser(user);
                        showCars();
                    }
                } else {
                    // A null or failed result redraws the cards from the unchanged cache.
                    showCars();
                }
                V3HomeActivity.requestNum++;
                if (UserConfig.isLogin() && V3HomeActivity.requestNum == 6) {
                    host.hideRefresh();
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                V3HomeActivity.requestNum++;
                if (UserConfig.isLogin() && V3HomeActivity.requestNum == 6) {
                    host.hideRefresh();
                }
                showCars();
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                V3HomeActivity.requestNum++;
                if (UserConfig.isLogin() && V3HomeActivity.requestNum == 6) {
                    host.hideRefresh();
                }

                showCars();
            }
        });
    }

    /**
     * Renders a car's status in two stages: first from the JSON cached in lastOrderInfo, or a
     * querying or error text, then from a fresh order query. refresh true means the caller is on
     * the UI thread and views change directly; with false, used by the worker threads, the first
     * stage is posted to mainHandler. A null car or holder does nothing.
     */
    private void loadCarStatus(final AppCar car, final CarItemHolder holder, final boolean refresh) {
        if (holder == null || car == null) return;

        // The cached value has three forms: null means never queried, ERROR_MARK means the last
        // request failed, and anything else is a serialized ResultInfo that showQueryResult can
        // render without waiting for the network.
        if (car.getLastOrderInfo() != null) {
            final String lastOrderInfo = car.getLastOrderInfo();
            if (lastOrderInfo != null && lastOrderInfo.equalsIgnoreCase(ERROR_MARK)) {
                if (refresh) {
                    // Failure layout: the info lines are cleared, then two lines of text and the
                    // operation row with only the refresh button are shown so the user can retry.
                    // refreshInProgress is cleared so that the retry tap is accepted.
                    resetCarItemViews(holder);
                    hideCarItemFields(holder);
                    holder.infoLine1.setText("网络请求失败");
                    holder.infoLine2.setText("请检查网络连接是否正常");
                    holder.infoLine1.setVisibility(View.VISIBLE);
                    holder.infoLine2.setVisibility(View.VISIBLE);
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    holder.dividerLine.setVisibility(View.VISIBLE);
                    holder.refreshButton.setVisibility(View.VISIBLE);
                    refreshInProgress = false;
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetCarItemViews(holder);
                            hideCarItemFields(holder);
                            holder.infoLine1.setText("网络请求失败");
                            holder.infoLine2.setText("请检查网络连接是否正常");
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.operateLayout.setVisibility(View.VISIBLE);
                            holder.dividerLine.setVisibility(View.VISIBLE);
                            holder.refreshButton.setVisibility(View.VISIBLE);
                            refreshInProgress = false;
                        }
                    });
                }
            } else {
                // The cached JSON is parsed on the calling thread; when not on the UI thread, only
                // the view update is posted.
                final ResultInfo result = JsonParser2.getInstance().parseResult(lastOrderInfo);
                if (refresh) {
                    showQueryResult(result, holder, car);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showQueryResult(result, holder, car);
                        }
                    });
                }
            }
        } else {
            // With nothing cached, only a querying message is shown until the response arrives.
            if (refresh) {
                resetCarItemViews(holder);
                hideCarItemFields(holder);
                holder.infoLine1.setText("正在查询中，请稍候");
                holder.infoLine1.setVisibility(View.VISIBLE);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetCarItemViews(holder);
                        hideCarItemFields(holder);
                        holder.infoLine1.setText("正在查询中，请稍候");
                        holder.infoLine1.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        // The same askOrder endpoint is used by requestPayment, but this call also sends parkID
        // and supportAllQuery and uses the NetUtil variant without toasts. The response carries
        // either an orderList or a billList, which the branches below render.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", car.getPlateNo() == null ? "" : car.getPlateNo());
        params.put("parkID", car.getParkID() + "");
        params.put("supportAllQuery", "1");
        NetUtil.sendRequestWithoutToast(activity, NetUtil.METHOD_GET, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                // Responses that arrive after the host stops being active are dropped, so no views
                // are touched.
                if (!host.isActive()) return;
                refreshInProgress = false;
                // Every render starts from the same cleared state: all buttons and info lines
                // hidden, the operation row and divider visible, and the warning strip shown
                // again.
                resetCarItemViews(holder);
                hideCarItemFields(holder);
                holder.warningLayout.setVisibility(View.VISIBLE);
                if (result != null && result.isSuccess() && result.getData() != null) {
                    // The whole successful result is serialized into the car and stored in the
                    // user's cached copy, so the next addCarItem or poll pass can render it before
                    // its own query returns.
                    car.setLastOrderInfo(JsonParser2.getInstance().gson.toJson(result));
                    updateCachedCar(car);
                    if (result.getData().containsKey("orderList")) {
                        List<OrderBO> orders = (List<OrderBO>) result.getData().get("orderList");
                        if (orders != null && orders.size() > 0) {
                            // Only the first order in the list is rendered, here and in every
                            // order branch below.
                            if (result.getData().containsKey("canAppPay") && (int) result.getData().get("canAppPay") == 0) {
                                //本场不支持app扫码完成支付，需要去人工支付通道支付
                                OrderBO order = orders.get(0);
                                long enterTime = order.getInTime().getTime();
                                // The server's systemTime, when present, is used as the current
                                // time; otherwise the device clock is.
                                long currentTime = order.getSystemTime() == null ? new Date().getTime() : order.getSystemTime().getTime();
                                long timeSpan = currentTime - enterTime;
                                // A non-negative parkingTime is taken as minutes and converted to
                                // milliseconds; a negative one falls back to the time elapsed
                                // since inTime. Example: parkingTime 95 gives 5,700,000 ms,
                                // formatted as 1小时35分钟.
                                long parkingTime = order.getParkingTime() >= 0 ? order.getParkingTime() * 60 * 1000 : timeSpan;
                                String sParkingTime = formatDuration(parkingTime);
                                if (order.getAmount() > 0) {
                                    holder.infoLine1.setVisibility(View.VISIBLE);
                                    holder.infoLine1.setText(String.format("费用:%.2f元,本车场不支持移动支付", order.getAmount()));
                                }
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                holder.infoLine3.setVisibility(View.VISIBLE);
                                holder.infoLine3.setText("已停" + sParkingTime);
                                // Off-street orders get the lock toggle, the detail button and,
                                // with appState bit 4, the add-card button. Roadside orders hide
                                // the whole operation row.
                                if (order.getIsRoadside() == 0) {//非路内
                                    // The lock label follows the cached isLock value; toggleLock
                                    // flips both after a successful request.
                                    if (car.getIsLock() == 1) {//已锁车
                                        holder.lockButton.setText("解锁车辆");
                                    } else {
                                        holder.lockButton.setText("立即锁车");
                                    }
                                    holder.lockButton.setVisibility(View.VISIBLE);
                                    holder.lockButton.setTag(car);
                                    holder.lockButton.setOnClickListener(clickListener);
                                    holder.detailButton.setVisibility(View.VISIBLE);
                                    holder.detailButton.setOnClickListener(clickListener);
                                    if (BitUtils.getBit(car.getAppState(), 4) == 1) {//配置了添加会员卡的功能
                                        holder.addCardButton.setVisibility(View.VISIBLE);
                                        holder.addCardButton.setOnClickListener(clickListener);
                                    }
                                } else {//路内
                                    holder.operateLayout.setVisibility(View.GONE);
                                    holder.dividerLine.setVisibility(View.GONE);
                                }
                            } else {
                                OrderBO order = orders.get(0);
                                long enterTime = order.getInTime().getTime();
                                long currentTime = order.getSystemTime() == null ? new Date().getTime() : order.getSystemTime().getTime();
                                long timeSpan = currentTime - enterTime;
                                long parkingTime = order.getParkingTime() >= 0 ? order.getParkingTime() * 60 * 1000 : timeSpan;
                                String sParkingTime = formatDuration(parkingTime);
                                holder.infoLine1.setVisibility(View.VISIBLE);
                                // A prepaid amount or a discount means an earlier payment exists.
                                // For off-street orders the overtime is measured from
                                // oldBillCreateTime, and the amount shown is what remains to pay.
                                if (order.getAdvPaid() > 0 || order.getFreeMoney() > 0) {//已缴费或部分减免
                                    if (order.getIsRoadside() == 0) {//非路内
                                        long paymentTime;
                                        // oldBillCreateTime is read unconditionally in this
                                        // branch, so it must be present whenever advPaid or
                                        // freeMoney is above zero.
                                        if (order.getSystemTime() == null) {
                                            paymentTime = new Date().getTime() - order.getOldBillCreateTime().getTime();
                                        } else {
                                            paymentTime = order.getSystemTime().getTime() - order.getOldBillCreateTime().getTime();
                                        }
                                        String sPaymentTime = formatDuration(paymentTime);
                                        holder.infoLine2.setVisibility(View.VISIBLE);
                                        holder.infoLine2.setText(String.format("%s 缴费",
                                                DateTimeUtils.formatSmartDateTimeShort(order.getOldBillCreateTime())));
                                        holder.infoLine4.setVisibility(View.VISIBLE);
                                        holder.infoLine4.setText("超时" + sPaymentTime + "未离场");
                                        holder.infoLine1.setText(String.format("请补缴:%.2f元", order.getAmount()));
                                        holder.payButton.setVisibility(View.VISIBLE);
                                    } else if (order.getIsRoadside() == 1) {//路内
                                        // Roadside orders with a prepayment show the paid amount,
                                        // entry time and duration, and still offer the pay button.
                                        holder.infoLine1.setText(String.format("已交费%.2f元", order.getAdvPaid()));
                                        holder.infoLine1.setVisibility(View.VISIBLE);
                                        holder.payButton.setVisibility(View.VISIBLE);
                                        holder.infoLine2.setVisibility(View.VISIBLE);
                                        holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                        holder.infoLine3.setVisibility(View.VISIBLE);
                                        holder.infoLine3.setText("已停" + sParkingTime);
                                    }
                                } else {
                                    // An exact zero amount means nothing is due yet, so no pay
                                    // button is shown. Off-street cars get lock, detail and the
                                    // optional add-card button; roadside cars get the
                                    // leave-request button.
                                    if (order.getAmount() == 0.0) {//未产生费用
                                        if (order.getIsRoadside() == 0) {//非路内
                                            holder.infoLine1.setVisibility(View.GONE);
                                            holder.infoLine2.setVisibility(View.VISIBLE);
                                            holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                            holder.infoLine3.setVisibility(View.VISIBLE);
                                            holder.infoLine3.setText("已停" + sParkingTime);
                                            if (car.getIsLock() == 1) {//已锁车
                                                holder.lockButton.setText("解锁车辆");
                                            } else {
                                                holder.lockButton.setText("立即锁车");
                                            }
                                            holder.lockButton.setVisibility(View.VISIBLE);
                                            holder.lockButton.setTag(car);
                                            holder.lockButton.setOnClickListener(clickListener);
                                            holder.detailButton.setVisibility(View.VISIBLE);
                                            holder.detailButton.setOnClickListener(clickListener);
                                            if (BitUtils.getBit(car.getAppState(), 4) == 1) {//配置了添加会员卡的功能
                                                holder.addCardButton.setVisibility(View.VISIBLE);
                                                holder.addCardButton.setOnClickListener(clickListener);
                                            }
                                        } else if (order.getIsRoadside() == 1) {//路内
                                            holder.infoLine1.setVisibility(View.GONE);
                                            holder.infoLine2.setVisibility(View.VISIBLE);
                                            holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                            holder.infoLine3.setVisibility(View.VISIBLE);
                                            holder.infoLine3.setText("已停" + sParkingTime);
                                            holder.leaveButton.setVisibility(View.VISIBLE);
                                            // The label shows whether a leave request is already
                                            // on file; the button is enabled either way, and a tap
                                            // sends requestLeave again.
                                            if ((order.getAdvPaid() > 0)
                                                    || (order.getIsApplyLeave() != 1)) {//已缴费或者未申请离场
                                                holder.leaveButton.setText("申请离场");
                                            } else if (order.getIsApplyLeave() == 1) {//申请离场但是未缴费
                                                holder.leaveButton.setText("已申请离场");
                                            }
                                            holder.leaveButton.setEnabled(true);
                                        }
                                    } else {
                                        // With an amount due and no prior payment, the pay button
                                        // is always shown. Off-street cars also get the lock
                                        // toggle and either the more popup (bit 4, whose items are
                                        // built for this plate here) or the detail button;
                                        // roadside cars get only the pay button, and their lock
                                        // label stays hidden.
                                        holder.infoLine2.setVisibility(View.VISIBLE);
                                        holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                        holder.infoLine3.setVisibility(View.VISIBLE);
                                        holder.infoLine3.setText("已停" + sParkingTime);
                                        holder.infoLine1.setText(String.format("请缴费:%.2f元", order.getAmount()));
                                        holder.payButton.setVisibility(View.VISIBLE);
                                        if (car.getIsLock() == 1) {//已锁车
                                            holder.lockButton.setText("解锁车辆");
                                        } else {
                                            holder.lockButton.setText("立即锁车");
                                        }
                                        if (order.getIsRoadside() == 0) {//非路内
                                            holder.lockButton.setVisibility(View.VISIBLE);
                                            holder.lockButton.setTag(car);
                                            holder.lockButton.setOnClickListener(clickListener);
                                            if (BitUtils.getBit(car.getAppState(), 4) == 1) {//配置了添加会员卡的功能
                                                holder.moreButton.setVisibility(View.VISIBLE);
                                                holder.moreButton.setTag(car);
                                                holder.moreButton.setOnClickListener(clickListener);
                                                buildPopupFuncs(car.getPlateNo());
                                            } else {
                                                holder.detailButton.setVisibility(View.VISIBLE);
                                                holder.detailButton.setOnClickListener(clickListener);
                                            }
                                        }
                                    }
                                }
                            }
                            // Any non-empty order list starts polling once per instance; the
                            // thread then re-runs this method every minute for this car and
                            // holder.
                            if (!pollActive && pollThread == null) {
                                pollActive = true;
                                pollThread = new PollThread(car, holder);
                                pollThread.start();
                            }
                        } else {
                            // A null or empty order list is shown as no parking record, with the
                            // operation row hidden.
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine1.setText("暂未查到停车记录");
                            holder.operateLayout.setVisibility(View.GONE);
                            holder.dividerLine.setVisibility(View.GONE);
                        }
                    } else if (result.getData().containsKey("billList")) {
                        List<AppBill> bills = (List<AppBill>) result.getData().get("billList");
                        if (bills != null && bills.size() > 0) {
                            // Only the first bill is rendered. Statuses 1, 2 and 3 have layouts;
                            // any other status leaves the card in its cleared state.
                            AppBill bill = bills.get(0);
                            if (bill.getStatus() == 2) {//已支付,会提示用户尽快离场
                                holder.infoLine1.setVisibility(View.VISIBLE);
                                holder.infoLine1.setText("已缴费");
                                // For a paid bill, the remaining free time is counted from the
                                // bill's createTime. amountValidTime from the extra JSON is
                                // combined with millisecond timestamps and shortened by the notice
                                // window, and the difference to now ends up in seconds despite the
                                // variable's name.
                                long enterTime = bill.getCreateTime().getTime();
                                long currentTime = bill.getSystemTime() == null ? new Date().getTime() : bill.getSystemTime().getTime();
                                AppBillExtra extra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra.class);
                                // Example: amountValidTime 1,800,000 and paymentNoticeMinute 10
                                // give free = 1,200,000. Five minutes after creation the result is
                                // 900 seconds, shown as 15 minutes; 25 minutes after it is -300,
                                // inside the 600-second notice window; 35 minutes after it is
                                // -900, past the window, so the overtime layout is shown.
                                long free = extra.getAmountValidTime() - bill.getPaymentNoticeMinute() * 60 * 1000;
                                long minutes = enterTime + free - currentTime;
                                minutes = minutes / 1000;
                                if (minutes > 0) {
                                    int ts = (int) (minutes / 60);
                                    int fs = (int) (minutes - ts * 60);
                                    // Seconds are rounded up to whole minutes: 125 seconds is 2
                                    // full minutes plus 5 seconds, shown as 3.
                                    int mm = (fs > 0) ? (ts + 1) : ts;
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText("请在" + mm + "分钟内离场");
                                } else if (minutes < 0 && Math.abs(minutes) < bill.getPaymentNoticeMinute() * 60) {//表示在免费提醒时间内
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText("免费时间已到");
                                    holder.infoLine4.setVisibility(View.VISIBLE);
                                    holder.infoLine4.setText("请尽快离场，否则将产生费用");
                                } else if (minutes < 0 && Math.abs(minutes) > bill.getPaymentNoticeMinute() * 60) {
                                    //已经结束免费时间，车辆停放超时，需要提示用户重新补缴费用
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText("停放超时");
                                    holder.infoLine4.setVisibility(View.VISIBLE);
                                    holder.infoLine4.setText("请您补缴费用");
                                    holder.payButton.setVisibility(View.VISIBLE);
                                    holder.payButton.setText("补缴");
                                }
                                // The exit-route button is offered for every paid bill. The
                                // countdown starts only while time is left or the notice window is
                                // still running, and only if no countdown thread exists yet.
                                holder.exitButton.setVisibility(View.VISIBLE);
                                if ((minutes > 0 || ((minutes < 0 && Math.abs(minutes) < bill.getPaymentNoticeMinute() * 60)))) {//表示在免费提醒时间内
                                    if (countdownThread == null) {
                                        countdownActive = true;
                                        int freeMin = bill.getPaymentNoticeMinute();//免费提醒时间
                                        // The value passed is in seconds, and the thread counts it
                                        // down itself from here on.
                                        countdownThread = new CountdownThread(minutes, freeMin, car, holder);
                                        countdownThread.start();
                                    }
                                }
                            } else if (bill.getStatus() == 1) {
                                // Status 1 is an unpaid or partly paid bill; its entry time comes
                                // from the extra JSON, not from the bill fields.
                                AppBillExtra billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra.class);
                                Date intime = billExtra.getInTime();
                                // A paid amount above zero but below the total means a partial
                                // payment: the card asks for the remainder and starts polling.
                                // Example: total 10.00 and paid 4.00 give 请补缴:6.00元.
                                if (bill.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0 && bill.getTotal().compareTo(bill.getPaid()) > 0) {
                                    long paymentTime = bill.getSystemTime() == null ? (new Date().getTime() - (bill.getCreateTime().getTime())) : bill.getSystemTime().getTime() - (bill.getCreateTime().getTime());
                                    final String sPaymentTime = formatDuration(paymentTime);
                                    double balance = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText(String.format("%s 缴费",
                                            DateTimeUtils.formatSmartDateTimeShort(bill.getCreateTime())));
                                    holder.infoLine4.setVisibility(View.VISIBLE);
                                    holder.infoLine4.setText("超时" + sPaymentTime + "未离场");
                                    holder.infoLine1.setText(String.format("请补缴:%.2f元", balance));
                                    holder.infoLine1.setVisibility(View.VISIBLE);
                                    holder.payButton.setVisibility(View.VISIBLE);
                                    if (!pollActive && pollThread == null) {
                                        pollActive = true;
                                        pollThread = new PollThread(car, holder);
                                        pollThread.start();
                                    }
                                } else {
                                    // Otherwise the whole unpaid balance is shown; with paid 0 and
                                    // total 8.50 the line reads 请缴费:8.50元.
                                    double balance = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                                    holder.infoLine1.setText(String.format("请缴费:%.2f元", balance));
                                    holder.infoLine1.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText(DateUtils.formatDate(intime, "MM月dd日 HH:mm") + "入场");
                                    holder.infoLine4.setVisibility(View.VISIBLE);
                                    holder.infoLine4.setText("账单已生成，但尚未支付");
                                    holder.payButton.setVisibility(View.VISIBLE);
                                }
                            } else if (bill.getStatus() == 3) {//在缴费离场超时的时候应该去重新判断，之前可能的状态是已经停车或者缴费状态的，而现在状态为离场
                                // Status 3 shows a fixed paid message and hides the operation row.
                                holder.infoLine1.setVisibility(View.VISIBLE);
                                holder.infoLine1.setText("您已缴费");
                                holder.infoLine4.setVisibility(View.VISIBLE);
                                holder.infoLine4.setText("请尽快离场");
                                holder.dividerLine.setVisibility(View.GONE);
                                holder.operateLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine1.setText("暂未查到停车记录");
                            holder.operateLayout.setVisibility(View.GONE);
                            holder.dividerLine.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On the failure path the query flag is cleared before the text is chosen.
                    refreshInProgress = false;
                    if (result != null && !result.isSuccess()) {
                        // otherBill equal to 1 marks a bill created by another user. This result
                        // is cached like a success, so later renders show the same notice without
                        // a query.
                        if (result.getData() != null
                                && result.getData().containsKey("otherBill")
                                && result.getData().get("otherBill").toString().equals("1")) {//显示提示框信息：由…… 创建，您无法查看
                            car.setLastOrderInfo(JsonParser2.getInstance().gson.toJson(result));
                            updateCachedCar(car);
                            String name = result.getMessage();
                            if (!DateTimeUtils.isEmpty(name)) {
                                // The creator's name is cut from between the two markers in the
                                // message, which must contain both in this order. Example: a
                                // message containing 账单由X创建您无法查看 yields X, with the +3 skipping
                                // the three-character start marker.
                                name = name.substring(name.indexOf("账单由") + 3, name.indexOf("创建您无法查看"));
                            }
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine1.setText("账单由用户" + name + "创建");
                            holder.infoLine4.setVisibility(View.VISIBLE);
                            holder.infoLine4.setText("您无法查看");
                            holder.dividerLine.setVisibility(View.GONE);
                            holder.operateLayout.setVisibility(View.GONE);
                        } else {
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine1.setText("暂未查到停车记录");
                            holder.dividerLine.setVisibility(View.GONE);
                            holder.operateLayout.setVisibility(View.GONE);
                        }
                    } else {
                        refreshInProgress = false;
                        holder.infoLine1.setVisibility(View.VISIBLE);
                        holder.infoLine1.setText("暂未查到停车记录");
                        holder.operateLayout.setVisibility(View.GONE);
                        holder.dividerLine.setVisibility(View.GONE);
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                // A network error is cached as ERROR_MARK on both the car and the user's copy, so
                // later renders show the failure layout with the retry button until a query
                // succeeds.
                host.showMessage("网络请求异常");
                car.setLastOrderInfo(ERROR_MARK);
                updateCachedCar(car);
                resetCarItemViews(holder);
                hideCarItemFields(holder);
                holder.infoLine1.setText("网络请求失败");
                holder.infoLine2.setText("请检查网络连接是否正常");
                holder.infoLine1.setVisibility(View.VISIBLE);
                holder.infoLine2.setVisibility(View.VISIBLE);
                holder.operateLayout.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.refreshButton.setVisibility(View.VISIBLE);
                refreshInProgress = false;
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                if (refresh) {
                    resetCarItemViews(holder);
                    hideCarItemFields(holder);
                    holder.infoLine1.setText("网络请求失败");
                    holder.infoLine2.setText("请检查网络连接是否正常");
                    holder.infoLine1.setVisibility(View.VISIBLE);
                    holder.infoLine2.setVisibility(View.VISIBLE);
                    holder.operateLayout.setVisibility(View.VISIBLE);
                    holder.dividerLine.setVisibility(View.VISIBLE);
                    holder.refreshButton.setVisibility(View.VISIBLE);
                    refreshInProgress = false;
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetCarItemViews(holder);
                            hideCarItemFields(holder);
                            holder.infoLine1.setText("网络请求失败");
                            holder.infoLine2.setText("请检查网络连接是否正常");
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.operateLayout.setVisibility(View.VISIBLE);
                            holder.dividerLine.setVisibility(View.VISIBLE);
                            holder.refreshButton.setVisibility(View.VISIBLE);
                            refreshInProgress = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders an already parsed result without any network call; loadCarStatus uses it for the
     * cached first stage. The branches mirror loadCarStatus's success handler, but nothing is
     * re-cached, and the paid and unpaid bill rules differ as noted below.
     */
    private void showQueryResult(ResultInfo result, CarItemHolder holder, AppCar car) {

        if (result != null && result.isSuccess() && result.getData() != null) {
            resetCarItemViews(holder);
            hideCarItemFields(holder);
            holder.warningLayout.setVisibility(View.VISIBLE);
            if (result.getData().containsKey("orderList")) {
                List<OrderBO> orders = (List<OrderBO>) result.getData().get("orderList");
                if (orders != null && orders.size() > 0) {
                    // Same read-only layout as in loadCarStatus when the park does not accept
                    // in-app payment.
                    if (result.getData().containsKey("canAppPay") && (int) result.getData().get("canAppPay") == 0) {
                        //本场不支持app扫码完成支付，需要去人工支付通道支付
                        OrderBO order = orders.get(0);
                        long enterTime = order.getInTime().getTime();
                        long currentTime = order.getSystemTime() == null ? new Date().getTime() : order.getSystemTime().getTime();
                        long timeSpan = currentTime - enterTime;
                        long parkingTime = order.getParkingTime() >= 0 ? order.getParkingTime() * 60 * 1000 : timeSpan;
                        String sParkingTime = formatDuration(parkingTime);
                        if (order.getAmount() > 0) {
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine1.setText(String.format("费用:%.2f元,本车场不支持移动支付", order.getAmount()));
                        }
                        holder.infoLine2.setVisibility(View.VISIBLE);
                        holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                        holder.infoLine3.setVisibility(View.VISIBLE);
                        holder.infoLine3.setText("已停" + sParkingTime);
                        if (order.getIsRoadside() == 0) {//非路内
                            if (car.getIsLock() == 1) {//已锁车
                                holder.lockButton.setText("解锁车辆");
                            } else {
                                holder.lockButton.setText("立即锁车");
                            }
                            holder.lockButton.setVisibility(View.VISIBLE);
                            holder.lockButton.setTag(car);
                            holder.lockButton.setOnClickListener(clickListener);
                            holder.detailButton.setVisibility(View.VISIBLE);
                            holder.detailButton.setOnClickListener(clickListener);
                            if (BitUtils.getBit(car.getAppState(), 4) == 1) {//配置了添加会员卡的功能
                                holder.addCardButton.setVisibility(View.VISIBLE);
                                holder.addCardButton.setOnClickListener(clickListener);
                            }
                        } else {//路内
                            holder.operateLayout.setVisibility(View.GONE);
                            holder.dividerLine.setVisibility(View.GONE);
                        }
                    } else {
                        // The prepaid, zero-amount and amount-due rules below match those in
                        // loadCarStatus, again using only the first order.
                        OrderBO order = orders.get(0);
                        long enterTime = order.getInTime().getTime();
                        long currentTime = order.getSystemTime() == null ? new Date().getTime() : order.getSystemTime().getTime();
                        long timeSpan = currentTime - enterTime;
                        long parkingTime = order.getParkingTime() >= 0 ? order.getParkingTime() * 60 * 1000 : timeSpan;
                        String sParkingTime = formatDuration(parkingTime);
                        holder.infoLine1.setVisibility(View.VISIBLE);
                        if (order.getAdvPaid() > 0 || order.getFreeMoney() > 0) {//已缴费或部分减免
                            if (order.getIsRoadside() == 0) {//非路内
                                long paymentTime;
                                if (order.getSystemTime() == null) {
                                    paymentTime = new Date().getTime() - order.getOldBillCreateTime().getTime();
                                } else {
                                    paymentTime = order.getSystemTime().getTime() - order.getOldBillCreateTime().getTime();
                                }
                                String sPaymentTime = formatDuration(paymentTime);
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText(String.format("%s 缴费",
                                        DateTimeUtils.formatSmartDateTimeShort(order.getOldBillCreateTime())));
                                holder.infoLine4.setVisibility(View.VISIBLE);
                                holder.infoLine4.setText("超时" + sPaymentTime + "未离场");
                                holder.infoLine1.setText(String.format("请补缴:%.2f元", order.getAmount()));
                                holder.payButton.setVisibility(View.VISIBLE);
                            } else if (order.getIsRoadside() == 1) {//路内
                                holder.infoLine1.setText(String.format("已交费%.2f元", order.getAdvPaid()));
                                holder.infoLine1.setVisibility(View.VISIBLE);
                                holder.payButton.setVisibility(View.VISIBLE);
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                holder.infoLine3.setVisibility(View.VISIBLE);
                                holder.infoLine3.setText("已停" + sParkingTime);
                            }
                        } else {
                            if (order.getAmount() == 0.0) {//未产生费用
                                if (order.getIsRoadside() == 0) {//非路内
                                    holder.infoLine1.setVisibility(View.GONE);
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                    holder.infoLine3.setVisibility(View.VISIBLE);
                                    holder.infoLine3.setText("已停" + sParkingTime);
                                    if (car.getIsLock() == 1) {//已锁车
                                        holder.lockButton.setText("解锁车辆");
                                    } else {
                                        holder.lockButton.setText("立即锁车");
                                    }
                                    holder.lockButton.setVisibility(View.VISIBLE);
                                    holder.lockButton.setTag(car);
                                    holder.lockButton.setOnClickListener(clickListener);
                                    holder.detailButton.setVisibility(View.VISIBLE);
                                    holder.detailButton.setOnClickListener(clickListener);
                                    if (BitUtils.getBit(car.getAppState(), 4) == 1) {//配置了添加会员卡的功能
                                        holder.addCardButton.setVisibility(View.VISIBLE);
                                        holder.addCardButton.setOnClickListener(clickListener);
                                    }
                                } else if (order.getIsRoadside() == 1) {//路内
                                    holder.infoLine1.setVisibility(View.GONE);
                                    holder.infoLine2.setVisibility(View.VISIBLE);
                                    holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                    holder.infoLine3.setVisibility(View.VISIBLE);
                                    holder.infoLine3.setText("已停" + sParkingTime);
                                    holder.leaveButton.setVisibility(View.VISIBLE);
                                    if ((order.getAdvPaid() > 0)
                                            || (order.getIsApplyLeave() != 1)) {//已缴费或者未申请离场
                                        holder.leaveButton.setText("申请离场");
                                    } else if (order.getIsApplyLeave() == 1) {//申请离场但是未缴费
                                        holder.leaveButton.setText("已申请离场");
                                    }
                                    holder.leaveButton.setEnabled(true);
                                }
                            } else {
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText(DateUtils.formatDate(order.getInTime(), "MM月dd日 HH:mm") + " 入场");
                                holder.infoLine3.setVisibility(View.VISIBLE);
                                holder.infoLine3.setText("已停" + sParkingTime);
                                holder.infoLine1.setText(String.format("请缴费:%.2f元", order.getAmount()));
                                holder.payButton.setVisibility(View.VISIBLE);
                                if (car.getIsLock() == 1) {//已锁车
                                    holder.lockButton.setText("解锁车辆");
                                } else {
                                    holder.lockButton.setText("立即锁车");
                                }
                                if (order.getIsRoadside() == 0) {//非路内
                                    holder.lockButton.setVisibility(View.VISIBLE);
                                    holder.lockButton.setTag(car);
                                    holder.lockButton.setOnClickListener(clickListener);
                                    if (BitUtils.getBit(car.getAppState(), 4) == 1) {//配置了添加会员卡的功能
                                        holder.moreButton.setVisibility(View.VISIBLE);
                                        holder.moreButton.setTag(car);
                                        holder.moreButton.setOnClickListener(clickListener);
                                        buildPopupFuncs(car.getPlateNo());
                                    } else {
                                        holder.detailButton.setVisibility(View.VISIBLE);
                                        holder.detailButton.setOnClickListener(clickListener);
                                    }
                                }
                            }
                        }
                    }
                    // Rendering cached orders also starts the single poll thread, so a car with a
                    // cached order is polled even before its fresh query answers.
                    if (!pollActive && pollThread == null) {
                        pollActive = true;
                        pollThread = new PollThread(car, holder);
                        pollThread.start();
                    }
                } else {
                    holder.infoLine1.setVisibility(View.VISIBLE);
                    holder.infoLine1.setText("暂未查到停车记录");
                    holder.operateLayout.setVisibility(View.GONE);
                    holder.dividerLine.setVisibility(View.GONE);
                }
            } else if (result.getData().containsKey("billList")) {
                List<AppBill> bills = (List<AppBill>) result.getData().get("billList");
                if (bills != null && bills.size() > 0) {
                    AppBill bill = bills.get(0);
                    if (bill.getStatus() == 2) {//已支付,会提示用户尽快离场
                        holder.infoLine1.setVisibility(View.VISIBLE);
                        holder.infoLine1.setText("已缴费");
                        long enterTime = bill.getCreateTime().getTime();
                        long currentTime = bill.getSystemTime() == null ? new Date().getTime() : bill.getSystemTime().getTime();
                        AppBillExtra extra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra.class);
                        long amountValidTime = extra.getAmountValidTime();
                        long free = amountValidTime - bill.getPaymentNoticeMinute() * 60 * 1000;
                        long minutes = enterTime + free - currentTime;
                        minutes = minutes / 1000;
                        if (amountValidTime <= bill.getPaymentNoticeMinute() * 60 * 1000) {
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.infoLine2.setText("免费时间已到");
                            holder.infoLine4.setVisibility(View.VISIBLE);
                            holder.infoLine4.setText("请尽快离场，否则将产生费用");
                        }
                        if (minutes > 0) {
                            int ts = (int) (minutes / 60);
                            int fs = (int) (minutes - ts * 60);
                            int mm = (fs > 0) ? (ts + 1) : ts;
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.infoLine2.setText("请在" + mm + "分钟内离场");
                            holder.payButton.setVisibility(View.GONE);
                        } else if (minutes < 0 && Math.abs(minutes) < bill.getPaymentNoticeMinute() * 60) {//表示在免费提醒时间内
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.infoLine2.setText("免费时间已到");
                            holder.infoLine4.setVisibility(View.VISIBLE);
                            holder.infoLine4.setText("请尽快离场，否则将产生费用");
                            holder.payButton.setVisibility(View.GONE);
                        } else if (minutes < 0 && Math.abs(minutes) > bill.getPaymentNoticeMinute() * 60) {
                            //已经结束免费时间，车辆停放超时，需要提示用户重新补缴费用
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.infoLine2.setText("停放超时");
                            holder.infoLine4.setVisibility(View.VISIBLE);
                            holder.infoLine4.setText("请您补缴费用");
                            holder.payButton.setVisibility(View.VISIBLE);
                            holder.payButton.setText("补缴");
                        }
                        holder.exitButton.setVisibility(View.VISIBLE);
                        // Same countdown start rule as in loadCarStatus: time left or still in the
                        // notice window, and no countdown thread yet.
                        if ((minutes > 0 || ((minutes < 0 && Math.abs(minutes) < bill.getPaymentNoticeMinute() * 60)))) {//表示在免费提醒时间内
                            if (countdownThread == null) {
                                countdownActive = true;
                                int freeMin = bill.getPaymentNoticeMinute();//免费提醒时间
                                countdownThread = new CountdownThread(minutes, freeMin, car, holder);
                                countdownThread.start();
                            }
                        }
                    } else if (bill.getStatus() == 1) {
                        AppBillExtra billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra.class);
                        Date intime = billExtra.getInTime();
                        long inTime = bill.getSystemTime() == null ? new Date().getTime() : bill.getSystemTime().getTime() - intime.getTime();
                        if (bill.getPaid().compareTo(new BigDecimal(BigInteger.ZERO))
                                > 0 && bill.getTotal().compareTo(bill.getPaid()) > 0) {
                            long paymentTime = bill.getSystemTime() == null ? (new Date().getTime() - (bill.getCreateTime().getTime())) : bill.getSystemTime().getTime() - (bill.getCreateTime().getTime());
                            final String sPaymentTime = formatDuration(paymentTime);
                            double balance = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.infoLine2.setText(String.format("%s 缴费",
                                    DateTimeUtils.formatSmartDateTimeShort(bill.getCreateTime())));
                            holder.infoLine4.setVisibility(View.VISIBLE);
                            holder.infoLine4.setText("超时" + sPaymentTime + "未离场");
                            holder.infoLine1.setText(String.format("请补缴:%.2f元", balance));
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.payButton.setVisibility(View.VISIBLE);
                            // This copy also hides the exit button for unpaid bills, both partly
                            // paid and fully unpaid.
                            holder.exitButton.setVisibility(View.GONE);
                            if (!pollActive && pollThread == null) {
                                pollActive = true;
                                pollThread = new PollThread(car, holder);
                                pollThread.start();
                            }
                        } else {
                            double balance = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                            holder.infoLine1.setText(String.format("请缴费:%.2f元", balance));
                            holder.infoLine1.setVisibility(View.VISIBLE);
                            holder.infoLine2.setVisibility(View.VISIBLE);
                            holder.infoLine2.setText(DateUtils.formatDate(intime, "MM月dd日 HH:mm") + "入场");
                            holder.infoLine4.setVisibility(View.VISIBLE);
                            holder.infoLine4.setText("账单已生成，但尚未支付");
                            holder.payButton.setVisibility(View.VISIBLE);
                            holder.exitButton.setVisibility(View.GONE);
                        }
                    } else if (bill.getStatus() == 3) {//在缴费离场超时的时候应该去重新判断，之前可能的状态是已经停车或者缴费状态的，而现在状态为离场
                        holder.infoLine1.setVisibility(View.VISIBLE);
                        holder.infoLine1.setText("您已缴费");
                        holder.infoLine4.setVisibility(View.VISIBLE);
                        holder.infoLine4.setText("请尽快离场");
                        holder.dividerLine.setVisibility(View.GONE);
                        holder.operateLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.infoLine1.setVisibility(View.VISIBLE);
                    holder.infoLine1.setText("暂未查到停车记录");
                    holder.operateLayout.setVisibility(View.GONE);
                    holder.dividerLine.setVisibility(View.GONE);
                }
            }
        } else {
            // Cached JSON is only written for successful results and otherBill failures, so those
            // are the cases this branch normally sees; a null parse result gives the no-record
            // text.
            resetCarItemViews(holder);
            hideCarItemFields(holder);
            holder.warningLayout.setVisibility(View.VISIBLE);
            if (result != null && !result.isSuccess()) {
                if (result.getData().containsKey("otherBill")
                        && result.getData().get("otherBill").toString().equals("1")) {//显示提示框信息：由…… 创建，您无法查看
                    String name = result.getMessage();
                    if (!DateTimeUtils.isEmpty(name)) {
                        name = name.substring(name.indexOf("账单由") + 3, name.indexOf("创建您无法查看"));
                    }
                    holder.infoLine1.setVisibility(View.VISIBLE);
                    holder.infoLine1.setText("账单由用户" + name + "创建");
                    holder.infoLine4.setVisibility(View.VISIBLE);
                    holder.infoLine4.setText("您无法查看");
                    holder.operateLayout.setVisibility(View.GONE);
                    holder.dividerLine.setVisibility(View.GONE);
                } else {
                    holder.infoLine1.setVisibility(View.VISIBLE);
                    holder.infoLine1.setText("暂未查到停车记录");
                    holder.operateLayout.setVisibility(View.GONE);
                    holder.dividerLine.setVisibility(View.GONE);
                }
            } else {
                holder.infoLine1.setVisibility(View.VISIBLE);
                holder.infoLine1.setText("暂未查到停车记录");
                holder.operateLayout.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the car's current order or bill again and opens the matching payment or detail
     * screen. Unlike loadCarStatus, it sends only userID and plate.
     */
    private void requestPayment(String plate) {
        // Taps during a pending lookup are ignored; onResult, onError and onFinish each clear the
        // flag.
        if (payInProgress) return;

        payInProgress = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("plate", plate);
        NetUtil.sendGetRequest(activity, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                payInProgress = false;
                if (result != null && result.isSuccess() && result.getData() != null) {
                    if (result.getData().containsKey("orderList")) {
                        List<OrderBO> orders = (List<OrderBO>) result.getData().get("orderList");
                        if (orders != null && orders.size() > 0) {
                            // A reservation key switches to the rented-parking-space screens; in
                            // each case only the first order or bill is passed on.
                            if (result.getData().containsKey("reservation")) {//预约车位
                                Intent intent = new Intent(activity, ParkingSpacePayActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("order", (Serializable) orders.get(0));
                                intent.putExtra("reservation", (RentableParkingSpace) result.getData().get("reservation"));
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, OrderPayActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("order", (Serializable) orders.get(0));
                                // The whole result is attached only when it carries a non-empty
                                // usedDiscounts list, so the pay screen receives it only for
                                // discounted orders.
                                if (result.getData().containsKey("usedDiscounts")) {//减免记录
                                    List list = (List) result.getData().get("usedDiscounts");
                                    if (list != null && list.size() > 0) {
                                        intent.putExtra("result", result);
                                    }
                                }
                                activity.startActivity(intent);
                            }
                        }
                    } else if (result.getData().containsKey("billList")) {
                        List<AppBill> bills = (List<AppBill>) result.getData().get("billList");
                        if (bills != null && bills.size() > 0) {
                            if (result.getData().containsKey("reservation")) {//预约车位
                                Intent intent = new Intent(activity, ParkingSpaceOrderDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("bill", (Serializable) bills.get(0));
                                intent.putExtra("reservation", (RentableParkingSpace) result.getData().get("reservation"));
                                activity.startActivity(intent);
                            } else {
                                // For bills the discount list is set on the bill itself instead of
                                // passing the whole result.
                                if (result.getData().containsKey("usedDiscounts")) {//移动支付减免记录
                                    List list = (List) result.getData().get("usedDiscounts");
                                    if (list != null && list.size() > 0) {
                                        bills.get(0).setDiscountList(list);
                                    }
                                }
                                Intent intent = new Intent(activity, OrderDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("bill", (Serializable) bills.get(0));
                                activity.startActivity(intent);
                            }
                        }
                    }
                } else if (result != null && !result.isSuccess()
                        && result.getData() != null
                        && result.getData().get("otherBill") != null
                        && result.getData().get("otherBill").toString().equals("1")) {
                    host.showMessage(result.getMessage());//账单是由哪个用户创建的
                } else {
                    // Reached for null or failed results without otherBill. A successful result
                    // with an empty list opens nothing and shows no message.
                    host.showMessage("此车辆没有需要支付的订单");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                payInProgress = false;
                host.showMessage("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                payInProgress = false;
            }
        });
    }

    /**
     * Fetches the car's certificate record and opens the certificate screen; plate and carID are
     * passed even when the result holds no certificate. Used by the card's auth button and by the
     * owner-certify notice.
     */
    private void openCarCertificate(final String plate, final int carID) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("plate", plate);
        NetUtil.sendGetRequest(activity, ApiUrls.getCarCertificateUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                // The screen opens on any successful result; the certificate extra is added only
                // when the data holds a non-null one.
                if (result != null && result.isSuccess()) {
                    Intent intent = new Intent(activity, CarCertificateActivity.class);
                    if (result.getData().containsKey("CarCertificateData")) {
                        AppCarCertificate carCertificate = (AppCarCertificate) result.getData().get("CarCertificateData");
                        if (carCertificate != null) {
                            intent.putExtra("KEY_CAR_CERTIFICATE", carCertificate);
                        }
                    }
                    intent.putExtra("plate", plate);
                    intent.putExtra("carID", carID);
                    activity.startActivity(intent);
                } else if (result != null) {
                    // A null or empty server message falls back to a generic failure text.
                    host.showMessage(result.getMessage() == null || result.getMessage().isEmpty() ? "操作请求失败" : result.getMessage());
                } else {
                    host.showMessage("操作请求失败!");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                host.showMessage("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 时长格式化
     *
     * @param duration 时长，毫秒
     * @return 返回的k小时m分钟
     */
    private String formatDuration(long duration) {
        // Splits milliseconds into whole hours and minutes, folding days into hours and rounding
        // any partial minute up. Example: 5,430,000 ms is 1 hour and 30.5 minutes, shown as
        // 1小时31分钟; 3,600,000 gives 1小时; 90,000,000 gives 25小时.
        StringBuffer sb = new StringBuffer("");
        long days = duration / (60 * 60 * 24 * 1000);
        long hours = duration / (60 * 60 * 1000) - days * 24;
        double dh0 = duration / 60000.0;
        double d0 = dh0 - days * 24 * 60;
        double d1 = d0 - hours * 60;
        long minutes;
        // The fractional check rounds up: 30.5 becomes 31, while 30.0 stays 30, and even 30
        // seconds shows as one minute.
        if (d1 - (int) d1 > 0) {
            minutes = (int) d1 + 1;
        } else {
            minutes = (int) d1;
        }
        long hrs = days * 24 + hours;
        if (hrs > 0) {
            sb.append(hrs + "小时");
        }
        if (minutes > 0) {
            sb.append(minutes + "分钟");
        }
        // Output stays empty only when both parts are zero or negative, as for 0 or a negative
        // span such as -60,000, which then read 0分钟.
        if (sb.length() == 0) {
            sb.append("0分钟");
        }
        return sb.toString();
    }

    /**
     * Single listener for every card button and the certify notice. It identifies the action by
     * view ID and the car by the view's tag; IDs without a case go to host.onBaseClick.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.tv_pay:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            requestPayment(car.getPlateNo());
                        }
                    }
                    break;
                case R.id.tv_lock_operate:
                    // Taps while a lock request is pending return early with a wait message.
                    if (lockInProgress) {
                        host.showMessage("正在请求操作中,请稍候");
                        return;
                    }
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            toggleLock(car, arg0);
                        }
                    }
                    break;
                case R.id.tv_more:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            showMorePopup(arg0, car.getPlateNo(), car);
                            // The cover is turned on right after the popup is toggled; the popup's
                            // dismiss listener and item handler turn it off again.
                            host.showCover(true);
                        }
                    }
                    break;
                case R.id.tv_auth:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            openCarCertificate(car.getPlateNo(), car.getCarID());
                        }
                    }
                    break;
                case R.id.tv_nav:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        // Navigation starts only when both last coordinates are positive;
                        // otherwise the tap does nothing.
                        if (car != null && car.getLastCoordX() > 0
                                && car.getLastCoordY() > 0) {
                            PelraraApplication.startNavigation(car.getLastCoordX(), car.getLastCoordY(), activity);
                        }
                    }
                    break;
                case R.id.tv_add_membercard:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        openAddMemberCard(car.getParkID(), car.getParkName());
                    }
                    break;
                case R.id.tv_detail:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        openCarDetail(car);
                    }
                    break;
                case R.id.tv_leave_request:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            CarItemHolder holder = (CarItemHolder) arg0.getTag(R.id.tag_second);
                            if (holder != null) {
                                requestLeave(holder, car.getParkID(), car.getPlateNo());
                            }
                        }
                    }
                    break;
                case R.id.tv_map:
                    if (arg0.getTag() != null) {
                        final AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            // With downloadState 0, a missing map starts a download for this park
                            // and records mode 0, while an existing map opens the park map
                            // directly in mode 0 with the plate. State 1 only shows a wait
                            // message, and other values do nothing.
                            if(downloadState == 0){
                                if(!FindCarHelper.isMapDownloaded(car.getParkID()+"")){
                                    FindCarHelper.setParkId(car.getParkID() + "");
                                    FindCarHelper.requestMapVersion(activity,car.getParkID()+ "");
                                    host.showMessage("开始下载地图,请等待");
                                    mapShowType = 0;
                                    downloadState = 1;
                                }else{
                                    Intent intent = new Intent(activity, ParkMapActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("parkID", car.getParkID() + "");
                                    intent.putExtra("showType", "0");
                                    intent.putExtra("plate",car.getPlateNo());
                                    activity.startActivity(intent);
                                }
                            }else if(downloadState == 1){
                                host.showMessage("正在下载地图,请稍候");
                            }

                        }
                    }
                    break;
                case R.id.tv_scan:
                    if (scanInProgress) {
                        host.showMessage("正在请求操作中,请稍候");
                        return;
                    }
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            scanInProgress = true;
                            // The scanner gets the park ID and plate, and its result returns to
                            // the hosting activity under REQUEST_SCAN.
                            Intent intent = new Intent(activity, Scan4FindCarActivity.class);
                            intent.putExtra("parkID",car.getParkID());
                            intent.putExtra("plate", car.getPlateNo());
                            activity.startActivityForResult(intent, REQUEST_SCAN);
                            scanInProgress = false;
                        }
                    }
                    break;
                case R.id.tv_exit:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if(car != null){
                            if(downloadState == 0){
                                // The exit route needs the offline map flag, appState bit 3. A
                                // missing map starts the download, remembers this car in lastCar
                                // with mode 4, and stops here.
                                if(BitUtils.getBit(car.getAppState(), 3) == 1) { //判断是否开启离线地图
                                    if(!FindCarHelper.isMapDownloaded(car.getParkID()+"")){
                                        FindCarHelper.setParkId(car.getParkID() + "");
                                        FindCarHelper.requestMapVersion(activity,car.getParkID()+ "");
                                        host.showMessage("开始下载地图,请等待");
                                        mapShowType = 4;
                                        downloadState = 1;
                                        lastCar = car;
                                        return;
                                    }
                                    // The route starts from the car position saved by the find-car
                                    // flow if there is one, otherwise from a point built from the
                                    // stay parking space code. With neither, only a message is
                                    // shown.
                                    if(FindCarHelper.getFindCarInfo(UserConfig.getUserId(), car.getParkID(), car.getPlateNo()) != null
                                            && FindCarHelper.getFindCarInfo(UserConfig.getUserId(), car.getParkID(), car.getPlateNo()).carPoint != null) { //有最新的停车信息
                                        Intent intent = new Intent(activity, ParkMapActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("parkID",car.getParkID()+"");
                                        intent.putExtra("showType", "4");
                                        intent.putExtra("startPoint",FindCarHelper.getFindCarInfo(UserConfig.getUserId(), car.getParkID(),car.getPlateNo()).carPoint);
                                        activity.startActivity(intent);
                                    } else if(car.getStayParkingspaceCode() != null && !car.getStayParkingspaceCode().isEmpty()){
                                        Intent intent = new Intent(activity, ParkMapActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("parkID", car.getParkID()+"");
                                        intent.putExtra("plate",car.getPlateNo());
                                        intent.putExtra("showType", "4");
                                        intent.putExtra("startPoint", new Point(0,0,"",car.getStayParkingspaceCode()));
                                        activity.startActivity(intent);
                                    } else {
                                        host.showMessage("未查询到您车的位置");
                                    }
                                }else{
                                host.showMessage(activity.getString(R.string.space_no_map));
                                }
                            }else if(downloadState == 1){
                                    host.showMessage("正在下载地图,请稍候");
                            }
                        }

                    }

                    break;
                case R.id.tv_refresh_car:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            CarItemHolder holder = (CarItemHolder) arg0.getTag(R.id.tag_second);
                            // Each accepted tap re-queries this card through loadCarStatus on the
                            // UI thread; its callbacks clear refreshInProgress.
                            if (refreshInProgress) {
                                host.showMessage("正在查询中,请稍候");
                                return;
                            }
                            refreshInProgress = true;
                            loadCarStatus(car, holder, true);
                        }
                    }
                    break;
                case R.id.ll_warning:
                    if (arg0.getTag() != null) {
                        AppCar car = (AppCar) arg0.getTag();
                        if (car != null) {
                            // Opens help for the car's park with the plate and the last record
                            // time, formatted with the YMDHMS pattern.
                            Intent intent = new Intent(activity, HelpActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("parkID", car.getParkID());
                            intent.putExtra("parkName", car.getParkName());
                            intent.putExtra("plate", car.getPlateNo());
                            intent.putExtra("billInTime", DateTimeUtils.formatDate(car.getLastRecordTime(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case R.id.ll_car_owner_certify:
                    // The car tag on this layout is set by loadAuthTypes; before any lock failure
                    // there is no tag and the tap does nothing.
                    if (arg0.getTag() != null) {
                        final AppCar car = (AppCar) arg0.getTag();
                        certifyNoticeLayout.setVisibility(View.GONE);
                        // The notice is hidden at once, and the certificate request starts only
                        // when the disappear animation ends, or immediately if no animation could
                        // be loaded.
                        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                        if (animation != null) {
                            certifyNoticeLayout.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    openCarCertificate(car.getPlateNo(), car.getCarID());
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        } else {
                            openCarCertificate(car.getPlateNo(), car.getCarID());
                        }
                    }
                    break;
                case R.id.ll_notice_cancel:
                    // Dismiss only hides the notice with the same animation; no request is made.
                    certifyNoticeLayout.setVisibility(View.GONE);
                    certifyNoticeLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                    break;
                default:
                    host.onBaseClick(arg0);
                    break;
            }
        }
    };

    /**
     * Sends the opposite of the cached isLock value: 0 sends lockflag 1, 1 sends lockflag 0, and
     * any other value returns without a request. lockPlate records which car the request is for,
     * so a later certification notice appears only for the car tapped last.
     */
    private void toggleLock(final AppCar car, final View view) {
        lockInProgress = true;
        final int lockFlag;
        if (car.getIsLock() == 0)//未锁车
        {
            lockFlag = 1;
        } else if (car.getIsLock() == 1)//已锁车
        {
            lockFlag = 0;
        } else {
            lockInProgress = false;
            return;
        }
        lockPlate = car.getPlateNo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("parkID", "" + car.getParkID());
        params.put("plate", car.getPlateNo());
        params.put("lockflag", "" + lockFlag);
        NetUtil.sendRequestSilent(activity, NetUtil.METHOD_GET, ApiUrls.getLockCarUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                lockInProgress = false;
                // On success the button text, the car and the user's cached copy are updated
                // together, so a redraw keeps the new lock state.
                if (result != null && result.isSuccess()) {
                    if (lockFlag == 0) {//已解锁
                        ((TextView) view).setText("立即锁车");
                        car.setIsLock(0);
                        host.showMessage(result == null || result.getMessage() == null
                                || "".equalsIgnoreCase(result.getMessage()) ? "解锁成功" : result.getMessage());
                    } else {//已锁车
                        ((TextView) view).setText("解锁车辆");
                        car.setIsLock(1);
                        host.showMessage(result.getMessage() == null || "".equalsIgnoreCase(result.getMessage()) ? "锁车成功" : result.getMessage());
                    }
                    updateCachedCar(car);
                } else if (result != null && result.getData() != null && result.getData().containsKey("owner")) {
                    loadAuthTypes(car);
                } else {
                    host.showMessage((result == null || result.getMessage() == null
                            || "".equalsIgnoreCase(result.getMessage())) ? "操作失败" : result.getMessage());
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                lockInProgress = false;
                host.showMessage("网络异常。");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                lockInProgress = false;
            }
        });
    }

    /**
     * Loads the certification types the park offers for this plate, then slides in the certify
     * notice. The car is stored on the owner-certify row first, so that row's click handler opens
     * certification for the right plate.
     */
    private void loadAuthTypes(final AppCar car) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("parkID", "" + car.getParkID());
        params.put("plate", car.getPlateNo());
        carOwnerCertifyLayout.setTag(car);
        Type type = new TypeToken<List<AppParkAuthType>>() {
        }.getType();
        NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, ApiUrls.getAuthInfoUrl(), params, type, new NetUtil.ListCallback() {
            @Override
            public <T> void onList(List<T> list, String message) {
                // A null or empty list hides the other-certification section; the notice itself is
                // still shown below.
                if (list == null) {
                    otherCertifyLayout.setVisibility(View.GONE);
                } else if (list.size() > 0) {
                    otherCertifyLayout.setVisibility(View.VISIBLE);
                    List<AppParkAuthType> authTypeList  = (List<AppParkAuthType>) list;
                    showAuthTypes(authTypeList, car);
                } else {
                    otherCertifyLayout.setVisibility(View.GONE);
                }
                // The notice appears only if lockPlate still matches this car, that is, if no lock
                // was tried on another plate while this list loaded.
                if (lockPlate.equalsIgnoreCase(car.getPlateNo())) {
                    certifyNoticeLayout.setVisibility(View.VISIBLE);
                    certifyNoticeLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                otherCertifyLayout.setVisibility(View.GONE);
                // Errors hide the other-certification section but still show the notice with its
                // owner option.
                if (lockPlate.equalsIgnoreCase(car.getPlateNo())) {
                    certifyNoticeLayout.setVisibility(View.VISIBLE);
                    certifyNoticeLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
                }
            }
        }, null);
    }


    /**
     * Rebuilds the extra certification rows, one 48 dp row per auth type, each tagged with its
     * type and the car. A null list leaves the old rows in place.
     */
    private void showAuthTypes(List<AppParkAuthType> authTypes, AppCar car) {
        if (authTypes != null) {
            otherCertifyLayout.removeAllViews();
            for (int i = 0; i < authTypes.size(); i++) {
                View nameLayout = LayoutInflater.from(activity).inflate(R.layout.identify_name, null);
                TextView nameText = (TextView) nameLayout.findViewById(R.id.tv_certify_name);
                nameLayout.setTag(R.id.tag_first, authTypes.get(i));
                nameLayout.setTag(R.id.tag_second, car);
                nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AppParkAuthType authType = (AppParkAuthType) arg0.getTag(R.id.tag_first);
                        AppCar selectedCar = (AppCar) arg0.getTag(R.id.tag_second);
                        if (authType != null && selectedCar != null) {
                            final Intent intent = new Intent(activity, IdentityAuthActivity.class);
                            Bundle bundle = new Bundle();
                            // The tapped type is copied field by field into an AppNewAuthType for
                            // the identity screen; the park ID and name come from the type and the
                            // plate from the car.
                            AppNewAuthType t = new AppNewAuthType();
                            t.setApplyKey(authType.getApplyKey());
                            t.setAuthTypeID(authType.getAuthTypeID());
                            t.setAuthTypeName(authType.getAuthTypeName());
                            t.setNoNeedPlate(authType.getNoNeedPlate());
                            bundle.putSerializable("authtype", t);
                            bundle.putInt("parkid", authType.getParkID());
                            bundle.putString("parkName", authType.getParkName());
                            bundle.putString("plate", selectedCar.getPlateNo());
                            intent.putExtra("containAuthInfo", 2);
                            intent.putExtras(bundle);
                            certifyNoticeLayout.setVisibility(View.GONE);
                            // As in the owner-certify handler, the screen starts only when the
                            // disappear animation ends, or at once if no animation loaded.
                            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                            if (animation != null) {
                                certifyNoticeLayout.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        activity.startActivity(intent);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            } else {
                                activity.startActivity(intent);
                            }
                        } else {
                            // Missing tags only close the notice.
                            certifyNoticeLayout.setVisibility(View.GONE);
                            certifyNoticeLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                        }
                    }
                });
                // Names that already end in the certification suffix are used as they are; others
                // get it appended. For example, a name X is shown as X认证.
                if (authTypes.get(i).getAuthTypeName().endsWith("认证")) {
                    nameText.setText(authTypes.get(i).getAuthTypeName());
                } else {
                    nameText.setText(authTypes.get(i).getAuthTypeName() + "认证");
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(48));
                otherCertifyLayout.addView(nameLayout, layoutParams);
            }
        }
    }

    /**
     * Direct references to one card's views, kept as the item view's tag_second and on its refresh
     * and leave buttons; every render and both worker threads write through it.
     */
    static class CarItemHolder {
        TextView plateText;
        TextView parkText;
        TextView memberText;
        TextView abnormalText;//异常
        TextView infoLine1;
        TextView infoLine2;
        TextView infoLine3;
        TextView infoLine4;
        LinearLayout warningLayout;
        TextView payButton;
        TextView lockButton;
        TextView moreButton;
        TextView authButton;
        TextView exitButton;
        TextView navButton;
        TextView logButton;
        TextView refreshButton;
        View dividerLine;
        LinearLayout operateLayout;
        TextView detailButton;
        TextView leaveButton;
        TextView addCardButton;
    }

    /**
     * Updates a paid bill's leave countdown once a minute from a worker thread. The first
     * constructor argument is a count of seconds, as the callers compute it, and freeMin is the
     * notice window in minutes. The loop ends when the flag or the host's active state goes off,
     * or once the overtime passes the window.
     */
    public class CountdownThread extends Thread {
        // 剩余秒数
        private long seconds;
        private AppCar car;
        private CarItemHolder holder;
        private int freeMin;
        public CountdownThread(long minutes, int freeMin, final AppCar car, final CarItemHolder holder) {
            seconds = minutes;
            this.freeMin = freeMin;
            this.car = car;
            this.holder = holder;
        }

        @Override
        public void run() {
            while (countdownActive && host.isActive()) {
                try {
                    // The count drops by 60 before each one-minute sleep, so each update shows one
                    // minute less: a start of 900 seconds reads 15 minutes, then 14 after the
                    // first pass.
                    seconds = seconds - 60;
                    Thread.sleep(1 * 60 * 1000);
                    // Views are changed only inside the posted runnable, which runs on
                    // mainHandler's thread and reads seconds at that moment.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (seconds > 0) {
                                int ts = (int) (seconds / 60);
                                int fs = (int) (seconds - ts * 60);
                                int mm = (fs > 0) ? (ts + 1) : ts;
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText("请在" + mm + "分钟内离场");
                            } else if (seconds < 0 && Math.abs(seconds) < freeMin * 60) {//提醒时间里
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText("免费时间已到");
                                holder.infoLine4.setVisibility(View.VISIBLE);
                                holder.infoLine4.setText("请尽快离场，否则将产生费用");
                            } else if (seconds < 0 && Math.abs(seconds) > freeMin * 60) {
                                //已经结束免费时间，车辆停放超时，需要提示用户重新补缴费用
                                countdownActive = false;
                                holder.infoLine2.setVisibility(View.VISIBLE);
                                holder.infoLine2.setText("停放超时");
                                holder.infoLine4.setVisibility(View.VISIBLE);
                                holder.infoLine4.setText("请您补缴费用");
                                holder.payButton.setVisibility(View.VISIBLE);
                                holder.payButton.setText("补缴");
                                // Past the window the card is queried again, so the server's
                                // current state replaces the countdown texts.
                                loadCarStatus(car, holder, false);
                            }
                        }
                    });
                    // The worker clears the flag as well, so the loop stops after this pass even
                    // before the runnable runs. With freeMin 10 it stops on the pass where seconds
                    // falls below -600.
                    if (seconds < 0 && Math.abs(seconds) > freeMin * 60) {
                        countdownActive = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Re-queries one car every minute while pollActive is set and the host is active. The first
     * query happens only after the first sleep, and loadCarStatus is called with refresh false so
     * its first-stage view changes are posted to the main thread.
     */
    public class PollThread extends Thread {
        private AppCar car;
        private CarItemHolder holder;

        public PollThread(final AppCar car, final CarItemHolder holder) {
            this.car = car;
            this.holder = holder;
        }

        @Override
        public void run() {
            while (pollActive && host.isActive()) {
                try {
                    Thread.sleep(1 * 60 * 1000);
                    loadCarStatus(car, holder, false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Copies isLock and, when non-null, lastOrderInfo onto the first cached car whose plate
     * matches ignoring case, then stores the user again. A car without a cached match is ignored,
     * and the cached lastOrderInfo is never cleared here.
     */
    private void updateCachedCar(AppCar car) {
        if (car != null) {
            for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
                if (UserConfig.getUser().getCars().get(i).getPlateNo().equalsIgnoreCase(car.getPlateNo())) {
                    UserBO user = UserConfig.getUser();
                    user.getCars().get(i).setIsLock(car.getIsLock());
                    if (car.getLastOrderInfo() != null) {
                        user.getCars().get(i).setLastOrderInfo(car.getLastOrderInfo());
                    }
                    UserConfig.setUser(user);
                    break;
                }
            }
        }
    }
    /**
     * 生成"添加会员卡"和"进入详情"弹窗菜单项
     */
    private void buildPopupFuncs(String plate) {
        // Creates the two menu entries shown by showMorePopup: ID 1 adds a member card and ID 2
        // opens the detail screen. The IDs must match the cases in that popup's item handler.
        ArrayList<FuncPopupBO> alist = new ArrayList<FuncPopupBO>();
        FuncPopupBO popupFuncBO = new FuncPopupBO();
        popupFuncBO.setResID(R.drawable.home_popup_add);
        popupFuncBO.setID(1);
        popupFuncBO.setDisplay("添加会员卡");
        alist.add(popupFuncBO);
        popupFuncBO = new FuncPopupBO();
        popupFuncBO.setResID(R.drawable.home_popup_detail);
        popupFuncBO.setID(2);
        popupFuncBO.setDisplay("进入详情");
        alist.add(popupFuncBO);
        popupFuncsByPlate.put(plate, alist);
    }

    /**
     * Toggles the more popup under the anchor. The window, adapter and item list are built once
     * from the first plate shown and reused for later cars, while the car tag is refreshed on
     * every call so the actions apply to the tapped car.
     */
    private void showMorePopup(View anchor, String plate, AppCar car) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.home_popu, null);
            popupListView = (ListView) view.findViewById(R.id.popu_listview);
            HomePopuGroupAdapter adapter = new HomePopuGroupAdapter(activity, popupFuncsByPlate.get(plate));
            popupListView.setAdapter(adapter);
            popupListView.setTag(R.id.tag_first, popupFuncsByPlate.get(plate));
            // The height grows by 45 dp per item plus 8, so the two items built by buildPopupFuncs
            // give 98 dp.
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, PelraraApplication.
                    dpToPx(popupFuncsByPlate.get(plate).size() * 45 + 8));
        }
        popupListView.setTag(R.id.tag_second, car);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            host.showCover(false);
        } else {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    host.showCover(false);
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (popupFuncsByPlate.get(plate) != null && popupFuncsByPlate.get(plate).size() > 0) {
                // The horizontal offset is one twenty-fourth of the screen width minus 10 pixels;
                // on a 1080-pixel-wide screen that is 35. An empty or missing list for this plate
                // shows a message instead.
                popupWindow.showAsDropDown(anchor, PelraraApplication.getScreenWidth(activity) / 24 - 10, 10);
            } else {
                host.showMessage("暂没有更多服务");
            }
        }
        // The item listener is set again on every call. It reads both tags, runs the action by
        // item ID, then dismisses the popup and clears the cover.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (popupListView.getTag(R.id.tag_first) != null
                        && popupListView.getTag(R.id.tag_second) != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<FuncPopupBO> funcs = (ArrayList<FuncPopupBO>)
                            popupListView.getTag(R.id.tag_first);
                    AppCar car = (AppCar) popupListView.getTag(R.id.tag_second);
                    switch (funcs.get(position).getID()) {
                        case 1:
                            if (car != null) {
                                openAddMemberCard(car.getParkID(), car.getParkName());
                            }
                            break;
                        case 2:
                            if (car != null) {
                                openCarDetail(car);
                            }
                            break;
                        default:
                            host.showMessage("不支持此功能，请检查是否有新版本");
                            break;
                    }
                    popupWindow.dismiss();
                    host.showCover(false);
                }
            }
        });
    }

    /**
     * Opens the add-member-card screen for the given park. Adding CLEAR_TOP to NEW_TASK removes
     * any screens above an existing instance of the target in its task.
     */
    private void openAddMemberCard(int parkID, String parkName) {
        Intent intent = new Intent(activity, AddMyCardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("parkID", parkID);
        bundle.putString("parkName", parkName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Passes the whole AppCar to the detail screen as a serializable extra under carInfo.
     */
    private void openCarDetail(AppCar car) {
        Intent intent = new Intent(activity, CarDetailInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("carInfo", car);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Certify notice views bound in handleClick; loadAuthTypes shows the notice and the click
     * handlers hide it.
     */
    RelativeLayout certifyNoticeLayout;
    LinearLayout carOwnerCertifyLayout;
    LinearLayout noticeCancelLayout;
    LinearLayout otherCertifyLayout;
    /**
     * Plate of the most recent lock request; it starts empty, so no car's plate matches before the
     * first request.
     */
    private String lockPlate = "";

    /**
     * Appends the find-car card for a parked car. The park name depends on carState bit 2, and the
     * text is either the parking position saved by FindCarHelper or a prompt to scan a nearby
     * code; the map and scan buttons carry the car as tag.
     */
    private void addNavItem(final AppCar car) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.home_car_part_nav, null);
        itemView.setBackgroundColor(0XFFFFFF);
        NavItemHolder holder;
        if (itemView.getTag(R.id.tag_second) != null) {
            holder = (NavItemHolder) itemView.getTag(R.id.tag_second);
        } else {
            holder = new NavItemHolder();
            holder.parkNameText = (TextView) itemView.findViewById(R.id.tv_park_name);
            holder.navInfoText1 = (TextView) itemView.findViewById(R.id.tv_nav_infor1);
            holder.navInfoText2 = (TextView) itemView.findViewById(R.id.tv_nav_infor2);
            holder.mapButton = (TextView) itemView.findViewById(R.id.tv_map);
            holder.scanButton = (TextView) itemView.findViewById(R.id.tv_scan);
            holder.mapButton.setOnClickListener(clickListener);
            holder.mapButton.setTag(car);
            holder.scanButton.setOnClickListener(clickListener);
            holder.scanButton.setTag(car);
            itemView.setTag(R.id.tag_second, holder);
        }
        if (BitUtils.getBit(car.getCarState(), 2) == 1) {//已驶入
            holder.parkNameText.setText(car.getParkName());
        } else {
            holder.parkNameText.setText("***停车场");
        }
        // The saved find-car record is looked up by user, park and plate; both the record and its
        // carPoint must be present for the position text.
        FindCarInfo fci = FindCarHelper.getFindCarInfo(UserConfig.getUserId(),car.getParkID(),car.getPlateNo());
        if(fci != null && fci.carPoint != null){
            Point carPoint = fci.carPoint;
            holder.navInfoText1.setText("您的爱车"+car.getPlateNo());
            // Floor and point name are joined with a dash, and missing parts become empty text.
            // Example: floor B2 and point A15 read 停放在B2-A15.
            holder.navInfoText2.setText("停放在"+(carPoint.floor == null?"":carPoint.floor)+ (carPoint.pointName == null?"":"-"+carPoint.pointName));
        } else {
            holder.navInfoText1.setText("本车场支持二维码寻车");
            holder.navInfoText2.setText("请扫一扫附近的二维码");
        }
        itemView.setTag(R.id.tag_first, car);
        holder.mapButton.setVisibility(View.VISIBLE);
        holder.scanButton.setVisibility(View.VISIBLE);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((LinearLayout) carPartLayout).addView(itemView, layoutParams);
        View line = new View(activity);
        line.setBackgroundColor(0XFFE7E7E7);
        ((LinearLayout) carPartLayout).addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(10)));
    }

    static class NavItemHolder {
        TextView parkNameText;
        TextView navInfoText1;
        TextView navInfoText2;
        TextView mapButton;
        TextView scanButton;
    }


    /**
     * Handles a scanner result for the given plate and park. Empty content only shows a message,
     * and content that FindCarHelper reports as handled from its cache ends here. Otherwise only a
     * WeChat code URL is resolved through the server, and any other content is ignored.
     */
    public void handleQRCode(String qrContent,String mPlate,int mParkID) {
        Log.e("11", "11dealQRCodeInfo");
        if(qrContent == null || qrContent.equals("")){
            scanInProgress = false;
            host.showMessage("扫描的二维码无信息!");
            Log.e("11","11dealQRCodeInfo");
            return;
        }
        // When FindCarHelper reports that it handled the content, no server call is made and the
        // scan flag is cleared.
        if(FindCarHelper.tryOpenCachedQrPoint(activity,qrContent,mParkID+"",mPlate)){
            scanInProgress = false;
            return;
        }
        // 验证是否为微信二维码
        if (qrContent.startsWith("http://weixin.qq.com")) {
            queryQRCodeInfo(qrContent,mParkID,mPlate);
        } else {
            return;
        }
    }

    /**
     * Resolves a scanned code URL on the server. Only a qrCode of data type 1 is handed to
     * FindCarHelper, and other types are ignored without a message; a failed result shows the
     * server text or a default.
     */
    private void queryQRCodeInfo(final String qrCodeUrl, final int parkID, final String plate) {
        Map<String ,String> params = new HashMap<String, String>();
        params.put("codeUrl",qrCodeUrl);
        NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getQrCodeUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                scanInProgress = false;
                if(result != null && result.isSuccess()){
                    if(result.getData().containsKey("qrCode")){
                        QRCodeWX qrCodeWX = (QRCodeWX) result.getData().get("qrCode");
                        if(qrCodeWX.getDataType() == 1){
                            FindCarHelper.handleScanResult(activity,qrCodeWX,parkID,plate);
                        }
                    }
                } else {
                    host.showMessage(result != null && result.getMessage()!=null && !result.getMessage().isEmpty()?result.getMessage():"获取车牌信息失败");
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String message) {
                scanInProgress = false;
                host.showMessage("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                scanInProgress = false;
            }
        });
    }
    /**
     * 申请离场
     * @param holder
     * @param parkId
     * @param plate
     */
    private void requestLeave(final CarItemHolder holder,int parkId,String plate){
        // Sends a roadside leave request for the plate and park. The button is disabled while the
        // request runs and enabled again on success, failure and error; success also relabels it
        // as requested and shows the message through MessageBox.
        Map<String,String> parms=new HashMap<String, String>();
        parms.put("plate", plate);
        parms.put("parkID", ""+parkId);
        holder.leaveButton.setEnabled(false);
        NetUtil.sendRequest(activity, NetUtil.METHOD_GET,
                ApiUrls.getRoadsideApplyLeaveUrl(), parms,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        if(result!=null&&result.isSuccess()){
                            holder.leaveButton.setEnabled(true);
                            holder.leaveButton.setText("已申请离场");
                            String message=result!=null&&result.getMessage()!=null&&!result.getMessage().equalsIgnoreCase("")
                                    ?result.getMessage():"申请离场成功!";
                            MessageBox.showMessage(activity, message);
                        }else{
                            String message=result!=null&&result.getMessage()!=null&&!result.getMessage().equalsIgnoreCase("")
                                    ?result.getMessage():"申请离场失败！";
                            host.showMessage(message);
                            holder.leaveButton.setEnabled(true);
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        host.showMessage(error);
                        holder.leaveButton.setEnabled(true);
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Hides the four info lines and the warning strip; each render calls it right after
     * resetCarItemViews and then turns on only the lines it fills.
     */
    private void hideCarItemFields(CarItemHolder holder) {
        holder.infoLine1.setVisibility(View.GONE);
        holder.warningLayout.setVisibility(View.GONE);
        holder.infoLine2.setVisibility(View.GONE);
        holder.infoLine3.setVisibility(View.GONE);
        holder.infoLine4.setVisibility(View.GONE);
    }

    private void hideOperateArea(CarItemHolder holder) {
        holder.operateLayout.setVisibility(View.GONE);
        holder.dividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a card's operation area into its base state: row and divider visible, every button
     * hidden. Button texts are not reset here, only visibility.
     */
    private void resetCarItemViews(CarItemHolder holder) {
        holder.operateLayout.setVisibility(View.VISIBLE);
        holder.dividerLine.setVisibility(View.VISIBLE);
        holder.exitButton.setVisibility(View.GONE);
        holder.payButton.setVisibility(View.GONE);
        holder.authButton.setVisibility(View.GONE);
        holder.lockButton.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.GONE);
        holder.navButton.setVisibility(View.GONE);
        holder.detailButton.setVisibility(View.GONE);
        holder.leaveButton.setVisibility(View.GONE);
        holder.addCardButton.setVisibility(View.GONE);
    }
}
