/*
 * Shows the user's small-amount password-free payment options as cards, and lets the user either
 * start signing with a payment app or open the details of an active agreement. Each onResume
 * fetches the list from the server, and the callbacks switch between three exclusive states: no
 * data, tap to retry, and the content scroll view. A non-empty result goes to
 * showFreePasswordList, which builds the cards and stores the first active agreement's type in
 * UserConfig, or -1 when none is active. Card taps go through handleItemClick, which either opens
 * FreePasswordDetailActivity or calls requestSignUrl to fetch a signing link and hand it to the
 * payment app. An incoming data URI carrying is_success reports the signing result when the
 * activity is created.
 */
package cn.com.pelrara.zhengzhoupark.freepassword;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.MessageBox;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppFreePasswordInfo;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.login.LoginNoticeActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportFreePasswordActivity extends BaseActivity implements View.OnClickListener
{
   // 页面名称，供统计分析用户操作路径
   private static final String className = SupportFreePasswordActivity.class.getSimpleName();

   @Bind(R.id.ll_no_data)
   LinearLayout ll_no_data; // 没有数据/出错

   @Bind(R.id.ll_no_net)
   LinearLayout ll_no_net; // 网络出错点击重试

   // 免密支付类型信息外部容器
   @Bind(R.id.ll_support_data)
   LinearLayout ll_support_data;

   @Bind(R.id.tv_free_passwprd_note)
   TextView tv_free_passwprd_note; // 免密支付说明

   /**
    * Holds the card list; it is visible only when the list is non-empty and hidden whenever the
    * no-data or retry view is shown.
    */
   @Bind(R.id.sv_content)
   ScrollView sv_content;


   /**
    * Loading dialog for the list request; created in initViews, then dismissed and nulled in
    * onDestroy.
    */
   private CustomProgressDialog progressDialog;

   private CustomProgressDialog payProgressDialog; // 免密签约提示框

   /**
    * Replaced by each non-null list response; showFreePasswordList reads it, and each card's tag
    * holds one of its elements.
    */
   private List<AppFreePasswordInfo> freePasswordList = new ArrayList<AppFreePasswordInfo>();

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // requestWindowFeature has to come before setContentView, or the platform rejects it.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.support_free_password);
      // 注解方式
      ButterKnife.bind(this);
      // Views must be bound before initViews, because initViews sets listeners on the bound
      // fields.
      initViews();

      // 此时免密签约成功，跳转到此页面，会传入确认标识
      Intent intent = getIntent();
      if (intent != null)
      {
         Uri uri = intent.getData();
         // Only the exact values T and F produce a message; an ordinary launch without data, or
         // any other value, shows nothing.
         if (uri != null && "T".equals(uri.getQueryParameter("is_success")))
            MessageBox.showMessage(this, "支付宝免密签约成功");
         else if (uri != null && "F".equals(uri.getQueryParameter("is_success")))
            MessageBox.showMessage(this, "支付宝免密签约失败");
      }
   }

   private void initViews()
   {
      // 初始化顶部标题栏
      super.initBackButton();
      setTitleText("小额免密支付");

      // Must exist before onResume, because loadFreePasswordList shows it straight away.
      progressDialog = new CustomProgressDialog(this);

      // 设置各个控件点击事件
      ll_no_net.setOnClickListener(this); // 网络出错点击重试
      tv_free_passwprd_note.setOnClickListener(this); // 免密支付说明

      // 支付宝免密签约提示框定义
      payProgressDialog = new CustomProgressDialog(this);
      // Not cancelable, so the back key cannot close it while the sign-link request is pending.
      payProgressDialog.setCancelable(false);
   }

   @Override
   protected void onDestroy()
   {
      // Dismissed here so the dialog window does not outlive the activity.
      if (progressDialog != null)
      {
         progressDialog.dismiss();
         progressDialog = null;
      }
      super.onDestroy();
   }

   @Override
   protected void onPause()
   {
      // 友盟统计分析
      MobclickAgent.onPageEnd(className);
      MobclickAgent.onPause(this);
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      // The list is reloaded on every resume, so coming back from the detail screen or a payment
      // app shows the current agreement state.
      super.onResume();

      // 加载小额免密支付签约/解约信息
      loadFreePasswordList();

      // 友盟统计分析
      MobclickAgent.onPageStart(className);
      MobclickAgent.onResume(this);
   }

   // 加载小额免密支付签约/解约信息
   private void loadFreePasswordList()
   {
      Map<String, String> params = new HashMap<String, String>();
      params.put("userID", "" + UserConfig.getUserId());

      // 网络请求时参数中加入版本号
      params.put("versionName", PelraraApplication.getVersionName(this));

      progressDialog.show("查询中...");

      // The anonymous TypeToken subclass captures List<AppFreePasswordInfo> as a runtime Type,
      // which generics alone would erase; NetUtil receives it as the expected list type.
      Type type = new TypeToken<List<AppFreePasswordInfo>>()
      {}.getType();
      NetUtil.sendRequestForList(this, NetUtil.METHOD_GET, ApiUrls.getSupportFreePasswordUrl(), params, type, new NetUtil.ListCallback()
      {

         @Override
         public <T> void onList(List<T> result, String message)
         {
            progressDialog.hide();

            // A null result and an empty list both show the no-data view, with the retry view and
            // the content hidden.
            if (result == null)
            {
               ll_no_data.setVisibility(View.VISIBLE);
               ll_no_net.setVisibility(View.GONE);
               sv_content.setVisibility(View.GONE);
            } else
            {
               // The field is replaced, so the cards rendered next reflect only this response.
               freePasswordList = (List<AppFreePasswordInfo>)result;
               if (freePasswordList == null || freePasswordList.size() < 1)
               {
                  ll_no_data.setVisibility(View.VISIBLE);
                  ll_no_net.setVisibility(View.GONE);
                  sv_content.setVisibility(View.GONE);
               } else
                  showFreePasswordList();
            }
         }
      }, new NetUtil.ErrorCallback()
      {

         // A request error shows the tap-to-retry view; tapping it runs loadFreePasswordList again
         // through onClick.
         @Override
         public void onError(String error)
         {
            progressDialog.hide();
            ll_no_data.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);

            sv_content.setVisibility(View.GONE);
         }
      }, new RequestFinishListener()
      {
         @Override
         public void onFinish()
         {
            progressDialog.hide();
            ll_no_data.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);

            sv_content.setVisibility(View.GONE);
         }
      });
   }

   // 显示小额免密支付签约/解约信息
   private void showFreePasswordList()
   {
      // The three state views are exclusive: the content becomes visible and the other two are
      // hidden.
      ll_no_data.setVisibility(View.GONE);
      ll_no_net.setVisibility(View.GONE);
      sv_content.setVisibility(View.VISIBLE);
      // Old cards are removed first, so repeated resumes do not stack duplicate cards.
      ll_support_data.removeAllViews();
      if (freePasswordList != null)
      {
         AppFreePasswordInfo appFreePasswordInfo; // 免密支付类型信息
         // Lets only the first active agreement in list order set the account type and show the
         // success badge. For example, if both types are active, the first item's type is stored,
         // and the second card shows its state container but does not have its badge made visible
         // here.
         boolean hasSigned = false; // 是否有签约成功的
         for (int i = 0; i < freePasswordList.size(); i++)
         {
            appFreePasswordInfo = freePasswordList.get(i);
            // 免密支付类型信息视图
            View view = LayoutInflater.from(this).inflate(R.layout.free_password_item, null);
            // The info object rides on the view tag so the shared click handler can tell which
            // entry was tapped.
            view.setTag(appFreePasswordInfo);
            view.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  AppFreePasswordInfo freePasswordInfo = (AppFreePasswordInfo)v.getTag();
                  handleItemClick(freePasswordInfo);
               }
            });
            RelativeLayout rl_frame = (RelativeLayout)view.findViewById(R.id.rl_frame); // 卡片式布局容器
            rl_frame.setPadding(PelraraApplication.dpToPx(20), PelraraApplication.dpToPx(20),
                  PelraraApplication.dpToPx(20), PelraraApplication.dpToPx(20));
            // These views are filled in below by type and state; a type other than 1 or 2 leaves
            // the title, icon and background as inflated.
            TextView tv_free_password_type = (TextView)view.findViewById(R.id.tv_free_password_type); // 卡片式布局容器，快捷免密支付类型名称
            ImageView iv_free_password_type = (ImageView)view.findViewById(R.id.iv_free_password_type); // 卡片式布局容器，快捷免密支付类型图标

            TextView tv_free_password_state = (TextView)view.findViewById(R.id.tv_free_password_state); // 卡片式布局容器，签约状态
            LinearLayout ll_free_password_state = (LinearLayout)view.findViewById(R.id.ll_free_password_state); // 免密支付签约状态内部容器
            ImageView iv_free_add = (ImageView)view.findViewById(R.id.iv_free_add); // 卡片式布局容器，添加

            // 1:支付宝 2:微信
            if (1 == appFreePasswordInfo.getFreePasswordType())
            {
               rl_frame.setBackgroundResource(R.drawable.zfb_free_password_back);
               tv_free_password_type.setText("支付宝免密支付");
               iv_free_password_type.setImageResource(R.drawable.alipay_free_type);

            } else if (2 == appFreePasswordInfo.getFreePasswordType())
            {
               rl_frame.setBackgroundResource(R.drawable.wx_free_password_back);
               tv_free_password_type.setText("微信免密支付");
               iv_free_password_type.setImageResource(R.drawable.weixin_free_type);
            }

            // 显示免密支付签约状态
            if (appFreePasswordInfo.getFreepasswordinfoid() > 0 && appFreePasswordInfo.getInvalid() == 1)
            {
               // An agreement counts as active only when its id is above 0 and invalid equals 1.
               ll_free_password_state.setVisibility(View.VISIBLE);
               iv_free_add.setVisibility(View.GONE);

               // 如果此种免密签约为有效状态，默认将此种签约方式设为账户免密支付类型，外面再没有签约成功的，此不再显示
               if (!hasSigned)
               {
                  UserConfig.setFreePasswordType(appFreePasswordInfo.getFreePasswordType());
                  // 签约成功提示，存在，显示
                  tv_free_password_state.setVisibility(View.VISIBLE);

                  hasSigned = true;
               }
            } else
            {
               // Reached when there is no id (below 1) or when invalid is not 1. For example, id 5
               // with invalid 0 shows the add icon, the same case that handleItemClick treats as
               // not yet signed.
               iv_free_add.setVisibility(View.VISIBLE);
               ll_free_password_state.setVisibility(View.GONE);
            }

            // 适配布局
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each card spans the container width, and only a bottom margin separates stacked
            // cards.
            linearParams.setMargins(0, 0, 0, PelraraApplication.dpToPx(12));
            ll_support_data.addView(view, linearParams);
         }

         // 如果全部都没有签约成功的，设置信息为初始值
         if (!hasSigned)
            UserConfig.setFreePasswordType(-1);
      }
   }
   
   @Override
   public void onClick(View view)
   {
      // intent stays null for the retry case; only the note branch builds one.
      Intent intent = null;
      switch (view.getId())
      {
      case R.id.ll_no_net: // 网络出错点击重试
         loadFreePasswordList();
         break;
      case R.id.tv_free_passwprd_note: // 免密支付说明
         // Reuses the notice screen to show an HTML page bundled in the app's assets, passing a
         // title and a file URL as extras.
         intent = new Intent(SupportFreePasswordActivity.this, LoginNoticeActivity.class);
         intent.putExtra("contentTittle", "云之泊免密支付说明");
         intent.putExtra("contentUrl", "file:///android_asset/freepasswordtext.htm");
         startActivity(intent);
         break;
      }
   }

   // 小额免密支付列表事项点击事件
   private void handleItemClick(AppFreePasswordInfo appPassword)
   {
      // A null tag is ignored. The branches split by type and by the same active test as
      // showFreePasswordList; any other combination, such as a type other than 1 or 2, does
      // nothing.
      if (appPassword != null)
      {
         Intent intent;
         // 发起支付宝免密签约
         if (appPassword.getFreePasswordType() == 1
               && (appPassword.getFreepasswordinfoid() < 1 || appPassword.getInvalid() == 0))
         {
            // Signing starts only if the payment app's package is installed; otherwise a dialog
            // asks the user to install it.
            if (PelraraApplication.isPackageInstalled(this, "com.eg.android.AlipayGphone"))
               requestSignUrl(1);
            else
               MessageBox.showDialog(this, "提示", "未安装支付宝，请安装支付宝后发起签约!", null);
            // 解约/查看详情
         } else if (appPassword.getFreePasswordType() == 1
               && appPassword.getFreepasswordinfoid() > 0 && appPassword.getInvalid() == 1)
         {
            intent = new Intent(SupportFreePasswordActivity.this, FreePasswordDetailActivity.class);
            // The whole info object goes to the detail screen as an extra, so AppFreePasswordInfo
            // has to be Serializable or Parcelable.
            intent.putExtra("appFreePassword", appPassword);
            startActivity(intent);
            // 发起微信免密签约
         } else if (appPassword.getFreePasswordType() == 2
               && (appPassword.getFreepasswordinfoid() < 1 || appPassword.getInvalid() == 0))
         {
            // As with type 1, signing is requested only if the app is reported available;
            // otherwise the user is asked to install it.
            if (PelraraApplication.isWeixinAvailable(this))
               requestSignUrl(2);
            else
               MessageBox.showDialog(this, "提示", "未安装微信，请安装微信后发起签约!", null);
            // 解约/查看详情
         } else if (appPassword.getFreePasswordType() == 2
               && appPassword.getFreepasswordinfoid() > 0 && appPassword.getInvalid() == 1)
         {
            intent = new Intent(SupportFreePasswordActivity.this, FreePasswordDetailActivity.class);
            intent.putExtra("appFreePassword", appPassword);
            startActivity(intent);
         }
      }
   }

   // 免密签约链接请求
   private void requestSignUrl(final int freePasswordType)
   {
      // freePasswordType is final so the anonymous callback can use it to choose the redirect.
      Map<String, String> params = new HashMap<String, String>();
      params.put("userID", UserConfig.getUserId() + ""); // 用户Id
      params.put("freePasswordType", "" + freePasswordType); // 无密支付类型
                                                             // 1:支付宝
                                                             // 2:微信
      payProgressDialog.show("查询中...");
      NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getAppSignPageUrl(), params, new NetUtil.ResultCallback()
      {

         @Override
         public void onResult(ResultInfo resultInfo)
         {
            payProgressDialog.hide();
            // The sign URL is used only when the call succeeds and the data map has an appSignUrl
            // entry. Otherwise the server message is toasted, falling back to a generic failure
            // text when the message is null or empty.
            if (resultInfo != null && resultInfo.isSuccess())
            {
               if (resultInfo.getData() != null && resultInfo.getData().containsKey("appSignUrl"))
               {
                  String signingUrl = (String)resultInfo.getData().get("appSignUrl");
                  // 支付宝免密支付返回签约链接,跳转至支付宝
                  if (freePasswordType == 1)
                  {
                     // Opens the sign URL with ACTION_VIEW and then finishes this screen, so the
                     // list is shown again only by a new instance.
                     Uri uri = Uri.parse(signingUrl);
                     Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                     startActivity(intent);
                     finish();
                     // 微信免密支付返回签约链接,跳转至微信
                  } else if (freePasswordType == 2)
                  {
                     // This path keeps the screen open and passes the link to the WeChat SDK as an
                     // OpenWebview request, after registering with the API.
                     OpenWebview.Req req = new OpenWebview.Req();
                     req.url = signingUrl;
                     Log.e("【微信免密跳转】", signingUrl);
                     IWXAPI api = WXAPIFactory.createWXAPI(SupportFreePasswordActivity.this, null);
                     api.registerApp("YOUR_WEIXIN_APP_ID");
                     api.sendReq(req);
                  }
               } else
               {
                  showToast(resultInfo.getMessage() == null || "".equalsIgnoreCase(resultInfo.getMessage()) ? "获取数据失败"
                        : resultInfo.getMessage());
               }
            } else
            {
               showToast(resultInfo == null || resultInfo.getMessage() == null
                     || "".equalsIgnoreCase(resultInfo.getMessage()) ? "获取数据失败" : resultInfo.getMessage());
            }
         }
      }, new NetUtil.ErrorCallback()
      {

         @Override
         public void onError(String error)
         {
            // A network error only closes the dialog and shows a toast; this request has no retry
            // view.
            payProgressDialog.hide();
            showToast("网络异常");
         }
      }, null);
   }
}
