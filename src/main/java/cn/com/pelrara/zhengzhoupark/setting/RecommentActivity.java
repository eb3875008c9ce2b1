/*
 * Lets the user recommend the app to friends, either by sharing a web link card through the Umeng
 * share SDK or by copying the link to the clipboard. Each option row in the layout is wired to
 * onClick, which maps its id to a numeric target and calls shareTo. shareTo first checks that the
 * matching client app is installed, then builds the card and launches the share. Results from the
 * share client come back through onActivityResult and are passed on to UMShareAPI.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class RecommentActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.ll_weixin) LinearLayout ll_weixin;
    @Bind(R.id.ll_pengyouquan) LinearLayout ll_pengyouquan;
    @Bind(R.id.ll_sina) LinearLayout ll_sina;
    @Bind(R.id.ll_qq) LinearLayout ll_qq;
    @Bind(R.id.ll_kongjian) LinearLayout ll_kongjian;
	@Bind(R.id.ll_link) LinearLayout ll_link;
	@Bind(R.id.ll_recommand_tool) LinearLayout ll_recommand_tool;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_activity);
		ButterKnife.bind(this);
		// This sets the title, back button and click listeners. It must follow
		// bind.
		initViews();
	}

	private void initViews() {
		setTitleText("推荐给好友");
		initBackButton();
		ll_weixin.setOnClickListener(this);
		ll_pengyouquan.setOnClickListener(this);
		ll_sina.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_kongjian.setOnClickListener(this);
		ll_link.setOnClickListener(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This is the page name reported to the analytics page start and end calls in onResume and
	 * onPause.
	 */
	private static final String TAG = SettingActivity.class.getSimpleName();
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and session pause pair with the start and resume calls below, so each visit is
		// bracketed once.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Each share row maps to the same number that shareTo uses; the link row copies the link
		// instead of sharing.
		switch (v.getId()) {
			case R.id.ll_weixin:
				shareTo(0);
				break;
			case R.id.ll_pengyouquan:
				shareTo(1);
				break;
			case R.id.ll_sina:
				shareTo(2);
				break;
			case R.id.ll_qq:
				shareTo(3);
				break;
			case R.id.ll_kongjian:
				shareTo(4);
				break;
			case R.id.ll_link:
			      // This uses the older android.text ClipboardManager, whose setText puts plain
			      // text on the clipboard.
			      ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			    clipboard.setText("http://share.example/app");
			    showToast( "复制成功");
				break;
			default:
				break;
		}
	}
	// type: 0 微信, 1 朋友圈, 2 新浪, 3 QQ, 4 QQ空间
	private void shareTo(int type) {
		// Targets 0 and 1 need the same messaging client, so both stop here with a toast when it
		// is absent, and nothing is shared.
		if((type==0||type==1)&& !PelraraApplication.isWeixinAvailable(this)){
			showToast( "未安装微信");
			return;
		}
		// Targets 3 and 4 share one installed-client check; target 2 has no check and always goes
		// on to share.
		if ( (  type == 3 || type == 4) && !UMShareAPI. get (this).isInstall(this, SHARE_MEDIA.QQ)) {
			Toast.makeText(this, "未安装QQ" , Toast. LENGTH_SHORT).show();
			return ;
		}
		// Each branch builds the same kind of card: a web link with a title, thumbnail and
		// description, plus text, sent to one platform. The branches differ in platform, in the
		// title for type 1, and in the larger icon for type 2.
		if(type==0){
			UMImage image = new UMImage(this, R.drawable.ic_launcher);//资源文件
			UMWeb web = new UMWeb("http://share.example/app");
			web.setTitle("云之泊");
			web.setThumb(image);
			web.setDescription("推荐一个不错的APP,云之泊。让你不再为停车烦忧。");
			new ShareAction(this).withMedia(web).withText("推荐一个不错的APP,云之泊。让你不再为停车烦忧。").setPlatform(SHARE_MEDIA.WEIXIN).share();
		}else if(type==1){
			UMImage image = new UMImage(this, R.drawable.ic_launcher);//资源文件
			UMWeb web = new UMWeb("http://share.example/app");
			web.setTitle("推荐一个不错的APP,云之泊。让你不再为停车烦忧。");
			web.setThumb(image);
			web.setDescription("推荐一个不错的APP,云之泊。让你不再为停车烦忧。");
			new ShareAction(this).withMedia(web).withText("推荐一个不错的APP,云之泊。让你不再为停车烦忧。").setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
		}else if(type==2){
			UMImage image = new UMImage(this, R.drawable.ic_launcher_256);//资源文件
			UMWeb web = new UMWeb("http://share.example/app");
			web.setTitle("云之泊");
			web.setThumb(image);
			web.setDescription("推荐一个不错的APP,云之泊。让你不再为停车烦忧。");
			new ShareAction(this).withMedia(web).withText("推荐一个不错的APP,云之泊。让你不再为停车烦忧。").setPlatform(SHARE_MEDIA.SINA).share();
		}
		else if(type==3){
			UMImage image = new UMImage(this, R.drawable.ic_launcher);//资源文件
			UMWeb web = new UMWeb("http://share.example/app");
			web.setTitle("云之泊");
			web.setThumb(image);
			web.setDescription("推荐一个不错的APP,云之泊。让你不再为停车烦忧。");
			new ShareAction(this).withMedia(web).withText("推荐一个不错的APP,云之泊。让你不再为停车烦忧。").setPlatform(SHARE_MEDIA.QQ).share();
		}
		else if(type==4){
			UMImage image = new UMImage(this, R.drawable.ic_launcher);//资源文件
			UMWeb web = new UMWeb("http://share.example/app");
			web.setTitle("云之泊");
			web.setThumb(image);
			web.setDescription("推荐一个不错的APP,云之泊。让你不再为停车烦忧。");
			new ShareAction(this).withMedia(web).withText("推荐一个不错的APP,云之泊。让你不再为停车烦忧。").setPlatform(SHARE_MEDIA.QZONE).share();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the share SDK can finish a share that went through another app's
		// screen.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data) ;
	}
}
