/*
 * WeChat callback activity whose behaviour all comes from WXCallbackActivity.
 */
package cn.com.pelrara.zhengzhoupark.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
