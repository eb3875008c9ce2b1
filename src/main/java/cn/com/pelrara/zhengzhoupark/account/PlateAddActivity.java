/*
 * Screen where a user enters a licence plate through a custom plate view with its own keyboard,
 * plus an optional car brand and model, and adds the car to their account. If the cached user has
 * no valid phone number, a phone-binding section is shown. In that case the user first requests an
 * SMS or voice code, and pressing submit binds the phone; on success, the same chain goes straight
 * on to the add-plate request. After a successful add, the car is cached locally, a bound-car
 * message is dispatched and a broadcast is sent. The flow then continues to an unpaid-order lookup
 * or to a parking identity check. The fields telNotBound and plate, and the two progress dialogs,
 * are shared across these asynchronous steps.
 */
package cn.com.pelrara.zhengzhoupark.account;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.RequestSigner;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.mycar.CarNoticeActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgDispatcher;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateAddActivity extends BaseActivity implements
		OnClickListener{
	private static final String TAG = PlateAddActivity.class.getSimpleName();
	/**
	 * Used for the code request, the park-info query and the unpaid-order query. submitDialog is
	 * used for the bind and add requests and cannot be cancelled.
	 */
	private CustomProgressDialog progressDialog;
	private CustomProgressDialog submitDialog;
	@Bind(R.id.etCarBrand)
	EditText etCarBrand;
	@Bind(R.id.etCarModel)
	EditText etCarModel;
	@Bind(R.id.tv_tel)
	TextView tvTel;
	@Bind(R.id.et_tel)
	EditText etTel;
	@Bind(R.id.et_code)
	EditText etCode;
	@Bind(R.id.tv_get_code)
	TextView tvGetCode;
	@Bind(R.id.ll_bind_tel)
	LinearLayout llBindTel;
	@Bind(R.id.tv_bind_note)
	TextView tvBindNote;
	@Bind(R.id.bSubmit)
	Button bSubmit;
	@Bind(R.id.iv_close)
	ImageButton ivClose;
	@Bind(R.id.ll_keyboard)
	LinearLayout llKeyboard;
	/**
	 * Refreshed from ip_view by checkInput before each request, and restored from saved state in
	 * onCreate. The success callbacks read it later, so it holds the plate that was submitted.
	 */
	private String plate = "";
	private String carBrand = "";
	private String carModel = "";
	/**
	 * Read from the intent extra KEY_IS_FROM_HOME and defaults to 0. Only the value 1 sends a
	 * successful add to the unpaid-order lookup instead of the park check.
	 */
	private int fromHome = 0;
	private BroadcastReceiver receiver = null;
	/**
	 * Length of the resend lockout. The timer runs for 60 * 1000 ms and ticks every 1000 ms.
	 */
	private static final int COUNTDOWN_SECONDS = 60;
	/**
	 * Created on the first countdown and reused after that. It is cancelled and dropped in
	 * onDestroy.
	 */
	private CountDownTimer countDownTimer = null;
	/**
	 * Set once in initView from the cached user's phone. It decides whether checkInput requires a
	 * phone and code, and whether submit goes through bindTel before addPlate.
	 */
	private boolean telNotBound = false;
	@Bind(R.id.tv_yuyin)
	TextView tv_yuyin;
	@Bind(R.id.ll_yuyin)
	LinearLayout ll_yuyin;
	@Bind(R.id.ip_view)
	InputPlateView ip_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The plate must be restored before initView, because initView pushes it into ip_view.
		// Otherwise a recreated screen would show only the default prefix.
		if(savedInstanceState!=null&&savedInstanceState.containsKey("plate")){
			plate = savedInstanceState.getString("plate");
		}
		setContentView(R.layout.plate_add_a);
		// Binding must happen before initView and registerBroadcast, since both touch the bound
		// fields or rely on the views.
		ButterKnife.bind(this);
		initView();
		readIntent();
		registerBroadcast();
	}

	private void initView() {
		setTitleText(getResources().getString(R.string.title_PlateAdd));
		initBackButton();
		bSubmit.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		progressDialog = new CustomProgressDialog(this);
		// A missing or malformed stored phone shows the binding section and routes submit through
		// bindTel.
		if(UserConfig.getUser().getTelNo() == null || !StringUtils.isPhoneNumber(UserConfig.getUser().getTelNo())){
			llBindTel.setVisibility(View.VISIBLE);
			telNotBound = true;
		}else{
			llBindTel.setVisibility(View.GONE);
			telNotBound = false;
		}
		tvBindNote.setOnClickListener(this);
		// The get-code button is enabled only for more than 10 characters. For example, an
		// 11-digit number enables it and 10 digits do not. The watcher below repeats this check
		// after every edit.
		if(etTel.getText().toString().length()>10) {
			tvGetCode.setEnabled(true);
		}else{
			tvGetCode.setEnabled(false);
		}
		progressDialog = new CustomProgressDialog(this);
		tvGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 requests the code by SMS.
				getMsgCode(0);
			}
		});
		etTel.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(etTel.getText().toString().length()>10){
					tvGetCode.setEnabled(true);
				}else{
					tvGetCode.setEnabled(false);
				}
			}
		});
		submitDialog = new CustomProgressDialog(this);
		submitDialog.setCancelable(false);

		tv_yuyin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 requests the code by voice call. This button is only revealed after a
				// countdown ends or after an error of type 2.
				getMsgCode(1);
			}
		});
		String defaultCityPlate = "";
		// A stored prefix from UserConfig wins. If none is stored, a fixed one-character default
		// is used.
		if(!"".equalsIgnoreCase(UserConfig.getPlateFirst())){
			defaultCityPlate = UserConfig.getPlateFirst();
		}else{
			defaultCityPlate = "鄂";
		}
		// A plate restored from saved state takes priority over the default prefix.
		if (plate != null && !plate.isEmpty()) {
			ip_view.setPlate(plate);
		} else {
			ip_view.setPlate(defaultCityPlate);
		}
		// Hands the plate view the keyboard container. iv_close and the back key hide that
		// container and clear ip_view's keyboard flag, keeping both in step.
		ip_view.initWork(this,llKeyboard);
	}

	/**
	 *	 获得验证码
	 *	 codeSendType  验证码发送类型(0-短信获取；1-语音获取)
	 */
	public void getMsgCode(final int codeSendType){
		// checkPhone shows its own toast, so an invalid number simply stops here.
		if(!checkPhone()){
			return;
		}
		String telNo = etTel.getText().toString();
		Map<String,String> otherParams = new HashMap();
		Map<String,String> dic = new HashMap();
		// The current time, formatted, serves as the per-request random value. The same value goes
		// into both maps.
		String randomString = DateTimeUtils.formatDate(new Date(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
		otherParams.put("telNO",telNo);
		otherParams.put("randomString",randomString);
		otherParams.put("functionType","4");
		otherParams.put("codeSendType","" + codeSendType);
		otherParams.put("loginAppType","4");
		// dic repeats the five request fields without the sign, so the signature covers exactly
		// those fields. The sign is then added only to the map that is sent.
		dic.put("telNO",telNo);
		dic.put("randomString",randomString);
		dic.put("functionType","4");
		dic.put("codeSendType","" + codeSendType);
		dic.put("loginAppType","4");
		otherParams.put("sign",RequestSigner.sign(dic,"SIGN_KEY_PLACEHOLDER"));
		// The network check runs after signing, so nothing is shown or sent while offline except
		// the no-network toast.
		if(!PelraraApplication.isNetworkConnected(this)) { //判断网络状况
			showToast(getResources().getString(R.string.no_net));
			return;
		}
		progressDialog.show("正获取验证码...");
		NetUtil.sendRequest(this, NetUtil.METHOD_POST, ApiUrls.getSmsCodeUrl(), otherParams, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				progressDialog.hide();
				if(result == null) {
					showToast("获取验证码失败");
					return;
				}
				// On failure, errorType 2 reveals the voice option without starting the lockout.
				// Any other errorType, or none at all, starts the countdown, the same as success.
				if(!result.isSuccess()){
					showToast(result.getMessage() != null && !result.getMessage().isEmpty()?result.getMessage():"获取验证码失败");
					if(result.getData()!=null&&result.getData().containsKey("errorType")){
						// The errorType value must arrive as an Integer for this cast.
						if((Integer)result.getData().get("errorType")==2){
							ll_yuyin.setVisibility(View.VISIBLE);
							tv_yuyin.setEnabled(true);
							tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
						}else{
							startCountDown();
						}
					}else{
						startCountDown();
					}
					return;
				}else{
					startCountDown();
				}

			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
				PlateAddActivity.this.progressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				progressDialog.hide();
			}
		});
	}

	private void readIntent() {
		Intent intent = getIntent();
		fromHome = intent.getIntExtra("KEY_IS_FROM_HOME", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// A single submit button serves both flows. telNotBound chooses between binding the
			// phone first and adding the plate directly.
			case R.id.bSubmit:
				if(telNotBound){
					bindTel(v);
				}else{
					addPlate(v);
				}
				break;
			case R.id.iv_close:
				// Hiding the container also clears ip_view's flag, so the back key does not try to
				// close a keyboard that is already gone.
				llKeyboard.setVisibility(View.GONE);
				ip_view.setKeyboardShow(false);
				break;
			case R.id.tv_bind_note:
				Intent intent = new Intent(this, CarNoticeActivity.class);
				intent.putExtra("showType", 1);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Binds the entered phone to the user with the received code, then continues into addPlate.
	 * The request is only sent after checkInput passes, which also refreshes plate.
	 */
	public void bindTel(View view){
		if(!checkInput()){
			return;
		}
		final String code = etCode.getText().toString();
		if(DateTimeUtils.isBlank(code)){
			showToast("验证码为空");
			return;
		}
		Map<String, String> otherParams = new HashMap();
		otherParams.put("smscode", code);
		otherParams.put("userID", "" +  UserConfig.getUserId());
		otherParams.put("telNo", etTel.getText().toString());
		submitDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(this, ApiUrls.getTelBindUrl(), otherParams, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				submitDialog.hide();
				if (result != null && result.isSuccess()) {
					// The cached user gets the new phone number. If the server returns newPsw,
					// that password is stored both on the user and through setUserPassword before
					// the user is saved.
					UserBO userInfo = UserConfig.getUser(); // 原有userInfo
					userInfo.setTelNo(etTel.getText().toString());
					if(result.getData() != null && result.getData().containsKey("newPsw")){
						String password = (String) result.getData().get("newPsw");
						userInfo.setPassword(password);
						UserConfig.setUserPassword(password);
					}
					UserConfig.setUser(userInfo); // 完善userInfo信息
					// A local broadcast tells other screens the phone is bound. addPlate(null)
					// then validates again and sends the plate request, so one submit press both
					// binds and adds.
					Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS");
					LocalBroadcastManager.getInstance(PlateAddActivity.this).sendBroadcast(intent);
					addPlate(null);
				}else{
					showToast(result != null && result.getMessage() != null && !result.getMessage().isEmpty() ? result.getMessage() : "绑定手机失败");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
				PlateAddActivity.this.submitDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				PlateAddActivity.this.submitDialog.hide();
			}
		});
	}

	/**
	 * Sends the plate, trimmed brand and model, and the user id to the add-plate endpoint, after
	 * checkInput validates and captures the plate. Brand and model may be empty strings.
	 */
	private void addPlate(View v) {
		if(!checkInput()){
			return;
		}
		carBrand = etCarBrand.getText().toString().trim();
		carModel = etCarModel.getText().toString().trim();
		Map<String, String> otherParams = new HashMap();
		otherParams.put("userID", "" + UserConfig.getUserId());
		otherParams.put("plate", plate);
		otherParams.put("carBrand", carBrand);
		otherParams.put("carModel", carModel);
		// 1 is the operation type sent for an add.
		otherParams.put("plateOperationType", "1");
		submitDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(this, ApiUrls.getAddPlateUrl(), otherParams, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				submitDialog.hide();
				if (result != null && result.isSuccess()) {
					showToast(String.format("车辆:%s绑定成功。", plate));
					// 顺便保存到本地
					AppCar appCar = new AppCar();
					appCar.setPlateNo(plate);
					appCar.setCarBrand(carBrand);
					appCar.setCarModel(carModel);
					appCar.setIsLock(0);
					// The car is cached only when the user has a car list and no entry matches the
					// plate, ignoring case. The loop leaves i equal to the size only when nothing
					// matched. For example, with cars [A123, B456] and plate b456, it breaks at i
					// = 1 and nothing is added.
					List<AppCar> cars = UserConfig.getUser().getCars();
					if (cars != null) {
						int i = 0;
						for (; i < cars.size(); i++) {
							String carPlate = cars.get(i).getPlateNo();
							if (!DateTimeUtils.isEmpty(carPlate) && carPlate.equalsIgnoreCase(plate)) {
								break;
							}
						}
						if (i == cars.size()) {
							UserBO userBO = UserConfig.getUser();
							userBO.getCars().add(appCar);
							UserConfig.setUser(userBO);
						}
					}
					// The type -1 message records the binding in the message centre through
					// MsgDispatcher.
					CarMsg carMsg = new CarMsg();
					carMsg.setPlate(plate);
					carMsg.setType(-1);
					carMsg.setMsgTitle("您已成功绑定车辆");
					carMsg.setMsgTime(new Date());
					carMsg.setContent("车牌号：" + plate + "\n绑定时间：" + DateUtils.formatDateTime(new Date()));
					MsgDispatcher.dispatchPlateBound(carMsg); // 保存到消息中心
					// Only one follow-up query runs. Each of them may finish the screen or open
					// another one.
					if (fromHome == 1) {// 获得有停车未计费订单
						openUnpaidOrder(plate);
					} else {
						checkParkAuth(plate); //检查这辆车是否需要验证信息
					}
					// Add success is announced with a global broadcast, unlike the local broadcast
					// used after a phone bind.
					Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS");
					sendBroadcast(intent);
				} else {
					showToast(result!=null&&result.getMessage()!=null&&!result.getMessage().equalsIgnoreCase("")?result.getMessage():"车辆:" + plate + "绑定失败");
					Log.i(TAG, result!=null&&result.getMessage()!=null?result.getMessage():"");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
				PlateAddActivity.this.submitDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				PlateAddActivity.this.submitDialog.hide();
			}
		});
	}

	/**
	 * Asks whether the plate belongs to a car park's registered users, sending the user's stored
	 * longitude as coordX and latitude as coordY. A non-empty auth list offers identity
	 * verification. A failure, an error or a response without carParkInfo closes the screen. A
	 * successful response with an empty or missing list leaves the screen open.
	 */
	private void checkParkAuth(final String plate) {
		Map<String, String> req = new HashMap<String, String>();
		req.put("userID", Integer.toString(UserConfig.getUserId()));
		req.put("plate", plate);
		req.put("coordX", UserConfig.getLongitude()+"");
		req.put("coordY", UserConfig.getLatitude()+"");
		progressDialog.show(this.getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getCarParkInfoUrl(), req, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo rs) {
				progressDialog.dismiss();
				if (rs != null && rs.isSuccess()) {
					if(rs.getData() != null && rs.getData().containsKey("carParkInfo")) {
						final AppMyCarParkInfo parkInfo = (AppMyCarParkInfo) rs.getData().get("carParkInfo");
						if(parkInfo != null && parkInfo.getAuthList() != null && parkInfo.getAuthList().size() > 0) {
							new AlertDialog.Builder(PlateAddActivity.this, R.style.AlertDialog)
									.setTitle("身份认证")
									.setMessage("车牌号" + plate + "的车辆属于" + parkInfo.getParkName()
											+ "的固定用户车辆，是否进行身份认证")
									.setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if(parkInfo.getAuthList().size() > 0) {
												Intent intent = new Intent(PlateAddActivity.this, IdentityAuthActivity.class);
												Bundle data = new Bundle();
												// Only the first auth entry and the park's single id
												// are passed on. containAuthInfo 2 is sent as an
												// extra alongside them.
												data.putSerializable("authtype", (Serializable) parkInfo.getAuthList().get(0));
												data.putInt("parkid", parkInfo.getParkID()); //目前车场信息默认取第一个
												data.putString("parkName", parkInfo.getParkName());
												data.putString("plate", plate);
												intent.putExtra("containAuthInfo", 2); //根据这个值控制显不显示车辆车主信息
												intent.putExtras(data);
												// Request code 0 makes onActivityResult finish this
												// screen, whatever result comes back.
												startActivityForResult(intent, 0);
											}
										}
									})
									.setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Declining verification closes the screen.
											PlateAddActivity.this.finish();
										}
									}).create().show();
						}
					}else {
						finish();
					}
				}else {
					finish();
				}

			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
				progressDialog.hide();
				finish();
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				progressDialog.hide();
			}
		});
	}

	/**
	 * Used only before requesting a code. Blank and malformed numbers each get their own toast and
	 * return false.
	 */
	private boolean checkPhone() {
		boolean valid = false;
		String tel = etTel.getText().toString();
		if (DateTimeUtils.isBlank(tel)){
			showToast("请填写手机号码。");
		}else if(!StringUtils.isPhoneNumber(tel)){
			showToast("手机号格式不正确，请重新填写。");
		}else{
			valid = true;
		}
		return valid;
	}

	/**
	 * Validates the form and returns false after showing the first problem found. Phone and code
	 * are checked only while telNotBound is set.
	 */
	private boolean checkInput() {
		boolean valid = false;
		// Captures the plate into the field first, so the later request and its callbacks use this
		// snapshot even if the user edits the view afterwards.
		plate = ip_view.getPlate();
		if (telNotBound){
			if (etTel.getText().toString()==null||"".equalsIgnoreCase(etTel.getText().toString())){
				showToast("请填写手机号码。");
				return valid;
			}else if(!StringUtils.isPhoneNumber(etTel.getText().toString())){
				showToast("手机号格式不正确，请重新填写。");
				return valid;
			}
			if (etCode.getText().toString()==null||"".equalsIgnoreCase(etCode.getText().toString())){
				showToast("请填写验证码。");
				return valid;
			}
		}
		// Checks run in order: empty plate, then short plate in mode 1, then format for the
		// current mode. For example, a 7-character plate in mode 1 gets the incomplete-plate toast
		// before any format check.
		if (DateTimeUtils.isEmpty(plate)) {
			showToast("请填写车牌。");
		} else if (ip_view.getPlateMode() == 1
				&& plate.length() < 8) {
			showToast("请填写完整车牌。");
		} else if (DateTimeUtils.isEmpty(plate)
				|| !StringUtils.isValidPlate(plate, ip_view.getPlateMode())) {
			showToast(String.format("车牌号:%s格式错误，请重新填写。", plate));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * The receiver only logs the action it receives. It is kept in a field so onDestroy can
	 * unregister the same instance.
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive" + intent.getAction());
			}
		};
		this.registerReceiver(receiver, intentFilter);
	}

	private void unregisterBroadcast() {
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed so no dialog window outlives the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (submitDialog != null) {
			submitDialog.dismiss();
		}

		unregisterBroadcast();
		// Cancelling stops pending ticks from updating views after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking uses TAG as the page name. onPageEnd here pairs with onPageStart
		// in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Looks up unpaid orders or paid-but-not-left bills for the newly added plate and opens the
	 * first one found. A failed or empty response shows a no-orders toast.
	 */
	private void openUnpaidOrder(final String plate) {
		Map<String, String>otherParams = new HashMap();
		otherParams.put("userID",Integer.toString(UserConfig.getUserId()));
		otherParams.put("plate",plate);
		progressDialog.show(this.getResources().getString(
				R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), otherParams, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				progressDialog.hide();
				// orderList is checked before billList. When both keys are present, only the
				// orders are used.
				if (result != null && result.isSuccess() && result.getData()!=null) {
					if(result.getData().containsKey("orderList")) {
						List orderList = (List) result.getData().get("orderList");
						if (orderList != null && orderList.size() > 0) { // 有未支付的订单
							Intent intent = new Intent(PlateAddActivity.this, OrderPayActivity.class);
							// The payment screen gets the first order. When usedDiscounts is
							// present, the whole result is passed as well so the discounts can be
							// read there.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("order", (Serializable) orderList.get(0));
							if (result.getData().containsKey("usedDiscounts")) {
								List discounts = (List) result.getData().get("usedDiscounts");
								if (discounts != null && orderList.size() > 0) {
									intent.putExtra("result", result);
								}
							}
							startActivity(intent);
						}
					}else if(result.getData().containsKey("billList")) {
						List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
						if (billList != null && billList.size() > 0) {// 有已缴费未离场的账单
							// Discounts are attached to the first bill before it is sent to the
							// detail screen.
							if (result.getData().containsKey("usedDiscounts")) {
								List discounts = (List) result.getData().get("usedDiscounts");
								if (discounts != null && billList.size() > 0) {
									AppBill bill = billList.get(0);
									bill.setDiscountList(discounts);
								}
							}
							Intent intent = new Intent(PlateAddActivity.this, OrderDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("bill", (Serializable) billList.get(0));
							startActivity(intent);
						}
					}
				} else {
					showToast("您的车辆没有需要支付的订单");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
				progressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				progressDialog.hide();
			}
		});
	}
	/**
	 * Shows the full count at once instead of waiting for the first tick. It disables both code
	 * buttons for the lockout.
	 */
	private void startCountDown(){
		tvGetCode.setText(String.format("%d秒",COUNTDOWN_SECONDS));
		tvGetCode.setEnabled(false);
		tv_yuyin.setEnabled(false);
		tv_yuyin.setTextColor(Color.GRAY);
		// Later requests reuse the same timer. start() restarts it from the full 60 seconds.
		if ( countDownTimer == null) {
			countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division turns remaining milliseconds into whole seconds. For
					// example, 59400 ms shows 59.
					tvGetCode.setText(String.format("%d秒", millisUntilFinished / 1000));
					tvGetCode.setEnabled(false);
				}

				@Override
				public void onFinish() {
					// When the countdown ends, SMS resend is enabled again and the voice option is
					// revealed.
					tvGetCode.setText("发送验证码");
					tvGetCode.setEnabled(true);
					ll_yuyin.setVisibility(View.VISIBLE);
					tv_yuyin.setEnabled(true);
					tv_yuyin.setTextColor(getResources().getColor(R.color.theme_color));
				}
			};
			countDownTimer.start();
		} else {
			countDownTimer.start();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			// Only request code 0, used by the identity-verification launch, is handled. It closes
			// this screen.
			case 0:
				finish();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 自行处理返回键事件 车牌键盘显示时先关闭键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the plate keyboard open is consumed and only hides the keyboard. Otherwise the
		// default handling runs.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (ip_view.isKeyboardShow()) {
					llKeyboard.setVisibility(View.GONE);
					ip_view.setKeyboardShow(false);
				} else
					result = super.onKeyDown(keyCode, event);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	/**
	 * 保存数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the plate currently in the view, not the last validated field, so unsubmitted
		// edits survive recreation. onCreate reads it back.
		outState.putString("plate", ip_view.getPlate());
		super.onSaveInstanceState(outState);
	}

}
