/*
 * Registers a visit at a park. The park comes either from the launching Intent or from a park list
 * the user picks from, and that park's visit configuration is then fetched. The configuration
 * decides whether the form asks for a person (name, sex, an optional car) or only a vehicle plate.
 * Plates are typed into a row of one-character TextViews through a shared custom KeyboardLayout,
 * with seven boxes in mode 0 and eight in mode 1. Dates and hour ranges come from DateTimePicker
 * dialogs that enforce ordering. On submit the form is validated and sent as a GET request, and
 * the form state survives activity recreation through the instance Bundle.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.KeyboardLayout;
import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.util.view.datetimepicker.DateTimePicker;
import cn.com.pelrara.util.view.DialogHelper;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.bo.VisitConfig;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 访客登记
 */
public class VisitorRigistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the page name reported to MobclickAgent in onResume and
     * onPause.
     */
    private static final String TAG = VisitorRigistActivity.class.getSimpleName();

    @Bind(R.id.sv_rigist)
    ScrollView svRigist;
    @Bind(R.id.rl_time)
    RelativeLayout rlTime;
    @Bind(R.id.ll_male)
    LinearLayout llMale;
    @Bind(R.id.ll_female)
    LinearLayout llFemale;
    @Bind(R.id.rl_note)
    RelativeLayout rlNote;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.btn_ok)
    Button btnOk;
    @Bind(R.id.btn_go_map)
    Button btn_go_map;
    @Bind(R.id.tv_male)
    TextView tvMale;
    @Bind(R.id.tv_female)
    TextView tvFemale;
    @Bind(R.id.ll_rigist)
    LinearLayout llRigist;

    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.et_car_visitor)
    EditText etCarVisitor;
    @Bind(R.id.et_car_tel)
    EditText etCarTel;
    @Bind(R.id.ll_car_num)
    LinearLayout llCarPlateNum;
    @Bind(R.id.ll_has_car_num)
    LinearLayout llHasCarNum;
    @Bind(R.id.ll_keyboard)
    LinearLayout llKeyboard;
    @Bind(R.id.iv_close)
    ImageView ivClose;

    /**
     * Shown while the registration request is in flight; made non-cancelable in initViews.
     */
    private CustomProgressDialog submitDialog;
    /**
     * Shown only on a fresh start while the park list or visit configuration loads; every load
     * callback hides it.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * Today's date as read from Calendar by setCurrentDate; month is zero-based here and gets 1
     * added only when formatted.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Rebuilt on each tap of the park selector so it always lists the current parkList.
     */
    private SelectPicPopupWindow parkPopup;
    /**
     * Created lazily the first time a plate box opens the keyboard, then shared by both plate
     * rows; only the listeners are replaced on each open.
     */
    private KeyboardLayout keyboardLayout;
    private InputMethodManager inputMethodManager;

    /**
     * Request code for the passport screen; onActivityResult resets the form when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_PASSPORT = 1;
    /**
     * Box layout of the vehicle-only plate row llCarPlateNum: 0 gives seven boxes, 1 gives eight.
     */
    private int plateMode = 0;
    /**
     * Box layout of the person-visit plate row llHasCarNum, with the same 0/1 meaning as
     * plateMode.
     */
    private int visitPlateMode = 0;
    /**
     * -1 until a park is known; validateForm rejects any value of 0 or below, and the retry view
     * uses it to choose between reloading the configuration and reloading the park list.
     */
    private int parkId = -1;
    private String parkName = "";
    /**
     * True while the custom plate keyboard is visible, so the back key closes the keyboard before
     * it can leave the screen.
     */
    private boolean keyboardShown = false;
    /**
     * Filled by loadParks and handed to the popup's adapter; the park selector ignores taps while
     * it is empty.
     */
    private ArrayList<ParkBO> parkList = new ArrayList<>();
    private BroadcastReceiver timeReceiver = null;
    /**
     * 1 for a person visit and 0 for a vehicle-only visit, set by applyVisitConfig; it is sent to
     * the server and decides whether a successful submit opens the passport screen.
     */
    private int visitorType = 0;
    private int visitorSex = 1;//1：男2：女
    private int hasCarFlag =0;//0:有车1：无车
    /**
     * Snapshots of the form taken by validateForm and then used by submitVisitRegister, so
     * validation must run before the request is built.
     */
    private String visitorName = "", visitDate = "", visitorPhone = "";
    private int visitTimeType = 0; //为 0 则日  期1：时间段
    //选择到访日期的开始结束时间
    private String visitStartTime = "";
    /**
     * Both range ends store the picker text with ":00:00" appended; showDateTimePicker reads year,
     * month, day and hour back from fixed character positions, so the layout of these strings must
     * not change.
     */
    private String visitEndTime = "";

    /**
     * Null until loadVisitConfig succeeds or restoreState reads it back; its human-visit flag and
     * visitor type choose the active plate row everywhere in this class.
     */
    private VisitConfig visitConfig;

    /**
     * 0 or 1, mirrored from the sb_lock switch and sent with the registration.
     */
    private int lockParkingSpace = 0;

    /**
     * Index of the last plate box tapped, -1 before any tap; the plate-mode toggles use it to
     * reopen the keyboard at the same place.
     */
    private int selectedPlateIndex = -1;

    @Bind(R.id.ll_root)
    LinearLayout llRoot;

    @Bind(R.id.tv_parking_tip)
    TextView tvParkingTip;

    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;
    @Bind(R.id.ll_has_car_plate)
    LinearLayout llHasCarPlate;
    @Bind(R.id.sb_has_car)
    SwitchButton sbHasCar;
    @Bind(R.id.sb_lock)
    SwitchButton sb_lock;

    @Bind(R.id.tv_park_name)
    TextView tvParkName;
    @Bind(R.id.tv_park_address)
    TextView tvParkAddress;
    @Bind(R.id.rl_park_select)
    RelativeLayout rlParkSelect;

    @Bind(R.id.rl_sex)
    RelativeLayout rlSex;

    @Bind(R.id.ll_has_car)
    LinearLayout llHasCar;
    @Bind(R.id.rl_has_car)
    RelativeLayout rlHasCar;
    @Bind(R.id.ll_car_rigist_plate)
    LinearLayout llCarRigistPlate;
    @Bind(R.id.fl_root)
    RelativeLayout fl_root;

    @Bind(R.id.ll_no_park)
    LinearLayout llNoPark;

    @Bind(R.id.tv_plate_change)
    TextView tv_plate_change;
    @Bind(R.id.ll_plate_change)
    LinearLayout ll_plate_change;

    @Bind(R.id.ll_visit_plate_change)
    LinearLayout ll_visit_plate_change;
    @Bind(R.id.tv_visit_plate_change)
    TextView tv_visit_plate_change;

    @Bind(R.id.rl_time_method)
    RelativeLayout rlTimeMethod;
    @Bind(R.id.ll_period_time)
    LinearLayout llPeriodTime;
    @Bind(R.id.ll_day_time)
    LinearLayout llDayTime;
    @Bind(R.id.tv_period_time)
    TextView tvPeriodTime;
    @Bind(R.id.tv_day_time)
    TextView tvDayTime;

    @Bind(R.id.rl_start_time)
    RelativeLayout rlStartTime;
    @Bind(R.id.tv_start_time)
    TextView tvStartTime;
    @Bind(R.id.v_start_time)
    View vStartTime;
    @Bind(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @Bind(R.id.tv_end_time)
    TextView tvEndTime;
    @Bind(R.id.v_end_time)
    View vEndTime;

    @Bind(R.id.iv_page_loading)
    ImageView iv_page_loading;
    @Bind(R.id.ll_page_loading)
    LinearLayout ll_page_loading;

    @Bind(R.id.v_time)
    View vTime;

    @Bind(R.id.rl_lock)
    RelativeLayout rl_lock;
    @Bind(R.id.ll_lock)
    LinearLayout ll_lock;

    @Bind(R.id.v_plate_input_top)
    View v_plate_input_top;

    @Bind(R.id.v_plate_input_bottom)
    View v_plate_input_bottom;

    //用于标记页面是否需要显示loading
    private boolean showLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.visitor_rigist);
        ButterKnife.bind(this);
        initViews();

        // A saved Bundle means the activity is being recreated, so the form is rebuilt from
        // restoreState with no network load; only a fresh start reads the park from the Intent and
        // shows the loading dialog.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);//恢复保存的状态
            showLoading = false;
        } else {
            showLoading = true;
            initParkFromIntent();//从上个页面获取停车信息
        }

        // ll_page_loading is hidden on both branches; only the loading dialog distinguishes a
        // fresh start.
        if (showLoading) {
            loadingDialog.show(getResources().getString(R.string.xlistview_header_hint_loading));
            ll_page_loading.setVisibility(View.GONE);
        } else {
            ll_page_loading.setVisibility(View.GONE);
        }

        // Paired with unregisterTimeReceiver in onDestroy, which assumes this registration
        // happened.
        registerTimeReceiver();
    }

    /**
     * Must run after ButterKnife.bind because every listener is attached to bound views, and
     * before initParkFromIntent because the load callbacks hide loadingDialog, which is created
     * here.
     */
    private void initViews() {
        loadingDialog = new CustomProgressDialog(this);
        setTitleText(getResources().getString(R.string.title_VisitorAdd));
        initBackButton();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //查看历史
        setRightImageButton(R.drawable.history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitorRigistActivity.this, VisitorHistoryListActivity.class);
                intent.putExtra("parkID", parkId);
                startActivity(intent);
            }
        });

        rlParkSelect.setOnClickListener(this);

        btnOk.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);
        rlEndTime.setOnClickListener(this);
        llNoNet.setOnClickListener(this);
        llFemale.setOnClickListener(this);
        llMale.setOnClickListener(this);
        llDayTime.setOnClickListener(this);
        llPeriodTime.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlNote.setOnClickListener(this);
        btn_go_map.setOnClickListener(this);
        // Checked maps to lockParkingSpace 1 and unchecked to 0; the switch is the only writer
        // besides resetForm and restoreState.
        sb_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                if (state) {
                    lockParkingSpace = 1;
                } else {
                    lockParkingSpace = 0;
                }

            }
        });
        // Checked means the visitor has a car: hasCarFlag becomes 0, the plate row appears, and
        // the tip is chosen from the configuration's UseSelfParkSpaceFlag. Unchecked sets
        // hasCarFlag to 1, which makes validateForm skip every plate check.
        sbHasCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                // UseSelfParkSpaceFlag: 1:访客车辆只能使用自有车位 2:访客车辆优先使用自有车位 3:访客车辆不能使用自有车位
                if (state) {
                    hasCarFlag = 0;
                    llHasCarPlate.setVisibility(View.VISIBLE);
                    if(visitConfig !=null){
                        if(visitConfig.getUseSelfParkSpaceFlag()==1){
                            tvParkingTip.setText("访客车辆只能使用自有车位");
                        }else if(visitConfig.getUseSelfParkSpaceFlag()==2){
                            tvParkingTip.setText("访客车辆优先使用自有车位");
                        }else  if(visitConfig.getUseSelfParkSpaceFlag()==3){
                            tvParkingTip.setText("访客车辆不能使用自有车位");
                        }
                    }
                } else {
                    hasCarFlag = 1;
                    llHasCarPlate.setVisibility(View.GONE);
                    tvParkingTip.setText("");
                }

            }
        });

        // Non-cancelable so the user cannot dismiss it and submit again while a request is
        // pending.
        submitDialog = new CustomProgressDialog(this);
        submitDialog.setCancelable(false);

        v_plate_input_top.setVisibility(View.GONE);
        v_plate_input_bottom.setVisibility(View.GONE);

        // Toggles the vehicle row between seven and eight boxes. fillPlateBoxes reads the typed
        // plate before rebuilding, so characters already entered are carried into the new boxes.
        ll_plate_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plateMode == 0) {
                    plateMode = 1;
                    tv_plate_change.setText("切换到普通车牌");

                    fillPlateBoxes(plateMode, llCarPlateNum);
                    // A selectedPlateIndex above -1 means a box was tapped earlier, which also
                    // created keyboardLayout. If keyboardLayout.isNewPlateLimit reports true for
                    // the current plate, the boxes are cleared and input restarts at the first
                    // box; otherwise the keyboard reopens at the last tapped box.
                    if (selectedPlateIndex > -1) {
                        if (keyboardLayout.isNewPlateLimit(getPlateNumber())) {
                            fillPlateText("", llCarPlateNum);
                            openPlateInput(0, plateMode);
                        } else {
                            openPlateInput(selectedPlateIndex, plateMode);
                        }
                    }
                } else if (plateMode == 1) {
                    plateMode = 0;
                    tv_plate_change.setText("切换到新能源车牌");

                    fillPlateBoxes(plateMode, llCarPlateNum);
                    // The eight-box row has an index 7 that the seven-box row lacks, so the index
                    // is clamped to 6, the last remaining box, before the keyboard reopens.
                    if (selectedPlateIndex == 7) {
                        selectedPlateIndex = 6;
                    }
                    if (selectedPlateIndex > -1) {
                        openPlateInput(selectedPlateIndex, plateMode);
                    }
                }
            }
        });

        // Same toggle as above, but for the person-visit row llHasCarNum, driven by
        // visitPlateMode.
        ll_visit_plate_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitPlateMode == 0) {
                    visitPlateMode = 1;
                    tv_visit_plate_change.setText("切换到普通车牌");

                    fillPlateBoxes(visitPlateMode, llHasCarNum);
                    if (selectedPlateIndex > -1) {
                        if (keyboardLayout.isNewPlateLimit(getPlateNumber())) {
                            fillPlateText("", llHasCarNum);
                            openPlateInput(0, visitPlateMode);
                        } else {
                            openPlateInput(selectedPlateIndex, visitPlateMode);
                        }
                    }
                } else if (visitPlateMode == 1) {
                    visitPlateMode = 0;
                    tv_visit_plate_change.setText("切换到新能源车牌");

                    fillPlateBoxes(visitPlateMode, llHasCarNum);

                    // Clamped for the same reason as in the vehicle-row toggle: box 7 disappears
                    // when the row shrinks to seven boxes.
                    if (selectedPlateIndex == 7) {
                        selectedPlateIndex = 6;
                    }
                    if (selectedPlateIndex > -1) {
                        openPlateInput(selectedPlateIndex, visitPlateMode);
                    }
                }
            }
        });
    }

    /**
     * A parkID extra above -1 fixes the park, so the selector is disabled and the configuration
     * loads directly. Otherwise the form stays hidden until loadParks returns and picks the first
     * park.
     */
    private void initParkFromIntent() {
        parkId = getIntent().getIntExtra("parkID", -1);

        if (parkId > -1) {
            parkName = getIntent().getStringExtra("parkName");
            tvParkName.setText(parkName);
            String address = getIntent().getStringExtra("address");
            tvParkAddress.setText(address);

            rlParkSelect.setEnabled(false);
            btnOk.setVisibility(View.VISIBLE);
            svRigist.setVisibility(View.VISIBLE);
            llNoPark.setVisibility(View.GONE);

            loadVisitConfig();
        } else {
            loadParks();
            llNoPark.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            svRigist.setVisibility(View.GONE);
            tvParkName.setText("请选择停车场");
            rlParkSelect.setEnabled(true);
            rlParkSelect.setOnClickListener(this);

        }
        // Prefills the date label with today in both branches, so a day visit has a default date
        // without opening the picker.
        setCurrentDate();
    }

    /**
     * Records the chosen park and reloads its configuration. The tip is cleared first because its
     * text depends on the configuration about to be replaced. A null park changes nothing.
     */
    private void showPark(ParkBO park) {
        if (park != null) {
            tvParkName.setText(park.getParkName());
            tvParkAddress.setText(park.getAddress());
            parkId = park.getParkID();
            parkName = park.getParkName();
            tvParkingTip.setText("");
            loadVisitConfig();
        }
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added. Month and day below 10 get a leading zero, so
     * month index 2 and day 5 become "-03-05" after the year, matching the yyyy-MM-dd form that
     * showDateTimePicker parses.
     */
    private void setCurrentDate() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        tvTime.setText(new StringBuilder().append(year).append("-")
                .append((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
                .append("-").append((day < 10) ? "0" + day : day));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submitVisitRegister(v);
                break;
            // The no-network view doubles as a retry button and repeats whichever load can have
            // failed: the configuration when a park is known, otherwise the park list.
            case R.id.ll_no_net:
                if (parkId > -1) {
                    loadVisitConfig();
                } else {
                    loadParks();
                }
                break;
            // Closes the plate keyboard and undoes the padding shift that openVisitorPlateInput
            // applies to llRigist, then brings back the OK button the keyboard had hidden.
            case R.id.iv_close:
                llKeyboard.setVisibility(View.GONE);
                keyboardShown = false;

                FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llRigist.setPadding(0, 0, 0, 0);
                llRigist.setLayoutParams(parms);

                btnOk.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_go_map:
                Intent intent = new Intent(this, MapActivity.class);
                startActivity(intent);
                break;
            // Ignored until loadParks has delivered at least one park, so the popup never opens
            // empty.
            case R.id.rl_park_select:
                if (parkList == null || parkList.size() < 1) {
                    return;
                }
                showParkSelectPopup();
                break;
            // Picker types: 1 sets the range start, 0 the single day, 2 the range end.
            case R.id.rl_start_time:
                showDateTimePicker(1);
                break;
            // visitorSex 2 stands for female and 1 for male, as noted on the field; only the
            // backgrounds and text colours mark the choice on screen.
            case R.id.ll_female:
                visitorSex = 2;
                llMale.setBackgroundResource(R.drawable.gender_off);
                llFemale.setBackgroundResource(R.drawable.gender_on);
                tvMale.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
                tvFemale.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                break;

            case R.id.ll_male:
                visitorSex = 1;
                llMale.setBackgroundResource(R.drawable.gender_on);
                llFemale.setBackgroundResource(R.drawable.gender_off);
                tvMale.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                tvFemale.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
                break;

            // Switches to an hour range: the single-date row is hidden and the start and end rows
            // are shown. visitTimeType then decides which values validateForm checks and which
            // parameters the submit sends.
            case R.id.ll_period_time:
                visitTimeType = 1;
                llPeriodTime.setBackgroundResource(R.drawable.gender_on);
                llDayTime.setBackgroundResource(R.drawable.gender_off);
                tvPeriodTime.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                tvDayTime.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
                rlTime.setVisibility(View.GONE);
                vTime.setVisibility(View.GONE);
                rlStartTime.setVisibility(View.VISIBLE);
                rlEndTime.setVisibility(View.VISIBLE);
                vStartTime.setVisibility(View.VISIBLE);
                vEndTime.setVisibility(View.VISIBLE);
                break;

            // Back to a single day: the reverse of the period layout. The start and end values are
            // kept in their fields but are neither validated nor sent while visitTimeType is 0.
            case R.id.ll_day_time:
                visitTimeType = 0;
                llDayTime.setBackgroundResource(R.drawable.gender_on);
                llPeriodTime.setBackgroundResource(R.drawable.gender_off);
                tvDayTime.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                tvPeriodTime.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
                rlTime.setVisibility(View.VISIBLE);
                vTime.setVisibility(View.VISIBLE);
                rlStartTime.setVisibility(View.GONE);
                rlEndTime.setVisibility(View.GONE);
                vStartTime.setVisibility(View.GONE);
                vEndTime.setVisibility(View.GONE);
                break;

            case R.id.rl_time:
                showDateTimePicker(0);

                break;

            case R.id.rl_end_time:
                showDateTimePicker(2);
                break;
            case R.id.rl_note:
                startActivity(new Intent(this, VisitorRigistRuleActivity.class));
                break;
        }
    }

    /**
     * A new popup is built on every call, so it always reflects the current parkList; it is
     * anchored to the bottom of ll_root.
     */
    private void showParkSelectPopup() {
        // 实例化SelectPicPopupWindow
        parkPopup = new SelectPicPopupWindow(this);
        // 设置Popupwindow显示位置（从底部弹出）
        parkPopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Back first closes the custom keyboard and consumes the event, since flag stays true. Only
     * when the keyboard is hidden does the key reach the default handling, which can leave the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (keyboardShown) {
                    llKeyboard.setVisibility(View.GONE);
                    keyboardShown = false;
                    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    llRigist.setPadding(0, 0, 0, 0);
                    llRigist.setLayoutParams(parms);

                    btnOk.setVisibility(View.VISIBLE);
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }

                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }


    /**
     * Rebuilds a plate row for the given mode. The current plate is read before removeAllViews and
     * written back at the end, so typed characters survive. getPlateNumber reads whichever row the
     * current visitConfig selects.
     */
    private void fillPlateBoxes(int mode, LinearLayout plateViews) {
        String plateNumber = getPlateNumber();
        plateViews.removeAllViews();

        if (mode == 0) {
            for (int i = 0; i < 7; i++) {
                TextView tv = new TextView(this);
                tv.setBackgroundResource(R.drawable.selector_plate_input);

                // Every box except the last gets the plate_input_line drawable on its right edge
                // as a separator.
                if (i != 6) {
                    Drawable drawable = getResources().getDrawable(R.drawable.plate_input_line);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                }

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                tv.setTextColor(Color.BLACK);
                tv.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PelraraApplication.dpToPx(30), LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(lp);
                plateViews.addView(tv);
            }

            // The toggle label names the mode the user can switch to, so a seven-box row offers
            // the other mode.
            if (plateViews == llCarPlateNum) {
                tv_plate_change.setText("切换到新能源车牌");
            } else {
                tv_visit_plate_change.setText("切换到新能源车牌");
            }
        } else if (mode == 1) {
            for (int i = 0; i < 8; i++) {
                TextView tv = new TextView(this);
                tv.setBackgroundResource(R.drawable.selector_plate_input);

                if (i != 7) {
                    Drawable drawable = getResources().getDrawable(R.drawable.plate_input_line);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                }

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                tv.setTextColor(Color.BLACK);
                tv.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PelraraApplication.dpToPx(30), LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(lp);
                plateViews.addView(tv);
            }

            if (plateViews == llCarPlateNum) {
                tv_plate_change.setText("切换到普通车牌");
            } else {
                tv_visit_plate_change.setText("切换到普通车牌");
            }
        }

        // Each box is tagged with its position, so one listener shape can tell which box was
        // tapped. The tap records selectedPlateIndex and opens the keyboard there with the mode
        // this row was built for.
        for (int i = 0; i < plateViews.getChildCount(); i++) {
            plateViews.getChildAt(i).setTag(i);
            plateViews.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final int index = (Integer) v.getTag();
                    selectedPlateIndex = index;

                    openPlateInput(index, mode);
                }
            });
        }

        fillPlateText(plateNumber, plateViews);
    }

    /**
     * Routes keyboard input to the person-visit row when the human-visit flag is 1 and the visitor
     * type is 1 or 3, otherwise to the vehicle row. getPlateNumber, getCurrentPlateMode and
     * applyVisitConfig use the same test, so all four must change together. Requires visitConfig
     * to be set.
     */
    private void openPlateInput(int index, final int plateMode) {

        if (visitConfig.getHumanVisitFlag() == 1) {
            if (visitConfig.getVisitorType() == 1 || visitConfig.getVisitorType() == 3) {
                openVisitorPlateInput(index, plateMode);
            } else {
                openCarPlateInput(index, plateMode);
            }
        } else {
            openCarPlateInput(index, plateMode);
        }
    }

    /**
     * Opens the keyboard on one box of the vehicle row. All boxes get their normal background
     * first, so only the current one shows plate_input_bg.
     */
    private void openCarPlateInput(int index, final int plateMode) {
        final int startIndex = index;
        llKeyboard.setVisibility(View.VISIBLE);
        keyboardShown = true;

        // The system soft keyboard is closed so that it does not cover or compete with the custom
        // keyboard.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        for (int i = 0; i < llCarPlateNum.getChildCount(); i++) {
            llCarPlateNum.getChildAt(i).setBackgroundResource(R.drawable.selector_plate_input);
        }

        final TextView plateView = (TextView) llCarPlateNum.getChildAt(index);
        plateView.setBackgroundResource(R.drawable.plate_input_bg);

        if (keyboardLayout == null) {
            // The keyboard's default province comes from UserConfig, with a fixed fallback
            // character when the stored province is empty.
            String userProvinceName = !"".equalsIgnoreCase(UserConfig.getProvince()) ? UserConfig.getProvince() : "鄂";
            keyboardLayout = new KeyboardLayout(this, userProvinceName);
            llKeyboard.addView(keyboardLayout);
            // Consumes every touch on the keyboard container, so taps between keys do not reach
            // the form underneath.
            llKeyboard.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // 消费触摸事件，防止穿透到下层
                    return true;
                }
            });
        }
        keyboardLayout.setPlateType(plateMode);
        // Listeners are replaced on every call, so they capture this call's box and index. A key
        // writes the box and then calls this method again for the next box; after the last box the
        // keyboard closes and OK returns.
        keyboardLayout.setKeyListener(new KeyboardLayout.KeyListener() {
            @Override
            public void onKey(View key, String name) {
                // The "WJ" key puts two letters in one box, so it gets the smaller text size.
                if (name != null && name.equalsIgnoreCase("WJ")) {
                    plateView.setTextSize(14);
                } else {
                    plateView.setTextSize(22);
                }

                plateView.setText(name);

                if (startIndex < llCarPlateNum.getChildCount() - 1) {
                    openCarPlateInput(startIndex + 1, plateMode);

                }
                else {
                    llKeyboard.setVisibility(View.GONE);
                    keyboardShown = false;

                    btnOk.setVisibility(View.VISIBLE);
                }
            }
        });

        // Back clears the current box and moves one box left; at box 0 it only clears.
        keyboardLayout.setBackListener(new KeyboardLayout.BackListener() {
            @Override
            public void onBack(View key) {
                plateView.setText("");

                if (startIndex > 0) openCarPlateInput(startIndex - 1, plateMode);

            }
        });

        keyboardLayout.updateKeys(getPlateNumber(), startIndex);

        // INVISIBLE rather than GONE keeps the button's space in the layout while the keyboard is
        // showing.
        btnOk.setVisibility(View.INVISIBLE);
    }


    /**
     * Same flow as openCarPlateInput, but for the person-visit row llHasCarNum. It also shifts
     * llRigist upward so the row stays above the keyboard.
     */
    private void openVisitorPlateInput(int index, final int plateMode) {
        final int startIndex = index;

        llKeyboard.setVisibility(View.VISIBLE);
        keyboardShown = true;

        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        for (int i = 0; i < llHasCarNum.getChildCount(); i++) {
            llHasCarNum.getChildAt(i).setBackgroundResource(R.drawable.selector_plate_input);
        }

        final TextView plateView = (TextView) llHasCarNum.getChildAt(index);
        plateView.setBackgroundResource(R.drawable.plate_input_bg);

        if (keyboardLayout == null) {
            String userProvinceName = !"".equalsIgnoreCase(UserConfig.getProvince()) ? UserConfig.getProvince() : "鄂";
            keyboardLayout = new KeyboardLayout(this, userProvinceName);
            llKeyboard.addView(keyboardLayout);
            llKeyboard.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // 消费触摸事件，防止穿透到下层
                    return true;
                }
            });
        }

        keyboardLayout.setPlateType(plateMode);
        keyboardLayout.setKeyListener(new KeyboardLayout.KeyListener() {
            @Override
            public void onKey(View key, String name) {
                if (name != null && name.equalsIgnoreCase("WJ")) {
                    plateView.setTextSize(14);
                } else {
                    plateView.setTextSize(22);
                }

                plateView.setText(name);

                if (startIndex < llHasCarNum.getChildCount() - 1){
                    openVisitorPlateInput(startIndex + 1, plateMode);
                }
                else {
                    // Besides closing the keyboard, this path clears the padding shift applied
                    // below, since the form would otherwise stay offset.
                    llKeyboard.setVisibility(View.GONE);
                    keyboardShown = false;

                    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    llRigist.setPadding(0, 0, 0, 0);
                    llRigist.setLayoutParams(parms);

                    btnOk.setVisibility(View.VISIBLE);
                }
            }
        });
        keyboardLayout.setBackListener(new KeyboardLayout.BackListener() {
            @Override
            public void onBack(View key) {
                plateView.setText("");
                if (startIndex > 0)
                    openVisitorPlateInput(startIndex - 1, plateMode);
            }
        });

        keyboardLayout.updateKeys(getPlateNumber(), startIndex);

        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top padding is negative and bottom padding positive by the same amount: keyboard height
        // plus 40dp minus the OK button's measured height. For example, a 600px keyboard, 40dp as
        // 120px and a 150px button give -570 on top and +570 on the bottom. iv_close, the back
        // key, the last key and resetForm reset it to 0.
        llRigist.setPadding(0, -keyboardLayout.getKeyboadHeight() - PelraraApplication.dpToPx(40) + btnOk.getMeasuredHeight(), 0, keyboardLayout.getKeyboadHeight() +  PelraraApplication.dpToPx(40) - btnOk.getMeasuredHeight());
        llRigist.setLayoutParams(parms);

        btnOk.setVisibility(View.INVISIBLE);
    }

    /**
     * Concatenates the text of the visible boxes of the active row, then removes spaces and
     * upper-cases. Boxes reading "x", "a", "1", "2" give "XA12". Returns "" while visitConfig is
     * null, so plate checks and saved state see an empty plate before the configuration loads.
     */
    private String getPlateNumber() {
        String number = "";

        if (visitConfig != null) {
            LinearLayout plateLayout = null;

            if (visitConfig.getHumanVisitFlag() == 1) {
                if (visitConfig.getVisitorType() == 1 || visitConfig.getVisitorType() == 3) {
                    plateLayout = llHasCarNum;
                } else {
                    plateLayout = llCarPlateNum;
                }
            } else {
                plateLayout = llCarPlateNum;
            }

            for (int i = 0; i < plateLayout.getChildCount(); i++) {
                if(plateLayout.getChildAt(i).getVisibility() == View.VISIBLE){
                    number += ((TextView) plateLayout.getChildAt(i)).getText();
                }
            }

            number = number.trim().replaceAll(" ", "").toUpperCase();
        }

        return number;
    }

    /**
     * Mode of whichever row is active, chosen with the same test as openPlateInput. validateForm
     * uses it to demand eight characters in mode 1 and to pick the plate format. Requires
     * visitConfig to be set.
     */
    private int getCurrentPlateMode() {
        if (visitConfig.getHumanVisitFlag() == 1) {
            if (visitConfig.getVisitorType() == 1 || visitConfig.getVisitorType() == 3) {
                return visitPlateMode;
            } else {
                return plateMode;
            }
        } else {
            return plateMode;
        }
    }

    /**
     * Writes character i of the plate into box i. A shorter plate leaves the trailing boxes as
     * they were, and characters beyond the last box are dropped: a seven-character plate in an
     * eight-box row leaves box 7 untouched. A null or empty plate clears every box and resets its
     * background.
     */
    private void fillPlateText(String plateNumber, LinearLayout plateViews) {
        if (plateNumber != null && !plateNumber.isEmpty()) {
            for (int i = 0; i < plateViews.getChildCount(); i++) {
                if (plateNumber.length() >= (i + 1)) {
                    TextView plateTv = (TextView) plateViews.getChildAt(i);
                    String word = plateNumber.substring(i, i + 1);
                    plateTv.setText(word);

                    if (word != null && word.equalsIgnoreCase("WJ")) {
                        plateTv.setTextSize(14);
                    } else {
                        plateTv.setTextSize(22);
                    }
                }
            }
        } else {
            for (int i = 0; i < plateViews.getChildCount(); i++) {
                TextView plateTv = (TextView) plateViews.getChildAt(i);
                plateTv.setBackgroundResource(R.drawable.selector_plate_input);
                plateTv.setText("");
            }
        }
    }

    /**
     * The keys written here are exactly the ones restoreState reads. The time values are stored by
     * visitTimeType, and the plate is stored as a joined string rather than per box.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        outstate.putSerializable("visitConfig", visitConfig);
        outstate.putInt("parkID", parkId);
        outstate.putString("parkName", parkName);
        outstate.putString("address", tvParkAddress.getText().toString().trim());
        outstate.putInt("visitorType", visitorType);
        outstate.putInt("visitTimeType", visitTimeType);
        if (visitTimeType == 0) {
            outstate.putString("visitTime", tvTime.getText().toString().trim());
        } else if (visitTimeType == 1) {
            outstate.putString("visitstarttime", visitStartTime);
            outstate.putString("visitendtime", visitEndTime);
        }
        outstate.putString("carUnit", etCarVisitor.getText().toString().trim());
        outstate.putString("visitorPhone", etCarTel.getText().toString());
        outstate.putString("plate", getPlateNumber());
        outstate.putInt("visitorsex", visitorSex);
        outstate.putInt("hasCarFlag", hasCarFlag);
        outstate.putInt("lockParkingSpace", lockParkingSpace);
        outstate.putInt("plateMode", plateMode);
        super.onSaveInstanceState(outstate);
    }

    /**
     * validateForm also fills visitorName, visitDate and visitorPhone, which the parameters below
     * use, so it must run first. A missing user sends empty name and phone. The request carries
     * either visitTime or the start and end pair, depending on visitTimeType.
     */
    private void submitVisitRegister(View v) {
        if (!validateForm())
            return;
        UserBO user = UserConfig.getUser();
        Map<String, String> params = new HashMap<String, String>();
        if (user != null) {
            params.put("username", UserConfig.getUser().getUserName());
            params.put("userPhone", user.getTelNo());
        } else {
            params.put("username", "");
            params.put("userPhone", "");
        }

        params.put("userID", "" + UserConfig.getUserId());
        params.put("parkID", "" + parkId);
        params.put("visitorType", "" + visitorType);
        params.put("visitTimeType", "" + visitTimeType);
        if (visitTimeType == 0) {
            params.put("visitTime", visitDate);
        } else if (visitTimeType == 1) {
            params.put("visitstarttime", visitStartTime);
            params.put("visitendtime", visitEndTime);
        }
        Log.e(TAG, "visitStart:"+visitStartTime + " visitEnd:"+visitEndTime);
        params.put("carUnit", visitorName);
        params.put("visitorPhone", etCarTel.getText().toString());
        params.put("plate", getPlateNumber());
        params.put("visitorsex", ""+visitorSex);
        params.put("hasCarFlag",""+ hasCarFlag);
        params.put("operatorID", UserConfig.getUserId() + "");
        params.put("lockParkingSpace", lockParkingSpace + "");


        submitDialog.show(getResources().getString(R.string.pd_sumbit));

        NetUtil.sendGetRequest(this, ApiUrls.getRecordVisitorUrl(), params, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo resultInfo) {
                submitDialog.hide();

                // On success the QR code and visit id are read with "" and -1 as defaults when the
                // server omits them.
                if (resultInfo != null && resultInfo.isSuccess()) {
                    String visitQRCode = resultInfo.getData().containsKey("visitQRCode") ? (String) resultInfo.getData().get("visitQRCode") : "";
                    int visitID = resultInfo.getData().containsKey("visitID") ? (int) resultInfo.getData().get("visitID") : -1;

                    // A person visit opens the passport screen for a result. A vehicle-only visit
                    // shows a toast and resets at once.
                    if (visitorType == 1) {
                        Intent intent = new Intent(VisitorRigistActivity.this, VisitorPassportActivity.class);
                        intent.putExtra("parkName", parkName);
                        intent.putExtra("visitorName", visitorName);
                        intent.putExtra("visitorsex", visitorSex);
                        if (visitTimeType == 0) {
                            intent.putExtra("visitTime", visitDate);
                        } else {
                            // A range is shown as start and end each cut to their first 16
                            // characters, dropping the trailing seconds appended when they were
                            // stored.
                            intent.putExtra("visitTime", visitStartTime.substring(0, 16) + "-" + visitEndTime.substring(0, 16));
                        }
                        intent.putExtra("visitQRCode", visitQRCode);
                        intent.putExtra("visitID", visitID);
                        intent.putExtra("telNo", visitorPhone);
                        intent.putExtra("lockParkingSpace", lockParkingSpace);
                        intent.putExtra("hasCarFlag", hasCarFlag);

                        startActivityForResult(intent, REQUEST_PASSPORT);
                    } else {
                        showToast("车辆预约成功！");
                        resetForm();
                    }
                } else {
                    if (resultInfo != null) {
                        // The server's message is shown when it is present and not empty;
                        // otherwise a fallback message naming the plate is shown.
                        showToast(resultInfo.getMessage() != null && !resultInfo.getMessage().equalsIgnoreCase("") ? resultInfo.getMessage() : "访客登记:" + getPlateNumber() + "失败");
                        if (resultInfo.getMessage() != null) {
                            Log.i(TAG, resultInfo.getMessage());
                        }
                    } else {
                        showToast("访客登记失败！");
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {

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
     * Checks run in order and the first failure shows a toast and returns false. Beyond the park
     * check, visitConfig is dereferenced, so a park must have its configuration loaded by the time
     * this runs.
     */
    private boolean validateForm() {
        visitorName = etCarVisitor.getText().toString().trim();
        visitDate = tvTime.getText().toString().trim();
        visitorPhone = etCarTel.getText().toString().trim();

        if (parkId <= 0) {
            showToast("请选择停车场");
            return false;
        }

        // A name is required only for person visits (visitor type 1 or 3 under the human-visit
        // flag); vehicle visits treat it as optional, matching the hint set in applyVisitConfig.
        if (visitConfig.getHumanVisitFlag() == 1) {
            if (visitConfig.getVisitorType() == 1 || visitConfig.getVisitorType() == 3) {
                if ("".equals(visitorName)) {
                    showToast("请填写访客姓名！");
                    return false;
                }
            }
        }

        // The phone number is optional, but a non-empty value must pass StringUtils.isPhoneNumber.
        if ((!"".equals(visitorPhone)) && (!StringUtils.isPhoneNumber(visitorPhone))) {
            showToast("手机号格式不正确，请重新输入！");
            return false;
        }

        // Plate checks apply only when hasCarFlag is 0: the plate must not be empty, must have
        // eight characters in mode 1, and must pass StringUtils.isValidPlate for the active mode.
        if (hasCarFlag == 0) {
            if (DateTimeUtils.isEmpty(getPlateNumber())) {
                showToast("请填写车牌号！");
                return false;
            }

            if (getCurrentPlateMode() == 1
                    && getPlateNumber().length() < 8) {
                showToast("请填写完整车牌。");
                return false;
            }

            if (!DateTimeUtils.isEmpty(getPlateNumber()) && !StringUtils.isValidPlate(getPlateNumber(), getCurrentPlateMode())) {
                showToast(String.format("车牌号%s格式错误，请重新填写。", getPlateNumber()));

                return false;
            }
        }

        // A day visit needs a date. A period visit needs a start first and then an end, so a
        // missing start is reported before a missing end.
        if (visitTimeType == 0) {
            if ("".equals(visitDate)) {
                showToast("请预约来访时间！");
                return false;
            }
        } else if (visitTimeType == 1) {
            if ("".equals(visitStartTime)) {
                showToast("请预约到访起始时间！");
                return false;
            } else if ("".equals(visitEndTime)) {
                showToast("请预约来访结束时间！");
                return false;
            }
        }

        return true;
    }


    /**
     * Puts the form back to its defaults after a successful registration. OK is disabled here, and
     * applyVisitConfig at the end re-enables it only when a configuration is present and rebuilds
     * the plate rows, so it must stay the last step.
     */
    private void resetForm() {
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llRigist.setPadding(0, 0, 0, 0);
        llRigist.setLayoutParams(parms);
        btnOk.setVisibility(View.VISIBLE);

        svRigist.setVisibility(View.VISIBLE);

        for (int i = 0; i < llCarPlateNum.getChildCount(); i++) {
            ((TextView) llCarPlateNum.getChildAt(i)).setText("");
        }

        for (int i = 0; i < llHasCarNum.getChildCount(); i++) {
            ((TextView) llHasCarNum.getChildAt(i)).setText("");
        }

        etCarVisitor.setText("");
        etCarTel.setText("");
        llMale.setBackgroundResource(R.drawable.gender_on);
        llFemale.setBackgroundResource(R.drawable.gender_off);
        tvMale.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
        tvFemale.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
        visitorSex = 1;
        setCurrentDate();

        llHasCarPlate.setVisibility(View.GONE);
        // setCheckedImmediately switches the controls without animation.
        sbHasCar.setCheckedImmediately(false);
        sb_lock.setCheckedImmediately(false);
        lockParkingSpace = 0;

        // Disabled here and re-enabled by applyVisitConfig below only if a configuration is
        // present.
        btnOk.setEnabled(false);

        visitorName = "";
        // visitDate is refreshed from the label that setCurrentDate just rewrote, so the field and
        // the label agree on today's date.
        visitDate = tvTime.getText().toString().trim();
        visitorPhone = "";

        visitTimeType = 0;
        llDayTime.setBackgroundResource(R.drawable.gender_on);
        llPeriodTime.setBackgroundResource(R.drawable.gender_off);
        tvDayTime.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
        tvPeriodTime.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
        rlTime.setVisibility(View.VISIBLE);
        vTime.setVisibility(View.VISIBLE);
        rlStartTime.setVisibility(View.GONE);
        rlEndTime.setVisibility(View.GONE);
        vStartTime.setVisibility(View.GONE);
        vEndTime.setVisibility(View.GONE);

        visitStartTime = "";
        visitEndTime = "";
        tvStartTime.setText("点击选择起始时间");
        tvEndTime.setText("点击选择结束时间");

        applyVisitConfig();
    }

    /**
     * The receiver only logs the action it receives. It is kept in a field so that onDestroy can
     * unregister the same instance.
     */
    private void registerTimeReceiver() {
        IntentFilter timeFilter = new IntentFilter();
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive" + intent.getAction());
            }
        };
        registerReceiver(timeReceiver, timeFilter);
    }

    private void unregisterTimeReceiver() {
        unregisterReceiver(timeReceiver);
    }

    /**
     * Ends the analytics page started in onResume; the two calls are paired under the same TAG.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Dialogs are dismissed before the activity goes away so they do not outlive its window; the
     * receiver registered in onCreate is released here.
     */
    @Override
    protected void onDestroy() {
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        DialogHelper.dismissDialog();

        unregisterTimeReceiver();
        super.onDestroy();
    }

    @Override
    public void goBack(View v) {
        finish();
    }

    /**
     * RESULT_OK from the passport screen clears the form for the next visitor; any other result
     * keeps what was entered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PASSPORT:
                if (resultCode == RESULT_OK) resetForm();
                break;
        }
    }

    /**
     * Bottom popup listing parkList. Picking a row applies that park through showPark and closes
     * the popup; a tap above the list header also closes it.
     */
    public class SelectPicPopupWindow extends PopupWindow {
        private View contentView;
        private ListView listView;
        private ParkSelectAdapter adapter;

        public SelectPicPopupWindow(Activity context) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            contentView = inflater
                    .inflate(R.layout.park_select_populayout, null);

            listView = (ListView) contentView.findViewById(R.id.listView);

            adapter = new ParkSelectAdapter(VisitorRigistActivity.this, parkList);

            // 设置SelectPicPopupWindow的View
            this.setContentView(contentView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);

            // More than five parks cap the list at 540dp, so it scrolls. Fewer get 90dp per park:
            // three parks give 270dp.
            int listHeight = (parkList.size() > 5) ? PelraraApplication.dpToPx(540) : PelraraApplication.dpToPx(parkList.size() * 90);

            listView.setDividerHeight(0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
            lp.setMargins(0, 0, 0, 0);// 设置margins
            listView.setLayoutParams(lp);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The park is read from the row view's tag under the R.string.secondparm key
                    // rather than from the adapter position.
                    ParkBO park = (ParkBO) view.getTag(R.string.secondparm);

                    showPark(park);

                    dismiss();
                }
            });

            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_UP events above the top of park_select_top, the dimmed area,
                    // dismiss the popup. Returning true consumes every touch on the content view.
                    int height = contentView.findViewById(R.id.park_select_top).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Fetches the visit configuration for parkId, sending the user id under two keys. All three
     * callbacks show fl_root and hide the loading views, so loading ends whichever of them fires.
     */
    private void loadVisitConfig() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER_ID", "" + UserConfig.getUserId());
        params.put("operatorID", "" + UserConfig.getUserId());
        params.put("parkID", "" + parkId);

        NetUtil.sendGetRequest(this, ApiUrls.getVisitorConfigUrl(), params, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo resultInfo) {
                fl_root.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                loadingDialog.hide();
                DialogHelper.dismissDialog();
                // The configuration is applied only when the response succeeds and contains it.
                // Otherwise the retry view appears and OK is disabled, since validateForm and the
                // plate code need a configuration.
                if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData().containsKey("visitConfig")) {
                    llNoNet.setVisibility(View.GONE);
                    visitConfig = (VisitConfig) resultInfo.getData().get("visitConfig");
                    applyVisitConfig();
                } else {
                    llNoNet.setVisibility(View.VISIBLE);
                    btnOk.setEnabled(false);
                }
            }
        }, new NetUtil.ErrorCallback() {

            @Override
            public void onError(String errMsg) {
                fl_root.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
                showToast("网络异常");
                btnOk.setEnabled(false);

            }
        }, new RequestFinishListener() {

            @Override
            public void onFinish() {
                fl_root.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                DialogHelper.dismissDialog();
                loadingDialog.hide();
            }
        });

    }

    /**
     * Lays out the form from visitConfig. Both plate modes are first reset to 0, so every rebuilt
     * row starts with seven boxes. A person configuration (flag 1, type 1 or 3) sets visitorType 1
     * and defaults to no car; anything else sets visitorType 0 and requires a plate.
     */
    private void applyVisitConfig() {
        plateMode = 0;
        visitPlateMode = 0;
        if (visitConfig != null) {
            btnOk.setEnabled(true);

            if (visitConfig.getHumanVisitFlag() == 1) {
                if (visitConfig.getVisitorType() == 1 || visitConfig.getVisitorType() == 3) {
                    hasCarFlag = 1;
                    visitorType = 1;
                    etCarVisitor.setHint("请输入姓名");
                    llCarRigistPlate.setVisibility(View.GONE);
                    fillPlateBoxes(0, llHasCarNum);
                    rlSex.setVisibility(View.VISIBLE);

                    // Type 1 hides the has-car section. Type 3 shows it, letting the visitor
                    // switch on a plate through sbHasCar.
                    if (visitConfig.getVisitorType() == 1) {
                        llHasCar.setVisibility(View.GONE);
                    } else if (visitConfig.getVisitorType() == 3) {
                        llHasCar.setVisibility(View.VISIBLE);
                    }
                } else {
                    hasCarFlag = 0;
                    etCarVisitor.setHint("请输入姓名 （可选）");
                    visitorType = 0;
                    rlSex.setVisibility(View.GONE);
                    llHasCar.setVisibility(View.GONE);
                    llCarRigistPlate.setVisibility(View.VISIBLE);
                    fillPlateBoxes(0, llCarPlateNum);
                    // The tip is chosen by UseSelfParkSpaceFlag 1, 2 or 3 as listed in the
                    // sbHasCar listener; any other value leaves the tip unchanged.
                    if (visitConfig.getUseSelfParkSpaceFlag() == 1) {
                        tvParkingTip.setText("访客车辆只能使用自有车位");
                    } else if (visitConfig.getUseSelfParkSpaceFlag() == 2) {
                        tvParkingTip.setText("访客车辆优先使用自有车位");
                    } else if (visitConfig.getUseSelfParkSpaceFlag() == 3) {
                        tvParkingTip.setText("访客车辆不能使用自有车位");
                    }
                }
            } else {
                hasCarFlag = 0;
                etCarVisitor.setHint("请输入姓名 （可选）");
                visitorType = 0;
                rlSex.setVisibility(View.GONE);
                llHasCar.setVisibility(View.GONE);
                llCarRigistPlate.setVisibility(View.VISIBLE);
                fillPlateBoxes(0, llCarPlateNum);
                if (visitConfig.getUseSelfParkSpaceFlag() == 1) {
                    tvParkingTip.setText("访客车辆只能使用自有车位");
                } else if (visitConfig.getUseSelfParkSpaceFlag() == 2) {
                    tvParkingTip.setText("访客车辆优先使用自有车位");
                } else if (visitConfig.getUseSelfParkSpaceFlag() == 3) {
                    tvParkingTip.setText("访客车辆不能使用自有车位");
                }
            }
        } else {
            // Without a configuration the vehicle layout is shown with no tip. OK is not enabled
            // on this path.
            hasCarFlag = 0;
            etCarVisitor.setHint("请输入姓名 （可选）");
            visitorType = 0;
            rlSex.setVisibility(View.GONE);
            llHasCar.setVisibility(View.GONE);
            llCarRigistPlate.setVisibility(View.VISIBLE);
            fillPlateBoxes(0, llCarPlateNum);
            tvParkingTip.setText("");
        }
    }

    /**
     * Reads back every key written by onSaveInstanceState, skipping any that are absent. The plate
     * is held in a local variable until the rows are rebuilt, because fillPlateBoxes would
     * otherwise overwrite it.
     */
    private void restoreState(Bundle savedInstanceState) {
        fl_root.setVisibility(View.VISIBLE);
        ll_page_loading.setVisibility(View.GONE);
        if (savedInstanceState.containsKey("visitConfig")) {
            visitConfig = (VisitConfig) savedInstanceState.getSerializable("visitConfig");
        }

        if (savedInstanceState.containsKey("parkID")) {
            parkId = savedInstanceState.getInt("parkID");
        }

        if (savedInstanceState.containsKey("parkName")) {
            parkName = savedInstanceState.getString("parkName");
            tvParkName.setText(parkName);
        }

        if (savedInstanceState.containsKey("address")) {
            String address = savedInstanceState.getString("address");
            tvParkAddress.setText(address);
        }

        if (savedInstanceState.containsKey("visitorType")) {
            visitorType = savedInstanceState.getInt("visitorType");
        }

        if (savedInstanceState.containsKey("visitTimeType")) {
            visitTimeType = savedInstanceState.getInt("visitTimeType");
        }

        // Rebuilds the time section for the saved type. visitDate is set only for a day visit, and
        // the start and end only for a period, mirroring what was saved.
        if (visitTimeType == 0) {
            llDayTime.setBackgroundResource(R.drawable.gender_on);
            llPeriodTime.setBackgroundResource(R.drawable.gender_off);
            tvDayTime.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
            tvPeriodTime.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
            rlTime.setVisibility(View.VISIBLE);
            vTime.setVisibility(View.VISIBLE);
            rlStartTime.setVisibility(View.GONE);
            rlEndTime.setVisibility(View.GONE);
            vStartTime.setVisibility(View.GONE);
            vEndTime.setVisibility(View.GONE);

            if (savedInstanceState.containsKey("visitTime")) {
                visitDate = savedInstanceState.getString("visitTime");
                tvTime.setText(visitDate);
            }
        } else if (visitTimeType == 1) {
            llDayTime.setBackgroundResource(R.drawable.gender_off);
            llPeriodTime.setBackgroundResource(R.drawable.gender_on);

            tvDayTime.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
            tvPeriodTime.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
            rlTime.setVisibility(View.GONE);
            vTime.setVisibility(View.GONE);
            rlStartTime.setVisibility(View.VISIBLE);
            rlEndTime.setVisibility(View.VISIBLE);
            vStartTime.setVisibility(View.VISIBLE);
            vEndTime.setVisibility(View.VISIBLE);

            if (savedInstanceState.containsKey("visitstarttime")) {
                visitStartTime = savedInstanceState.getString("visitstarttime");
                tvStartTime.setText(visitStartTime);
            }

            if (savedInstanceState.containsKey("visitendtime")) {
                visitEndTime = savedInstanceState.getString("visitendtime");
                tvEndTime.setText(visitEndTime);
            }
        }

        if (savedInstanceState.containsKey("carUnit")) {
            etCarVisitor.setText(savedInstanceState.getString("carUnit"));
        }

        if (savedInstanceState.containsKey("visitorPhone")) {
            etCarTel.setText(savedInstanceState.getString("visitorPhone"));
        }

        if (savedInstanceState.containsKey("plateMode")) {
            plateMode = savedInstanceState.getInt("plateMode");
        }

        String plate = "";
        if (savedInstanceState.containsKey("plate")) {
            plate = savedInstanceState.getString("plate");
        }

        if (savedInstanceState.containsKey("visitorsex")) {
            visitorSex = savedInstanceState.getInt("visitorsex");
        }

        if (savedInstanceState.containsKey("hasCarFlag")) {
            hasCarFlag = savedInstanceState.getInt("hasCarFlag");
        }
        if (savedInstanceState.containsKey("lockParkingSpace")) {
            lockParkingSpace = savedInstanceState.getInt("lockParkingSpace");
        }

        // The form is rebuilt only if a configuration was saved. Park selection is then disabled
        // and OK enabled, without a new network load.
        if (visitConfig != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llRigist.setPadding(0, 0, 0, 0);
            llRigist.setLayoutParams(params);

            btnOk.setEnabled(true);
            rlParkSelect.setEnabled(false);
            // A person visit always rebuilds its row with seven boxes before refilling the plate.
            // The sex buttons are restyled from visitorSex because they do not keep their state.
            if (visitorType == 1) {
                llCarRigistPlate.setVisibility(View.GONE);
                fillPlateBoxes(0, llHasCarNum);
                fillPlateText(plate, llHasCarNum);
                rlSex.setVisibility(View.VISIBLE);

                if (visitorSex == 2) {
                    llMale.setBackgroundResource(R.drawable.gender_off);
                    llFemale.setBackgroundResource(R.drawable.gender_on);
                    tvMale.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
                    tvFemale.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                } else {
                    llMale.setBackgroundResource(R.drawable.gender_on);
                    llFemale.setBackgroundResource(R.drawable.gender_off);
                    tvMale.setTextColor(getBaseContext().getResources().getColor(R.color.theme_color));
                    tvFemale.setTextColor(getBaseContext().getResources().getColor(R.color.gray_d3));
                }

                if (visitConfig.getVisitorType() == 1) {
                    llHasCar.setVisibility(View.GONE);
                } else if (visitConfig.getVisitorType() == 3) {
                    llHasCar.setVisibility(View.VISIBLE);

                    // The switch and the plate row are set from hasCarFlag so the restored car
                    // choice shows correctly.
                    if (hasCarFlag == 0) {
                        llHasCarPlate.setVisibility(View.VISIBLE);
                        sbHasCar.setCheckedImmediately(true);
                    } else {
                        llHasCarPlate.setVisibility(View.GONE);
                        sbHasCar.setCheckedImmediately(false);
                    }

                    if (plateMode == 0) {
                        tv_plate_change.setText("切换到新能源车牌");
                    } else {
                        tv_plate_change.setText("切换到普通车牌");
                    }
                }
            } else {
                rlSex.setVisibility(View.GONE);
                llHasCar.setVisibility(View.GONE);
                llCarRigistPlate.setVisibility(View.VISIBLE);

                // The vehicle row uses the saved plateMode, so an eight-box plate comes back with
                // eight boxes.
                fillPlateBoxes(plateMode, llCarPlateNum);
                fillPlateText(plate, llCarPlateNum);

                if (visitConfig.getUseSelfParkSpaceFlag() == 1) {
                    tvParkingTip.setText("访客车辆只能使用自有车位");
                } else if (visitConfig.getUseSelfParkSpaceFlag() == 2) {
                    tvParkingTip.setText("访客车辆优先使用自有车位");
                } else if (visitConfig.getUseSelfParkSpaceFlag() == 3) {
                    tvParkingTip.setText("访客车辆不能使用自有车位");
                }
            }
        }
    }

    /**
     * Loads the parks the user may register visits for. An empty list shows the no-park view and
     * hides the history button; otherwise the first park is selected, which in turn loads its
     * configuration.
     */
    private void loadParks() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER_ID", "" + UserConfig.getUserId());

        NetUtil.sendGetRequest(this, ApiUrls.getAuthVisitorParkListUrl(), params, new NetUtil.ResultCallback() {

            @Override
            public void onResult(ResultInfo resultInfo) {
                fl_root.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                loadingDialog.hide();
                DialogHelper.dismissDialog();

                if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData().containsKey("parks")) {
                    parkList = (ArrayList<ParkBO>) resultInfo.getData().get("parks");
                    if (parkList.isEmpty()) {

                        btnOk.setVisibility(View.GONE);
                        svRigist.setVisibility(View.GONE);
                        llNoPark.setVisibility(View.VISIBLE);
                        llNoNet.setVisibility(View.GONE);
                        setRightImageVisibility(View.GONE);
                    } else {
                        btnOk.setVisibility(View.VISIBLE);
                        svRigist.setVisibility(View.VISIBLE);
                        llNoPark.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.GONE);
                        setRightImageVisibility(View.VISIBLE);
                        showPark(parkList.get(0));
                    }
                } else {
                    // A failed or malformed response shows the retry view with the form hidden;
                    // ll_no_net then calls this method again because parkId is still -1.
                    llNoNet.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.GONE);
                    svRigist.setVisibility(View.GONE);
                    llNoPark.setVisibility(View.GONE);
                }
            }
        }, new NetUtil.ErrorCallback() {

            @Override
            public void onError(String errMsg) {
                fl_root.setVisibility(View.VISIBLE);
                ll_page_loading.setVisibility(View.GONE);
                loadingDialog.hide();
                DialogHelper.dismissDialog();
                llNoNet.setVisibility(View.VISIBLE);
                showToast("网络异常");

            }
        }, new RequestFinishListener() {

            // Left empty because the result and error callbacks already hide the loading views.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * timeType 0 picks a day, 1 a range start and 2 a range end. An end cannot be picked before a
     * start is set, and a range start has no such precondition.
     */
    private void showDateTimePicker(final int timeType) {
        if (timeType != 2 || !visitStartTime.equals("")) {
            View timePickerView = LayoutInflater.from(this).inflate(
                    R.layout.timedatepicker, null);
            final DateTimePicker picker = new DateTimePicker(timePickerView,
                    true);
            picker.screenHeight = PelraraApplication.getScreenHeight();
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);//不用-1
            int currentDay = calendar.get(Calendar.DATE);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);


            if (timeType == 0) {
                if (visitDate.equals("")) {
                    picker.setDate(currentYear, currentMonth, currentDay);
                } else {
                    // Stored values are read by fixed positions: year at 0-4, month at 5-7, day at
                    // 8-10 and hour at 11-13, with a leading zero stripped. For "-09-" the month
                    // reads as 9 and is passed as 8, since the picker takes a zero-based month.
                    int YY = Integer.valueOf(visitDate.substring(0, 4));
                    int MM = 0;
                    if (visitDate.substring(5, 6).equals("0")) {
                        MM = Integer.valueOf(visitDate.substring(6, 7));
                    } else {
                        MM = Integer.valueOf(visitDate.substring(5, 7));
                    }
                    int dd = 0;
                    if (visitDate.substring(8, 9).equals("0")) {
                        dd = Integer.valueOf(visitDate.substring(9, 10));
                    } else {
                        dd = Integer.valueOf(visitDate.substring(8, 10));
                    }
                    picker.setDate(YY, MM - 1, dd);
                }
            }
            if (timeType == 1) {
                if (visitStartTime.equals("")) {
                    picker.setDateHour(currentYear, currentMonth, currentDay, currentHour);
                } else {
                    int YY = Integer.valueOf(visitStartTime.substring(0, 4));
                    int MM = 0;
                    if (visitStartTime.substring(5, 6).equals("0")) {
                        MM = Integer.valueOf(visitStartTime.substring(6, 7));
                    } else {
                        MM = Integer.valueOf(visitStartTime.substring(5, 7));
                    }
                    int dd = 0;
                    if (visitStartTime.substring(8, 9).equals("0")) {
                        dd = Integer.valueOf(visitStartTime.substring(9, 10));
                    } else {
                        dd = Integer.valueOf(visitStartTime.substring(8, 10));
                    }
                    int hh = 0;
                    if (visitStartTime.substring(11, 12).equals("0")) {
                        hh = Integer.valueOf(visitStartTime.substring(12, 13));
                    } else {
                        hh = Integer.valueOf(visitStartTime.substring(11, 13));
                    }
                    picker.setDateHour(YY, MM - 1, dd, hh);
                }
            } else if (timeType == 2) {
                if (visitEndTime.equals("")) {
                    // With no end chosen yet, the picker starts one hour after the current hour.
                    picker.setDateHour(currentYear, currentMonth, currentDay, currentHour + 1);
                } else {
                    int YY = Integer.valueOf(visitEndTime.substring(0, 4));
                    int MM = 0;
                    if (visitEndTime.substring(5, 6).equals("0")) {
                        MM = Integer.valueOf(visitEndTime.substring(6, 7));
                    } else {
                        MM = Integer.valueOf(visitEndTime.substring(5, 7));
                    }
                    int dd = 0;
                    if (visitEndTime.substring(8, 9).equals("0")) {
                        dd = Integer.valueOf(visitEndTime.substring(9, 10));
                    } else {
                        dd = Integer.valueOf(visitEndTime.substring(8, 10));
                    }
                    int hh = 0;
                    if (visitEndTime.substring(11, 12).equals("0")) {
                        hh = Integer.valueOf(visitEndTime.substring(12, 13));
                    } else {
                        hh = Integer.valueOf(visitEndTime.substring(11, 13));
                    }
                    picker.setDateHour(YY, MM - 1, dd, hh);
                }
            }

            new AlertDialog.Builder(VisitorRigistActivity.this, R.style.AlertDialog)
                    .setView(timePickerView)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // A day before today is replaced by today with a toast, so
                                    // visitDate always ends up holding either today or a later
                                    // day.
                                    if (timeType == 0) {
                                        if (DateTimeUtils.isDateBeforeToday(picker.getTimeText(1))) {
                                            tvTime.setText(DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd"));
                                            showToast("预约时间不可早于今天");
                                            visitDate = tvTime.getText().toString().trim();
                                        } else {
                                            tvTime.setText(picker.getTimeText(1));
                                            visitDate = picker.getTimeText(1);
                                        }
                                    }

                                    // A start is checked against an existing end: it must come
                                    // before the end and be at least 1 hour earlier. A rejected
                                    // pick keeps the previous start.
                                    if (timeType == 1) {
                                        if (!visitEndTime.equals("")) {
                                            if (!DateTimeUtils.isEndAfterStart(picker.getTimeText(2) + ":00:00", visitEndTime)) {
                                                showToast("起始时间须在结束时间之前");
                                            } else if (DateTimeUtils.hoursBetween(picker.getTimeText(2) + ":00:00", visitEndTime) < 1) {
                                                showToast("起始时间与结束时间需至少相隔1个小时");
                                            } else {
                                                tvStartTime.setText(picker.getTimeText(2) + ":00");
                                                visitStartTime = picker.getTimeText(2) + ":00:00";
                                            }
                                        } else {
                                            tvStartTime.setText(picker.getTimeText(2) + ":00");
                                            visitStartTime = picker.getTimeText(2) + ":00:00";
                                        }
                                    } else if (timeType == 2) {
                                        // An end must be in the future, after the start and at
                                        // least 1 hour later; any failure shows a toast and keeps
                                        // the previous end.
                                        if (!DateTimeUtils.isFutureHour(picker.getTimeText(2))) {
                                            showToast("结束时间不能早于当前时间");
                                        } else if (!DateTimeUtils.isEndAfterStart(visitStartTime, picker.getTimeText(2) + ":00:00")) {
                                            showToast("结束时间须在起始时间之后");
                                        } else if (DateTimeUtils.hoursBetween(visitStartTime, picker.getTimeText(2) + ":00:00") < 1) {
                                            showToast("结束时间与起始时间需至少相隔1个小时");
                                        } else {
                                            tvEndTime.setText(picker.getTimeText(2) + ":00");
                                            visitEndTime = picker.getTimeText(2) + ":00:00";
                                        }
                                    }

                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        } else {
            showToast("请先设置起始时间");
        }
    }
}
