/*
 * Shows the user's invoiceable parking bills in a list and starts the invoice request screen with
 * the chosen bills, their ids and their total fee. The intent extra showType picks one of two
 * modes. Mode 0 loads pages of bills from the server on resume, on pull-to-refresh and on
 * load-more, and offers per-bill and select-all checkboxes. Mode 1 shows a bill list passed in the
 * intent, read-only. Check state lives in the adapter's checkStates, and updateSelectedBills
 * rebuilds selectedBills, selectedIds and totalFee from it. startInvoiceRequest later reads those
 * three values.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceBill;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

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

public class InvoiceBillListActivity extends BaseActivity implements View.OnClickListener, OnUserClickListener {
    /**
     * Page size sent when loadBills gets rows 0. A response shorter than this ends load-more.
     */
    public static final int ROWS_PER_PAGE = 15;
    private static final String TAG = InvoiceBillListActivity.class.getSimpleName();
    private int invoiceBillType = 0;
    private List<InvoiceBill> bills = new ArrayList<>();
    /**
     * Rebuilt from scratch by updateSelectedBills on every check change. It is only non-empty
     * after that method has run.
     */
    private List<InvoiceBill> selectedBills = Collections.synchronizedList(new ArrayList<InvoiceBill>());
    private InvoiceBillListAdapter adapter;
    private CustomProgressDialog progressDialog;
    /**
     * Entries have the form associatedType_billID, in the same order as selectedBills.
     */
    List<String> selectedIds = new ArrayList<>();
    /**
     * 0 is the selectable, server-loaded list and 1 is the read-only list from the intent. Set in
     * initData and read by initViews and onResume.
     */
    private int showType = 0;
    /**
     * Stays null until updateSelectedBills runs. startInvoiceRequest is reached only when
     * selectedBills is non-empty, which happens only after that assignment.
     */
    private BigDecimal totalFee;

    @Bind(R.id.tv_right_button)
    TextView tv_right_button;

    @Bind(R.id.cb_select)
    CheckBox cb_select;

    @Bind(R.id.tv_bill_num)
    TextView tv_bill_num;
    @Bind(R.id.tv_money)
    TextView tv_money;

    @Bind(R.id.ll_bill_bottom)
    LinearLayout ll_bill_bottom;

    @Bind(R.id.ll_bill_no_data)
    LinearLayout ll_bill_no_data;

    @Bind(R.id.ll_bill_no_net)
    LinearLayout ll_bill_no_net;
    @Bind(R.id.xlv_bill)
    XListView xlv_bill;

    @Bind(R.id.ll_bill_xlist)
    LinearLayout ll_bill_xlist;

    @Bind(R.id.tv_desc)
    TextView tv_desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invoice_bill_activity);
        ButterKnife.bind(this);
        // initData must run first, because initViews branches on showType and wraps the bills list
        // that initData may replace.
        initData();
        initViews();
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

        // Only list mode fetches. Each resume reloads from offset 0, so the list is replaced
        // rather than appended to.
        if (showType == 0) {
            loadBills(0, 0);
        }

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed, so no dialog window outlives it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        initBackButton();
        progressDialog = new CustomProgressDialog(this);
        if (showType == 0) {
            //账单列表
            setRightImageButton(R.drawable.history, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvoiceBillListActivity.this, InvoiceHistoryActivity.class);
                    startActivity(intent);
                }
            });
            tv_right_button.setOnClickListener(this);
            ll_bill_no_net.setOnClickListener(this);
            // The adapter wraps the same bills list that loadBills clears and appends to in place.
            // updateData then refreshes it.
            adapter = new InvoiceBillListAdapter(this, bills);
            adapter.setOnUserClickListener(this);
            xlv_bill.setXListViewListener(new RefreshLoadListener());
            // Load-more stays off until a full page of ROWS_PER_PAGE bills arrives.
            xlv_bill.setPullLoadEnable(false);
            xlv_bill.setPullRefreshEnable(true);
            xlv_bill.setAdapter(adapter);

            progressDialog = new CustomProgressDialog(this);

            ll_bill_bottom.setVisibility(View.GONE);
            ll_bill_xlist.setVisibility(View.GONE);
            ll_bill_no_data.setVisibility(View.GONE);
            ll_bill_no_net.setVisibility(View.GONE);

            tv_right_button.setOnClickListener(this);

            // The tag separates a programmatic uncheck from a user uncheck. updateSelectedBills
            // sets tag 1 before setChecked(false) when not every bill is checked, so this listener
            // skips setAllSelect(false), which would wipe the single checks. For example, with 3
            // of 5 bills checked, the 3 checks stay. The tag is reset to null after every change.
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        adapter.setAllSelect(isChecked);
                    } else {//isChecked = false;
                        Object object = buttonView.getTag();
                        if (object == null) {
                            adapter.setAllSelect(isChecked);
                        }
                    }
                    cb_select.setTag(null);
                }
            });

        } else if (showType == 1) {
            //账单详情
            ll_bill_bottom.setVisibility(View.GONE);
            ll_bill_no_data.setVisibility(View.GONE);
            ll_bill_no_net.setVisibility(View.GONE);
            ll_bill_xlist.setVisibility(View.VISIBLE);
            // Read-only mode: no checkboxes, no refresh and no load-more, so no listener is
            // attached.
            adapter = new InvoiceBillListAdapter(this, bills);
            adapter.setShowCheck(false);
            xlv_bill.setPullLoadEnable(false);
            xlv_bill.setPullRefreshEnable(false);
            xlv_bill.setAdapter(adapter);
        }

    }


    private void initData() {
        //账单发票类型
        invoiceBillType = getIntent().getIntExtra("invoiceBillType", 0);
        // The title is only set for type 0 here. Other types keep the default title unless
        // showType 1 overrides it below.
        if (invoiceBillType == 0)
            setTitleText("路边停车账单开票");

        // In mode 1 the bills come from the intent as a serialized list and replace the empty list
        // before the adapter is created.
        showType = getIntent().getIntExtra("showType", 0);
        if (showType == 1) {
            setTitleText("所含账单");
            bills = (List<InvoiceBill>) getIntent().getSerializableExtra("invoiceBillList");
        }
    }

    @Override
    public void onClick(View v) {
        // The right button goes on only when at least one bill is selected. The no-network view
        // works as a retry from the first page.
        switch (v.getId()) {
            case R.id.tv_right_button:
                if (selectedBills.size() < 1) {
                    showToast("请选择开票账单");
                } else {
                    //下一步发票申请填写
                    startInvoiceRequest();
                }
                break;
            case R.id.ll_bill_no_net:
                loadBills(0, 0);
                break;
            default:
                break;
        }
    }


    /**
     * rows 0 means ROWS_PER_PAGE, and offset is the number of bills already shown. For example,
     * onLoadMore with 15 bills loaded sends rows=15 and offset=15, and a refresh sends rows=15 and
     * offset=0.
     */
    private void loadBills(int rows, int offset) {
        Map<String, String> paramMap = new HashMap<>();
        int rowsPerRequest = (rows == 0 ? ROWS_PER_PAGE : rows);
        paramMap.put("userID", "" + UserConfig.getUserId());
        paramMap.put("invoiceBillType", "" + invoiceBillType);
        paramMap.put("rows", "" + rowsPerRequest);
        paramMap.put("offset", "" + offset);
        progressDialog.show("查询中");
        // The TypeToken tells NetUtil to parse the response as a List of InvoiceBill.
        NetUtil.sendRequestForList(this, NetUtil.METHOD_GET, ApiUrls.getInvoiceBillsUrl(), paramMap, new TypeToken<List<InvoiceBill>>() {
                }.getType(),
                new NetUtil.ListCallback() {
                    @Override
                    public <T> void onList(List<T> list, String hint) {
                        progressDialog.hide();

                        // offset 0 is a refresh, so old items are cleared before the new page is
                        // added and the refresh time is stamped.
                        if ((offset == 0) && (bills != null && bills.size() > 0)) {//下拉刷新清除之前数据
                            bills.clear();
                            Date curDate = new Date();
                            xlv_bill.setRefreshTime(curDate);
                        }

                        //空视图
                        if ((list == null) & (offset == 0)) {
                            // A null list on the first page shows the empty view. By now bills
                            // holds nothing, so the adapter gets an empty list.
                            ll_bill_xlist.setVisibility(View.GONE);
                            ll_bill_no_data.setVisibility(View.VISIBLE);
                            ll_bill_no_net.setVisibility(View.GONE);
                            xlv_bill.setPullLoadEnable(false);
                            markMonthHeaders(bills);
                            adapter.updateData(bills, 1);
                            updateSelectAllVisibility();
                        } else {
                            // Later pages are appended, so the adapter always holds every page
                            // loaded so far.
                            if (list != null && list.size() > 0) {
                                bills.addAll((List<InvoiceBill>) list);
                            }
                            //区别列表视图
                            if (bills != null && bills.size() > 0) {
                                // The bottom bar, with the totals and the next button, is shown
                                // only while there is at least one bill.
                                ll_bill_xlist.setVisibility(View.VISIBLE);
                                ll_bill_no_data.setVisibility(View.GONE);
                                ll_bill_no_net.setVisibility(View.GONE);
                                ll_bill_bottom.setVisibility(View.VISIBLE);
                            } else {
                                ll_bill_xlist.setVisibility(View.GONE);
                                ll_bill_no_data.setVisibility(View.VISIBLE);
                                ll_bill_no_net.setVisibility(View.GONE);
                                ll_bill_bottom.setVisibility(View.GONE);
                            }
                            //是否存在加载更多
                            if (list == null || list.size() < ROWS_PER_PAGE) {
                                // A short page marks the end. For example, 15 rows allows
                                // load-more, while 9 rows or null turns it off.
                                xlv_bill.setPullLoadEnable(false);
                            } else {
                                xlv_bill.setPullLoadEnable(true);
                            }
                            // Month headers are recomputed over the whole list, because a page
                            // boundary can fall inside a month.
                            markMonthHeaders(bills);
                            adapter.updateData(bills, 1);
                            updateSelectAllVisibility();
                            xlv_bill.stopRefresh();
                            xlv_bill.stopLoadMore();
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        // Switches to the clickable no-network view, which retries through
                        // onClick, and ends any pull gesture in progress.
                        progressDialog.hide();
                        ll_bill_xlist.setVisibility(View.GONE);
                        ll_bill_no_data.setVisibility(View.GONE);
                        ll_bill_no_net.setVisibility(View.VISIBLE);
                        ll_bill_bottom.setVisibility(View.GONE);
                        xlv_bill.stopRefresh();
                        xlv_bill.stopLoadMore();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {

                    @Override
                    public void onFinish() {
                        // Sets the same no-network view state as the error path, without the
                        // toast. The bottom bar's visibility is left unchanged.
                        ll_bill_xlist.setVisibility(View.GONE);
                        ll_bill_no_data.setVisibility(View.GONE);
                        ll_bill_no_net.setVisibility(View.VISIBLE);
                        xlv_bill.stopRefresh();
                        xlv_bill.stopLoadMore();
                        progressDialog.hide();
                    }
                });

    }


    /**
     * type 10 or 11 is a check toggle and recomputes the selection. type 20 invoices the single
     * bill stored in the sender's secondparm tag. type 21 checks the row at the position in the
     * tag_third tag.
     */
    @Override
    public void onUserClick(View sender, int type) {
        //单选
        if (type == 10 || type == 11) {
            updateSelectedBills();
        } else if (type == 20) {
            //单个开票
            if (sender.getTag(R.string.secondparm) != null) {
                // Builds the same extras as startInvoiceRequest, but for one bill. The ids string
                // has no separator, for example 1_42.
                List<InvoiceBill> singleBills = new ArrayList<>();
                InvoiceBill bill = (InvoiceBill) (sender.getTag(R.string.secondparm));
                singleBills.add(bill);

                Intent intent = new Intent(this, InvoiceRequestActivity.class);
                intent.putExtra("invoiceBillList", (Serializable) singleBills);
                intent.putExtra("invoiceBillIDS", bill.getAssoiatedType() + "_" + bill.getBillID());
                BigDecimal singleFee = bill.getFee();
                // The fee is rounded to two places with half-up rounding, so 12.345 is sent as
                // "12.35".
                intent.putExtra("invoiceBillTOTAL", String.format("%s", singleFee.setScale(2, BigDecimal.ROUND_HALF_UP)));
                intent.putExtra("invoiceBillType", invoiceBillType);
                startActivity(intent);
            }
        } else if (type == 21) {
            if (sender.getTag(R.id.tag_third) != null) {
                int position = (Integer) sender.getTag(R.id.tag_third);
                List<Integer> integerList = new ArrayList<>();
                integerList.add(position);
                // Passes a one-element position list, so the adapter checks that single row.
                adapter.setCheckSelectedData(integerList);
            }
        }
    }


    /**
     * Assumes adapter.checkStates is index-aligned with bills and uses 1 for a checked row. Each
     * call restarts the sum from zero.
     */
    protected void updateSelectedBills() {
        selectedBills.clear();
        selectedIds.clear();
        totalFee = new BigDecimal(BigInteger.ZERO);
        for (int i = 0; i < adapter.checkStates.length; i++) {
            if (adapter.checkStates[i] == 1) {
                selectedBills.add(bills.get(i));
                selectedIds.add(bills.get(i).getAssoiatedType() + "_" + bills.get(i).getBillID());
                // The sum is kept exact in BigDecimal. Zero when nothing is checked.
                totalFee = totalFee.add(bills.get(i).getFee());
            }
        }
        if (selectedBills.size() > 0) {
            // Java's %.2f rounds a BigDecimal half-up. For example, 7.5 plus 3.255 shows as
            // "10.76".
            tv_money.setText(String.format("%.2f", totalFee));
            tv_bill_num.setText(String.format("%d个账单 共", selectedBills.size()));
        } else {
            tv_money.setText("0");
            tv_bill_num.setText(String.format("%d个账单 共", 0));
        }
        // The tag has to be set before setChecked, so the checkbox listener sees it and leaves the
        // single checks alone.
        if (!adapter.isAllSelected()) {
            cb_select.setTag(1);
        }
        cb_select.setChecked(adapter.isAllSelected());
    }


    /**
     * 开票按钮申请
     */
    private void startInvoiceRequest() {
        // The ids string is empty when nothing is selected, a bare id for one bill, and
        // comma-terminated for several, for example "1_7,1_9,".
        Intent intent = new Intent(this, InvoiceRequestActivity.class);
        intent.putExtra("invoiceBillList", (Serializable) selectedBills);
        String ids = "";
        if (selectedIds != null) {
            if (selectedIds.size() == 1) {
                ids = selectedIds.get(0);
            } else {
                for (int i = 0; i < selectedIds.size(); i++) {
                    ids += selectedIds.get(i) + ",";
                }
            }
        }
        intent.putExtra("invoiceBillType", invoiceBillType);
        intent.putExtra("invoiceBillIDS", ids);
        // The total is sent as a string rounded half-up to two decimals, matching the single-bill
        // path.
        intent.putExtra("invoiceBillTOTAL", String.format("%s", totalFee.setScale(2, BigDecimal.ROUND_HALF_UP)));
        startActivity(intent);
    }

    /**
     * Flags the first bill of each run of bills that share a month number, so the adapter can draw
     * a month header. getMonth is zero-based, hence +1. Because preMont starts at 0, the first
     * dated bill is always flagged. Bills without a charge time are not flagged and do not reset
     * the run.
     */
    private void markMonthHeaders(List<InvoiceBill> bills) {
        if (bills != null) {
            int preMont = 0;
            for (InvoiceBill bill : bills) {
                if (bill.getChargeTime() != null) {
                    int curMonth = bill.getChargeTime().getMonth() + 1;
                    if (curMonth != preMont) {
                        preMont = curMonth;
                        bill.setShowMonth(true);
                        continue;
                    }
                }
                bill.setShowMonth(false);
            }
        }
    }

    /**
     * Shows the select-all checkbox and its label only when the adapter allows it for the current
     * data.
     */
    private void updateSelectAllVisibility() {
        if (adapter.isCanShowSelectAll()) {
            tv_desc.setVisibility(View.VISIBLE);
            cb_select.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setVisibility(View.GONE);
            cb_select.setVisibility(View.GONE);
        }
    }


    /**
     * Refresh reloads page one. Load-more asks for the next page, starting at the current count of
     * bills.
     */
    class RefreshLoadListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            loadBills(0, 0);
        }

        @Override
        public void onLoadMore() {
            loadBills(0, bills.size());
        }
    }

}
