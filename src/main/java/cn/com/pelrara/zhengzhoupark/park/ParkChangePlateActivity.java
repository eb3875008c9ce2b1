/*
 * Screen for changing the plate on a parking record. It reads the old plate and park id from the
 * launching intent and takes the new plate through InputPlateView and its keyboard panel. After
 * checking the input it sends a GET request with the park id, user id and both plates. onCreate
 * runs in a fixed order: layout, view binding, initViews, then initData. Keyboard state is kept
 * both in llKeyboard's visibility and in ip_view's keyboard flag, and the close button and back
 * key always update both.
 */
package cn.com.pelrara.zhengzhoupark.park;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ParkChangePlateActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.bSubmit)
    Button bSubmit;
    @Bind(R.id.tv_old_plate)
    TextView tv_old_plate;

    @Bind(R.id.iv_close)
    ImageButton ivClose;
    @Bind(R.id.ll_keyboard)
    LinearLayout llKeyboard;
    @Bind(R.id.ip_view)
    InputPlateView ip_view;

    private String oldPlate;
    private String newPlate;
    private int parkId;
    private LayoutInflater inflater;
    private CustomProgressDialog progressDialog;
    private final static int DELAY_SECONDS = 60;
    private static final String pageName = ParkChangePlateActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.plate_change_layout);
        ButterKnife.bind(this);
        // This sets up the title, listeners, dialog and plate input, so it needs
        // the bound views.
        initViews();
        initData();
    }

    /**
     * 初始化标题、按钮、进度框和车牌输入控件
     */
    private void initViews() {
        setTitleText("更换车辆");
        initBackButton();

        inflater = LayoutInflater.from(this);

        bSubmit.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        ip_view.getTv_plate_input().setText("新车牌号");
        String defplateFirst="鄂";
        // The prefix stored in UserConfig replaces the default first character only when it is not
        // the empty string. The prefix is set before initWork attaches the keyboard panel to the
        // input.
        if(!"".equalsIgnoreCase(UserConfig.getPlateFirst())) defplateFirst=UserConfig.getPlateFirst();
        ip_view.setPlate(defplateFirst);
        ip_view.initWork(this, llKeyboard);
    }
    private void initData(){
        // If the extras are missing, oldPlate is null, which validateInput rejects, and parkId is
        // 0, which is still sent.
        oldPlate=getIntent().getStringExtra("plate");
        tv_old_plate.setText(oldPlate);
        parkId=getIntent().getIntExtra("parkID",0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bSubmit:
                // validateInput also copies ip_view's plate into newPlate, so it must run before
                // submitChange reads that field.
                if(validateInput()) {
                    submitChange(parkId,oldPlate,newPlate);
                }
                break;
            case R.id.iv_close:
                llKeyboard.setVisibility(View.GONE);
                ip_view.setKeyboardShow(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first hides an open plate keyboard and consumes the event. When the
                // keyboard is already hidden, the case falls through to default and normal back
                // handling runs.
                if (ip_view.isKeyboardShow()) {
                    llKeyboard.setVisibility(View.GONE);
                    ip_view.setKeyboardShow(false);
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        if (oldPlate == null || "".equalsIgnoreCase(oldPlate)) {
            showToast("旧车牌号不能为空");
            return false;
        }
        newPlate = ip_view.getPlate();
        if (DateTimeUtils.isEmpty(newPlate)) {
            showToast("请填写车牌。");
            return false;
        } else if ((ip_view.getPlateMode() == 1) && (newPlate.length() < 8)) {
            showToast("请填写完整车牌。");
            return false;
        } else if (!DateTimeUtils.isEmpty(newPlate) && !StringUtils.isValidPlate(newPlate,ip_view.getPlateMode())) {
            showToast(String.format("车牌号:%s格式错误，请重新填写。", newPlate));
            return false;
        }
        return true;
    }



    @Override
    protected void onDestroy() {
        // A request may still be pending when the screen closes, so the dialog is dismissed before
        // the activity is destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Page end is reported before the session pause, mirroring onResume, which starts the
        // session and then the page with the same pageName.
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
    private void submitChange(int parkID,String oldPlate,String newPlate){
        Map<String, String> params = new HashMap<>();
        // Every value is sent as a string, and the user id comes from UserConfig rather than the
        // intent.
        params.put("parkID", parkID+"");
        params.put("appUserID", UserConfig.getUserId() + "");
        params.put("oldPlate", oldPlate);
        params.put("newPlate", newPlate);


        // The dialog cannot be cancelled, so it blocks input until a callback hides it. The
        // result, error and finish callbacks all hide it, so it goes away whichever of them runs.
        progressDialog.show("提交中");
        NetUtil.sendGetRequest(this, ApiUrls.getUpdatePlateUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                progressDialog.hide();
                if (resultInfo != null && resultInfo.isSuccess()) {
                    // A non-empty server message replaces the default text on both success and
                    // failure. Only success finishes the activity, so after a failure the user
                    // stays on the screen and can edit the plate and submit again.
                    showToast(resultInfo == null || resultInfo.getMessage() == null || resultInfo.getMessage().isEmpty() ? "更换车辆成功!" : resultInfo.getMessage());
                    finish();
                } else {
                    showToast(resultInfo == null || resultInfo.getMessage() == null || resultInfo.getMessage().isEmpty() ? "更换车辆失败!" : resultInfo.getMessage());
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                progressDialog.hide();
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                progressDialog.hide();
            }
        });
    }

}
