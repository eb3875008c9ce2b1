/*
 * Loads the park authorisation types open to the current user and renders each one, except those
 * in state 2, as a row in the root LinearLayout, with a grey spacer after each row. Tapping a row
 * in state -1 or 3 starts an application. The user must first have a phone number; then either
 * IdentityAuthActivity opens, for types with an apply key that need no plate, or applyAuth sends
 * the request directly. handleClick must run first to supply the activity and root view used for
 * inflation, dialogs and requests. The applying flag blocks a second application while one is in
 * flight, and the load callbacks bump the static V3HomeActivity.requestNum counter to decide when
 * to hide the refresh indicator.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.com.pelrara.util.DateTimeUtils;

public class ParkSpaceAuthPresent implements ClickHandler{

    private Activity activity;
    private View rootView;
    private BaseView baseView;
    /**
     * Cached types from the last load; cleared when each load starts and refilled from the
     * response.
     */
    private List<AppParkAuthType> authTypes = new ArrayList<>();
    /**
     * True from the moment applyAuth sends its request until its result, error or finish callback
     * clears it.
     */
    private boolean applying = false;
    public ParkSpaceAuthPresent(BaseView baseView){
        this.baseView = baseView;
    }
    @Override
    public void handleClick(View rootView, Activity activity, int position) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void loadAuthTypes(){
        // Cleared before the request so that rendering never mixes old and new types.
        if(authTypes!=null&&authTypes.size()>0){
            authTypes.clear();
        }


        Map<String, String> request = new HashMap<String, String>();
        // Sends parkID 0, with the user ID given as both userID and appUserID.
        request.put("parkID", "0");
        request.put("userID",  ""+UserConfig.getUserId());
        request.put("appUserID", "" + UserConfig.getUserId());
        NetUtil.sendGetRequest(activity, ApiUrls.getUserAuthTypeUrl(),request,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {

                       if(result != null && result.isSuccess() && result.getData() != null &&
                               result.getData().get("authTypeList") !=null){
                           // The list is an unchecked cast from the response map. The rows are
                           // removed and rebuilt only when the list is non-empty.
                           List<AppParkAuthType> parkAuthTypes = (List<AppParkAuthType>) result.getData().get("authTypeList");
                           if(parkAuthTypes!=null && parkAuthTypes.size()>0){
                               authTypes.addAll(parkAuthTypes);
                               ((LinearLayout)rootView).removeAllViews();
                               renderAuthTypes();
                           }
                       }
                       // Each of the three callbacks increments the counter and checks it, and the
                       // refresh indicator hides only when the count equals 6 and the user is
                       // logged in.
                       V3HomeActivity.requestNum++;
                       if(UserConfig.isLogin() && V3HomeActivity.requestNum == 6 ){
                           baseView.hideRefresh();
                       }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        ((LinearLayout)rootView).removeAllViews();
                        baseView.showMessage("");
                        V3HomeActivity.requestNum++;
                        if(UserConfig.isLogin() && V3HomeActivity.requestNum == 6 ){
                            baseView.hideRefresh();
                        }
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        ((LinearLayout)rootView).removeAllViews();
                        baseView.showMessage("");
                        V3HomeActivity.requestNum++;
                        if(UserConfig.isLogin() && V3HomeActivity.requestNum == 6 ){
                            baseView.hideRefresh();
                        }
                    }
                }
        );
    }
    /**
     * Appends to rootView without clearing it, so the caller removes old rows first.
     */
    public void renderAuthTypes(){
        if(authTypes!=null&&authTypes.size()>0) {
            for(AppParkAuthType authType:authTypes){
                // Null entries and entries in state 2 get no row.
                if(authType != null && authType.getState() != 2) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.home_parkspace_auth,null);
                    view.setBackgroundColor(Color.WHITE);
                    ParkSpaceAuthHolder holder;
                    // A freshly inflated view carries no keyed tag, so this branch builds the
                    // holder from the layout's views and stores it under tag_second.
                    if(view.getTag(R.id.tag_second)!=null){
                        holder = (ParkSpaceAuthHolder) view.getTag(R.id.tag_second);
                    } else {
                        holder = new ParkSpaceAuthHolder();
                        holder.layout = (RelativeLayout) view.findViewById(R.id.rl_parkspace_auth);
                        holder.titleText = (TextView) view.findViewById(R.id.tv_auth);
                        holder.operateText = (TextView) view.findViewById(R.id.tv_auth_operate);
                        view.setTag(R.id.tag_second, holder);
                    }
                    holder.titleText.setText(""+authType.getParkName()+"");
                    // The auth type is attached to the row layout under tag_first, and the click
                    // listener reads it back from there.
                    holder.layout.setTag(R.id.tag_first,authType);
                    // States -1 and 3 share one colour and state 1 uses another. Any other state
                    // keeps the layout's default text.
                    switch (authType.getState()) {
                        case -1:
                            holder.operateText.setText("");
                            holder.operateText.setTextColor(0xff1a98e3);
                            break;
                        case 1:
                            holder.operateText.setText("");
                            holder.operateText.setTextColor(0xff333333);
                            break;
                        case 3:
                            holder.operateText.setText("");
                            holder.operateText.setTextColor(0xff1a98e3);
                            break;
                    }
                    holder.layout.setOnClickListener(clickListener);
                    // -1 is MATCH_PARENT, so the row is full width and 100 dp tall; the divider
                    // below it is a full-width grey view 10 dp tall.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, PelraraApplication.dpToPx(100.0F));
                    ((LinearLayout) rootView).addView(view,lp);
                    View view2 = new View(activity);
                    view2.setBackgroundColor(0xffe7e7e7);
                    ((LinearLayout)rootView).addView(view2, new LinearLayout.LayoutParams(-1, PelraraApplication.dpToPx(10.0F)));
                }
            }
        }
    }
    /**
     * Only rows in state -1 or 3 react to taps. Other rows do nothing, and clicks on anything that
     * is not a row go to baseView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_parkspace_auth:
                    if(view.getTag(R.id.tag_first)!=null){
                        // Refuses a second application while applyAuth's request is still in
                        // flight.
                        if(applying){
                            baseView.showMessage("正在申请中，请稍候...");
                            return;
                        }
                        AppParkAuthType authType = (AppParkAuthType) view.getTag(R.id.tag_first);
                        if(authType != null && (authType.getState() == -1||authType.getState() == 3)) {
                            // With no phone number, a dialog offers to open TelBindActivity, and
                            // the application does not go ahead.
                            if(DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())){
                                    new AlertDialog.Builder(activity, R.style.AlertDialog)
                                            .setTitle("绑定手机号提醒")
                                            .setMessage("请点击确认绑定手机号再进行用户认证")
                                            .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(activity, TelBindActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    activity.startActivity(intent);
                                                }
                                            }).setNegativeButton(R.string.button_negative, null).create()
                                            .show();
                            } else {
                                    // Types with a non-empty apply key and noNeedPlate 1 go to
                                    // IdentityAuthActivity, with the type serialized under
                                    // authinfo, containAuthInfo set to 3, the park name, and
                                    // request code 0. All other types apply at once.
                                    if (authType.getApplyKey() != null && !authType.getApplyKey().equals("") && authType.getNoNeedPlate() == 1) {//不需要填写车牌认证类型
                                        Intent identifyIntent = new Intent(activity, IdentityAuthActivity.class);
                                        identifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("authinfo", authType);
                                        identifyIntent.putExtra("containAuthInfo", 3);
                                        identifyIntent.putExtra("parkName", authType.getParkName());
                                        identifyIntent.putExtras(bundle);
                                        activity.startActivityForResult(identifyIntent, 0);

                                    }else {
                                        applyAuth(authType);
                                    }
                            }
                        }
                    }
                    break;
                default:
                    baseView.onBaseClick(view);
                    break;
            }
        }
    };

    /**
     * Holds a row's views so each is looked up once per row.
     */
    static class ParkSpaceAuthHolder{
        RelativeLayout layout;
        TextView titleText;
        TextView operateText;
    }
    /**
     * Sets applying before sending, so taps during the request are refused, and each callback
     * clears the flag. On success, a broadcast goes out through the home activity when the
     * application has one.
     */
    private void applyAuth(AppParkAuthType authType){
        Map<String, String> request = new HashMap<>();
        request.put("appUserID", Integer.toString(UserConfig.getUserId()));
        request.put("parkID", "" + authType.getParkID());
        request.put("authTypeID", "" + authType.getAuthTypeID());
        applying = true;
        NetUtil.sendGetRequest(activity, ApiUrls.getUserAuthApplyV3Url(), request,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        applying = false;
                        if (result != null && result.isSuccess()) {
                            baseView.showMessage("身份认证申请已发出，请等候批复!");
                            if (PelraraApplication.getInstance() != null && PelraraApplication.getInstance().homeActivity != null) {

                                //发一个广播
                                Intent successIntent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_APPLY_CERTIFY_SUCCESS");
                                PelraraApplication.getInstance().homeActivity.sendBroadcast(successIntent);
                            }
                        } else {
                            // A failed result shows the server's message when it has one.
                            if(result != null ){
                                baseView.showMessage(result.getMessage() == null || result.getMessage().isEmpty() ?
                                        "" : result.getMessage());
                            }else {
                                baseView.showMessage("");
                            }
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String message) {
                        applying = false;
                        baseView.showMessage("");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        applying = false;
                    }
                });
    }
}
