/*
 * Shows the user's parking orders under tabs and lets the user delete finished or canceled bills
 * and settle unpaid records. Tab clicks set orderState and call loadOrders, which pages bills from
 * the server into the list shared with OrderAdapter, or loadUnpayRecords, which fills unpayRecords
 * for OrderListUnpayAdapter. showTab asks the server whether unpaid records exist, and
 * updateTabState then shows or hides the unpaid tab, loading it or falling back to STATE_ALL. Row
 * callbacks from both adapters arrive in onUserClick and onUserLongClick. Checkbox changes rebuild
 * selectedRecords, selectedRecordIds and selectedTotal in recountSelected, which goToPayment hands
 * to OrderUnPayActivity. A broadcast receiver registered in onCreate and removed in onDestroy
 * triggers reloads.
 */
package cn.com.pelrara.zhengzhoupark.order;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.DialogHelper;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserLongClickListener;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceOrderActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单列表界面<br>
 * 功能如下：<br>
 * 1、可删除已完成或已取消的账单<br>
 * 2、可结算未付款记录<br>
 * 3、订单分为进行中、已完成、已取消、未结算几类<br>
 */
public class OrderListActivity extends BaseActivity implements OnClickListener, OnUserClickListener,
        OnUserLongClickListener {

    /**
     * loadOrders uses this value when offset is 0, and loadUnpayRecords passes it to updateData.
     * In both cases the list is replaced, not appended to.
     */
    public static final int REFRESH_REQUEST = 1;

    /**
     * loadOrders uses this value for any non-zero offset, so the returned page is added after the
     * bills already shown.
     */
    public static final int LOAD_MORE_REQUEST = 2;

    /**
     * Row count sent when loadOrders gets rows of 0 or less, which every call in this class
     * passes.
     */
    public static final int DEFAULT_PAGE_SIZE = 15;

    /**
     * Tab value sent as orderStatus. A reply for this tab is kept only if its first bill has
     * status 1 or 2.
     */
    private static final int STATE_ALL = -1;

    /**
     * Sent as orderStatus for the finished tab. A reply is kept only if its first bill has status
     * 3, one of the two statuses deleteOrder accepts.
     */
    private static final int STATE_FINISHED = 3;

    /**
     * Sent as orderStatus for the canceled tab. A reply is kept only if its first bill has status
     * 4, the other status deleteOrder accepts.
     */
    private static final int STATE_CANCELED = 4;

    /**
     * Local tab value for unpaid records. refreshOrders and the two retry panels send it to
     * loadUnpayRecords instead of loadOrders.
     */
    private static final int STATE_UNPAY = 5;

    private static final int STATE_NONE = 0;

    /**
     * Used as the log tag and as the page name reported to MobclickAgent in onResume and onPause.
     */
    private static final String TAG = OrderListActivity.class.getSimpleName();

    /**
     * Dialog that cannot be canceled, shown while deleteOrder's request runs and hidden by each of
     * its three callbacks.
     */
    private CustomProgressDialog deleteProgressDialog;

    /**
     * Select-all box. Its listener in initViews and recountSelected coordinate through the box's
     * tag.
     */
    @Bind(R.id.cb_select)
    CheckBox cb_select;

    /**
     * 立即结算的监听器
     */
    OnClickListener settleClickListener;

    @Bind(R.id.iv_page_loading)
    ImageView iv_page_loading;
    @Bind(R.id.ll_order_canceled)
    LinearLayout llOrderCanceled;
    @Bind(R.id.ll_order_finished)
    LinearLayout llOrderFinished;
    @Bind(R.id.ll_order_not_finish)
    LinearLayout llOrderNotFinish;
    @Bind(R.id.ll_order_state)
    LinearLayout llOrderState;
    @Bind(R.id.ll_order_unpay)
    LinearLayout llOrderUnpay;
    @Bind(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Hidden at the end of initViews and again whenever showTab's request ends, at which point
     * ll_content is made visible.
     */
    @Bind(R.id.ll_page_loading)
    LinearLayout ll_page_loading;
    /**
     * Shown when select mode starts and hidden when it ends or when any tab other than the unpaid
     * one is chosen.
     */
    @Bind(R.id.ll_select_pay)
    LinearLayout ll_select_pay;
    /**
     * ll_unpay_xlist and ll_xlist are never both made visible by this class. Both are hidden
     * whenever the empty panel or the no-network panel is shown.
     */
    @Bind(R.id.ll_unpay_xlist)
    LinearLayout ll_unpay_xlist;
    @Bind(R.id.ll_xlist)
    LinearLayout ll_xlist;
    /**
     * Built over the same bills list, so loadOrders changes bills in place and then calls
     * notifyDataSetChanged.
     */
    private OrderAdapter orderAdapter;

    /**
     * Panel shown when the current tab has nothing to show. Tapping it, like tapping
     * rlyOrderNoNet, reloads the current tab through onClick.
     */
    @Bind(R.id.rlyNoOrder)
    LinearLayout rlyNoOrder;

    @Bind(R.id.rlyOrderNoNet)
    LinearLayout rlyOrderNoNet;

    /**
     * Holds unpayRecords and the selectStates array that recountSelected reads by index.
     */
    private OrderListUnpayAdapter unpayAdapter;
    @Bind(R.id.tv_order_canceled)
    TextView tvOrderCanceled;
    @Bind(R.id.tv_order_finished)
    TextView tvOrderFinished;
    @Bind(R.id.tv_order_not_finish)
    TextView tvOrderNotFinish;
    @Bind(R.id.tv_order_unpay)
    TextView tvOrderUnpay;
    @Bind(R.id.tv_desc)
    TextView tv_desc;
    @Bind(R.id.tv_money)
    TextView tv_money;
    /**
     * Settle button. recountSelected writes the number of selected records into its label.
     */
    @Bind(R.id.tv_right_button)
    TextView tv_right_button;
    @Bind(R.id.xListView)
    XListView xListView;
    @Bind(R.id.xlv_unpay)
    XListView xlv_unpay;
    /**
     * Loading dialog shared by showTab, loadOrders and loadUnpayRecords. onDestroy dismisses it
     * and sets the field to null.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Created and registered in registerReceivers and unregistered in onDestroy.
     */
    private BroadcastReceiver billReceiver = null;
    /**
     * The server's totalNum from the last orders reply. It keeps its old value when a reply lacks
     * the key, and is compared with bills.size() to decide whether pull-to-load-more stays on.
     */
    private int totalCount = 0;
    /**
     * Shared with orderAdapter. Refresh replies clear it and load-more replies append to it.
     */
    private List<AppBill> bills = new ArrayList<AppBill>();
    // 异步操作添加list时锁死
    private List<UnpayRecord> unpayRecords = Collections.synchronizedList(new ArrayList<UnpayRecord>());
    // 异步操作添加list时锁死
    private List<UnpayRecord> selectedRecords = Collections.synchronizedList(new ArrayList<UnpayRecord>());
    /**
     * Kept in the same order as selectedRecords by recountSelected. The two are cleared
     * together.
     */
    List<String> selectedRecordIds = new ArrayList<String>();
    List<CheckBox> unpayCheckBoxes = new ArrayList<CheckBox>();
    /**
     * Recomputed by recountSelected. The single-record settle clicks overwrite it with that
     * record's amount.
     */
    private BigDecimal selectedTotal = new BigDecimal(BigInteger.ZERO); // 选择结算的总金额
    private int showType = 0; // 0，订单列表；1，查询某个车辆的订单列表
    private String plate = ""; // 车牌号
    /**
     * Current tab. It starts from the orderState intent extra and changes on tab clicks, and
     * updateTabState resets it when the unpaid tab has nothing to show.
     */
    private int orderState = STATE_ALL;
    /**
     * Changed only by a successful showTab reply that contains hasUnpay. It decides whether the
     * unpaid tab is shown and which backgrounds the other tabs use.
     */
    private boolean hasUnpay = false;
    private int selectMode = 0; // 选择模式的标识,0:非选择模式，1：选择模式
    /**
     * Makes the first loadOrders call skip showing progressDialog, because initViews has already
     * shown it.
     */
    private boolean firstLoad = true;
    /**
     * 选择模式标签点击事件
     */
    private OnClickListener selectModeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The right button's tag is 0 or 1, set through setRightButtonWithTag. A missing tag
            // counts as 0, which enters select mode.
            int tag = 0;
            if (v.getTag() != null) {
                tag = (Integer) v.getTag();
            }
            // Entering select mode shows the select-all row only when the adapter allows it.
            // Earlier selections are cleared so that the next recountSelected starts from none.
            if (tag == 0) {
                setRightButtonWithTag("取消", 1);
                unpayAdapter.setShowCheck(true);
                ll_select_pay.setVisibility(View.VISIBLE);
                if (unpayAdapter.isCanShowSelectAll()) {
                    tv_desc.setVisibility(View.VISIBLE);
                    cb_select.setVisibility(View.VISIBLE);
                } else {
                    tv_desc.setVisibility(View.GONE);
                    cb_select.setVisibility(View.GONE);
                }

                selectMode = 1;
                selectedRecords.clear();
                selectedRecordIds.clear();
            } else if (tag == 1) {
                // Leaving select mode resets the adapter with rollBackState, hides the checkboxes
                // and the pay bar, then empties both selection lists.
                setRightButtonWithTag("选择", 0);
                unpayAdapter.rollBackState();
                unpayAdapter.setShowCheck(false);

                ll_select_pay.setVisibility(View.GONE);

                selectMode = 0;
                selectedRecords.clear();
                selectedRecordIds.clear();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.order_list_a);
        // The views must be bound before initViews uses them.
        ButterKnife.bind(this);
        initViews();
        // The extras are read before onResume, where the first load uses orderState and showType.
        readIntentExtras();
        registerReceivers();

    }

    private void readIntentExtras() {
        showType = getIntent().getIntExtra("showType", 0);
        // getStringExtra gives null when the extra is absent. plate is sent only when showType is
        // 1.
        plate = getIntent().getStringExtra("plate");
        orderState = getIntent().getIntExtra("orderState", STATE_ALL);
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_OrderList));
        initBackButton();
        rlyNoOrder.setOnClickListener(this);
        rlyOrderNoNet.setOnClickListener(this);
        llOrderNotFinish.setOnClickListener(this);
        llOrderFinished.setOnClickListener(this);
        llOrderCanceled.setOnClickListener(this);
        llOrderUnpay.setOnClickListener(this);

        // 设置XListview
        {
            // Load more starts off. loadOrders turns it on once totalCount exceeds the number of
            // bills shown.
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(true);
            orderAdapter = new OrderAdapter(this, bills);
            orderAdapter.setOnOrderUserClickListener(this);
            xListView.setAdapter(orderAdapter);
            xListView.setXListViewListener(new OrderRefreshListener());
            // The label stays in place until the first successful refresh replaces it with the
            // current time.
            xListView.setRefreshTime("从未");
        }
        // 设置未付款的adapter
        {
            unpayAdapter = new OrderListUnpayAdapter(this, unpayRecords);
            // The adapter receives both the shared record list and the checkbox list in this
            // block.
            unpayAdapter.setUnpayRecordCheckBoxList(unpayCheckBoxes);
            unpayAdapter.setOnUserClickListener(this);
            xlv_unpay.setXListViewListener(new UnpayRefreshListener());
            xlv_unpay.setPullLoadEnable(false);
            xlv_unpay.setPullRefreshEnable(true);
            xlv_unpay.setAdapter(unpayAdapter);
        }
        progressDialog = new CustomProgressDialog(this);
        settleClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPayment();
            }
        };
        // The right button stays hidden until loadUnpayRecords finds records.
        setRightButton("选择", selectModeClickListener);
        setRightButtonVisibility(View.GONE);

        // 设置显示
        {
            ll_unpay_xlist.setVisibility(View.GONE);
            ll_xlist.setVisibility(View.VISIBLE);
            rlyNoOrder.setVisibility(View.GONE);
            rlyOrderNoNet.setVisibility(View.GONE);
        }

        tv_right_button.setOnClickListener(this);

        // Tag 1 marks an uncheck made by recountSelected after a single row was deselected.
        // Such an uncheck must not clear every other row. The tag is reset to null after each
        // change, so the next uncheck by the user clears all rows.
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Checking selects every row. An uncheck clears every row only when the tag is
                // null, which is the case for an uncheck made by the user.
                if (isChecked) {
                    unpayAdapter.setAllSelect(isChecked);
                } else {
                    // 如果不是单击全选导致的全选false则全选，否则不处理
                    if (button.getTag() == null) {
                        unpayAdapter.setAllSelect(isChecked);
                    }
                }
                cb_select.setTag(null);

            }
        });
        deleteProgressDialog = new CustomProgressDialog(this);
        deleteProgressDialog.setCancelable(false);

        // This dialog serves as the first-load indicator. loadOrders does not show it again on its
        // first call, and the first reply hides it.
        progressDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
        ll_page_loading.setVisibility(View.GONE);
    }

    /**
     * 刷新当前标签的订单
     * @param refreshFinished 当前为未结算标签时是否加载未结算记录
     * */
    private void refreshOrders(boolean refreshFinished) {
        // The unpaid tab loads only when refreshFinished is true. onResume passes false and lets
        // showTab's reply decide, through updateTabState, whether to load unpaid records or fall
        // back to STATE_ALL.
        if (orderState != STATE_UNPAY) {
            loadOrders(0, 0, orderState);
        } else if(refreshFinished){
            loadUnpayRecords();
        }
    }

    public void showTab() {
        Map<String, String> params = new HashMap<String, String>();
        // The user id is the only parameter; the reply carries hasUnpay in its data map.
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        NetUtil.sendGetRequest(OrderListActivity.this, ApiUrls.getHasUnpayUrl(), params, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo result) {
                // Each of the three callbacks shows the content, hides both dialogs and calls
                // updateTabState, so the tabs are redrawn even when the request fails.
                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                progressDialog.hide();
                DialogHelper.dismissDialog();
                if (result.isSuccess()) {
                    // hasUnpay keeps its previous value unless a successful reply has the key. A
                    // value of 0 gives false and any other number gives true. The value must be an
                    // Integer for the cast to work.
                    if (result.getData().containsKey("hasUnpay")) {
                        if ((Integer) result.getData().get("hasUnpay") == 0) {
                            hasUnpay = false;
                        } else {
                            hasUnpay = true;
                        }
                    }
                }
                updateTabState();

            }
        }, new NetUtil.ErrorCallback() {

            @Override
            public void onError(String error) {
                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                progressDialog.hide();
                updateTabState();
            }
        },new RequestFinishListener() {
            @Override
            public void onFinish() {
                ll_content.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                progressDialog.hide();
                updateTabState();
            }
        });

    }

    private void updateTabState() {
        // When the unpaid tab is visible, the finished tab uses the tab_bg_c_ backgrounds and the
        // unpaid tab uses a tab_bg_r_ one. Without the unpaid tab, the finished tab takes the
        // tab_bg_r_ backgrounds.
        if (hasUnpay) {
            llOrderUnpay.setVisibility(View.VISIBLE);
            llOrderUnpay.setBackgroundResource(R.drawable.tab_bg_r_g);
            tvOrderUnpay.setTextColor(getResources().getColor(R.color.txt_grey6));

            if (orderState == STATE_FINISHED) {
                llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c_b);
                tvOrderFinished.setTextColor(getResources().getColor(R.color.white));
            } else {

                llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c_g);
                tvOrderFinished.setTextColor(getResources().getColor(R.color.txt_grey6));
                // Unpaid records are loaded here, once the reply confirms that some exist, and not
                // directly in onResume.
                if (orderState == STATE_UNPAY) {
                    llOrderUnpay.setBackgroundResource(R.drawable.tab_bg_r_b);
                    tvOrderUnpay.setTextColor(getResources().getColor(R.color.white));
                    //加载未结算记录
                    refreshOrders(true);
                }
            }
        } else {
            if (orderState == STATE_FINISHED) {
                llOrderFinished.setBackgroundResource(R.drawable.tab_bg_r_b);
                tvOrderFinished.setTextColor(getResources().getColor(R.color.white));
            } else {
                llOrderFinished.setBackgroundResource(R.drawable.tab_bg_r_g);
                tvOrderFinished.setTextColor(getResources().getColor(R.color.txt_grey6));
                // The unpaid tab was selected but the server reports no unpaid records. The state
                // falls back to STATE_ALL, select mode is reset and that tab's orders are loaded.
                if (orderState == STATE_UNPAY) {
                    orderState = STATE_ALL;
                    llOrderNotFinish.setBackgroundResource(R.drawable.tab_bg_l_b);
                    tvOrderNotFinish.setTextColor(getResources().getColor(R.color.white));
                    ll_unpay_xlist.setVisibility(View.GONE);
                    ll_xlist.setVisibility(View.GONE);
                    rlyNoOrder.setVisibility(View.VISIBLE);
                    rlyOrderNoNet.setVisibility(View.GONE);
                    setRightButtonVisibility(View.GONE);
                    resetSelection();
                    //没有未结算记录时改为加载进行中的订单
                    refreshOrders(true);
                }
            }
            // Without unpaid records the unpaid tab is hidden whichever tab is current.
            llOrderUnpay.setVisibility(View.GONE);
        }
    }

    /**
     * 加载订单
     *
     * @param offset 偏移量
     * @param rows   行数
     * @param status 订单状态
     */
    private void loadOrders(final int offset, int rows, int status) {
        ll_unpay_xlist.setVisibility(View.GONE);
        ll_xlist.setVisibility(View.VISIBLE);
        // Offset 0 means a refresh that replaces bills. For example, onLoadMore with 15 bills
        // shown sends offset 15 and the reply is appended.
        final int requestType = (offset == 0) ? REFRESH_REQUEST : LOAD_MORE_REQUEST;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("offset", Integer.toString(offset));
        params.put("rows", rows <= 0 ? Integer.toString(DEFAULT_PAGE_SIZE) : Integer.valueOf(rows) + "");

        // For a single vehicle (showType 1), the plate and a fixed orderStatus of 1 are sent in
        // place of orderState.
        if (showType == 1) {
            params.put("plate", plate);
            params.put("orderStatus", "1");
        } else {
            params.put("orderStatus", Integer.toString(orderState));
        }

        // The first call clears the flag and relies on the dialog shown in initViews. Every later
        // call shows the dialog itself.
        if (firstLoad) {
            firstLoad = false;
        } else {
            progressDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
        }

        NetUtil.sendGetRequest(this, ApiUrls.getSelectOrdersUrl(), params, new NetUtil.ResultCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(ResultInfo result) {
                // The dialog is hidden before any branch runs, including the one that discards the
                // reply.
                progressDialog.hide();

                if (result.isSuccess()) {
                    if (result.getData().containsKey("totalNum")) {
                        // The cast needs totalNum to be an Integer in the data map.
                        totalCount = (Integer) result.getData().get("totalNum");
                    }

                    if (result.getData().containsKey("billList")) {

                        // The first bill's status is checked against the tab: STATE_ALL takes 1 or
                        // 2, finished takes 3 and canceled takes 4, and any other tab value
                        // discards a non-empty list. An empty list is always kept.
                        List<AppBill> newList = (List<AppBill>) result.getData().get("billList");
                        // 返回的首条订单状态与当前标签不符时丢弃此次结果
                        if (newList.size() > 0
                                && !((orderState == STATE_ALL
                                && (newList.get(0).getStatus() == 1 || newList.get(0).getStatus() == 2))
                                || (orderState == STATE_FINISHED && newList.get(0).getStatus() == 3)
                                || (orderState == STATE_CANCELED && newList.get(0).getStatus() == 4))) {
                            // Returning here leaves bills and the adapter unchanged.
                            return;
                        }

                        // A refresh clears bills before the new page is added, so afterwards the
                        // list holds only the first page.
                        if (requestType == REFRESH_REQUEST) {
                            bills.clear();
                            Date now = new Date();
                            xListView.setRefreshTime(now);
                        }
                        if (newList.size() > 0) {
                            bills.addAll(newList);
                        }
                        orderAdapter.notifyDataSetChanged();
                        // For example, totalNum 40 with 15 bills shown turns load more on; once 40
                        // bills are shown it is turned off.
                        if (bills.size() < totalCount) {
                            xListView.setPullLoadEnable(true);
                            xListView.setPullRefreshEnable(true);
                        } else {
                            xListView.setPullLoadEnable(false);
                            xListView.setPullRefreshEnable(true);
                        }

                        if (bills.size() > 0) {
                            ll_xlist.setVisibility(View.VISIBLE);
                            ll_unpay_xlist.setVisibility(View.GONE);
                            rlyNoOrder.setVisibility(View.GONE);
                            rlyOrderNoNet.setVisibility(View.GONE);
                        } else {
                            ll_unpay_xlist.setVisibility(View.GONE);
                            ll_xlist.setVisibility(View.GONE);
                            rlyNoOrder.setVisibility(View.VISIBLE);
                            rlyOrderNoNet.setVisibility(View.GONE);
                        }
                    } else {
                        // A successful reply without billList empties the list, shows the empty
                        // panel and turns load more off.
                        bills.clear();
                        orderAdapter.notifyDataSetChanged();
                        if (bills.size() > 0) {
                            ll_xlist.setVisibility(View.VISIBLE);
                            ll_unpay_xlist.setVisibility(View.GONE);
                            rlyNoOrder.setVisibility(View.GONE);
                            rlyOrderNoNet.setVisibility(View.GONE);
                        } else {
                            ll_xlist.setVisibility(View.GONE);
                            ll_unpay_xlist.setVisibility(View.GONE);
                            rlyNoOrder.setVisibility(View.VISIBLE);
                            rlyOrderNoNet.setVisibility(View.GONE);
                        }
                        xListView.setPullLoadEnable(false);
                    }
                } else {
                    // On a failed result the list is emptied first, and the no-network panel is
                    // shown in place of the list.
                    bills.clear();
                    orderAdapter.notifyDataSetChanged();
                    if (bills.size() == 0) {
                        ll_xlist.setVisibility(View.GONE);
                        rlyNoOrder.setVisibility(View.GONE);
                        rlyOrderNoNet.setVisibility(View.VISIBLE);
                        ll_unpay_xlist.setVisibility(View.GONE);
                    } else {
                        showToast("数据请求失败!");
                    }
                }
                // Ends the header and footer animations that a pull started.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        }, new NetUtil.ErrorCallback() {

            @Override
            public void onError(String error) {
                // A network error empties the list, shows the no-network panel and shows a toast.
                bills.clear();
                orderAdapter.notifyDataSetChanged();
                progressDialog.hide();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                ll_xlist.setVisibility(View.GONE);
                rlyNoOrder.setVisibility(View.GONE);
                rlyOrderNoNet.setVisibility(View.VISIBLE);
                ll_unpay_xlist.setVisibility(View.GONE);
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                // The finish callback also empties the list and shows the no-network panel.
                bills.clear();
                orderAdapter.notifyDataSetChanged();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                ll_xlist.setVisibility(View.GONE);
                rlyNoOrder.setVisibility(View.GONE);
                rlyOrderNoNet.setVisibility(View.VISIBLE);
                ll_unpay_xlist.setVisibility(View.GONE);
                progressDialog.hide();
            }
        });
    }

    /**
     * 加载未结算记录
     */
    private void loadUnpayRecords() {
        // The unpaid tab's look is set here, because the unpaid tab click in onClick only sets
        // orderState.
        llOrderNotFinish.setBackgroundResource(R.drawable.tab_bg_l_g);
        llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c_g);
        llOrderUnpay.setBackgroundResource(R.drawable.tab_bg_r_b);

        tvOrderNotFinish.setTextColor(getResources().getColor(R.color.txt_grey6));
        tvOrderFinished.setTextColor(getResources().getColor(R.color.txt_grey6));
        tvOrderCanceled.setTextColor(getResources().getColor(R.color.txt_grey6));
        tvOrderUnpay.setTextColor(getResources().getColor(R.color.white));

        ll_xlist.setVisibility(View.GONE);
        ll_unpay_xlist.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        // Unlike loadOrders, this always shows the dialog, including for pull gestures.
        progressDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));

        NetUtil.sendRequestForList(OrderListActivity.this, NetUtil.METHOD_GET, ApiUrls.getUnpayListUrl(), params, new TypeToken<List<UnpayRecord>>() {
                }.getType(),
                new NetUtil.ListCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onList(List<T> data, String errorCode) {

                        progressDialog.hide();
                        // The old records are cleared only when there are some, and only then is
                        // the refresh time updated.
                        if ((unpayRecords != null) && (unpayRecords.size() > 0)) {
                            unpayRecords.clear();
                            Date now = new Date();
                            xlv_unpay.setRefreshTime(now);
                        }
                        // A null list shows the empty panel and asks showTab again. Its reply can
                        // move the tab back to STATE_ALL when no unpaid records remain.
                        if (data == null) {
                            ll_xlist.setVisibility(View.GONE);
                            ll_unpay_xlist.setVisibility(View.GONE);
                            unpayAdapter.updateData(unpayRecords, REFRESH_REQUEST);

                            rlyNoOrder.setVisibility(View.VISIBLE);
                            rlyOrderNoNet.setVisibility(View.GONE);
                            showTab();
                        } else {
                            // The tab can change while the request runs, so records are added only
                            // if the unpaid tab is still current.
                            if (orderState == STATE_UNPAY) {
                                if (data != null && data.size() >= 1) {
                                    ll_xlist.setVisibility(View.GONE);

                                    // unpayRecords is the adapter's list, so adding to it and then
                                    // calling updateData shows the new rows. resetSelection runs
                                    // before updateData so the rows appear with select mode off.
                                    unpayRecords.addAll((List<UnpayRecord>) data);

                                    ll_unpay_xlist.setVisibility(View.VISIBLE);
                                    setRightButtonVisibility(View.VISIBLE);
                                    resetSelection();
                                    unpayAdapter.updateData(unpayRecords, REFRESH_REQUEST);

                                    rlyNoOrder.setVisibility(View.GONE);
                                    rlyOrderNoNet.setVisibility(View.GONE);

                                } else {
                                    // An empty list is handled like null: the empty panel is
                                    // shown, selection is reset and showTab checks again.
                                    ll_xlist.setVisibility(View.GONE);

                                    ll_unpay_xlist.setVisibility(View.GONE);
                                    unpayAdapter.updateData(unpayRecords, REFRESH_REQUEST);

                                    rlyNoOrder.setVisibility(View.VISIBLE);
                                    rlyOrderNoNet.setVisibility(View.GONE);
                                    setRightButtonVisibility(View.GONE);
                                    resetSelection();
                                    showTab();
                                }
                            } else {
                                // The tab is no longer the unpaid one: the unpaid list and right
                                // button are hidden and the no-network panel is shown.
                                ll_unpay_xlist.setVisibility(View.GONE);
                                unpayAdapter.updateData(unpayRecords, REFRESH_REQUEST);
                                rlyNoOrder.setVisibility(View.GONE);
                                rlyOrderNoNet.setVisibility(View.VISIBLE);
                                ll_xlist.setVisibility(View.GONE);
                                setRightButtonVisibility(View.GONE);
                                resetSelection();
                            }

                            xlv_unpay.stopRefresh();
                            xlv_unpay.stopLoadMore();
                        }
                    }
                }, new NetUtil.ErrorCallback() {

                    @Override
                    public void onError(String error) {
                        // A network error hides the list, shows the no-network panel and leaves
                        // select mode.
                        progressDialog.hide();
                        xlv_unpay.stopRefresh();
                        xlv_unpay.stopLoadMore();
                        ll_unpay_xlist.setVisibility(View.GONE);
                        rlyNoOrder.setVisibility(View.GONE);
                        rlyOrderNoNet.setVisibility(View.VISIBLE);
                        ll_xlist.setVisibility(View.GONE);
                        setRightButtonVisibility(View.GONE);
                        resetSelection();
                        showToast("网络异常");

                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        // The finish callback also hides the list, leaves select mode and shows
                        // the no-network panel.
                        xlv_unpay.stopRefresh();
                        xlv_unpay.stopLoadMore();
                        ll_unpay_xlist.setVisibility(View.GONE);
                        rlyNoOrder.setVisibility(View.GONE);
                        rlyOrderNoNet.setVisibility(View.VISIBLE);
                        ll_xlist.setVisibility(View.GONE);
                        setRightButtonVisibility(View.GONE);
                        resetSelection();
                        progressDialog.hide();
                    }
                });
    }

    /**
     * 订单列表的下拉刷新和上拉加载
     */
    class OrderRefreshListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            // A pull-down always reloads the first page of the current tab.
            loadOrders(0, 0, orderState);
        }

        @Override
        public void onLoadMore() {
            // Load more passes the number of bills already shown as the offset, for example 30
            // after two full pages.
            loadOrders(bills.size(), 0, orderState);
        }

    }

    /**
     * 未结算列表的下拉刷新和上拉加载
     */
    class UnpayRefreshListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {

            // The unpaid list has no paging, so both gestures reload the whole list.
            loadUnpayRecords();
        }

        @Override
        public void onLoadMore() {

            loadUnpayRecords();
        }

    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        // The intent filter lists the four actions that onReceive checks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_ORDER"); // 取消订单广播
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH"); // 结算完成广播
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG"); // 路侧停车未结算通知
        filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG");
        billReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());

                // A cancel broadcast reloads only when its result extra is a ResultInfo marked
                // successful.
                if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_ORDER")) { // 取消订单

                    ResultInfo result = (ResultInfo) (intent.getSerializableExtra("result"));
                    if ((result != null) && result.isSuccess()) {
                        refreshOrders(true);
                    }
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")) { // 订单结算完成
                    // A settled bill reloads the current tab, including the unpaid list.
                    refreshOrders(true);
                } else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG")
                        || intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG")) { // 收到通知后刷新标签
                    // Notices do not reload orders directly. They ask again whether unpaid records
                    // exist, and the reply can show, hide or load the unpaid tab.
                    showTab();
                }
            }
        };

        // Paired with unregisterReceivers in onDestroy. Because it is registered in onCreate, the
        // receiver keeps running while the activity is paused.
        registerReceiver(billReceiver, filter);
    }

    /**
     * 注销广播接收器
     */
    private void unregisterReceivers() {
        unregisterReceiver(billReceiver);
    }

    @Override
    protected void onDestroy() {

        // The receiver is removed first so that no broadcast starts a reload while the dialogs are
        // being dismissed.
        unregisterReceivers();
        if (deleteProgressDialog != null) {
            deleteProgressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        DialogHelper.dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen. For the unpaid tab, loading is
        // left to showTab's reply.
        refreshOrders(false);
        showTab();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void goBack(View view) {
        this.finish();
    }

    @Override
    public void onUserLongClick(View v, int clickType) {
        // The bill is read from the view's tag under R.string.secondparm; without that tag nothing
        // happens.
        if (v.getTag(R.string.secondparm) != null) {
            // clickType 1 opens a detail screen chosen by the bill's type. Types that are not
            // listed open nothing.
            if (clickType == 1) {
                AppBill appBill = (AppBill) v.getTag(R.string.secondparm);
                if (appBill.getType() == 1
                        || appBill.getType() == 9
                        || appBill.getType() == 20) {

                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("bill", (AppBill) v.getTag(R.string.secondparm));
                    startActivity(intent);
                } else if (appBill.getType() == 4) {
                    Intent intent = new Intent(this, MyParkSpaceOrderActivity.class);
                    // MyParkSpaceOrderActivity also receives showType 1 alongside the bill.
                    intent.putExtra("showType", 1);
                    intent.putExtra("bill", (AppBill) v.getTag(R.string.secondparm));
                    startActivity(intent);

                } else if (appBill.getType() == 5
                        || appBill.getType() == 6
                        || appBill.getType() == 7
                        || appBill.getType() == 12
                        || appBill.getType() == 13) {

                    Intent intent = new Intent(this, ParkingSpaceOrderDetailActivity.class);
                    intent.putExtra("bill", (AppBill) v.getTag(R.string.secondparm));
                    startActivity(intent);
                } else if (appBill.getType() == 8
                        || appBill.getType() == 10) {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("bill", (AppBill) v.getTag(R.string.secondparm));
                    startActivity(intent);
                }
            } else if (clickType == 2) {
                // For clickType 2, only bills with status 3 or 4 offer deletion, and deleteOrder
                // checks the status again before sending.
                final AppBill bill = (AppBill) v.getTag(R.string.secondparm);
                if ((bill != null)
                        && ((bill.getStatus() == 3) || (bill.getStatus() == 4))) {
                    new AlertDialog.Builder(this, R.style.AlertDialog).setTitle("删除账单提醒").setMessage("是否确定删除此账单？")
                            .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOrder(bill);
                                }
                            }).setNegativeButton(R.string.button_negative, null).create().show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_not_finish:
                // Clicking the tab that is already current does nothing, so no second load starts.
                if (orderState != OrderListActivity.STATE_ALL) {
                    orderState = OrderListActivity.STATE_ALL;
                    llOrderNotFinish.setBackgroundResource(R.drawable.tab_bg_l_b);
                    llOrderFinished.setBackgroundResource(R.drawable.tab_bg_r_g);
                    tvOrderNotFinish.setTextColor(getResources().getColor(R.color.white));
                    tvOrderFinished.setTextColor(getResources().getColor(R.color.txt_grey6));
                    tvOrderCanceled.setTextColor(getResources().getColor(R.color.txt_grey6));

                    if (hasUnpay) {
                        llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c_g);
                        llOrderUnpay.setBackgroundResource(R.drawable.tab_bg_r_g);
                        tvOrderUnpay.setTextColor(getResources().getColor(R.color.txt_grey6));
                    } else {
                        llOrderFinished.setBackgroundResource(R.drawable.tab_bg_r_g);
                    }

                    // NetUtil.addToQueue is called with this class's simple name before the old
                    // rows are dropped and the new request is sent.
                    NetUtil.addToQueue(OrderListActivity.class.getSimpleName());
                    // The old tab's rows are removed at once, so they are not shown while the new
                    // page loads.
                    bills.clear();
                    orderAdapter.notifyDataSetChanged();
                    loadOrders(0, 0, orderState);
                    xListView.setPullLoadEnable(false);
                    setRightButtonVisibility(View.GONE);
                    ll_select_pay.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_order_finished:
                if (orderState != OrderListActivity.STATE_FINISHED) {
                    orderState = OrderListActivity.STATE_FINISHED;
                    llOrderNotFinish.setBackgroundResource(R.drawable.tab_bg_l_g);
                    llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c_b);
                    tvOrderNotFinish.setTextColor(getResources().getColor(R.color.txt_grey6));
                    tvOrderFinished.setTextColor(getResources().getColor(R.color.white));
                    tvOrderCanceled.setTextColor(getResources().getColor(R.color.txt_grey6));

                    // The finished tab sits in the middle when the unpaid tab is visible and at
                    // the right edge otherwise, which is why its background depends on hasUnpay.
                    if (hasUnpay) {
                        llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c_b);
                        llOrderUnpay.setBackgroundResource(R.drawable.tab_bg_r_g);
                        tvOrderUnpay.setTextColor(getResources().getColor(R.color.txt_grey6));
                    } else {
                        llOrderFinished.setBackgroundResource(R.drawable.tab_bg_r_b);
                    }

                    NetUtil.addToQueue(OrderListActivity.class.getSimpleName());
                    bills.clear();
                    orderAdapter.notifyDataSetChanged();
                    xListView.setPullLoadEnable(false);
                    loadOrders(0, 0, orderState);
                    setRightButtonVisibility(View.GONE);
                    ll_select_pay.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_order_unpay:
                // Only the state is set here; loadUnpayRecords styles the tabs itself.
                if (orderState != STATE_UNPAY) {
                    orderState = STATE_UNPAY;
                    NetUtil.addToQueue(OrderListActivity.class.getSimpleName());
                    loadUnpayRecords();
                }
                break;
            case R.id.ll_order_canceled:
                if (orderState != OrderListActivity.STATE_CANCELED) {
                    orderState = OrderListActivity.STATE_CANCELED;
                    llOrderNotFinish.setBackgroundResource(R.drawable.tab_bg_l_g);
                    llOrderFinished.setBackgroundResource(R.drawable.tab_bg_c1_g);
                    tvOrderNotFinish.setTextColor(getResources().getColor(R.color.txt_grey6));
                    tvOrderFinished.setTextColor(getResources().getColor(R.color.txt_grey6));
                    tvOrderCanceled.setTextColor(getResources().getColor(R.color.white));

                    if (hasUnpay) {
                        llOrderCanceled.setBackgroundResource(R.drawable.tab_bg_c_b);
                        llOrderUnpay.setBackgroundResource(R.drawable.tab_bg_r_g);
                        tvOrderUnpay.setTextColor(getResources().getColor(R.color.txt_grey6));
                    } else {
                        llOrderCanceled.setBackgroundResource(R.drawable.tab_bg_r_b);
                    }

                    NetUtil.addToQueue(OrderListActivity.class.getSimpleName());
                    bills.clear();
                    orderAdapter.notifyDataSetChanged();
                    xListView.setPullLoadEnable(false);
                    loadOrders(0, 0, orderState);
                    setRightButtonVisibility(View.GONE);
                    ll_select_pay.setVisibility(View.GONE);
                }
                break;
            case R.id.rlyNoOrder:
            // Both panels retry the current tab, routed the same way as refreshOrders.
            case R.id.rlyOrderNoNet:
                if (orderState != STATE_UNPAY) {
                    loadOrders(0, 0, orderState);
                } else {
                    loadUnpayRecords();
                }
                break;
            case R.id.tv_right_button:
                // Settling needs at least one selected record; otherwise only a toast is shown.
                if (selectedRecords.size() < 1) {
                    showToast("您还没有选择");
                } else {
                    goToPayment();
                }
                break;
        }
    }

    /**
     * 根据未结算列表的勾选状态更新已选记录、结算金额和全选框<br>
     *
     */
    protected void recountSelected() {

        // All three selection fields are rebuilt from scratch, so their order follows
        // unpayRecords.
        selectedRecords.clear();
        selectedRecordIds.clear();
        selectedTotal = new BigDecimal(BigInteger.ZERO); // 选择结算的总金额

        // selectStates is indexed like unpayRecords, and a value of 1 marks a checked row. The
        // array must not be longer than unpayRecords.
        for (int i = 0; i < unpayAdapter.selectStates.length; i++) {
            if (unpayAdapter.selectStates[i] == 1) {
                selectedRecords.add(unpayRecords.get(i));
                selectedRecordIds.add("" + (unpayRecords.get(i).getRecordID()));
                // The sum is kept exact in BigDecimal.
                selectedTotal = selectedTotal.add(unpayRecords.get(i).getShould());
            }
        }

        if (selectedRecords.size() > 0) {
            tv_right_button.setText("结算(" + selectedRecords.size() + ")");
            // For example, checked amounts of 12.50 and 3.25 add up to 15.75, which is shown as
            // "15.75" with the button labelled with a count of 2.
            tv_money.setText(String.format("%.2f", (selectedTotal)));
        } else {
            tv_right_button.setText("结算");
            tv_money.setText(String.format("%.2f", selectedTotal));
        }

        //全选控制
        if (!unpayAdapter.isAllSelected()) {
            // The tag is set before setChecked so that, if the box goes from checked to unchecked,
            // the listener leaves the other rows checked. The listener then clears the tag.
            cb_select.setTag(1);
        }
        cb_select.setChecked(unpayAdapter.isAllSelected());
    }

    /**
     * 重置UI为初始状态
     */
    private void resetSelection() {
        setRightButtonWithTag("选择", 0);
        selectMode = 0;
        // If the box was checked, this runs its listener with a null tag, which clears every row's
        // selection before rollBackState runs.
        cb_select.setChecked(false);
        unpayAdapter.setShowCheck(false);
        unpayAdapter.rollBackState();
        ll_select_pay.setVisibility(View.GONE);
    }

    @Override
    public void onUserClick(View v, int clickType) {
        // clickType 12 and clickType 20 both settle a single record directly. They read the record
        // from the plain tag and from the R.string.secondparm tag respectively.
        if (clickType == 12) {

            if (v.getTag() != null) {
                // The shared selection is replaced by this one record, and selectedTotal is
                // overwritten with its amount.
                selectedRecords.clear();
                UnpayRecord record = (UnpayRecord) v.getTag(); // 获取点击的条目
                selectedRecords.add(record);
                Intent intent = new Intent(this, OrderUnPayActivity.class);
                intent.putExtra("unpayList", (Serializable) selectedRecords);
                intent.putExtra("unpayRecordIDs", ""+record.getRecordID());
                selectedTotal = record.getShould();
                // setScale(2, ROUND_HALF_UP) turns 3.456 into 3.46, which is sent as the string
                // "3.46".
                intent.putExtra("unpayTotal", String.format("%s", selectedTotal.setScale(2, BigDecimal.ROUND_HALF_UP)));
                startActivity(intent);
            }
        } else if ((clickType == 10)
                || (clickType == 11)) {
            // A checked or unchecked row rebuilds the selection, total and select-all box.
            recountSelected();
        } else if (clickType == 20) {
            if (v.getTag(R.string.secondparm) != null) {
                selectedRecords.clear();
                UnpayRecord record = (UnpayRecord) v.getTag(R.string.secondparm); // 获取点击的条目
                selectedRecords.add(record);
                Intent intent = new Intent(this, OrderUnPayActivity.class);

                intent.putExtra("unpayList", (Serializable) selectedRecords);
                intent.putExtra("unpayRecordIDs", ""+record.getRecordID());
                selectedTotal = record.getShould();
                intent.putExtra("unpayTotal", String.format("%s", selectedTotal.setScale(2, BigDecimal.ROUND_HALF_UP)));
                startActivity(intent);
            }
        } else if (clickType == 21) {
            // clickType 21 enters select mode if needed, then checks the row whose position is
            // stored in the R.id.tag_third tag.
            if (v.getTag(R.id.tag_third) != null) {
                int position = (int) v.getTag(R.id.tag_third);
                if (selectMode == 0) {
                    setRightButtonWithTag("取消", 1);
                    selectMode = 1;
                    ll_select_pay.setVisibility(View.VISIBLE);
                    if (unpayAdapter.isCanShowSelectAll()) {
                        tv_desc.setVisibility(View.VISIBLE);
                        cb_select.setVisibility(View.VISIBLE);
                    } else {
                        tv_desc.setVisibility(View.GONE);
                        cb_select.setVisibility(View.GONE);
                    }
                }
                unpayAdapter.setShowCheck(true);
                List<Integer> indexList = new ArrayList<Integer>();
                indexList.add(position);
                // Passing a one-item list checks just that row through the adapter.
                unpayAdapter.setCheckSelectedData(indexList);


            }
        }
    }

    /**
     * 前往结算
     */
    private void goToPayment() {

        Intent intent = new Intent(this, OrderUnPayActivity.class);

        intent.putExtra("unpayList", (Serializable) selectedRecords);
        // With ids 7 and 9 the result is "7,9,". A single id is passed without a comma, and an
        // empty selection gives an empty string.
        String recordIDs = "";
        if (selectedRecordIds != null) {
            if (selectedRecordIds.size() == 1) {
                recordIDs = selectedRecordIds.get(0);
            } else {
                for (int i = 0; i < selectedRecordIds.size(); i++) {
                    recordIDs = recordIDs + selectedRecordIds.get(i) + ",";
                }
            }
        }
        intent.putExtra("unpayRecordIDs", recordIDs);

        // The total comes from the last recountSelected, or from a single-record click if one
        // happened after it.
        intent.putExtra("unpayTotal", String.format("%s", selectedTotal.setScale(2, BigDecimal.ROUND_HALF_UP)));
        startActivity(intent);
    }

    /**
     * 删除订单
     *
     * @param order 已完成或已取消的账单
     */
    private void deleteOrder(AppBill order) {
        // Only bills with status 3 or 4 are sent. Other bills and null are ignored without any
        // message.
        if ((order != null)
                && ((order.getStatus() == 3) || (order.getStatus() == 4))) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", Integer.toString(UserConfig.getUserId()));
            // Both the offline flag and the bill id are sent as strings built by concatenation.
            params.put("isOffLineBill", "" + order.getIsOffLineBill());
            params.put("appBillID", "" + order.getAppBillID());
            deleteProgressDialog.show("删除中");
            NetUtil.sendRequest(OrderListActivity.this, NetUtil.METHOD_POST, ApiUrls.getDeleteBillUrl(), params,
                    new NetUtil.ResultCallback() {

                        @Override
                        public void onResult(ResultInfo result) {
                            deleteProgressDialog.hide();

                            String showInfo = "";
                            // A server message, when present and not empty, replaces the default
                            // failure text.
                            if (result != null && result.isSuccess()) {
                                showInfo = "删除成功";
                                showToast(showInfo);
                            } else {
                                showInfo = "删除失败";
                                if ((result != null) && (result.getMessage() != null)
                                        && !result.getMessage().isEmpty()) {
                                    showInfo = result.getMessage();
                                }
                                showToast(showInfo);
                            }
                            // The current tab is reloaded after any reply, success or not. The
                            // error and finish callbacks only report a network problem and do not
                            // reload.
                            loadOrders(0, 0, orderState);
                        }
                    }, new NetUtil.ErrorCallback() {

                        @Override
                        public void onError(String error) {
                            deleteProgressDialog.hide();

                            showToast("网络异常");

                        }
                    }, new RequestFinishListener() {
                        @Override
                        public void onFinish() {
                            deleteProgressDialog.hide();

                            showToast("网络异常");
                        }
                    });

        }

    }
}
