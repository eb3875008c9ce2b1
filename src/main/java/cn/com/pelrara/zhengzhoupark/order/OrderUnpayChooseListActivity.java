/*
 * Lets the user pick which unpaid parking records to settle. The launching intent supplies all
 * records, the already-chosen record ids and flags, and each record is inflated through
 * UnpayItemAdapter into a plain LinearLayout. The adapter feeds every row's checkbox into the
 * shared checkBoxes list. Checkbox changes come back as action codes 8 or 9 and trigger a recount
 * of selectedIds and selectedTotal, while action 14 opens the vehicle-photo screen. When
 * canLeaveState is set, any attempt to select is undone and a dialog offers the bill list instead.
 * Leaving by the back key or goBack returns the ids and the total as the result.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类说明 zhengzhou 欠费补缴选择界面
 */
public class OrderUnpayChooseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private static final String pageName = OrderUnpayChooseListActivity.class.getSimpleName();

    @Bind(R.id.ll_unpay_list)
    LinearLayout llUnpayList;
    @Bind(R.id.home_right_btn)
    Button homeRightBtn;



    private UnpayItemAdapter itemAdapter;
    //所有欠费记录
    private List<UnpayRecord> unpayRecords = Collections.synchronizedList(new ArrayList<UnpayRecord>());
    //选中的记录
    ArrayList<String> selectedIds = new ArrayList<String>();

    //选择框列表
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    //选中记录的总金额
    private BigDecimal selectedTotal = new BigDecimal(BigInteger.ZERO);

    /**
     * Copied from the isCanLeaveState extra; when true, selecting records is blocked and the
     * bill-list dialog is shown instead.
     */
    private boolean canLeaveState = false;

    /**
     * Set only while restoreSelection ticks boxes, so the checkbox callbacks it triggers neither
     * recount nor raise the dialog.
     */
    private boolean restoring = false;

    /**
     * Copied from the showType extra; 1 hides the park name and space rows, and any other value
     * present shows them.
     */
    private int showType = 0;

    /**
     * Tracks what the right button last did and drives its toggle between 全选 and 取消全选.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_unpay_choose_list);
        // initViews must run before loadIntentData, which uses the adapter that initViews creates
        // and the bound list container.
        ButterKnife.bind(this);
        initViews();
        loadIntentData();
    }

    /**
     * 获取传递过来的参数
     */
    @SuppressWarnings("unchecked")
    private void loadIntentData(){
        // Without extras nothing is loaded, the list stays empty and the total stays zero.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 已经选中的记录
            selectedIds.clear();
            if (bundle.containsKey("unpayRecordIdList")) {
                List<String> selectUnpayIdList = (List<String>) bundle.getSerializable("unpayRecordIdList");
                if (selectUnpayIdList != null && selectUnpayIdList.size() > 0) {
                    selectedIds.addAll(selectUnpayIdList);
                }
            }

            if (bundle.containsKey("showType"))
            {
                showType = bundle.getInt("showType");
                if (showType == 1)
                {
                    itemAdapter.setShowParkName(false);
                }else
                {
                    itemAdapter.setShowParkName(true);
                }
            }

            unpayRecords.clear();
            if( bundle.containsKey("unpayList") ){
                List<UnpayRecord> unpayList = (List<UnpayRecord>) bundle.getSerializable("unpayList");
                if (unpayList != null && unpayList.size() > 0) {
                    itemAdapter.notifyDataSetChanged();
                    unpayRecords.addAll(unpayList);
                    // Each getView call below appends its checkbox to checkBoxes, so the list is
                    // cleared first to keep one box per row.
                    checkBoxes.clear();
                    if ((unpayRecords != null) && (unpayRecords.size() > 0)) {
                        llUnpayList.removeAllViews();
                        for (int i = 0; i < unpayRecords.size(); i++) {
                            // Rows are built directly with a null convertView rather than through
                            // a list view, so every record gets its own fresh row and checkbox;
                            // the record is also kept in the row's default tag.
                            View v = itemAdapter.getView(i, null, llUnpayList);
                            v.setTag(unpayRecords.get(i));
                            LinearLayout.LayoutParams layoutPareams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            llUnpayList.addView(v, layoutPareams);
                        }

                    }
                }
            }

            if (bundle.containsKey("isCanLeaveState")) {
                canLeaveState = bundle.getBoolean("isCanLeaveState");
            }
            // Runs after the rows exist so it can find their checkboxes; with no unpayList extra
            // there are no boxes to tick.
            restoreSelection();
        }
    }

    private void initViews() {
        setTitleText("欠费补缴选择");
        initBackButton();
        // 全选/取消全选
        this.setRightButton("取消全选", new View.OnClickListener() {
            // The button starts labelled 取消全选 with allSelected false, so the first press selects
            // everything; each press flips allSelected and checks or unchecks every box.
            public void onClick(View v) {
                if (!canLeaveState) {
                    if (allSelected) {
                        allSelected = false;
                        setRightButtonText("全选");
                    } else {
                        allSelected = true;
                        setRightButtonText("取消全选");
                    }

                    setAllChecked(allSelected);
                } else {
                    // When canLeaveState is set, pressing only shows the dialog; confirming opens
                    // OrderListActivity with orderState 5 and closes this screen without setting a
                    // result.
                    new AlertDialog.Builder(OrderUnpayChooseListActivity.this, R.style.AlertDialog).setTitle("不能补缴欠费提醒").setMessage("您的本次停车费为0，不能同时补缴欠费，欠费可在“我的账单”中单独补缴。请确认是否进入“我的账单”补缴欠费？")
                            .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent newIntent = new Intent(OrderUnpayChooseListActivity.this, OrderListActivity.class);
                                    newIntent.putExtra("orderState", 5);
                                    startActivity(newIntent);
                                    finish();
                                }
                            }).setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {

                        }
                    }).create().show();
                }
            }
        });

        // 欠费列表
        itemAdapter = new UnpayItemAdapter(this, unpayRecords);
        // The adapter adds every bound checkbox to this shared list, which restoreSelection and
        // recountSelected walk.
        itemAdapter.setUnpayRecordCheckBoxList(checkBoxes);
        // Action 8 means a box became checked and 9 means it became unchecked, as raised by the
        // adapter's checkbox listener.
        itemAdapter.setOnUserClickListener(new OnUserClickListener() {
            public void onUserClick(View v, int action) {
                switch (action) {
                    // 选择框选中 / 取消选中
                    case 8:
                    case 9:
                        if (!canLeaveState) {
                            if (!restoring) {
                               recountSelected();

                            }
                        } else if (!restoring) {
                            // Unchecks every box, which recounts to an empty selection before the
                            // dialog appears.
                            setAllChecked(false);
                            new AlertDialog.Builder(OrderUnpayChooseListActivity.this, R.style.AlertDialog).setTitle("不能补缴欠费提醒").setMessage("您的本次停车费为0，不能同时补缴欠费，欠费可在“我的账单”中单独补缴。请确认是否进入“我的账单”补缴欠费？")
                                    .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent newIntent = new Intent(OrderUnpayChooseListActivity.this, OrderListActivity.class);
                                            newIntent.putExtra("orderState", 5);
                                            startActivity(newIntent);
                                            finish();
                                        }
                                    }).setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {

                                }
                            }).create().show();
                        }

                        break;
                    // 查看车辆
                    case 14:
                        // The adapter tags the check-car layout with its record, and that layout
                        // is the view passed here.
                        UnpayRecord item = (UnpayRecord) v.getTag();
                        if (null != item) {
                            Intent intent = new Intent(OrderUnpayChooseListActivity.this, CarViewActivity.class);
                            // imgUrls is a comma-joined list with the plate image first: plate
                            // p.jpg and panorama a.jpg give p.jpg,a.jpg, while a null or empty
                            // plate URL leaves only the panorama URL.
                            if (item.getPlateURL() == null || item.getPlateURL().equals("")) {
                                intent.putExtra("imgUrls", item.getPanoramaURL());
                            } else {
                                intent.putExtra("imgUrls", item.getPlateURL() + "," + item.getPanoramaURL());
                            }
                            intent.putExtra("plate", item.getPlate());
                            // Always passed as 1 for records from this list.
                            intent.putExtra("isRoadside", 1);
                            intent.putExtra("parkID", item.getParkID());
                            intent.putExtra("parkingSpaceCode", item.getParkingSpaceCode());
                            intent.putExtra("recordTime", item.getStartTime());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * 初始化选择状态
     */
    private void restoreSelection() {
        // restoring stays true through the loop, so each setChecked callback is ignored.
        restoring = true;
        selectedTotal = new BigDecimal(BigInteger.ZERO);
        for (CheckBox checkBox : checkBoxes) {
            UnpayRecord unpayRecord = (UnpayRecord) checkBox.getTag();
            for (int i = 0; i < selectedIds.size(); i++) {
                // Ids are compared as strings, ignoring case, against the record id turned into a
                // string. A match ticks the box and adds its should amount; for example, ids 11
                // and 12 with amounts 3.00 and 2.50 give 5.50.
                if (selectedIds.get(i).equalsIgnoreCase(unpayRecord.getRecordID() + "")) {
                    checkBox.setChecked(true);
                    selectedTotal = selectedTotal.add(unpayRecord.getShould());

                    break;
                }
            }
        }

        // The label is chosen by count alone: three rows and three incoming ids set allSelected
        // and show 取消全选; otherwise it shows 全选.
        if (checkBoxes.size() == selectedIds.size()) {
            allSelected = true;
            setRightButtonText("取消全选");
        } else {
            allSelected = false;
            setRightButtonText("全选");
        }

        restoring = false;
    }

    /**
     * 全选或全不选缴费记录
     *
     * @param checked 是否全选
     */
    protected void setAllChecked(boolean checked) {
        // Boxes whose state changes also fire the adapter callback; the final recount covers the
        // case where none changed.
        for (CheckBox checkbox : checkBoxes) {
            checkbox.setChecked(checked);
        }
        recountSelected();
    }

    /**
     * 根据选择框状态重新统计选中的记录和金额
     */
    protected void recountSelected() {
        // Rebuilds both results from the checkbox states, so the order of clicks does not matter:
        // two checked rows owing 3.50 and 2.00 give a total of 5.50 and two ids.
        selectedIds.clear();
        selectedTotal = new BigDecimal(BigInteger.ZERO);

        for (CheckBox checkBox : checkBoxes) {
            UnpayRecord unpayRecord = (UnpayRecord) checkBox.getTag();
            if (checkBox.isChecked()) {
                selectedTotal = selectedTotal.add(unpayRecord.getShould());
                selectedIds.add(unpayRecord.getRecordID() + "");
            } else {
                selectedIds.remove(unpayRecord.getRecordID() + "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the analytics page before the session pause, mirroring the order used in onResume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void goBack(View v) {
        // Returns the current selection with RESULT_OK: the id list under the same
        // unpayRecordIdList key it was read from, and the BigDecimal total under unpaySelected.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("unpayRecordIdList", selectedIds);
        bundle.putSerializable("unpaySelected", selectedTotal);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key returns the same result as goBack before finishing.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("unpayRecordIdList", selectedIds);
                bundle.putSerializable("unpaySelected", selectedTotal);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
