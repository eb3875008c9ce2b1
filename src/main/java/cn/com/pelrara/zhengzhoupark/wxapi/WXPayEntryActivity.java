/*
 * Receives WeChat payment results and passes them on within the app. onCreate and onNewIntent give
 * the intent to the IWXAPI, which calls onResp. For a type 5 response, onResp stores the error
 * code, sends it as the "result" extra of a local broadcast and finishes. goBack and the back key
 * send the same broadcast with the last stored payResult.
 */
package cn.com.pelrara.zhengzhoupark.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.com.pelrara.zhengzhoupark.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	/**
	 * Defaults to cancel, so leaving before any response arrives reports ERR_USER_CANCEL.
	 */
	private int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the intent makes later getIntent calls return this newer one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付回调
		if (resp.getType() == 5) {
			payResult = resp.errCode;
			// LocalBroadcastManager delivers this only to receivers registered in this process.
			Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
			intent.putExtra("result", payResult);
			LocalBroadcastManager.getInstance(WXPayEntryActivity.this).sendBroadcast(intent);
			finish();
		}
	}	
	
	@Override
	protected void onPause() {
		// Here the analytics calls come before super.onPause.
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
	
	public void goBack(View view)
	{
		Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
		intent.putExtra("result", payResult);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    switch (keyCode)  
	    {  	  
	        case KeyEvent.KEYCODE_BACK: 
	        	Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_WX_PAY_FINISH");
				intent.putExtra("result", payResult);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	            // After the broadcast, break lets super handle the back key as usual.
	            break;     
	    }  
	    return super.onKeyDown(keyCode, event);  
	}
}
