/*
 * Lets the user choose a park and one of its plates for invoicing, then opens a web page to issue
 * the invoice or to view past invoice records. On creation, views are bound, listeners and the
 * progress dialog are set up, and the park list is requested from the server. The result fills
 * parkList, and the first park is preselected: updatePark sets parkId and parkName, and
 * updatePlates refills plateList and sets plate. Bottom popups then let the user change either
 * choice. The OK button builds a query string from parkId, plate and the user's credentials and
 * passes it to InvoiceTempBillWebActivity.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceParkPlates;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the retry panel, both selector rows and the OK button.
 */
public class InvoiceTempBillSelectorActivity extends BaseActivity implements View.OnClickListener {

    // 页面按钮
    @Bind(R.id.ll_no_net)
    LinearLayout ll_no_net;

    @Bind(R.id.ll_content)
    LinearLayout ll_content;

    @Bind(R.id.btn_ok)
    Button btn_ok;

    @Bind(R.id.iv_plate)
    ImageView iv_plate;

    @Bind(R.id.iv_plate_right)
    ImageView iv_plate_right;

    @Bind(R.id.tv_plate)
    TextView tv_plate;

    @Bind(R.id.rl_plate_select)
    RelativeLayout rl_plate_select;

    @Bind(R.id.iv_park)
    ImageView iv_park;

    @Bind(R.id.iv_park_identify)
    ImageView iv_park_identify;

    @Bind(R.id.fl_park)
    FrameLayout fl_park;

    @Bind(R.id.iv_park_right)
    ImageView iv_park_right;

    @Bind(R.id.tv_park_name)
    TextView tv_park_name;

    @Bind(R.id.tv_park_address)
    TextView tv_park_address;

    @Bind(R.id.rl_park_select)
    RelativeLayout rl_park_select;

    // 加载进度框
    private CustomProgressDialog progressDialog;

    public static final int PAGE_SIZE = 15;

    /**
     * Ends in "?" so callers append query parameters straight after it, as both the history button
     * and the OK button do.
     */
    public static final String INVOICE_URL_PATH = "/home/weixin/ei_invoice.html?";

    // 设置该CLASS类名
    private static final String PAGE_NAME = InvoiceTempBillSelectorActivity.class.getSimpleName();

    // 车牌选择弹出对象
    private SelectPlatePopupWindow platePopup;
    // 停车场选择弹出对象
    private SelectParkPopupWindow parkPopup;

    // /////////////////////////////////内容数据//////////////////////////////////
    private List<String> plateList = new ArrayList<>();
    /**
     * Replaced wholesale by the list from the server response, while each popup gets the current
     * reference when it is built.
     */
    private ArrayList<InvoiceParkPlates> parkList = new ArrayList<>();

    /**
     * A value of -1 with empty plate and parkName means nothing is selected, which is also the
     * state restored when no park is returned.
     */
    private int parkId                  = -1;       //选择开发票的停车场id
    private String plate                = "";       //选择开发票的车牌号
    private String parkName             = "";       //已选择的停车场名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before ButterKnife.bind, because binding looks up the views in
        // it.
        setContentView(R.layout.invoice_temp_bill_selector);
        // Binds the @Bind fields. It must come before initViews, which sets listeners on
        // those views.
        ButterKnife.bind(this);
        initViews();
        // Must follow initViews, since loadParkList shows progressDialog, which initViews creates.
        initData();
    }

    @Override
    protected void onPause() {
        // Ends the page timing before pausing the session, the reverse of the order used in
        // onResume.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity's window goes away, so it is not left attached
        // to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化返回按钮、开票记录按钮、进度框及按钮事件
     */
    private void initViews() {
        initBackButton();
        setRightImageButton(R.drawable.history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转至开票记录
                Intent intent = new Intent();
                intent.setClass(InvoiceTempBillSelectorActivity.this, InvoiceTempBillWebActivity.class);
                // The record page uses pageType=1 and needs only the user's id and token, not a
                // park or plate.
                String contentUrl = INVOICE_URL_PATH + "pageType=1&userID=" + UserConfig.getUserId() + "&appToken=" + UserConfig.getAppToken();
                intent.putExtra("contentUrl", contentUrl);
                intent.putExtra("pageType", 1);//开票记录
                startActivity(intent);
            }
        });
        progressDialog = new CustomProgressDialog(this);

        //设置按钮事件响应
        ll_no_net.setOnClickListener(this);
        rl_park_select.setOnClickListener(this);
        rl_plate_select.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setTitleText("封闭车场账单开票");
        loadParkList();
    }

    /**
     * 响应按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry panel is only shown after a failed load, and tapping it repeats the whole
            // park request.
            case R.id.ll_no_net:        //无网络，点击重新连接
                loadParkList();
                break;
            case R.id.btn_ok:           //进行封闭车场账单开票
                Intent intent = new Intent();
                intent.setClass(InvoiceTempBillSelectorActivity.this, InvoiceTempBillWebActivity.class);
                // For example, parkId 12 and plate "ABC123" give
                // "/home/weixin/ei_invoice.html?parkid=12&plate=ABC123&userID=…&appToken=…".
                String contentUrl = INVOICE_URL_PATH + "parkid=" + parkId + "&plate=" + plate + "&userID=" + UserConfig.getUserId() + "&appToken=" + UserConfig.getAppToken();
                intent.putExtra("pageType", 0);//开票
                intent.putExtra("contentUrl", contentUrl);
                startActivity(intent);
                break;
            case R.id.rl_plate_select:  //车牌号选择
                // The popup opens only when there is at least one plate to choose from.
                if(plateList != null && plateList.size() >= 1){
                    showPlateSelector();
                }
                break;
            case R.id.rl_park_select:   //停车场选择
                if(parkList != null && parkList.size() >= 1){
                    showParkSelector();
                }
                break;
        }
    }

    /**
     * 更新当前车场所含车牌号
     * @param plateList
     */
    private void updatePlates(List<String> plateList){
        // Clears and refills the existing list object rather than reassigning the field.
        if(this.plateList != null && !this.plateList.isEmpty()){
            this.plateList.clear();
        }
        if(plateList != null && !plateList.isEmpty()){
            this.plateList.addAll(plateList);
            // Preselects the first plate and enables OK once the park has at least one plate.
            setPlate(plateList.get(0));
            btn_ok.setEnabled(true);
        }
        else{

            // With no plates, only the selection and label are reset, and btn_ok's enabled state
            // is left as it was.
            this.plate = "";
            tv_plate.setText("当前车场无可开发票车牌");
        }
    }

    /**
     * 加载所有可开发票的停车场
     */
    private void loadParkList(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("USER_ID", "" + UserConfig.getUserId());
        // The dialog is shown before sending, and onResult, onError and onFinish each hide it, so
        // it closes on every way the request can end.
        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(InvoiceTempBillSelectorActivity.this, ApiUrls.getInvoiceParksUrl(), param,
            new NetUtil.ResultCallback() {
                @Override
                public void onResult(ResultInfo result) {
                    progressDialog.hide();
                    if(result != null && result.isSuccess()){
                        // A successful response without a "parkLists" key is handled like an empty
                        // list.
                        if(result.getData().containsKey("parkLists")){
                            // The value is cast without a check, so the response data must store
                            // it as an ArrayList of InvoiceParkPlates.
                            parkList = (ArrayList<InvoiceParkPlates>)result.getData().get("parkLists");
                            if(parkList != null && !parkList.isEmpty()){
                                ll_content.setVisibility(View.VISIBLE);
                                ll_no_net.setVisibility(View.GONE);
                                // Selecting the first park also loads its plates, so parkId and
                                // plate always refer to the same park after loading.
                                updatePark(parkList.get(0));//设置当前选中停车场
                                updatePlates(parkList.get(0).getPlates());//设置当前选中停车场的车牌号
                            }else{
                                tv_park_name.setText("当前没有支持开发票车场");
                                tv_park_address.setText("");
                                tv_plate.setText("当前车场无可开发票车牌");
                                parkId = -1;
                                parkName = "";
                                plate = "";
                                ll_content.setVisibility(View.VISIBLE);
                                ll_no_net.setVisibility(View.GONE);
                            }
                        }else{
                            tv_park_name.setText("当前没有支持开发票车场");
                            tv_park_address.setText("");
                            tv_plate.setText("当前车场无可开发票车牌");
                            parkId = -1;
                            parkName = "";
                            plate = "";
                            ll_content.setVisibility(View.VISIBLE);
                            ll_no_net.setVisibility(View.GONE);
                        }
                    }
                    else{
                        // A null or unsuccessful result swaps the content for the retry panel.
                        ll_no_net.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                    }
                }
            },
            new NetUtil.ErrorCallback(){
                @Override
                public void onError(String errorStr) {
                    progressDialog.hide();
                    showToast("网络异常");
                    ll_no_net.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.GONE);
                }
            },
            new RequestFinishListener(){
                @Override
                public void onFinish() {
                    progressDialog.hide();
                }
            }
        );
    }

    /**
     * 显示车牌号选择框
     */
    private void showPlateSelector() {
        // A new popup is built on every open so its list and height reflect the current plateList;
        // it slides in at the bottom of the ll_root view.
        platePopup = new SelectPlatePopupWindow(InvoiceTempBillSelectorActivity.this);
        platePopup.showAtLocation((View) InvoiceTempBillSelectorActivity.this.findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示停车场选择框
     */
    private void showParkSelector() {
        parkPopup = new SelectParkPopupWindow(InvoiceTempBillSelectorActivity.this);
        parkPopup.showAtLocation((View) InvoiceTempBillSelectorActivity.this.findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 选择车牌号
     * @param plate
     */
    private void setPlate(String plate) {
        if(plate != null ){
            this.plate = plate;
            tv_plate.setText(plate);
        }
    }

    /**
     * 选择停车场
     * @param selectedPark
     */
    private void updatePark(InvoiceParkPlates selectedPark) {
        if(selectedPark != null ){
            tv_park_name.setText(selectedPark.getParkName());
            tv_park_address.setText(selectedPark.getParkAddress());
            this.parkId = selectedPark.getParkID();
            this.parkName = selectedPark.getParkName();
        }
    }

    public class SelectParkPopupWindow extends PopupWindow {
        private View contentView;
        private ListView listView;
        private InvoiceParkSelectAdapter adapter;

        /**
         * The list height is 90dp per park, capped at six rows once there are more than five. For
         * example, 3 parks give dpToPx(270) and 8 parks give dpToPx(540), the same as 6 parks.
         */
        @SuppressWarnings("deprecation")
        /**
         * 停车场选择对话框
         */
        public SelectParkPopupWindow(Activity context) {
            super(context);

            contentView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.invoice_park_select, null);
            listView = (ListView) contentView.findViewById(R.id.listView);
            adapter = new InvoiceParkSelectAdapter(InvoiceTempBillSelectorActivity.this, parkList);

            setContentView(contentView);

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, so the popup takes key and touch focus while it is open.
            setFocusable(true);

            setBackgroundDrawable(new ColorDrawable(0xb0000000));
            int height = parkList.size() > 5 ? PelraraApplication.dpToPx(90 * 6) : PelraraApplication.dpToPx(parkList.size() * 90);
            listView.setDividerHeight(0);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, height);
            para.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(para);
            listView.setAdapter(adapter);

            //对话框单项点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int index,
                                        long arg) {
                    // The park object comes from the row view's tag under R.string.secondparm, so
                    // the adapter must set that tag on each row.
                    InvoiceParkPlates selectedPark = (InvoiceParkPlates) v.getTag(R.string.secondparm);
                    updatePark(selectedPark);
                    // The chosen park's plates replace plateList, and its first plate becomes the
                    // selected one.
                    List<String> plateList = selectedPark.getPlates();
                    //更新车牌号
                    updatePlates(plateList);
                    dismiss();
                }
            });

            //对话框选项外区域点击事件
            contentView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch y is measured in contentView's coordinates, so a release above the top
                    // of park_select_top counts as a tap outside the list and closes the popup.
                    int bottom = contentView.findViewById(R.id.park_select_top).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < bottom) {
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the backdrop, including those that do
                    // not dismiss the popup.
                    return true;
                }
            });
        }
    }

    public class SelectPlatePopupWindow extends PopupWindow {
        // popup布局View
        private View contentView;
        private ListView listView;
        // ListView适配器
        private InvoicePlateSelectAdapter adapter;

        @SuppressWarnings("deprecation")
        /**
         * 车牌号选择对话框
         */
        public SelectPlatePopupWindow(Activity context) {
            super(context);

            contentView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.invoice_plate_select, null);
            listView = (ListView) contentView.findViewById(R.id.lst_plate_select);
            adapter = new InvoicePlateSelectAdapter(InvoiceTempBillSelectorActivity.this, plateList);

            setContentView(contentView);

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);

            setBackgroundDrawable(new ColorDrawable(0xb0000000));
            // Rows here are 70dp each, capped at six. For example, 2 plates give dpToPx(140), and
            // 7 plates give dpToPx(420).
            int height = 0;
            if(plateList.size() > 5){
                height = PelraraApplication.dpToPx(70 * 6);
            }else{
                height = PelraraApplication.dpToPx(plateList.size() * 70);
            }
            listView.setDividerHeight(0);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
            para.setMargins(0, 0, 0, 0);
            listView.setLayoutParams(para);
            listView.setAdapter(adapter);

            //对话框单项点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int index,
                                        long arg) {
                    // The row tag under R.string.secondparm holds the plate string, and setPlate
                    // ignores a null tag.
                    String plateNumber = (String) v.getTag(R.string.secondparm);
                    setPlate(plateNumber);
                    dismiss();
                }
            });

            //对话框选项外区域点击事件
            contentView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Uses the same backdrop rule as the park popup, but measured against the top
                    // of ll_plate_select.
                    int bottom = contentView.findViewById(R.id.ll_plate_select).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < bottom) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }
}
