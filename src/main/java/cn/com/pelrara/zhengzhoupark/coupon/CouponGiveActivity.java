/*
 * Screen for handing one of the user's parking coupons to another person, either as a gift or as a
 * loan, chosen by the showType extra. onCreate inflates the layout, binds views, reads the coupon
 * from the intent and registers a broadcast receiver. The user types or scans a phone number and
 * plate, checkInput validates them and stores them in fields, and requestCouponChange sends the
 * request. The server result closes the screen. The receiver handles a car-state reply, which may
 * ask for confirmation before sending the same request, and a change reply handled like the direct
 * callback.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DesUtils;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserQrCodeInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券转赠界面
 */
public class CouponGiveActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = CouponGiveActivity.class.getSimpleName();

	private TextView couponCodeView;
	private EditText telNoEdit;
	private Button submitButton;
	private CustomProgressDialog stateProgressDialog;//得到停车场状态是的进度条

	private CustomProgressDialog submitProgressDialog; //提交时的进度条

	private BroadcastReceiver stateReceiver = null;
	private AppParkeleDiscont coupon;

	/**
	 * showType comes from the intent and defaults to 0. initExtras derives giveType from it:
	 * showType 0 gives 1, and any other value gives 2. giveType is sent as the request's type.
	 */
	private int showType = 0;//0是转赠1是借用
	private int giveType = 1;//转赠和借用的类型不一样 赠送、借用=1,2

	/**
	 * Set by checkInput and read whenever the request is sent, including later from the receiver's
	 * confirm dialog, so they hold the last validated input.
	 */
	private String telNo;
	private String plate;

	/**
	 * Ties the QR scanner's result back to this screen in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 2; // 二维码扫描请求
	@Bind(R.id.iv_close)
	ImageButton ivClose;
	@Bind(R.id.ll_keyboard)
	LinearLayout llKeyboard;
	@Bind(R.id.ip_view)
	InputPlateView ip_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除activity标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon_give_a);
		// Binding must follow setContentView, and initViews already uses ip_view and llKeyboard,
		// so these calls must stay in this order.
		ButterKnife.bind(this);
		initViews();
		initExtras();
		registerReceivers();
	}


	private void initViews() {
		initBackButton();

		// The right title button opens the scanner, and its result arrives in onActivityResult
		// with REQUEST_CODE_SCAN.
		setRightImageButton(R.drawable.icon_yare, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponGiveActivity.this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SCAN);
			}
		});

		couponCodeView = (TextView) findViewById(R.id.tvCouponCode);
		telNoEdit = (EditText) findViewById(R.id.coupon_give_telphone);
		submitButton = (Button) findViewById(R.id.bSubmit);
		submitButton.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		stateProgressDialog = new CustomProgressDialog(this);
		submitProgressDialog = new CustomProgressDialog(this);
		// Not cancelable, so the user cannot dismiss it while the change request is running; every
		// result path of the request hides it.
		submitProgressDialog.setCancelable(false);

		// The plate prefix is the last one saved in UserConfig, or a fixed default when the saved
		// one is an empty string.
		String lastCityFirst = "";
		if (!"".equalsIgnoreCase(UserConfig.getPlateFirst())) {
			lastCityFirst = UserConfig.getPlateFirst();
		} else {
			lastCityFirst = "鄂";
		}
		ip_view.setPlate(lastCityFirst);
		ip_view.initWork(this, llKeyboard);
	}

	private void initExtras() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			showType = bundle.getInt("showType", 0);
		}

		if (showType == 0) {
			setTitleText("转赠停车券");
			giveType = 1;
		} else {
			setTitleText("转借停车券");
			giveType = 2;
		}

		// Without a coupon the submit button is hidden, and submit also returns early when coupon
		// is null.
		if (bundle != null && bundle.getSerializable("coupon") != null) {
			coupon = (AppParkeleDiscont) bundle.getSerializable("coupon");
			couponCodeView.setText(coupon.getDiscountCode());
		} else {
			submitButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bSubmit:
				submit(v);
				break;
			case R.id.iv_close:
				llKeyboard.setVisibility(View.GONE);
				ip_view.setKeyboardShow(false);
				break;
		}
	}


	/**
	 * Back first closes the plate keyboard if it is open and consumes the event. Otherwise the
	 * case has no break outside the if, so control falls into default and normal back handling
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isover = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (ip_view.isKeyboardShow()) {
					llKeyboard.setVisibility(View.GONE);
					ip_view.setKeyboardShow(false);
					isover = true;
					break;
				}
			default:
				isover = super.onKeyDown(keyCode, event);
				break;
		}
		return isover;
	}

	private void submit(View v) {
		if (coupon == null) {
			return;
		}

		if (checkInput()) {
			requestCouponChange(giveType, coupon.getIssueID(), telNo, coupon.getPlate(), plate);
		}
	}

	/**
	 * Returns true only when all of these hold: the phone is non-empty, passes isPhoneNumber and
	 * differs from the logged-in user's number; the plate is non-empty, complete and valid for the
	 * keyboard's plate mode; and the plate is not one of the user's bound cars. Each failure shows
	 * one toast and stops. For example, in plate mode 1 a 7-character plate fails with the
	 * "complete plate" toast before its format is checked.
	 */
	private boolean checkInput() {
		boolean checkResult = false;
		telNo = telNoEdit.getText().toString();
		if (telNo == null || telNo.length() == 0) {
			showToast("手机号码为空");
		} else if (!StringUtils.isPhoneNumber(telNo)) {
			showToast("手机号码格式错误");
		} else {
			plate = ip_view.getPlate();
			if (DateTimeUtils.isEmpty(plate)) {
				showToast("请填写车牌。");
			} else if (ip_view.getPlateMode() == 1 && plate.length() < 8) {
				showToast("请填写完整车牌。");
			} else if (plate != null && plate.length() != 0 && !StringUtils.isValidPlate(plate, ip_view.getPlateMode())) {
				showToast("车牌号:" + plate + "格式错误，请重新填写。");
			} else {
				// Both the phone number and the plate are compared ignoring case.
				if (!telNo.equalsIgnoreCase(UserConfig.getUser().getTelNo())) {
					boolean isInner = false;
					for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
						if (UserConfig.getUser().getCars().get(i).getPlateNo().equalsIgnoreCase(plate)) {
							//如果输入的是本人车牌
							isInner = true;
							break;
						}
					}
					if (isInner) {
						showToast("请填写非本人绑定的车牌");
					} else {
						checkResult = true;
					}
				} else {
					showToast("请填写他人手机号");
				}
			}
		}

		return checkResult;
	}



	/**
	 * The receiver stays registered for the activity's whole lifetime and is removed in onDestroy.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_GET_COUNPON_CAR_STATE_FORGIVE");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_CHANGE_COUPON_FOR_GIVE");
		stateReceiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_COUNPON_CAR_STATE_FORGIVE")) {
					stateProgressDialog.hide();
					ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
					// IsInPark is cast to Integer. A value above 0 means the coupon's own plate is
					// in the lot, so the user must confirm before the request is sent; 0 or less
					// sends it at once.
					if (result != null && result.isSuccess() && result.getData().containsKey("IsInPark")) {
						if ((Integer) result.getData().get("IsInPark") > 0) {
							new AlertDialog.Builder(CouponGiveActivity.this, R.style.AlertDialog)
									.setTitle("继续操作")
									.setMessage("车牌" + coupon.getPlate() + "在停车场中，是否继续操作")
									.setPositiveButton(R.string.button_positive,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													requestCouponChange(giveType, coupon.getIssueID(), telNo, coupon.getPlate(), plate);
													dialog.dismiss();
												}
											})
									.setNegativeButton(R.string.button_negative, null).create().show();
						} else {

							requestCouponChange(giveType, coupon.getIssueID(), telNo, coupon.getPlate(), plate);
						}
					} else {
						if (result != null) {
							showToast(result.getMessage());
						} else {
							showToast("网络请求异常,请重试");
						}
					}

				} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CHANGE_COUPON_FOR_GIVE")) {
					// Mirrors the direct callback in requestCouponChange. Success sets RESULT_OK
					// and finishes. A non-null failure also finishes with RESULT_OK and shows the
					// server message, or a default when it is empty. A null result keeps the
					// screen open.
					submitProgressDialog.hide();
					ResultInfo result = (ResultInfo) intent.getSerializableExtra("result");
					if (result != null && result.isSuccess()) {
						if (giveType == 1) {//转赠
							showToast("转赠成功");
						} else {
							showToast("转借成功");
						}
						Intent intent2 = new Intent();
						CouponGiveActivity.this.setResult(RESULT_OK, intent2);
						finish();
					} else {
						

						if (result != null) {
							Intent intent2 = new Intent();
							CouponGiveActivity.this.setResult(RESULT_OK, intent2);
							finish();
							showToast((result != null && result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "请求失败");
						} else {
							showToast("网络请求异常,请重试");
						}
					}

				}

			}

		};
		registerReceiver(stateReceiver, filter);
	}

	private void unregisterReceivers() {
		unregisterReceiver(stateReceiver);
	}

	@Override
	protected void onDestroy() {
		if (stateProgressDialog != null) {
			stateProgressDialog.dismiss();
		}
		if (submitProgressDialog != null) {
			submitProgressDialog.dismiss();
		}
		if (submitProgressDialog != null) {
			submitProgressDialog.dismiss();
		}
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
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


	@Override
	public void goBack(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful scan is handled. The parserInfo extra is decrypted with DesUtils and
		// parsed as UserQrCodeInfo JSON; any exception is only printed, and the fields are left
		// unchanged.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			String parserInfo = data.getStringExtra("parserInfo");
			if (parserInfo != null && !"".equalsIgnoreCase(parserInfo)) {
				try {
					String userInfo = DesUtils.decrypt(parserInfo, DesUtils.getDefaultKey());
					UserQrCodeInfo info = JsonParser2.gson.fromJson(userInfo, UserQrCodeInfo.class);
					if (info != null) {
						// The scanned phone number fills the field. A single plate is set
						// directly, several plates are offered in a single-choice dialog with the
						// first preselected, and an empty list changes nothing.
						telNoEdit.setText(info.getTelNO());
						if (info.getPlates() != null) {
							if (info.getPlates().size() == 1) {
								final String plate = info.getPlates().get(0);
								ip_view.setPlate(plate);
							} else if (info.getPlates().size() > 1) {
								final String[] items = new String[info.getPlates().size()];
								for (int i = 0; i < info.getPlates().size(); i++) {
									items[i] = info.getPlates().get(i);
								}

								new AlertDialog.Builder(this, R.style.AlertDialog)
										.setTitle("请选择车牌").setIcon(android.R.drawable.ic_dialog_info)
										.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												final String plate = items[which];
												ip_view.setPlate(plate);
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).show();
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the blocking dialog and sends every parameter as a string in a GET request; for
	 * example, couponId 42 and type 2 become "42" and "2". The success toast is chosen from the
	 * giveType field rather than from type, and every caller passes giveType, so the two agree.
	 */
	private void requestCouponChange(final int type, final int couponId, final String telPhone, final String oldPlate, final String newPlate) {
		submitProgressDialog.show(getResources().getString(R.string.pd_sumbit));
		Map<String, String> param = new HashMap<>();
		param.put("issueID", couponId + "");
		param.put("oldPlate", oldPlate);
		param.put("newPlate", newPlate);
		param.put("telNO", telPhone);
		param.put("type", type + "");
		param.put("userID", UserConfig.getUserId() + "");
		NetUtil.sendRequest(this, NetUtil.METHOD_GET, ApiUrls.getChangeCouponsUrl(), param, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo result) {
						submitProgressDialog.hide();
						if (result != null && result.isSuccess()) {
							if (giveType == 1) {//转赠
								showToast("转赠成功");
							} else {
								showToast("转借成功");
							}
							Intent intent2 = new Intent();
							setResult(RESULT_OK, intent2);
							finish();
						} else {
							if (result != null) {
								Intent intent2 = new Intent();
								setResult(RESULT_OK, intent2);
								finish();
								showToast((result.getMessage() != null && !result.getMessage().isEmpty()) ? result.getMessage() : "请求失败");
							} else {
								showToast("网络请求异常,请重试");
							}
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String msg) {
						submitProgressDialog.hide();
						showToast("网络异常");
					}
				}
				, new RequestFinishListener() {

					// Hides the dialog again once the request ends, whatever the outcome.
					@Override
					public void onFinish() {
						submitProgressDialog.hide();

					}
				});
	}

}
