/*
 * Shows one park's authentication types, such as parking space or owner, as rows with the user's
 * status for each type, and lets the user apply when a type is unapplied or was rejected. The
 * first data comes from two serialized lists in the launching intent, and addAuthItems turns them
 * into rows inside ll_auth. Applying opens IdentityAuthActivity with request code 0. When that
 * screen returns, the rows are cleared and reloaded: requestParkAuthType fetches the park's types,
 * then calls requestUserAuths, which keeps only this park's user records and rebuilds the rows. An
 * auth broadcast receiver is registered in onCreate and released in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.home.auth;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppUserAuth;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车场车位和业主认证列表界面
 */
public class AuthListActivity extends BaseActivity
{
    /**
     * Serves as the log tag and also as the page name reported to MobclickAgent in onResume and
     * onPause.
     */
    private static final String TAG = AuthListActivity.class.getSimpleName(); 

    @Bind(R.id.ll_auth)
	LinearLayout ll_auth;

    /**
     * Both dialogs are created in initViews and dismissed in onDestroy; submitDialog cannot be
     * cancelled by the user.
     */
    private CustomProgressDialog progressDialog;
    private CustomProgressDialog submitDialog;

    /**
     * 广播接收器，负责接收推送过来
     */
    private BroadcastReceiver authReceiver = null;
    private LayoutInflater inflater = null;
    /**
     * Stays 0 unless the intent supplies at least one park auth type, and requestParkAuthType
     * sends nothing while it is below 1. parkName becomes the title and is forwarded to
     * IdentityAuthActivity.
     */
    private int        parkId       = 0;
    private String     parkName    = "";

    /**
     * parkAuthTypes gives one row per entry; userAuths gives each row its state by matching
     * authTypeID. Both lists are replaced wholesale, from the intent or from server responses.
     */
    private ArrayList<AppParkAuthType> parkAuthTypes = new ArrayList<AppParkAuthType>();
    private ArrayList<AppUserAuth> userAuths = new ArrayList<AppUserAuth>();
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 清除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auth_list);
        ButterKnife.bind(this);
        
        // initViews must run first. addAuthItems, reached from loadIntentData, uses the inflater
        // set there and ll_auth, which ButterKnife.bind has just filled; swapping the order would
        // throw a NullPointerException.
        initViews();
        loadIntentData();
    }

    private void initViews()
    {
        inflater = getLayoutInflater();
        initBackButton();
        setRightButtonVisibility(View.GONE);

        progressDialog = new CustomProgressDialog(this);
        submitDialog = new CustomProgressDialog(this);
        submitDialog.setCancelable(false);
        // 注册下推送广播
        registerAuthReceiver();
    }

    @SuppressWarnings("unchecked")
    private void loadIntentData()
    {
        // 获取停车场
        parkAuthTypes = (ArrayList<AppParkAuthType>) this.getIntent().getSerializableExtra("userAuthOnePark");
        // The user's existing records are optional. Without them userAuths keeps its empty list,
        // so every row starts in state 0 (apply).
        if (this.getIntent().getSerializableExtra("userHasAuthOnePark") != null)
            userAuths = (ArrayList<AppUserAuth>) this.getIntent().getSerializableExtra("userHasAuthOnePark");
        // With no types nothing is drawn and parkId stays 0, which also turns later reloads into
        // no-ops.
        if(parkAuthTypes != null && parkAuthTypes.size()>0)
        {
            // The park id and name come from the first entry only, so the list is expected to hold
            // types of a single park.
            parkId = parkAuthTypes.get(0).getParkID();
            parkName = parkAuthTypes.get(0).getParkName();
            setTitleText(parkName);
            addAuthItems();
        }
    }

    /**
     * 注册认证消息广播接收器
     */
    private void registerAuthReceiver()
    {
        IntentFilter filterauth = new IntentFilter();
        filterauth.addAction("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG");
        authReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.d(TAG, 
                        "onReceive" + intent.getAction());
                if ("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG".equals(intent.getAction()))
                {
                }
            }
        };
        // Registered once here and unregistered once in onDestroy. Android throws
        // IllegalArgumentException when unregistering a receiver that isn't registered, so the two
        // calls must stay paired.
        registerReceiver(authReceiver, filterauth);
    }
    
    /**
     * 注销广播
     */
    private void unregisterAuthReceiver()
    {
        unregisterReceiver(authReceiver);
    }
 
    /**
     * 根据用户认证情况添加显示不同的显示效果
     */
    private void addAuthItems()
    {
        // Appends one row per type without clearing ll_auth, so a rebuild must call removeAllViews
        // first, as onActivityResult does, or rows would appear twice.
        for(int iIndex = 0; iIndex < parkAuthTypes.size(); ++iIndex )
        {
            AppParkAuthType auth = parkAuthTypes.get(iIndex);
            // With a null root the attach flag has no effect, so the inflated LinearLayout itself
            // is returned unattached until addView below.
            LinearLayout authItem = (LinearLayout) inflater.inflate(R.layout.parkdetail_auth_item, null, true);
            TextView authname = (TextView) authItem.findViewById(R.id.tv_authname);
            authname.setText(auth.getAuthTypeName());
            TextView authstate = (TextView) authItem.findViewById(R.id.tv_authstate);
            View auther = authItem.findViewById(R.id.v_auth);
            View authend = authItem.findViewById(R.id.v_auth_end);
            // Only the last row shows v_auth_end instead of v_auth. For example, with three types
            // rows 0 and 1 show v_auth and row 2 shows v_auth_end.
            if(iIndex == (parkAuthTypes.size() - 1))
            {
                auther.setVisibility(View.GONE);
                authend.setVisibility(View.VISIBLE);
            }
            else{
                auther.setVisibility(View.VISIBLE);
                authend.setVisibility(View.GONE);
            }
            // The click listener reads the auth type back from this tag.
            authItem.setTag(auth);
            // State stays 0 when the user has no record for this type. Otherwise the first record
            // with the same authTypeID wins.
            int state = 0;
            if(userAuths != null && userAuths.size() >0 )
            {
                for(int jIndex = 0; jIndex < userAuths.size(); ++jIndex )
                {
                    if(userAuths.get(jIndex).getAuthTypeID() == auth.getAuthTypeID()){
                        state = userAuths.get(jIndex).getState();
                        break;
                    }
                }
            }
            // The icon is chosen by display name, compared without case against 车位 (parking space)
            // and 业主 (owner); any other name gets no icon.
            if(auth.getAuthTypeName().equalsIgnoreCase("车位")){
                //车位
                Drawable drawable = getResources().getDrawable(R.drawable.parking_icon);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
                // set to its minimum size or the icon has empty bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                authname.setCompoundDrawables(drawable, null, null, null);
            }else if(auth.getAuthTypeName().equalsIgnoreCase("业主")){
                //业主
                Drawable drawable = getResources().getDrawable(R.drawable.owner_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                authname.setCompoundDrawables(drawable, null, null, null);
            }
            // State 0 shows "apply", 1 "under review", 2 "approved" in dark grey rather than blue,
            // and 3 "apply again". Any other value keeps the layout's default text and colour.
            switch (state)
            {
            case 0:
                authstate.setText("申请认证");
                authstate.setTextColor(0xff1a98e3);
                break;
            case 1:
                authstate.setText("正在审批");
                authstate.setTextColor(0xff1a98e3);
                break;
            case 2:
                authstate.setText("已通过");
                authstate.setTextColor(0xff333333);
                break;
            case 3:
                authstate.setText("再次申请");
                authstate.setTextColor(0xff1a98e3);
                break;
            }
            
            // 未申请或被驳回时可点击申请
            if(state == 0 || state == 3)
            {
                // Rows in state 1 or 2 get no listener, so tapping them does nothing.
                authItem.setOnClickListener(new  View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        AppParkAuthType clickTag = (AppParkAuthType) v.getTag();
                        // A bound phone number is required first. When the user's number is empty,
                        // a dialog offers to open TelBindActivity, the auth form is not opened,
                        // and the negative button just closes the dialog.
                        if(DateTimeUtils.isEmpty(UserConfig.getUser().getTelNo())){
                            new AlertDialog.Builder(AuthListActivity.this, R.style.AlertDialog).setTitle("绑定手机号提醒")
                            .setMessage("请点击确认绑定手机号再进行" + clickTag.getAuthTypeName() + "认证"
                                    ).setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(AuthListActivity.this,TelBindActivity.class));
                                        }
                                    }).setNegativeButton(R.string.button_negative, null).create().show();
                        }
                        else {
                            Intent intent = new Intent(AuthListActivity.this,IdentityAuthActivity.class);
                            Bundle authInfo = new Bundle();
                            authInfo.putSerializable("authinfo", clickTag); 
                            intent.putExtra("containAuthInfo", 3);
                            intent.putExtra("parkName", parkName);
                            intent.putExtras(authInfo);
                            // Request code 0 is the only code onActivityResult acts on.
                            startActivityForResult(intent, 0);
                        }
                    }});
            }
            ll_auth.addView(authItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any return for request 0, whatever the resultCode, clears all rows. The rows come back
        // only if both network requests succeed.
        switch (requestCode)
        {
        case 0:
            //刷新请求
            ll_auth.removeAllViews();
            requestParkAuthType();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestParkAuthType()
    {
        // A parkId below 1 means the intent supplied no types, so there is no park to query.
        if (parkId < 1)
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("parkID", Integer.toString(parkId));
        params.put("type", "1");
        NetUtil.sendGetRequest(this, ApiUrls.getParkAuthTypeUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result)
            {
                // The old types are dropped before the response is checked, so a failed or empty
                // response leaves no types and nothing is redrawn.
                parkAuthTypes.clear();
                if (result != null && result.isSuccess() && result.getData() != null)
                {
                    // The key is spelled "parkAuthTpyeList" and must match the response field
                    // exactly.
                    if (result.getData().get("parkAuthTpyeList") != null)
                    {
                        List<AppParkAuthType> parkAuthTpyeList = (List<AppParkAuthType>) result.getData().get("parkAuthTpyeList");
                        if (!parkAuthTpyeList.isEmpty()){
                            // The server list replaces the field only when it has entries;
                            // requestUserAuths then redraws from it.
                            parkAuthTypes = (ArrayList<AppParkAuthType>) parkAuthTpyeList;
                            requestUserAuths();
                        }
                    } 
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String errorMessage)
            {

            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish()
            {
            }
        });
    }
    /**
     * 请求用户认证信息
     */
    private void requestUserAuths()
    {
        // Fetches all of the user's auth records with type "1", keeps those whose park id equals
        // parkId and redraws the rows.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", "" + UserConfig.getUserId());
        params.put("type", "1");
        NetUtil.sendGetRequest(this, ApiUrls.getUserAuthUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result)
            {
                if (result != null && result.isSuccess() && result.getData() != null)
                {
                    if (result.getData().get("userOwnerList") != null)
                    {
                        ArrayList<AppUserAuth> OwnerList = (ArrayList<AppUserAuth>) result.getData().get("userOwnerList");
                        // userAuths is rebuilt from the response rather than merged, so a record
                        // missing from the response no longer affects any row.
                        if(userAuths != null && userAuths.size()>0){
                            userAuths.clear();
                        }
                        if (OwnerList != null && OwnerList.size()>0){
                            for(int iIndex = 0; iIndex < OwnerList.size(); ++iIndex)
                            {
                                AppUserAuth parkAuth = OwnerList.get(iIndex);
                                // For example, with parkId 12 and records for parks 12, 7 and 12,
                                // both park-12 records are kept and the park-7 record is skipped.
                                if(parkAuth.getParkID() == parkId){
                                    userAuths.add(parkAuth);
                                }
                            }
                        }
                        // Rows are drawn even when no record matched, in which case every type
                        // shows state 0. When "userOwnerList" is absent nothing is drawn and the
                        // rows stay cleared.
                        addAuthItems();
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String errorMessage)
            {}
        }, new RequestFinishListener() {
            @Override
            public void onFinish()
            {}
        });
    }
    
	@Override
	protected void onPause() 
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
	
	@Override
	protected void onResume() 
    {
        super.onResume();
        // Pairs with onPageEnd and onPause in onPause, and both use TAG as the page name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume((Context) this);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing the dialogs here keeps their windows from outliving the activity.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (submitDialog != null)
            submitDialog.dismiss();
        // Releases the receiver registered in initViews.
        unregisterAuthReceiver();
        unregisterReceiver();
        
        super.onDestroy();
    }

    /**
     * 标题栏按钮点击事件
     * 
     * @param view
     */
    @Override
    public void goBack(View view)
    {
        // The title bar's back button just closes this screen.
        finish();
    }
}
