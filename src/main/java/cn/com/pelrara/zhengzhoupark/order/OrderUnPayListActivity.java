/*
 * Lists a user's unpaid parking records for the plate passed in the intent and hands one or
 * several of them to OrderUnPayActivity for payment. On each resume, loadUnpaidRecords fetches the
 * list through NetUtil and switches between the list, no-data and no-network panels, and each
 * outcome calls resetSelection, which drops any selection mode. Selection mode is entered with the
 * right title button or a long press and is tracked by editMode; the adapter reports check changes
 * through onUserClick, and recountSelected then rebuilds selectedRecords, recordIds and
 * totalAmount. A tap on a single record instead replaces selectedRecords with that record and
 * opens payment at once, while the settlement button uses the recounted state through
 * goToSettlement.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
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

public class OrderUnPayListActivity extends BaseActivity implements View.OnClickListener, OnUserClickListener{
    private static final String TAG = OrderUnPayListActivity.class.getSimpleName();

    @Bind(R.id.ll_unpay_no_data)
    LinearLayout ll_unpay_no_data;
    @Bind(R.id.ll_unpay_no_net)
    LinearLayout ll_unpay_no_net;
    @Bind(R.id.ll_unpay_xlist)
    LinearLayout ll_unpay_xlist;
    @Bind(R.id.xlv_unpay)
    XListView xlv_unpay;
    @Bind(R.id.ll_select_pay)
    LinearLayout ll_select_pay;
    @Bind(R.id.tv_right_button)
    TextView tv_right_button;
    @Bind(R.id.cb_select)
    CheckBox cb_select;
    @Bind(R.id.tv_desc)
    TextView tv_desc;
    /**
     * 合计金额
     */
    @Bind(R.id.tv_money)
    TextView tv_money;
    private CustomProgressDialog progressDialog;
    private OrderListUnpayAdapter adapter;
    /**
     * The row list the adapter is built from and reloaded with; recountSelected indexes it at the
     * same positions as the adapter's selectStates.
     */
    private List<UnpayRecord> records = Collections.synchronizedList(new ArrayList<UnpayRecord>());
    /**
     * Records handed to OrderUnPayActivity: rebuilt by recountSelected, replaced by a single
     * record on a tap, and emptied by resetSelection.
     */
    private List<UnpayRecord> selectedRecords = Collections.synchronizedList(new ArrayList<UnpayRecord>());
    /**
     * Filled only by the recount in recountSelected and read by goToSettlement. Single-record
     * taps do not touch it.
     */
    List<String> recordIds = new ArrayList<String>();
    /**
     * Sum of getShould over the recounted selection, zero when nothing is selected; single-record
     * taps overwrite it with that record's amount.
     */
    private BigDecimal totalAmount = new BigDecimal(BigInteger.ZERO);
    /**
     * 0 while the right button reads 选择 and checkboxes are hidden, 1 while selection mode is on;
     * the long-press and case 21 paths check it so that entering again does not re-set the button.
     */
    private int editMode = 0;
    /**
     * Sent as the plate parameter of every list request; empty until readPlate runs.
     */
    private String plate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_unpay_list_activity);
        ButterKnife.bind(this);
        initViews();
        // readPlate runs after initViews, but the first request is made in onResume, which follows
        // onCreate, so plate is set before it is sent.
        readPlate();
    }

    private void readPlate() {
        // If the extra is absent, getStringExtra gives null and the empty default is replaced by
        // null.
        plate = getIntent().getStringExtra("plate");
    }


    @Override
    protected void onPause() {
        // The Umeng page end is recorded before super.onPause, mirroring onResume, which starts
        // the page after super.onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 初始化放置未支付列表视图
     */
    private void initViews() {

        setTitleText("欠费补缴");
        initBackButton();
        setRightButton("选择", rightButtonListener);
        progressDialog = new CustomProgressDialog(this);
        ll_unpay_no_net.setOnClickListener(this);
        adapter = new OrderListUnpayAdapter(this, records);
        adapter.setOnUserClickListener(this);
        xlv_unpay.setXListViewListener(new PullListener());
        xlv_unpay.setPullLoadEnable(false);
        xlv_unpay.setPullRefreshEnable(true);
        xlv_unpay.setAdapter(adapter);
        xlv_unpay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows carrying an UnpayRecord under the secondparm tag open payment; a row
                // without that tag is ignored.
                if (view.getTag(R.string.secondparm) != null) {
                    selectedRecords.clear();
                    UnpayRecord record = (UnpayRecord) view.getTag(R.string.secondparm);
                    selectedRecords.add(record);
                    Intent intent = new Intent(OrderUnPayListActivity.this, OrderUnPayActivity.class);
                    // Builds a single-record payment: the list holds just this record, the id
                    // string is its record id, and the total is its should amount rounded half-up
                    // to two places, e.g. 12.345 becomes "12.35" and 8 becomes "8.00".
                    intent.putExtra("unpayList", (Serializable) selectedRecords);
                    intent.putExtra("unpayRecordIDs", record.getRecordID()+"");
                    totalAmount = record.getShould();
                    intent.putExtra("unpayTotal", String.format("%s", totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)));
                    intent.putExtra("showType", 1);
                    startActivity(intent);
                }
            }
        });

        xlv_unpay.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press enters selection mode only once; later long presses keep the button
                // state and just add a check.
                if(editMode==0){
                    setRightButtonWithTag("取消",1);
                    editMode = 1;
                }
                ll_select_pay.setVisibility(View.VISIBLE);
                adapter.setShowCheck(true);
                List<Integer> list = new ArrayList<>();
                // The row position is lowered by one before it is used as the adapter index, so
                // position 3 checks index 2.
                list.add(position-1);
                adapter.setCheckSelectedData(list);

                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });


        progressDialog = new CustomProgressDialog(OrderUnPayListActivity.this);
        setRightButton("选择", rightButtonListener);
        // Until the first load returns data, the right button stays hidden and only the no-data
        // panel shows.
        setRightButtonVisibility(View.GONE);
        ll_unpay_xlist.setVisibility(View.GONE);
        ll_unpay_no_data.setVisibility(View.VISIBLE);
        ll_unpay_no_net.setVisibility(View.GONE);
        // tv_right_button goes to this activity's onClick, which opens settlement when something
        // is selected.
        tv_right_button.setOnClickListener(this);
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //统计逻辑设置了标签时，取消勾选不清空已选项
                if (isChecked) {
                    // Checking the box selects every row through the adapter.
                    adapter.setAllSelect(isChecked);
                } else {
                    // An uncheck that arrives with a tag came from recountSelected, which tags the
                    // box when not all rows are selected, and that uncheck keeps the remaining
                    // selection; only a user uncheck, with a null tag, clears all. Example: three
                    // rows all checked, the user unticks one, the recount tags the box and calls
                    // setChecked(false), and this listener then leaves the other two selected.
                    if (buttonView.getTag() == null) {
                        adapter.setAllSelect(isChecked);
                    }
                }
                // Clearing the tag after each change limits the recount's mark to the one callback
                // it caused.
                cb_select.setTag(null);
            }
        });

    }

    private View.OnClickListener rightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A view with no tag counts as 0, the 选择 state.
            int tag = 0;
            if (v.getTag() != null) {
                tag = (Integer) v.getTag();
            }
            // Tag 0 enters selection mode: the button becomes 取消 with tag 1, checkboxes and the
            // pay bar show, and the select-all box and its label show only if the adapter allows
            // select-all.
            if (tag == 0) {
                setRightButtonWithTag("取消",1);
                adapter.setShowCheck(true);
                ll_select_pay.setVisibility(View.VISIBLE);
                if (adapter.isCanShowSelectAll()) {
                    tv_desc.setVisibility(View.VISIBLE);
                    cb_select.setVisibility(View.VISIBLE);
                } else {
                    tv_desc.setVisibility(View.GONE);
                    cb_select.setVisibility(View.GONE);
                }
                editMode = 1;
              } else if (tag == 1) {
                setRightButtonWithTag("选择", 0);
                adapter.rollBackState();
                adapter.setShowCheck(false);
                ll_select_pay.setVisibility(View.GONE);
                editMode =0;
            }
        }
    };

    /**
     * 下拉刷新或者加载显示更多时，需要自定义的逻辑
     *
     */
    class PullListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh and load-more both refetch the full list rather than a further page.
            loadUnpaidRecords();
        }

        @Override
        public void onLoadMore() {
            loadUnpaidRecords();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from OrderUnPayActivity,
        // and each load resets any selection.
        loadUnpaidRecords();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }



    /**
     * 加载未支付记录
     */
    private void loadUnpaidRecords() {
        Map<String, String> params = new HashMap<String, String>();
        // The request is a GET carrying the user id from UserConfig and the plate; the reply is
        // parsed as a list of UnpayRecord through the TypeToken.
        params.put("userID", java.lang.Integer.toString(UserConfig.getUserId()));
        params.put("plate", plate);
        // Each callback below hides this dialog again.
        progressDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
        NetUtil.sendRequestForList(this, NetUtil.METHOD_GET, ApiUrls.getUnpayListUrl(), params, new TypeToken<List<UnpayRecord>>() {
                }.getType(), new NetUtil.ListCallback() {
                    @Override
                    public <T> void onList(List<T> resultList, String hasMore) {
                        progressDialog.hide();
                        // Old rows are cleared only when some exist, and the refresh time is
                        // stamped only in that case, so a load into an empty list leaves the time
                        // unchanged.
                        if (records != null && records.size() > 0) {
                            records.clear();

                            Date date = new Date();
                            xlv_unpay.setRefreshTime(date);
                        }
                        // A null result is handled like an empty one: no-data panel shown and
                        // right button hidden.
                        if (resultList == null) {
                            ll_unpay_xlist.setVisibility(View.GONE);
                            ll_unpay_no_data.setVisibility(View.VISIBLE);
                            ll_unpay_no_net.setVisibility(View.GONE);
                            adapter.updateData(records, 1);
                            setRightButtonVisibility(View.GONE);
                            resetSelection();
                        } else {
                            if (resultList != null && resultList.size() > 0) {

                                // The cast is unchecked; the TypeToken passed to NetUtil is what
                                // makes the entries UnpayRecord.
                                records.addAll((List<UnpayRecord>) resultList);
                                ll_unpay_xlist.setVisibility(View.VISIBLE);
                                ll_unpay_no_data.setVisibility(View.GONE);
                                ll_unpay_no_net.setVisibility(View.GONE);
                                // Any selection from the old list is dropped, since
                                // recountSelected would read its indexes against the new rows.
                                resetSelection();
                                setRightButtonVisibility(View.VISIBLE);
                            } else {
                                ll_unpay_xlist.setVisibility(View.GONE);
                                ll_unpay_no_data.setVisibility(View.VISIBLE);
                                ll_unpay_no_net.setVisibility(View.GONE);
                                setRightButtonVisibility(View.GONE);
                                resetSelection();
                            }

                            // Both non-null outcomes push records to the adapter and end the pull
                            // indicators.
                            adapter.updateData(records, 1);
                            xlv_unpay.stopRefresh();
                            xlv_unpay.stopLoadMore();
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String resultString) {
                        // On a failed request the no-network panel shows; tapping it calls
                        // loadUnpaidRecords again through onClick.
                        progressDialog.hide();
                        ll_unpay_xlist.setVisibility(View.GONE);
                        ll_unpay_no_data.setVisibility(View.GONE);
                        ll_unpay_no_net.setVisibility(View.VISIBLE);
                        xlv_unpay.stopRefresh();
                        xlv_unpay.stopLoadMore();
                        setRightButtonVisibility(View.GONE);
                        resetSelection();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        // Leaves the same view state as onError, with the no-network panel shown
                        // and the selection reset, but without the toast.
                        ll_unpay_xlist.setVisibility(View.GONE);
                        ll_unpay_no_data.setVisibility(View.GONE);
                        ll_unpay_no_net.setVisibility(View.VISIBLE);
                        xlv_unpay.stopRefresh();
                        xlv_unpay.stopLoadMore();
                        setRightButtonVisibility(View.GONE);
                        resetSelection();
                        progressDialog.hide();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before super.onDestroy keeps it from staying attached to the
        // activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_button:
                // Settlement needs at least one record in selectedRecords; otherwise only a toast
                // shows.
                if (selectedRecords.size() < 1) {
                    showToast("您还没有选择");
                } else {
                    goToSettlement();
                }
                break;
            case R.id.ll_unpay_no_net:
                loadUnpaidRecords();
                break;
        }
    }

    @Override
    public void onUserClick(View v, int userType) {
        // The adapter reports these codes: 12 and 20 open payment for one record, 10 and 11
        // recount the checks, and 21 enters selection mode with one row checked.
        switch (userType) {
            case 12:
                if (v.getTag() != null) {
                    // Case 12 reads the record from the default tag, while case 20 reads it from
                    // the secondparm tag; both then build the same single-record intent as the
                    // item click.
                    UnpayRecord record = (UnpayRecord) v.getTag();
                    selectedRecords.clear();
                    selectedRecords.add(record);
                    Intent intent = new Intent(OrderUnPayListActivity.this, OrderUnPayActivity.class);
                    intent.putExtra("unpayList", (Serializable) selectedRecords);
                    intent.putExtra("unpayRecordIDs", record.getRecordID()+"");
                    intent.putExtra("showType", 1);
                    totalAmount = record.getShould();
                    intent.putExtra("unpayTotal", String.format("%s", totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)));
                    startActivity(intent);
                }
                break;
            case 10:
            case 11:
                recountSelected();
                break;
            case 20:
                if (v.getTag(R.string.secondparm) != null) {
                    selectedRecords.clear();
                    UnpayRecord mRecord = (UnpayRecord) v.getTag(R.string.secondparm);
                    selectedRecords.add(mRecord);
                    Intent intents = new Intent(OrderUnPayListActivity.this, OrderUnPayActivity.class);
                    intents.putExtra("unpayList", (Serializable) selectedRecords);
                    intents.putExtra("unpayRecordIDs", mRecord.getRecordID()+"");
                    totalAmount = mRecord.getShould();
                    intents.putExtra("unpayTotal", String.format("%s", totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)));
                    intents.putExtra("showType", 1);
                    startActivity(intents);
                }
                break;
            case 21:
                // Case 21 takes the row index as an Integer from the tag_third tag and checks only
                // that row, entering selection mode first if needed.
                if (v.getTag(R.id.tag_third) != null) {//选中
                    int which = (Integer) v.getTag(R.id.tag_third);
                    if(editMode==0){
                        setRightButtonWithTag("取消",1);
                        editMode=1;
                    }
                    ll_select_pay.setVisibility(View.VISIBLE);
                    adapter.setShowCheck(true);
                    List<Integer> list = new ArrayList<>();
                    list.add(which);
                    adapter.setCheckSelectedData(list);
                }
                break;

        }
    }

    /**
     * 统计合计金额
     */
    protected void recountSelected() {
        // Everything derived is rebuilt from scratch on each call, so no deselected record
        // survives.
        selectedRecords.clear();
        recordIds.clear();
        totalAmount = new BigDecimal(BigInteger.ZERO);
        // Index i of the adapter's selectStates is taken as index i of records, and state 1 means
        // selected. For selectStates {1, 0, 1} with should amounts 20.00 and 15.50 on rows 0 and
        // 2, the button reads 结算(2) and the money field reads 35.50.
        for (int i = 0; i < adapter.selectStates.length; i++) {
            if (adapter.selectStates[i] == 1) {
                selectedRecords.add(records.get(i));
                recordIds.add(records.get(i).getRecordID() + "");
                // The running sum is kept exact in BigDecimal.
                totalAmount = totalAmount.add(records.get(i).getShould());
            }
        }
        if (selectedRecords.size() > 0) {
            tv_right_button.setText("结算(" + selectedRecords.size() + ")");
            // %.2f rounds the BigDecimal half-up, so 35.555 shows as 35.56; with nothing selected,
            // both branches show 0.00.
            tv_money.setText(String.format("%.2f", totalAmount));
        } else {
            tv_right_button.setText("结算");
            tv_money.setText(String.format("%.2f", totalAmount));
        }

        //对全选按钮状态进行统计
        if(!adapter.isAllSelected()){
            // Tagging the box before setChecked(false) tells its listener that the uncheck comes
            // from a recount, so the remaining checks are kept.
            cb_select.setTag(1);
        }
        cb_select.setChecked(adapter.isAllSelected());
    }


    /**
     * Returns to browsing: button 选择 with tag 0, editMode 0, select-all unchecked, adapter checks
     * rolled back and hidden, pay bar gone, and every derived selection value emptied.
     */
    private void resetSelection(){
        setRightButtonWithTag("选择",0);
        editMode = 0;
        cb_select.setChecked(false);
        adapter.setShowCheck(false);
        adapter.rollBackState();
        ll_select_pay.setVisibility(View.GONE);
        selectedRecords.clear();
        recordIds.clear();
        totalAmount = new BigDecimal(BigInteger.ZERO);
    }

    /**
     * 去结算
     */
    private void goToSettlement() {
        Intent intent = new Intent(OrderUnPayListActivity.this, OrderUnPayActivity.class);
        intent.putExtra("unpayList", (Serializable) selectedRecords);
        // A single id is passed on its own; otherwise each id is followed by a comma, so ids 7 and
        // 9 give "7,9,", and an empty list gives "".
        String recordStrings = "";
        if (recordIds != null) {
            if (recordIds.size() == 1) {
                recordStrings = recordIds.get(0);
            } else {
                for (int i = 0; i < recordIds.size(); i++) {
                    recordStrings += recordIds.get(i) + ",";
                }
            }
        }
        intent.putExtra("showType", 1);
        intent.putExtra("unpayRecordIDs", recordStrings);
        // The total is rounded half-up to two places, matching the single-record taps.
        intent.putExtra("unpayTotal", String.format("%s", totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP)));
        startActivity(intent);
    }
}
