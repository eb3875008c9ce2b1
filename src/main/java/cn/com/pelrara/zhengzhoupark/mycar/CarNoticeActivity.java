/*
 * Shows a notice page whose text and title depend on intent extras; the OK button and the back
 * button both close it. onCreate binds the views, then loadNotice reads the extras and stores
 * showType, then initViews sets the title from showType. initViews must run after loadNotice
 * because it reads the showType that loadNotice stores. Page start and end are reported to Umeng
 * analytics in onResume and onPause.
 */
package cn.com.pelrara.zhengzhoupark.mycar;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.view.JustifyTextView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

public class CarNoticeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CarNoticeActivity.class.getSimpleName();
    @Bind(R.id.jtv_rule_desc) JustifyTextView jtvNotice;
    @Bind(R.id.btn_ok) Button btnOK;
    private int showType = 0; // 0:默认，1：增加车辆 2：车位租用说明 3：车位长租说明

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the window feature cannot
        // be set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.card_exchange_rule);
        // Binding has to come before loadNotice, because jtvNotice is only assigned by the binder.
        ButterKnife.bind(this);
        loadNotice();
        initViews();
    }

    private void initViews()
    {
        if(showType == 1){
            setTitleText("增加车辆说明");
        }else if(showType == 0){

            setTitleText(this.getResources().getString(R.string.title_car_notice_info));
        }else if(showType == 2){
            setTitleText("车位租用说明");
        }else if(showType == 3){
            setTitleText("车位长租说明");
        }
        initBackButton();
        //设置监听事件
        btnOK.setOnClickListener(this);
    }

    private void loadNotice(){

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // userType 1 selects the main-user notice and any other value selects the share-user
            // notice. A showType of 1 to 3 later overwrites this text.
            if (args.containsKey("userType")) {
                if (args.getInt("userType") == 1) {
                    //主用户通知
                    jtvNotice.setText(getResources().getString(R.string.main_user_notice));
                } else {
                    //分享用户
                    jtvNotice.setText(getResources().getString(R.string.share_user_notice));
                }

            }
        }
        // With no showType extra the value stays 0, which keeps the user-type text and the default
        // title.
        showType = getIntent().getIntExtra("showType", 0);
        if(showType == 1){
            jtvNotice.setText(getResources().getString(R.string.add_plate_notice));
        }else if(showType == 2){

            // The defaults 20 and 2 apply when the extras lack these keys. The keep time fills the
            // first three format placeholders and the overtime count fills the fourth; for
            // example, 20 and 2 give 20, 20, 20, 2.
            int ReservationKeepTime = args.getInt("ReservationKeepTime",20);
            int RentOvertimeTimes = args.getInt("RentOvertimeTimes",2);
            jtvNotice.setText(String.format(getResources().getString(R.string.space_zhuyong_notice),ReservationKeepTime,ReservationKeepTime,ReservationKeepTime,RentOvertimeTimes));
        }else if(showType == 3){
            // Called with no arguments, String.format still parses the resource as a format
            // string, so any % sequences in it are interpreted.
            jtvNotice.setText(String.format(getResources().getString(R.string.space_zhuyong_long_notice)));
        }

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Overrides BaseActivity's back action so the back button simply closes this page.
     */
    @Override
    public void goBack(View v) {

        finish();
    }

    /**
     * The Umeng page end and pause are recorded before super.onPause, mirroring onResume, where
     * they are recorded after super.
     */
    @Override protected void onPause() {
        //友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

}
