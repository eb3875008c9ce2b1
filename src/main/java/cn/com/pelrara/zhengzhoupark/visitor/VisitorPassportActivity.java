/*
 * Shows a visitor pass built from intent extras (park name, greeting, visit time, pass code and a
 * QR image of that code) and lets the user send it on. onCreate binds the views, then
 * loadIntentData fills them, then initViews wires the clicks, so the extras are in place before
 * any click handler reads them. Tapping send snapshots the card view into shareBitmap and shows a
 * footer. The footer entries share that image to WEIXIN or QQ through the Umeng share API, save it
 * to storage, or open the SMS app with a text composed from the same fields. shareBitmap is shared
 * by these handlers and recycled in onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.BitmapUtil;
import cn.com.pelrara.util.camera.PhotoUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.qrcode.QrCodeEncoder;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 访客通行证
 */
public class VisitorPassportActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used as the log tag and as the page name passed to analytics in onResume and onPause.
	 */
	private static final String TAG = VisitorPassportActivity.class
			.getSimpleName();
	/**
	 * 性别1、先生 2、女士
	 */
	private int visitorSex = 1;
	/**
	 * 访客名称
	 */
	private String visitorName = "";
	/**
	 * 预约的时间
	 */
	private String visitTime = "";
	/**
	 * 停车场名称
	 */
	private String parkName = "";
	/**
	 * 通行证码
	 */
	private String qrCode = "";
	/**
	 * 预约访客ID
	 */
	private int visitId = -1;
	/**
	 * 发送给访客的电话号码
	 */
	private String telNo = "";

	/**
	 * Created in initViews and dismissed in onDestroy.
	 */
	private CustomProgressDialog progressDialog;

	@Bind(R.id.btn_send)
	Button btnSend;
	@Bind(R.id.tv_parkname)
	TextView tvParkname;
	@Bind(R.id.tv_visitor)
	TextView tvVisitor;
	@Bind(R.id.tv_passcode)
	TextView tvPasscode;
	@Bind(R.id.tv_visit_time)
	TextView tvVisitTime;
	@Bind(R.id.ll_wx)
	LinearLayout llWx;
	@Bind(R.id.ll_qq)
	LinearLayout llQq;
	@Bind(R.id.ll_sm)
	LinearLayout llSm;
	@Bind(R.id.ll_save)
	LinearLayout llSave;
	@Bind(R.id.rl_send)
	RelativeLayout rlSend;
	@Bind(R.id.iv_vistor_qrcode)
	ImageView iv_vistor_qrcode;
	@Bind(R.id.ll_visitor_card)
	LinearLayout ll_visitor_card;
	@Bind(R.id.tv_visit_remark)
	TextView tv_visit_remark;
	/**
	 * Snapshot of ll_visitor_card. The send button rebuilds it, and the WEIXIN, QQ and save
	 * handlers create it only if it is still null.
	 */
	private Bitmap shareBitmap;

	/**
	 * 1保留车位 0预约车位
	 */
	private int lockParkingSpace = 0;
	/**
	 * 0 短信中附带车位提示
	 */
	private int smsMode = 0;

	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	private BroadcastReceiver broadcastReceiver = null;// 广播接收器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visitor_passport);
		// Must run before loadIntentData, which writes into the bound views; without it those
		// fields are still null.
		ButterKnife.bind(this);
		loadIntentData();

		initViews();

		registerActionReceiver();
	}

	private void initViews() {
		setTitleText(getResources().getString(R.string.title_visitor_passport));
		initBackButton();

		// The remark text is fixed here rather than taken from the intent.
		tv_visit_remark.setText("进入园区时,请出示此通行证给门岗");
		
		btnSend.setOnClickListener(this);
		llWx.setOnClickListener(this);
		llQq.setOnClickListener(this);
		llSm.setOnClickListener(this);
		llSave.setOnClickListener(this);

		progressDialog = new CustomProgressDialog(this);
	}

	private void loadIntentData() {
		// A missing extra yields 0, which matches neither 1 nor 2, so the greeting below and the
		// SMS text then carry no title.
		visitorSex = this.getIntent().getIntExtra("visitorsex", 0);
		visitId = this.getIntent().getIntExtra("visitID", -1);
		qrCode = this.getIntent().getStringExtra("visitQRCode");
		visitorName = this.getIntent().getStringExtra("visitorName");
		visitTime = this.getIntent().getStringExtra("visitTime");
		parkName = this.getIntent().getStringExtra("parkName");
		telNo = this.getIntent().getStringExtra("telNo");
		lockParkingSpace = this.getIntent().getIntExtra("lockParkingSpace", 0);
		tvParkname.setText(parkName);
		tvVisitTime.setText("预约时间：" + visitTime);
		if (visitorSex == 2) {
			tvVisitor.setText("尊敬的 " + visitorName + " 女士");
		} else if (visitorSex == 1) {
			tvVisitor.setText("尊敬的 " + visitorName + " 先生");
		}
		tvPasscode.setText(qrCode);

		// Encodes the same pass code shown in tvPasscode, sized as a 180 dp square converted to
		// pixels.
		iv_vistor_qrcode.setImageBitmap(QrCodeEncoder.createQrCodeBitmap(qrCode,
				PelraraApplication.dpToPx(180),
				PelraraApplication.dpToPx(180)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_qq:
			// Reuses an existing snapshot, so the image shared is the one taken at the last send
			// tap.
			if (shareBitmap == null) {
				shareBitmap = BitmapUtil.fromView(ll_visitor_card);
			}
			shareTo(1);
			rlSend.setVisibility(View.GONE);
			rlSend.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.footer_disappear));
			break;
		case R.id.btn_send:
			// Always recaptures, so the image reflects the card as currently laid out.
			shareBitmap = BitmapUtil.fromView(ll_visitor_card);

			rlSend.setVisibility(View.VISIBLE);
			rlSend.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.footer_appear));
			break;
		case R.id.ll_wx:
			if (shareBitmap == null) {
				shareBitmap = BitmapUtil.fromView(ll_visitor_card);
			}
			shareTo(0);
			rlSend.setVisibility(View.GONE);
			rlSend.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.footer_disappear));

			break;
		case R.id.ll_sm:
			// The SMS path sends only text, so no snapshot is needed here.
			shareTo(2);
			rlSend.setVisibility(View.GONE);
			rlSend.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.footer_disappear));
			break;
		case R.id.ll_save:
			if (shareBitmap == null) {
				shareBitmap = BitmapUtil.fromView(ll_visitor_card);
			}
			// A non-null result from saveBitmap is taken as success.
			if (PhotoUtils.saveBitmap(shareBitmap) != null) {
				showToast("保存本地成功,请在MobilePark文件夹下查看");
			} else {
				showToast("保存本地失败!");
			}

			rlSend.setVisibility(View.GONE);
			rlSend.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.footer_disappear));
			break;
		default:
			break;
		}

	}

	/**
	 * 分享
	 * 
	 * @param i 0 微信 1 QQ 2 短信
	 */
	private void shareTo(int i) {
		// Install checks come first; a missing app shows a toast and returns before any share is
		// started.
		if (i == 0 && !PelraraApplication.isWeixinAvailable(this)) {
			showToast("未安装微信");
			return;
		} else if (i == 1
				&& !UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
			Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
			return;
		}

		if (i == 0) {
			// The card snapshot is wrapped as the share image; only onError reports anything to
			// the user.
			UMImage image = new UMImage(this, shareBitmap);
			new ShareAction(this).withMedia(image)
					.setPlatform(SHARE_MEDIA.WEIXIN)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onResult(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
							Toast.makeText(VisitorPassportActivity.this, "分享失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					}).share();

		} else if (i == 1) {

			UMImage image = new UMImage(this, shareBitmap);
			new ShareAction(this).withMedia(image).setPlatform(SHARE_MEDIA.QQ)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onResult(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
							Toast.makeText(VisitorPassportActivity.this, "分享失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					}).share();

		} else if (i == 2) {
			// Example: name "Li" with sex 2 gives the greeting, then "Li", then the Ms title, then
			// the park name and the pass code.
			String smscontent = "尊敬的" + visitorName;
			if (visitorSex == 2) {
				smscontent = smscontent + "女士，";
			} else if (visitorSex == 1) {
				smscontent = smscontent + "先生，";
			}
			smscontent = smscontent + "您在" + parkName + "的访客通行证号码是："
					+ qrCode + "。";

			// smsMode stays 0 in this code, so the parking note and the download text are always
			// appended.
			if (smsMode == 0) {
				// Value 1 gives the reserved-space wording and 0 the booked-space wording; any
				// other value adds neither.
				if (lockParkingSpace == 1) {
					smscontent = smscontent + "已为您保留车位，";
				} else if (lockParkingSpace == 0) {
					smscontent = smscontent + "已为您预约车位，";
				}

				smscontent = smscontent
						+ "请放心驶入。下载\"云之泊\"APP，为您提供导航服务，祝您一路顺风。下载地址：http://app.example/download";
			}

			sendSms(this, smscontent, this.telNo);
		}
	}

	private void registerActionReceiver() {
		final IntentFilter theFilter = new IntentFilter();
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only logs the action it receives.
				Log.i(TAG, "onReceive" + intent.getAction());
			}
		};
		this.registerReceiver(broadcastReceiver, theFilter);
	}

	private void unregisterActionReceiver() {
		// Must match the earlier registerReceiver call; Android throws if the receiver is not
		// registered.
		this.unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page view begun in onResume so that analytics durations pair up.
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
	protected void onDestroy() {
		// Dismissed so that its window is not leaked when the activity goes away.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		unregisterActionReceiver();

		if (shareBitmap != null) {
			// Frees the bitmap's pixel memory; nulling the field lets any later check see that it
			// is gone.
			shareBitmap.recycle();
			shareBitmap = null;
		}

		super.onDestroy();
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key reports RESULT_OK with an empty intent to the caller, the same as
			// goBack.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}

		// The key event is still passed to the superclass after finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void goBack(View view) {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * 发短信 短信是调用系统的接口发送的
	 * 
	 * @param context
	 * @param message 短信内容
	 * @param receivePhoneNum 接收号码
	 * @return 始终为 false
	 */
	private boolean sendSms(Context context, String message,
			String receivePhoneNum) {
		// The smsto URI addresses the recipient and sms_body prefills the text, so the user still
		// sends the message from the SMS app.
		Uri smsToUri = Uri.parse("smsto:" + receivePhoneNum);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Umeng share API so that WEIXIN and QQ shares can finish and
		// reach their listeners.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
