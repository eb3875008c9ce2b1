/*
 * Fills a home-screen card with the number of parking lots within 1000 metres and the current
 * address, and forwards taps on the card to the host. handleClick must run first: it keeps the
 * activity, binds both text views and shows the cached count and address. refreshData then redraws
 * the address and requests fresh location info. It hands the raw reply to the host as an Intent,
 * saves the new count, and advances the shared V3HomeActivity.requestNum counter that decides when
 * the refresh indicator is hidden.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import java.util.HashMap;
import java.util.Map;

/**
 * V3首页--附近停车场信息、定位的view
 */
public class NearParksCard implements ClickHandler {
    private HomeCommunicator callback;
    private Activity activity;
    TextView nearParksView;
    TextView locationView;
    private View rootView;

    public NearParksCard(HomeCommunicator callback) {
        this.callback = callback;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callback.onBaseClick(view);
        }
    };

    @Override
    public void handleClick(View view, Activity activity, int position) {
        rootView = view;
        this.activity = activity;
        nearParksView = rootView.findViewById(R.id.tv_near_parks);
        locationView = rootView.findViewById(R.id.tv_location);
        rootView.setOnClickListener(clickListener);

        // Shows the count saved by the last successful refreshData, so the card is filled before
        // any network reply arrives.
        int parkCount = UserConfig.getLastSearchParkNum();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(26, 153, 227));
        SpannableStringBuilder nearParkStr = new SpannableStringBuilder("附近1000米内有" + parkCount + "个停车场");
        // The prefix "附近1000米内有" is nine characters long, so the number starts at index 9; for a
        // count of 12 the blue span covers indices 9 to 10.
        nearParkStr.setSpan(foregroundColorSpan, 9, 9 + ("" + parkCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nearParksView.setText(nearParkStr);

        if(UserConfig.getAddress() != null && !UserConfig.getAddress().isEmpty()){
            // Drops the two-character country prefix so the shown text starts right after it.
            if(UserConfig.getAddress().startsWith("中国")){
                locationView.setText(UserConfig.getAddress().substring(2));
            }else{
                locationView.setText(UserConfig.getAddress());
            }
        }else{
            locationView.setText("定位中");
        }
    }

    /**
     * 刷新附近车场数
     */
    public void refreshData() {
        if(UserConfig.getAddress() != null && !UserConfig.getAddress().isEmpty()){
            if(UserConfig.getAddress().startsWith("中国")){
                locationView.setText(UserConfig.getAddress().substring(2));
            }else{
                locationView.setText(UserConfig.getAddress());
            }
        }else{
            // Unlike handleClick, a missing address here is shown as a failed lookup rather than
            // one still in progress.
            locationView.setText("暂无网络地址获取失败");
        }
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("userID", Integer.toString(UserConfig.getUserId()));
        requestParam.put("coordX", UserConfig.getLongitude() + "");
        requestParam.put("coordY", UserConfig.getLatitude() + "");
        requestParam.put("cityName", UserConfig.getCity() + "");
        // Depends on handleClick having set activity and the text views; calling this first would
        // pass a null activity and hit a null locationView.
        NetUtil.sendGetRequest(activity, ApiUrls.getLocationInfoUrl(), requestParam, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                // Once the host is inactive, nothing is done, including the counter update.
                if (!callback.isActive()) {
                    return;
                }
                Intent msg = new Intent();
                // Type 4 marks the message; the whole ResultInfo is passed along even when the
                // request failed.
                msg.putExtra("type", 4);
                msg.putExtra("result", result);
                callback.communicate(msg);
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().containsKey("parkCount")) {
                    // The count is read through toString and parsed, so it must arrive as integer
                    // text; it is saved so the next handleClick shows it.
                    int parkCount = Integer.parseInt(result.getData().get("parkCount").toString());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(26, 153, 227));
                    SpannableStringBuilder nearParkStr = new SpannableStringBuilder("附近1000米内有" + parkCount + "个停车场");
                    nearParkStr.setSpan(foregroundColorSpan, 9, 9 + ("" + parkCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nearParksView.setText(nearParkStr);
                    UserConfig.setLastSearchParkNum(parkCount);
                }
                // requestNum is static and shared by every home card. The refresh indicator is
                // hidden only when it equals exactly 6 for a logged-in user or 3 otherwise.
                V3HomeActivity.requestNum++;
                if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6) || (!UserConfig.isLogin() && V3HomeActivity.requestNum == 3)) {
                    callback.hideRefresh();
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String error) {
                // A failed request also advances the counter, so the indicator can still be
                // hidden.
                callback.showMessage("网络异常");
                V3HomeActivity.requestNum++;
                if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6) || (!UserConfig.isLogin() && V3HomeActivity.requestNum == 3)) {
                    callback.hideRefresh();
                }
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                // The finish listener advances the same counter and applies the same thresholds.
                V3HomeActivity.requestNum++;
                if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6) || (!UserConfig.isLogin() && V3HomeActivity.requestNum == 3)) {
                    callback.hideRefresh();
                }
            }
        });
    }
}
