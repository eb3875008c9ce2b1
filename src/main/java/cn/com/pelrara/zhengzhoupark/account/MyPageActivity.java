/*
 * Shows the account page: avatar, user name and phone, password-free payment state, the auto-lock
 * switch, image cache size, and entries to account features. onCreate binds the views, wires
 * listeners in initView, registers the activity with the application and fills the views through
 * refreshUserInfo. refreshUserInfo runs again on every onResume and after a successful login
 * result. Most entries open their screen when the user is logged in, and otherwise open
 * LoginActivity with a loginForFunc code. The auto-lock switch shares two flags with
 * requestAutoLock and the confirm panel's ok and cancel buttons, so that programmatic toggles and
 * reverts after a failed request neither send a request nor show the panel again.
 */
package cn.com.pelrara.zhengzhoupark.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.FileInfo;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.RoundImageView;
import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.freepassword.SupportFreePasswordActivity;
import cn.com.pelrara.zhengzhoupark.invoice.MyInvoiceActivity;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.setting.AboutActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.setting.RecommentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息主界面
 */
public class MyPageActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Also used as the page name passed to MobclickAgent in onPause and onResume.
	 */
	private static final String TAG = MyPageActivity.class.getSimpleName();
	@Bind(R.id.ll_ok)
	LinearLayout ll_ok;
	@Bind(R.id.ll_cancel)
	LinearLayout ll_cancel;
	@Bind(R.id.rl_lock_operate)
	RelativeLayout rl_lock_operate;
	@Bind(R.id.rl_person_info)
	RelativeLayout rl_person_info;
	@Bind(R.id.rl_mycar)
	RelativeLayout rl_mycar;
	@Bind(R.id.rl_myspace)
	RelativeLayout rl_myspace;
	@Bind(R.id.rl_mybill)
	RelativeLayout rl_mybill;
	@Bind(R.id.rl_favorite_parks)
	RelativeLayout rl_favorite_parks;
	@Bind(R.id.rl_my_wallet)
	RelativeLayout rl_my_wallet;
	@Bind(R.id.tv_free_password)
	TextView tv_free_password;
	@Bind(R.id.rl_free_password)
	RelativeLayout rl_free_password;
	@Bind(R.id.sb_auto_lock)
	SwitchButton sb_auto_lock;
	@Bind(R.id.rl_auto_lock)
	RelativeLayout rl_auto_lock;
	@Bind(R.id.rl_help)
	RelativeLayout rl_help;
	@Bind(R.id.rl_advice)
	RelativeLayout rl_advice;
	@Bind(R.id.tv_cache_size)
	TextView tv_cache_size;
	@Bind(R.id.rl_clean_cache)
	RelativeLayout rl_clean_cache;
	@Bind(R.id.rl_about)
	RelativeLayout rl_about;
	@Bind(R.id.fl_root)
	FrameLayout fl_root;
	@Bind(R.id.iv_person_info)
	RoundImageView iv_person_info;
	@Bind(R.id.tv_login_state)
	TextView tv_login_state;
	@Bind(R.id.tv_user_name)
	TextView tv_user_name;
	@Bind(R.id.tv_telno)
	TextView tv_telno;
	@Bind(R.id.rl_my_invoice)
	RelativeLayout rl_my_invoice;

	/**
	 * Shown while the auto-lock request runs and while the cache is cleared; both network
	 * callbacks hide it.
	 */
	private CustomProgressDialog progressDialog;
	/**
	 * Set just before a programmatic change, so that the listener's checked branch sends no
	 * request; the listener clears it at the end of every call. The unchecked branch does not read
	 * it.
	 */
	private boolean ignoreCheckEvent = false;//是否忽略选中事件（设置选中时，不可触发选中事件）
	/**
	 * Set to false only right before the switch is reverted. The next listener call then skips its
	 * action, whichever branch it takes, and sets the flag back to true.
	 */
	private boolean allowLockRequest = true;//是否允许进行锁车操作（true:允许 ，false:不允许）
	/**
	 * Created along with the activity on the main thread, so posted runnables run there after the
	 * current callback returns.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypage_activity);
		// Must follow setContentView so the required views exist, and precede initView, which uses
		// them.
		ButterKnife.bind(this);
		initView();
		// Registers this instance with the application; onDestroy clears the registration.
		PelraraApplication.getInstance().setMyPageActivity(true, this);
		refreshUserInfo();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setTitleText("我的");
		initBackButton();
		progressDialog = new CustomProgressDialog(this);
		setRightImageButton(R.drawable.share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyPageActivity.this, RecommentActivity.class));
			}
		});
		ignoreCheckEvent = true;
		if (UserConfig.isLogin()) {
			if (UserConfig.getUser() != null) {
				if ((BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 1)) {
					sb_auto_lock.setCheckedImmediately(true);
				} else {
					sb_auto_lock.setCheckedImmediately(false);
				}
				ignoreCheckEvent = false;
			}
		} else {
			// When logged out, the switch is off and disabled, and taps on its row go to onClick,
			// which opens login. refreshUserInfo enables the switch once a user exists.
			sb_auto_lock.setCheckedImmediately(false);
			sb_auto_lock.setEnabled(false);
			rl_auto_lock.setOnClickListener(this);
		}
		sb_auto_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!ignoreCheckEvent){//忽略默认选中事件
						if(allowLockRequest){
							requestAutoLock(1);
						}else{
							allowLockRequest = true;
						}
					}else{
						// A programmatic check, such as the one from ll_cancel, lands here and
						// clears any pending false allowLockRequest without sending anything.
						if(!allowLockRequest){
							allowLockRequest= true;
						}
					}
				}else{
					if(allowLockRequest){
						rl_lock_operate.setVisibility(View.VISIBLE);
						rl_lock_operate.setClickable(true);
						rl_lock_operate.startAnimation(AnimationUtils.loadAnimation(MyPageActivity.this, R.anim.footer_appear));
					}else{
						allowLockRequest= true;
					}
				}
				// Runs after every branch, so one ignored event uses up the flag.
				ignoreCheckEvent = false;
			}
		});
		// rl_auto_lock gets its click listener only in the logged-out branch above.
		rl_person_info.setOnClickListener(this);
		rl_mycar.setOnClickListener(this);
		rl_myspace.setOnClickListener(this);
		rl_mybill.setOnClickListener(this);
		rl_favorite_parks.setOnClickListener(this);
		rl_my_wallet.setOnClickListener(this);
		rl_free_password.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_advice.setOnClickListener(this);
		rl_clean_cache.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		ll_cancel.setOnClickListener(this);
		ll_ok.setOnClickListener(this);
		rl_my_invoice.setOnClickListener(this);
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// The whole refresh sits in one try block. An exception from any step leaves every later
		// view unchanged, including the cache size text, and is only printed.
		try {
			if(UserConfig.isLogin()) {
				int freePasswordType= UserConfig.getFreePasswordType();
				// Type 1 shows the Alipay label and type 2 the WeChat label; any other value shows
				// the prompt to open the service.
				if (freePasswordType == 1){// 判断是否开通支付宝免密支付
					tv_free_password.setText("支付宝免密支付");
				}else if (freePasswordType == 2){//判断是否开通微信免密支付
					tv_free_password.setText("微信免密支付");
				}else {
					tv_free_password.setText("立即开通");
				}

				tv_login_state.setVisibility(View.GONE);
				// The switch is disabled because the page opened logged out. Now that a user
				// exists, it is set from the stored bit with ignoreCheckEvent raised, so no
				// request or panel results, and then enabled.
				if (!sb_auto_lock.isEnabled() && UserConfig.getUser() != null) {
					ignoreCheckEvent = true;
					sb_auto_lock.setCheckedImmediately(BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 1);
					ignoreCheckEvent = false;
					sb_auto_lock.setEnabled(true);
				}
				// The comparison ignores case, so "ABC" against "abc" counts as equal and hides
				// the phone line.
				if (UserConfig.getUser().getUserName().equalsIgnoreCase(UserConfig.getUser().getTelNo())) {//如果用户名等于电话号码，则不显示电话号码
					tv_telno.setVisibility(View.GONE);
					tv_user_name.setVisibility(View.VISIBLE);
					tv_user_name.setText(UserConfig.getUser().getUserName());
				}else{
					tv_telno.setVisibility(View.VISIBLE);
					tv_telno.setText(UserConfig.getUser().getTelNo());
					tv_user_name.setVisibility(View.VISIBLE);
					tv_user_name.setText(UserConfig.getUser().getUserName());
				}
				if(UserConfig.getUser().getHeadImagePath() != null && !UserConfig.getUser().getHeadImagePath().isEmpty()){
					String imageUrl = UserConfig.getUser().getHeadImagePath().startsWith("http://")? UserConfig.getUser().getHeadImagePath(): AppConfig.getServerUrl()+UserConfig.getUser().getHeadImagePath();
					String cachePath = PelraraApplication.getInstance().getHeadImageFilePath(UserConfig.getUserId());
					// Loaded at 100 dp square into a cache file keyed by user id, with head_pic as
					// the placeholder.
					ImageLoader.getInstance().loadImageWithSize(iv_person_info, R.drawable.head_pic, imageUrl, cachePath, PelraraApplication.dpToPx(100.0F), PelraraApplication.dpToPx(100.0F), true);
				}else{
					iv_person_info.setImageResource(R.drawable.head_pic);
				}
			}else {
				tv_login_state.setVisibility(View.VISIBLE);
				tv_user_name.setVisibility(View.GONE);
				tv_telno.setVisibility(View.GONE);
				tv_free_password.setText("立即开通");
				iv_person_info.setImageResource(R.drawable.head_pic);
			}
			// Runs in both branches, so the cache size shown after clearing the cache comes from
			// here.
			tv_cache_size.setText(FileInfo.getFolderSizeText(PelraraApplication.getImageCacheDir()));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Analytics ends the page before super.onPause, mirroring onResume, which starts it after
		// super.onResume and the refresh.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads user state each time the page returns to the front, e.g. after a login opened
		// from one of the function entries.
		refreshUserInfo();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the registration made in onCreate.
		PelraraApplication.getInstance().setMyPageActivity(false, (MyPageActivity)null);
		super.onDestroy();
	}

	/**
	 * 请求自动锁车
	 * @param state 状态位
	 */
	private void requestAutoLock(int state){

		// enable is computed with the same bit test used on the stored extra state. On success it
		// decides whether that state becomes 1 or 0; on failure the switch is reverted to !enable.
		final boolean enable = (BitUtils.getBit(state, 1) == 1);
		Map<String, String> params = new HashMap<String, String>();
		// The state travels as the "value" parameter: 1 from the checked listener, 0 from ll_ok.
		params.put("value", ""+state);

		// When this is called from the checked listener, that listener sets ignoreCheckEvent back
		// to false after this returns. The posted setChecked therefore runs with only
		// allowLockRequest false, and the listener skips its action and resets that flag.
		if (!PelraraApplication.isNetworkConnected(this)) {
			showToast(getResources().getString(R.string.no_net));
			allowLockRequest = false;
			ignoreCheckEvent = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					sb_auto_lock.setChecked(!enable);
				}
			});
		}else{
			progressDialog.show(getResources().getString(R.string.pd_handle));
			NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getUpdateExtraStateUrl(), params, new NetUtil.ResultCallback(){
				@Override
				public void onResult(ResultInfo ri) {
					progressDialog.hide();
					// Only a non-null successful result updates the cached user, and only if
					// getUser() is not null.
					if(ri != null && ri.isSuccess()){
						if(UserConfig.getUser() != null){
							UserBO u = UserConfig.getUser();
							if(enable){
								u.setExtraState(1);
							}else{
								u.setExtraState(0);
							}
							UserConfig.setUser(u);
						}
					}else{//请求失败时，恢复切换状态
						boolean isCheck = !enable;
						allowLockRequest = false;
						ignoreCheckEvent = true;
						sb_auto_lock.setChecked( isCheck);
					}
				}
			}, new NetUtil.ErrorCallback(){
				@Override
				public void onError(String errMsg) {
					progressDialog.hide();
					showToast("网络异常");
					//请求失败时，恢复切换状态
					boolean isCheck = !enable;
					allowLockRequest = false;
					ignoreCheckEvent = true;
					sb_auto_lock.setChecked( isCheck);
				}
			},null);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Cancel on the confirm panel restores the switch from the stored bit with
		// ignoreCheckEvent raised, so the resulting checked event sends nothing. With no user, it
		// only hides the panel.
		case R.id.ll_cancel:
			ignoreCheckEvent = true;
			if(UserConfig.getUser() != null){
				if ((BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 1)) {
					sb_auto_lock.setChecked(true);
				} else {
					sb_auto_lock.setChecked(false);
				}
			}
			rl_lock_operate.setVisibility(View.GONE);
			rl_lock_operate.setClickable(false);
			rl_lock_operate.startAnimation(AnimationUtils.loadAnimation(MyPageActivity.this, R.anim.footer_disappear));
			break;
		case R.id.rl_person_info:
			if(UserConfig.isLogin()){
				startActivity(new Intent(MyPageActivity.this, MyAccountActivity.class));
			}else{
				// This is the only entry that waits for a result; request code 0 is what
				// onActivityResult checks before refreshing.
				startActivityForResult(new Intent(MyPageActivity.this, LoginActivity.class),0);
			}
			break;
		case R.id.rl_mycar:
			if (UserConfig.isLogin()){
				startActivity(new Intent(MyPageActivity.this, MyCarListActivity.class));
			}else {
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				// Each entry passes its own loginForFunc number to LoginActivity.
				intent2.putExtra("loginForFunc", 5);
				startActivity(intent2);
			}
			break;
		case R.id.rl_myspace:
			if (UserConfig.isLogin()){
				startActivity(new Intent(MyPageActivity.this, MyParkSpaceActivity.class));
			}else {
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 8);
				startActivity(intent2);
			}
			break;
		case R.id.rl_mybill:
			if (UserConfig.isLogin()){
				startActivity(new Intent(this, OrderListActivity.class));
			}else {
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 12);
				startActivity(intent2);
			}
			break;
		case R.id.rl_favorite_parks:
			if (UserConfig.isLogin()){
				startActivity(new Intent(MyPageActivity.this, ParkFavoriteActivity.class));
			}else {
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 4);
				startActivity(intent2);
			}
			break;
		case R.id.rl_my_wallet:
			if (UserConfig.isLogin()){//已登录
				startActivity(new Intent(this, MyCardCouponActivity.class));
			}else {//未登录
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 13);
				startActivity(intent2);
			}
			break;
		case R.id.rl_my_invoice:
			if (UserConfig.isLogin()){//已登录
				startActivity(new Intent(this, MyInvoiceActivity.class));
			}else {//未登录
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 20);
				startActivity(intent2);
			}
			break;
		case R.id.rl_free_password:
			if (UserConfig.isLogin()){//已登录
				startActivity(new Intent(this, SupportFreePasswordActivity.class));
			}else {//未登录
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 14);
				startActivity(intent2);
			}
			break;
		// The row listener is attached only when the page opens logged out. After login, taps fall
		// through here and do nothing; before login, the page closes after opening login.
		case R.id.rl_auto_lock:
			if (!UserConfig.isLogin()){//未登录
				 intent = new Intent(MyPageActivity.this,LoginActivity.class);
				intent.putExtra("loginForFunc", 19);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.rl_help:
			if (UserConfig.isLogin()){//已登录
				startActivity(new Intent(MyPageActivity.this, HelpActivity.class));
			}else {//未登录
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 15);
				startActivity(intent2);
			}
			break;
		case R.id.rl_advice:
			if (UserConfig.isLogin()){
				PelraraApplication.getInstance().openFeedback();
			}else {
				Intent intent2 = new Intent(MyPageActivity.this,LoginActivity.class);
				intent2.putExtra("loginForFunc", 16);
				startActivity(intent2);
			}
			break;
		case R.id.rl_clean_cache:
			// The steps run one after another on this thread: city preferences cleared, cache
			// version reset to 0, image cache deleted, size label recomputed through
			// refreshUserInfo, find-car preferences cleared, then the dialog is hidden.
			progressDialog.show("正在清除缓存...");
			PelraraApplication.getInstance().getSharedPreferences("SP_LOCATE_CITY",MODE_PRIVATE).edit().clear().commit();//清除选择城市信息
			UserConfig.setCacheVersion(0L);
			FileInfo.deleteFolder(PelraraApplication.getImageCacheDir());
			refreshUserInfo();
			FindCarHelper.clearFindCarPrefs();
			progressDialog.hide();
			showToast("缓存清理完毕");
			break;
		case R.id.rl_about:
			startActivity(new Intent(MyPageActivity.this, AboutActivity.class));
			break;
		// Confirms turning auto-lock off. The switch already shows off, so only a failed request
		// reverts it.
		case R.id.ll_ok:
			rl_lock_operate.setVisibility(View.GONE);
			rl_lock_operate.setClickable(false);
			rl_lock_operate.startAnimation(AnimationUtils.loadAnimation(MyPageActivity.this, R.anim.footer_disappear));
			requestAutoLock(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes only for the login started with request code 0 from rl_person_info, and only
		// when it returns RESULT_OK.
		if(requestCode ==0 && resultCode == RESULT_OK ){
			refreshUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
