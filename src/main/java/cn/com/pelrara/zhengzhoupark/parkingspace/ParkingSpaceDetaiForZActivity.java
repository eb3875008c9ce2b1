/*
 * Shows one rentable parking space handed in by the launching intent, lets the user choose which
 * car plate it is for, and submits a reservation or long-term rental to the server. onCreate binds
 * the views, sets up the plate keyboard and phone field, then either renders the intent's space at
 * once (rentType 0) or first fetches its rent times; each render also loads the user's bound
 * plates as a radio list. The plate choice lives in selectedPlate and rb_select_other, and picking
 * one side clears the other. A successful submit moves on to payment, the user's space list, a
 * share dialog or an order lookup, depending on the response data. A broadcast receiver registered
 * in onCreate and removed in onDestroy opens the indoor map and repeats the submit after payment.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.LongRentFee;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.mycar.CarNoticeActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkingSpaceDetaiForZActivity extends BaseActivity implements
		View.OnClickListener, InputPlateView.OnUserSpecialListener {
	@Bind(R.id.ll_deadline)
	LinearLayout llDeadline;
	@Bind(R.id.tv_long_endtime)
	TextView tvLongEndtime;
	@Bind(R.id.ll_long_endtime)
	LinearLayout llLongEndtime;
	@Bind(R.id.v_long_period)
	View vLongPeriod;
	@Bind(R.id.tv_long_period)
	TextView tvLongPeriod;
	@Bind(R.id.ll_long_period)
	LinearLayout llLongPeriod;
	/**
	 * Read from the "rentType" extra, defaulting to 0. A value of 0 shows the short reservation
	 * layout and 1 the long-rent layout; any other value fetches rent info but fills only the
	 * fields shared by both layouts.
	 */
	private int rentType;
	@Bind(R.id.iv_close)
	ImageButton ivClose;
	@Bind(R.id.ll_keyboard)
	LinearLayout llKeyboard;
	@Bind(R.id.ll_rent)
	LinearLayout llRent;
	/**
	 * Shared by the map lookup, order check, rent info and long-rent fee queries. Submission uses
	 * its own non-cancelable dialog, submitProgressDialog.
	 */
	private CustomProgressDialog progressDialog;
	private static final String CLASS_NAME = ParkingSpaceDetaiForZActivity.class
			.getName();
	@Bind(R.id.lly_parking_navigation)
	LinearLayout lly_parking_navigation;
	@Bind(R.id.tv_parking_detail_info_name)
	TextView tv_parking_detail_info_name;
	@Bind(R.id.tv_parking_detail_spacename)
	TextView tv_parking_detail_spacename;
	@Bind(R.id.tv_parking_detail_price)
	TextView tv_parking_detail_price;
	@Bind(R.id.tv_parking_detail_price_info)
	TextView tv_parking_detail_price_info;
	@Bind(R.id.tv_parking_detail_starttime)
	TextView tv_parking_detail_starttime;
	@Bind(R.id.tv_parking_detail_endtime)
	TextView tv_parking_detail_endtime;

	@Bind(R.id.tv_parking_add_car)
	TextView tv_parking_add_car;
	@Bind(R.id.ll_parking_space_cars)
	LinearLayout ll_parking_space_cars;

	@Bind(R.id.btn_submit)
	Button btnSubmit;
	// 手动输入手机号码
	@Bind(R.id.et_tel)
	EditText etTel;
	@Bind(R.id.tv_zhu_note)
	TextView tv_zhu_note;
	@Bind(R.id.rb_select_other)
	RadioButton rb_select_other;
	@Bind(R.id.rl_select_other)
	RelativeLayout rl_select_other;
	@Bind(R.id.sv_parking_space_detail)
	ScrollView sv_parking_space_detail;
	@Bind(R.id.iv_select_tel)
	ImageView ivSelectTel;
	/**
	 * An empty string means no listed plate is chosen. showCarList and the row listeners set it,
	 * and clearSelectedPlate resets it when the user switches to entering another plate.
	 */
	private String selectedPlate = "";
	/**
	 * The plate typed into InputPlateView, captured at submit time and reused in the share message
	 * after a successful submit.
	 */
	private String newPlate = "";
	/**
	 * The plate actually submitted, either listed or typed. The isPresence confirmation passes it
	 * to checkOrder.
	 */
	private String currentPlate = "";
	private Date startDate = null;
	private Date endDate = null;

	/**
	 * Request code for the contact picker. The add-plate screen is started with request code 0,
	 * which onActivityResult handles separately.
	 */
	private static final int REQUEST_CODE = 1;

	private BroadcastReceiver mapReceiver = null;

	@Bind(R.id.ip_view)
	InputPlateView ip_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parking_space_forz);
		ButterKnife.bind(this);
		initViews();
		loadParkingSpace();
		registerMapReceiver();
	}

	private CustomProgressDialog submitProgressDialog;

	/**
	 * Wires the listeners and starts in listed-plate mode: the plate cells are disabled, the
	 * contact picker is hidden and the phone field takes no input until "other plate" is checked.
	 */
	private void initViews() {
		setTitleText("车位租用");
		initBackButton();
		progressDialog = new CustomProgressDialog(this);
		tv_parking_add_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkingSpaceDetaiForZActivity.this,
						PlateAddActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		ivClose.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		rb_select_other.setChecked(false);
		ivSelectTel.setVisibility(View.GONE);
		// 禁止手动输入
		etTel.setInputType(InputType.TYPE_NULL);
		ip_view.setOnUserSpecialListener(this);
		String cityCode;
		// Uses the stored plate prefix unless it is exactly the empty string, in which case a
		// fixed default prefix is used.
		if (!"".equalsIgnoreCase(UserConfig.getPlateFirst()))
			cityCode = UserConfig.getPlateFirst();
		else
			cityCode = "鄂";
		ip_view.setPlate(cityCode);
		// llKeyboard is the container the plate keyboard is shown in; the back key, the close
		// button and the other-plate toggle hide it again.
		ip_view.initWork(this, llKeyboard);

		// Disabling every character cell and their container stops the plate from being edited
		// while a listed plate is in use.
		for (int i = 0; i < ip_view.getLl_car_num().getChildCount(); i++) {
			ip_view.getLl_car_num().getChildAt(i).setEnabled(false);
		}
		ip_view.getLl_car_num().setEnabled(false);

		ip_view.getLl_plate_change().setEnabled(false);
		ip_view.getLl_plate_change().setClickable(false);

		// Switches between the two input modes. Checked enables the plate cells, the contact
		// picker and phone entry. Unchecked disables them, hides the keyboard and restores
		// llRent's layout.
		rb_select_other
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Unchecking the listed radio buttons fires their listeners with
							// isChecked false, and those listeners do nothing in that case, so
							// this cannot re-enter this listener.
							clearSelectedPlate();

							for (int i = 0; i < ip_view.getLl_car_num()
									.getChildCount(); i++) {
								ip_view.getLl_car_num().getChildAt(i)
										.setEnabled(true);
							}
							ip_view.getLl_car_num().setEnabled(true);
							ip_view.getLl_plate_change().setClickable(true);
							ip_view.getLl_plate_change().setEnabled(true);
							ivSelectTel.setVisibility(View.VISIBLE);
							// 禁止手动输入0 可输入2 限数字3
							etTel.setInputType(3);
							// Posting delays the scroll until after the views just enabled and
							// shown have been laid out. The handler field is set when the activity
							// is constructed, so it is not null here even though it is declared
							// further down.
							handler.post(new Runnable() {
								@Override
								public void run() {
									sv_parking_space_detail
											.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});

						} else {
							ivSelectTel.setVisibility(View.GONE);
							for (int i = 0; i < ip_view.getLl_car_num()
									.getChildCount(); i++) {
								ip_view.getLl_car_num().getChildAt(i)
										.setEnabled(false);
							}
							ip_view.getLl_car_num().setEnabled(false);
							ip_view.getLl_plate_change().setClickable(false);
							ip_view.getLl_plate_change().setEnabled(false);
							llKeyboard.setVisibility(View.GONE);
							ip_view.setKeyboardShow(false);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							llRent.setPadding(0, 0, 0, 0);
							llRent.setLayoutParams(params);
							etTel.setInputType(InputType.TYPE_NULL);
							etTel.clearFocus();
						}
					}
				});
		// Tapping the row can only check the radio button. It is unchecked only when a listed
		// plate is picked or a plate list is rendered.
		rl_select_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!rb_select_other.isChecked()) {
					rb_select_other.setChecked(true);
				}
			}
		});
		tv_zhu_note.setOnClickListener(this);
		lly_parking_navigation.setOnClickListener(this);
		ivSelectTel.setOnClickListener(this);

		submitProgressDialog = new CustomProgressDialog(this);
		submitProgressDialog.setCancelable(false);
	}

	private RentableParkingSpace parkingSpace;

	/**
	 * For rentType 0 the intent's "data" object is shown as it is. Otherwise its rent id is used
	 * to fetch fresh rent data, which replaces it before rendering.
	 */
	private void loadParkingSpace() {

		parkingSpace = (RentableParkingSpace) getIntent().getSerializableExtra(
				"data");
		rentType = this.getIntent().getIntExtra("rentType", 0);
		if (rentType == 0) {
			showParkingSpaceDetail();
		} else {
			loadRentInfo(parkingSpace.getRentID());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so while the plate keyboard is open, back only
		// closes the keyboard and restores llRent instead of leaving the screen.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (ip_view.isKeyboardShow()) {
				llKeyboard.setVisibility(View.GONE);
				ip_view.setKeyboardShow(false);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llRent.setPadding(0, 0, 0, 0);
				llRent.setLayoutParams(params);
				flag = true;
				break;
			}
			// 键盘未显示时交由默认处理
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Rebuilds the rows from scratch on each call, including after the add-plate screen returns. A
	 * null list leaves the old rows in place, and an empty list clears them without touching
	 * selectedPlate. In a non-empty list, row 0 ends up checked and written to selectedPlate, and
	 * rb_select_other is unchecked, which also switches off manual plate entry.
	 */
	private void showCarList(final List<AppCar> cars) {
		if (cars != null) {

			ll_parking_space_cars.removeAllViews();
			for (int j = 0; j < cars.size(); j++)
			{
				View childView = LayoutInflater.from(this).inflate(
						R.layout.select_plate_item, null);
				// Each row is 40 dp high, converted to pixels for the current density.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						PelraraApplication.dpToPx(40));
				final TextView tv_plate = (TextView) childView
						.findViewById(R.id.tv_plate);
				final RadioButton rb_select = (RadioButton) childView
						.findViewById(R.id.rb_select);
				tv_plate.setText(cars.get(j).getPlateNo());
				if (selectedPlate != null
						&& selectedPlate.equalsIgnoreCase(cars.get(j)
								.getPlateNo())) {
					rb_select.setChecked(true);
					rb_select_other.setChecked(false);
				} else {
					if (j == 0) {
						rb_select.setChecked(true);
						selectedPlate = cars.get(j).getPlateNo();
						rb_select_other.setChecked(false);
					} else {
						rb_select.setChecked(false);
					}
				}

				// The row index is stored on both the radio button and the row. The listener uses
				// it to look up the car and to skip its own row when unchecking the others.
				rb_select.setTag(j);
				childView.setTag(j);
				rb_select
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// The rows are inflated separately and share no RadioGroup, so
								// single choice is enforced by hand: every other row's rb_select
								// is unchecked and the other-plate option is cleared.
								if (isChecked) {
									int currentSelectedIndex = (Integer) buttonView
											.getTag();
									selectedPlate = cars
											.get(currentSelectedIndex)
											.getPlateNo();
									for (int i = 0; i < ll_parking_space_cars
											.getChildCount(); i++) {
										View view = ll_parking_space_cars
												.getChildAt(i);
										int index = (Integer) view.getTag();
										if (index != currentSelectedIndex) {
											RadioButton rb = (RadioButton) view
													.findViewById(R.id.rb_select);
											rb.setChecked(false);
										}
									}
									rb_select_other.setChecked(false);
								}
							}
						});
				// Clicking an already checked row does nothing, because checking is one-way here.
				childView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!rb_select.isChecked()) {
							rb_select.setChecked(true);
						}
					}
				});
				ll_parking_space_cars.addView(childView, layoutParams);
			}
		}
	}

	/**
	 * Every child of ll_parking_space_cars must contain an rb_select. Unchecking does not reach
	 * the row listeners' selection branch, so selectedPlate stays empty afterwards.
	 */
	private void clearSelectedPlate() {
		for (int j = 0; j < ll_parking_space_cars.getChildCount(); j++) {
			View view = ll_parking_space_cars.getChildAt(j);
			RadioButton rb = (RadioButton) view.findViewById(R.id.rb_select);
			rb.setChecked(false);
		}
		selectedPlate = "";
	}

	/**
	 * Does nothing when parkingSpace is null, and in that case plates are not loaded either. The
	 * price uses two decimals, so a unit fee of 5 shows as 5.00; this requires getUnitFee to
	 * return a floating-point value for %.2f.
	 */
	private void showParkingSpaceDetail() {
		if (parkingSpace != null) {

			tv_parking_detail_info_name.setText(parkingSpace.getParkName());
			tv_parking_detail_spacename.setText("车位编号:"
					+ parkingSpace.getParkingSpaceCode());
			tv_parking_detail_price.setText(String.format("%.2f",
					parkingSpace.getUnitFee()));
			if (rentType == 0) {
				// 预约车位
				btnSubmit.setText("预约该车位");
				llDeadline.setVisibility(View.VISIBLE);
				llLongEndtime.setVisibility(View.GONE);
				llLongPeriod.setVisibility(View.GONE);
				vLongPeriod.setVisibility(View.GONE);
				// The reservation label fills getUnit() into a per-minute pattern, so a unit of 30
				// reads as a price per 30 minutes.
				tv_parking_detail_price_info.setText(String.format(
						"元/%d分钟", parkingSpace.getUnit()));
				tv_parking_detail_starttime.setText(DateTimeUtils.formatDate(
						parkingSpace.getStartTime(), "yyyy-MM-dd HH:mm"));
				tv_parking_detail_endtime.setText(DateTimeUtils.formatDate(
						parkingSpace.getEndTime(), "yyyy-MM-dd HH:mm"));
				tv_zhu_note.setText("车位租用说明");
			} else if (rentType == 1) {
				// 长租
				btnSubmit.setText("租用该车位");
				llDeadline.setVisibility(View.GONE);
				llLongEndtime.setVisibility(View.VISIBLE);
				tv_zhu_note.setText("车位长租说明");
				// Type 1 shows dates only and adds a time-of-day period row built from the start
				// and end times. Any other type shows date and time for the start and for the
				// long-rent end, and hides the period row.
				if(parkingSpace.getType()==1){
					llLongPeriod.setVisibility(View.VISIBLE);
					vLongPeriod.setVisibility(View.VISIBLE);
					tv_parking_detail_starttime.setText(DateTimeUtils
							.formatDate(parkingSpace.getSystemTime(),
									"yyyy-MM-dd"));

					// Long-rent time types 1 to 4 select the week, month, quarter or year label.
					// Any other value leaves the label text unchanged.
					if (parkingSpace.getLongRentTimeType() == 1) {
						tv_parking_detail_price_info.setText("元/周");
					} else if (parkingSpace.getLongRentTimeType() == 2) {
						tv_parking_detail_price_info.setText("元/月");
					} else if (parkingSpace.getLongRentTimeType() == 3) {
						tv_parking_detail_price_info.setText("元/季");
					} else if (parkingSpace.getLongRentTimeType() == 4) {
						tv_parking_detail_price_info.setText("元/年");
					}
					tvLongEndtime.setText(DateTimeUtils.formatDate(
							parkingSpace.getLongRentEndTime(), "yyyy-MM-dd"));
					tvLongPeriod.setText(DateTimeUtils.formatTimeOfDayRange(
							parkingSpace.getStartTime(),
							parkingSpace.getEndTime()));
				} else {
					tv_parking_detail_starttime.setText(DateTimeUtils
							.formatDate(parkingSpace.getSystemTime(),
									"yyyy-MM-dd  HH:mm"));

					if (parkingSpace.getLongRentTimeType() == 1) {
						tv_parking_detail_price_info.setText("元/周");
					} else if (parkingSpace.getLongRentTimeType() == 2) {
						tv_parking_detail_price_info.setText("元/月");
					} else if (parkingSpace.getLongRentTimeType() == 3) {
						tv_parking_detail_price_info.setText("元/季");
					} else if (parkingSpace.getLongRentTimeType() == 4) {
						tv_parking_detail_price_info.setText("元/年");
					}
					tvLongEndtime.setText(DateTimeUtils.formatDate(
							parkingSpace.getLongRentEndTime(), "yyyy-MM-dd HH:mm"));
					llLongPeriod.setVisibility(View.GONE);
					vLongPeriod.setVisibility(View.GONE);
				}

			}

			// Runs for every rent type once the fields are filled, so each render also refreshes
			// the plate list.
			loadCars(parkingSpace.getParkID());

		}
	}

	// 注册广播相关
	private void registerMapReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS");
		intentFilter
				.addAction("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL");
		intentFilter.addAction("cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID");
		mapReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(CLASS_NAME, "onReceive" + intent.getAction());
				if (intent.getAction().equals(
						"cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")) {
					ParkingSpaceDetaiForZActivity.this.progressDialog.hide();
					openParkingMap();
				} else if (intent.getAction().equals(
						"cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) {
					if (PelraraApplication.isTopActivity(
							ParkingSpaceDetaiForZActivity.this,
							ParkingSpaceDetaiForZActivity.class.getName())) {
						ParkingSpaceDetaiForZActivity.this.progressDialog
								.hide();
						ParkingSpaceDetaiForZActivity.this
								.showToast("场内地图查询失败");
					}
				} else if (intent.getAction().equals(
						"cn.com.pelrara.mobilepark.BROADCAST_HAD_PAID")) {
					submitReservation();
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mapReceiver, intentFilter);
		} else {
			this.registerReceiver(mapReceiver, intentFilter);
		}
	}

	/**
	 * Paired with the single registration in onCreate. Unregistering a receiver that was never
	 * registered would throw, so the two calls must stay one-to-one.
	 */
	private void unregisterMapReceiver() {
		this.unregisterReceiver(mapReceiver);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (submitProgressDialog != null) {
			submitProgressDialog.dismiss();
		}
		unregisterMapReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(CLASS_NAME);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(CLASS_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			if (parkingSpace != null) {
				loadCars(parkingSpace.getParkID());
			}
			return;
		}
		if (resultCode == RESULT_OK) {
			// 从通讯录选取的联系人电话
			switch (requestCode) {
			case REQUEST_CODE:
				if (intent == null) {
					return;
				}
				Uri uri = intent.getData();
				if (uri == null)
					return;
				String phoneStr = null;
				try {
					Cursor phones = getContentResolver().query(uri, null, null,
							null, null);
					// Only the first row is read, and only when its HAS_PHONE_NUMBER column holds
					// "1". Any exception, such as a null cursor or a missing column, leaves
					// phoneStr null, and the phone field is then left unchanged.
					if (phones.moveToFirst()
							&& phones.getString(
									phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))
									.equalsIgnoreCase("1")) {
						phoneStr = phones
								.getString(phones
										.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
				} catch (Exception e) {
					phoneStr = null;
				}
				if (phoneStr != null) {
					// Spaces are stripped before the number is shown, so "123 456 789" becomes
					// "123456789".
					String phoneStrFormated = phoneStr.replaceAll(" ", "");
					etTel.setText(phoneStrFormated);
				}
			}
		}
		return;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_close:
			llKeyboard.setVisibility(View.GONE);
			ip_view.setKeyboardShow(false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llRent.setPadding(0, 0, 0, 0);
			llRent.setLayoutParams(params);
			break;
		case R.id.lly_parking_navigation:
			// The space counts as having an indoor map only when BitUtils.getBit returns 1 for
			// index 3 of its app state. The park id is stored in FindCarHelper before the version
			// request reads it back. The dialog opened here is closed by mapReceiver when the
			// result broadcast arrives.
			boolean hasMap = BitUtils.getBit(parkingSpace.getAppState(), 3) == 1;
			if (hasMap) {
				FindCarHelper.setParkId("" + parkingSpace.getParkID());
				FindCarHelper.requestMapVersion(this, FindCarHelper.getParkId());
				progressDialog.show("场内地图查询中");
			} else {
				showToast(this.getString(R.string.space_no_map));
			}
			break;
		case R.id.iv_select_tel:
			intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.tv_zhu_note:
			intent = new Intent(this, CarNoticeActivity.class);
			// Reservations open the notes screen with showType 2, together with the keep time and
			// overtime count. Long rentals open it with showType 3 and no further extras.
			if (rentType == 0) {
				intent.putExtra("showType", 2);
				intent.putExtra("ReservationKeepTime",
						parkingSpace.getReservationKeepTime());
				intent.putExtra("RentOvertimeTimes",
						parkingSpace.getRentOvertimeTimes());
			} else {
				intent.putExtra("showType", 3);
			}
			startActivity(intent);
			break;
		case R.id.btn_submit:
			// The paid broadcast calls submitReservation directly. This button is the only path
			// that runs validateInput first.
			if (validateInput()) {
				submitReservation();
			}
			break;
		}
	}

	// 校验输入
	private boolean validateInput() {
		boolean validate = false;
		if (selectedPlate == null || "".equalsIgnoreCase(selectedPlate)) {
			if (!rb_select_other.isChecked()) {
				showToast("请选择绑定的车牌");
				return validate;
			}
		}
		if (rb_select_other.isChecked()) {
			String plate = ip_view.getPlate();
			// 非空校验
			if (etTel.getText().toString() == null
					|| "".equalsIgnoreCase(etTel.getText().toString())) {
				showToast("手机号不能为空，请重新输入");
				return validate;
			} else if (!StringUtils.isPhoneNumber(etTel.getText().toString())) {
				showToast("手机号格式不正确，请重新输入");
				return validate;
			}
			// 非空校验
			if (DateTimeUtils.isEmpty(plate)) {
				showToast("请填写车牌。");
				return validate;
			} else if (ip_view.getPlateMode() == 1 && plate.length() < 8) {
				showToast("请填写完整车牌。");
				return validate;
				// 格式校验
			} else if (!DateTimeUtils.isEmpty(plate)
					&& !StringUtils.isValidPlate(plate, ip_view.getPlateMode())) {
				showToast(String.format("车牌号:%s格式错误，请重新填写。", plate));
				return validate;
			}
		}
		validate = true;
		return validate;
	}

	/**
	 * Stays 0 until a successful response carries reservationID. goToLongRentPay sends it to fetch
	 * the long-rent fee.
	 */
	private int reservationId = 0;

	/**
	 * Sends the rent id with either the listed plate, or the phone number and typed plate,
	 * depending on rb_select_other. The dialog text follows parkingSpace.getRentType(), not the
	 * activity's rentType field. The submit button is disabled until a callback re-enables it,
	 * which blocks a second submit while the first is pending.
	 */
	private void submitReservation() {
		// 校验通过
		Map<String, String> map = new HashMap<String, String>();

		map.put("rentID", "" + parkingSpace.getRentID());
		if (!rb_select_other.isChecked()) {
			map.put("plate", selectedPlate);
			currentPlate = selectedPlate;
		} else {
			newPlate = ip_view.getPlate();
			map.put("tel", etTel.getText().toString());
			map.put("newPlate", newPlate);
			currentPlate = newPlate;
		}
		if (parkingSpace.getRentType() == 1) {

			submitProgressDialog.show("租用中", false);
		} else {
			submitProgressDialog.show("预约中", false);
		}

		btnSubmit.setClickable(false);
		btnSubmit.setEnabled(false);
		NetUtil.sendRequestSilent(this,
				NetUtil.METHOD_POST, ApiUrls.getReservationUrl(), map, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo resultInfo) {
						submitProgressDialog.hide();
						btnSubmit.setClickable(true);
						btnSubmit.setEnabled(true);
						// A successful response is routed by its data. If a status is present, an
						// unregistered phone gets a share dialog and any other status continues.
						// If isPresence is 1, a prompt offers the order check. If neither key is
						// present, the flow continues. Continuing means the long-rent payment for
						// rent type 1, otherwise the user's space list and finish.
						if (resultInfo != null && resultInfo.isSuccess()) {
							// 预约成功;
							if (resultInfo.getData() != null
									&& resultInfo.getData().get("reservationID") != null) {
								// The cast requires the stored reservationID to be an Integer.
								reservationId = (Integer) resultInfo.getData()
										.get("reservationID");
							}
							// 手机号未注册时提示用户，确定后分享
							if (resultInfo.getData() != null
									&& resultInfo.getData().get("status") != null) {
								if(((String) resultInfo.getData().get("status")).equalsIgnoreCase("TELNO_IS_UNREGISTERED")){
									// Confirming shares a message built from the user's phone
									// number and newPlate, and the flow continues only when the
									// share reports success; an error or cancel leaves the user on
									// this screen. Declining goes straight to the space list, for
									// either rent type.
									new AlertDialog.Builder(
											ParkingSpaceDetaiForZActivity.this,
											R.style.AlertDialog)
											.setTitle("提示")
											.setMessage(resultInfo.getMessage())
											.setPositiveButton(
													R.string.button_positive,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															PelraraApplication.share2(
																	ParkingSpaceDetaiForZActivity.this,
																	UserConfig.getUser().getTelNo()+"已为您的车辆"+newPlate+"预约车位成功",
																	new UMShareListener() {
																		@Override
																		public void onStart(
																				SHARE_MEDIA share_media) {
																		}

																		@Override
																		public void onResult(
																				SHARE_MEDIA share_media) {
																			if (parkingSpace.getRentType() == 1) {
																				goToLongRentPay();
																			} else {
																				startActivity(new Intent(
																						ParkingSpaceDetaiForZActivity.this,
																						MyParkSpaceActivity.class));
																				finish();
																			}
																		}

																		@Override
																		public void onError(
																				SHARE_MEDIA share_media,
																				Throwable throwable) {

																		}

																		@Override
																		public void onCancel(
																				SHARE_MEDIA share_media) {

																		}
																	}
															);
														}
													})
											.setNegativeButton(
													R.string.button_negative,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															startActivity(new Intent(
																	ParkingSpaceDetaiForZActivity.this,
																	MyParkSpaceActivity.class));
															dialog.dismiss();
															finish();
														}
													}).create().show();
								}else {
									showToast(resultInfo.getMessage() == null ? ""
											: resultInfo.getMessage());
									if (parkingSpace.getRentType() == 1) {
										goToLongRentPay();
									} else {
										startActivity(new Intent(
												ParkingSpaceDetaiForZActivity.this,
												MyParkSpaceActivity.class));
										finish();
									}
								}



							} else if (resultInfo.getData() != null
									&& resultInfo.getData().get("isPresence") != null) {
								// Only an isPresence of exactly 1 shows the prompt. Confirming it
								// looks up orders for this park and currentPlate, and any other
								// value does nothing.
								if ((Integer) resultInfo.getData().get(
										"isPresence") == 1) {
									new AlertDialog.Builder(
											ParkingSpaceDetaiForZActivity.this,
											R.style.AlertDialog)
											.setTitle("提示")
											.setMessage(resultInfo.getMessage())
											.setPositiveButton(
													R.string.button_positive,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															checkOrder(
																	parkingSpace
																			.getParkID(),
																	currentPlate);
															dialog.dismiss();
														}
													})
											.setNegativeButton(
													R.string.button_negative,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();
														}
													}).create().show();
								}
							} else {
								showToast(resultInfo.getMessage() == null ? ""
										: resultInfo.getMessage());
								if (parkingSpace.getRentType() == 1) {
									goToLongRentPay();
								} else {
									startActivity(new Intent(
											ParkingSpaceDetaiForZActivity.this,
											MyParkSpaceActivity.class));
									finish();
								}
							}
						} else {
							// On failure, a PARKINGSPACE_IS_RESERVED status closes the screen
							// after the toast. Any other status, or no data, only shows the toast.
							// The server message is used unless it is null or empty, in which case
							// a default failure text is shown.
							if (resultInfo != null
									&& resultInfo.getData() != null
									&& resultInfo.getData().get("status") != null) {
								if (((String) resultInfo.getData().get("status"))
										.equalsIgnoreCase("PARKINGSPACE_IS_RESERVED")) {
									showToast((resultInfo != null
											&& resultInfo.getMessage() != null && !resultInfo
											.getMessage()
											.equalsIgnoreCase("")) ? resultInfo
											.getMessage() : "预约车位失败");
									finish();
								} else {
									showToast((resultInfo != null
											&& resultInfo.getMessage() != null && !resultInfo
											.getMessage()
											.equalsIgnoreCase("")) ? resultInfo
											.getMessage() : "预约车位失败");
								}
							} else {
								// 预约失败
								showToast((resultInfo != null
										&& resultInfo.getMessage() != null && !resultInfo
										.getMessage().equalsIgnoreCase("")) ? resultInfo
										.getMessage() : "预约车位失败");
							}

						}
					}
				}, new NetUtil.ErrorCallback() {

					@Override
					public void onError(String errorInfo) {
						// Hiding the dialog and re-enabling the button here and in onFinish lets
						// either callback restore the screen on its own.
						submitProgressDialog.hide();
						showToast(errorInfo);
						btnSubmit.setClickable(true);
						btnSubmit.setEnabled(true);
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						submitProgressDialog.hide();
						btnSubmit.setClickable(true);
						btnSubmit.setEnabled(true);
					}
				});
	}

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 获取当前车位可租用车牌列表
	 *
	 * @param parkId
	 */
	private void loadCars(int parkId) {
		Map<String, String> parms = new HashMap<>();
		parms.put("parkID", "" + parkId);
		parms.put("userID", "" + UserConfig.getUserId());
		NetUtil.sendGetRequest(this, ApiUrls
				.getUnreservedBindPlateByParkUrl(), parms, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				if (resultInfo != null && resultInfo.isSuccess()
						&& resultInfo.getData().containsKey("appCars")) {
					List<AppCar> cars = (List<AppCar>) resultInfo.getData().get(
							"appCars");
					showCarList(cars);
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String errorInfo) {
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * 开始导航地图
	 */
	private void openParkingMap() {
		// Checks that this screen is still on top, because the map-ready broadcast can arrive
		// after the user has moved to another screen.
		if ((parkingSpace != null)
				&& PelraraApplication.isTopActivity(
						ParkingSpaceDetaiForZActivity.this,
						ParkingSpaceDetaiForZActivity.class.getName())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("parkID", "" + parkingSpace.getParkID());
			map.put("parkingSpaceCode", parkingSpace.getParkingSpaceCode());
			map.put("plate", "");
			progressDialog.show("查询中");
			NetUtil.sendGetRequest(this, ApiUrls
					.getParkingSpacePointUrl(), map,
					new NetUtil.ResultCallback() {
						@Override
						public void onResult(ResultInfo resultInfo) {
							progressDialog.hide();
							if (resultInfo != null && resultInfo.isSuccess()) {
								if (resultInfo.getData().containsKey(
										"parkingSpacePoint")) {
									ParkingSpacePoint spacePoint = (ParkingSpacePoint) resultInfo
											.getData().get("parkingSpacePoint");
									// The feature point must split on "-" into exactly three
									// parts. Parts 1 and 2 become the first two Point arguments,
									// and unparsable text becomes 0; for example, "A-120-45" gives
									// 120 and 45. Any other part count opens nothing.
									String[] arr = spacePoint.getFeaturePoint()
											.split("-");
									if (arr != null && arr.length == 3) {
										Point hotPoint = new Point(
												ParseUtil.parseInt(
														arr[1], 0),
												ParseUtil.parseInt(
														arr[2], 0), spacePoint
														.getFloor(), spacePoint
														.getName());
										Intent intent = new Intent(
												ParkingSpaceDetaiForZActivity.this,
												ParkMapActivity.class);
										intent.putExtra("showType",
												"7");
										intent.putExtra("startPoint", hotPoint);
										intent.putExtra("parkID",
												"" + parkingSpace.getParkID());
										ParkingSpaceDetaiForZActivity.this
												.startActivity(intent);
									}
								}
							} else {
								showToast((resultInfo == null || resultInfo
										.getMessage() == null || "".equalsIgnoreCase(resultInfo
										.getMessage())) ? "车位位置获取失败"
										: resultInfo.getMessage());
							}
						}
					}, new NetUtil.ErrorCallback() {
						@Override
						public void onError(String errorInfo) {
							progressDialog.hide();
						}
					}, new RequestFinishListener() {
						@Override
						public void onFinish() {
							progressDialog.hide();
						}
					});
		}
	}

	/**
	 * 获取订单列表
	 */
	private void checkOrder(final int parkId, final String plate) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userID", Integer.toString(UserConfig.getUserId()));
		map.put("plate", plate);
		map.put("parkID", "" + parkId);
		progressDialog.show(getResources()
				.getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls
				.getAskOrderUrl(), map,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo resultInfo) {
						progressDialog.hide();
						if (resultInfo != null && resultInfo.isSuccess()
								&& resultInfo.getData() != null) {
							if (resultInfo.getData().containsKey("orderList")) {
								List orderList = (List) resultInfo
										.getData().get("orderList");
								if (orderList != null && orderList.size() > 0) {
									// 车位预约未付款
									if (resultInfo.getData().containsKey(
											"reservation")) {
										Intent intent = new Intent(
												ParkingSpaceDetaiForZActivity.this,
												ParkingSpacePayActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("order",
												(Serializable) orderList.get(0));
										intent.putExtra(
												"reservation",
												(RentableParkingSpace) resultInfo
														.getData().get(
																"reservation"));
										ParkingSpaceDetaiForZActivity.this
												.startActivity(intent);
									} else {
										Intent intent = new Intent(
												ParkingSpaceDetaiForZActivity.this,
												OrderPayActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("order",
												(Serializable) orderList.get(0));
										if (resultInfo.getData().containsKey(
												"usedDiscounts")
												&& (List) resultInfo
														.getData().get(
																"usedDiscounts") != null
												&& orderList.size() > 0) {
											// Attaches the whole result so that OrderPayActivity
											// can read the used discounts from it.
											intent.putExtra("result",
													resultInfo);
										}
										intent.putExtra("other", 1);
										startActivityForResult(intent, 1);

									}
								}
							} else if (resultInfo.getData()
									.containsKey("billList")) {
								List<AppBill> orderList = (List<AppBill>) resultInfo
										.getData().get("billList");
								if (orderList != null && orderList.size() > 0) {
									// 车位预约已付已支付
									if (resultInfo.getData().containsKey(
											"reservation")) {
										Intent intent = new Intent(
												ParkingSpaceDetaiForZActivity.this,
												ParkingSpaceOrderDetailActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("bill",
												(Serializable) orderList.get(0));
										intent.putExtra(
												"reservation",
												(RentableParkingSpace) resultInfo
														.getData().get(
																"reservation"));
										ParkingSpaceDetaiForZActivity.this
												.startActivity(intent);
									} else {
										// 停车订单支付完成
										if (resultInfo.getData().containsKey(
												"usedDiscounts")) {
											List appDiscounts = (List) resultInfo
													.getData().get(
															"usedDiscounts");
											if (appDiscounts != null
													&& orderList.size() > 0) {
												// The used discounts are copied onto the first bill
												// before it is passed to OrderDetailActivity.
												orderList
														.get(0)
														.setDiscountList(
																appDiscounts);
											}
										}
										Intent intent = new Intent(
												ParkingSpaceDetaiForZActivity.this,
												OrderDetailActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("bill",
												(Serializable) orderList.get(0));
										intent.putExtra("other", 1);
										startActivityForResult(intent, 1);
									}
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
	 * Replaces parkingSpace with the server's rentTime object but copies the original appState
	 * onto it, so the navigation click still checks the map flag from the intent. If the request
	 * fails, the intent's object is rendered as it is.
	 */
	private void loadRentInfo(int rentID) {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("rentID", Integer.toString(rentID));
		progressDialog.show();
		NetUtil.sendGetRequest(this, ApiUrls.getRentTimeUrl(),
				parms, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo resultInfo) {
						progressDialog.hide();
						if (resultInfo != null && resultInfo.isSuccess()) {
							if (resultInfo.getData() != null
									&& resultInfo.getData().get("rentTime") != null) {
								RentableParkingSpace appRentTime = (RentableParkingSpace) resultInfo
										.getData().get("rentTime");
								int appState = parkingSpace.getAppState();
								if (appRentTime != null) {
									parkingSpace = appRentTime;
									parkingSpace.setAppState(appState);
									showParkingSpaceDetail();
								}
							}
						} else {
							showToast("网络异常,使用手机时间。");
							showParkingSpaceDetail();
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String errorInfo) {
						progressDialog.hide();
						showToast("网络异常,使用手机时间。");
						showParkingSpaceDetail();
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
						showToast("网络异常,使用手机时间。");
						showParkingSpaceDetail();
					}
				});
	}

	// 前往支付长租费
	private void goToLongRentPay() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("userID", Integer.toString(UserConfig.getUserId()));
		parms.put("reservationID", Integer.toString(reservationId));
		progressDialog.show(getResources().getString(R.string.pd_query));
		TypeToken<List<LongRentFee>> typeToken = new TypeToken<List<LongRentFee>>() {};
		NetUtil.sendRequestForList(ParkingSpaceDetaiForZActivity.this,
				NetUtil.METHOD_GET, ApiUrls.getLongRentFeeUrl(), parms, typeToken.getType(),
				new NetUtil.ListCallback() {
					@Override
					public <T> void onList(List<T> entities, String message) {
						progressDialog.hide();
						if (entities == null) {
							showToast(message == null || message.isEmpty() ? "查询失败"
									: message);
							finish();
						} else if (entities != null && entities.size() > 0) {
							if (((LongRentFee) entities.get(0)).getAppBill() != null) {
								Intent intent = new Intent(
										ParkingSpaceDetaiForZActivity.this,
										ParkingSpaceOrderDetailActivity.class);
								intent.putExtra("bill", ((LongRentFee) entities
										.get(0)).getAppBill());
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(
										ParkingSpaceDetaiForZActivity.this,
										ParkingSpaceLongPayActivity.class);
								intent.putExtra("reservationID", reservationId);
								intent.putExtra("rentID",
										parkingSpace.getRentID());
								intent.putExtra("longRent",
										(Serializable) entities.get(0));
								startActivity(intent);
								finish();
							}
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String errorInfo) {
						progressDialog.hide();
						showToast("网络异常");
						finish();
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	@Override
	public void onKeyClickSpecial() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llRent.setPadding(0, 0, 0, 0);
		llRent.setLayoutParams(params);
	}

	@Override
	public void onAfterInitKeyBorad() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llRent.setPadding(
				0,
				-ip_view.getKeyboard().getKeyboadHeight()
						- PelraraApplication.dpToPx(40)
						+ btnSubmit.getMeasuredHeight(),
				0,
				ip_view.getKeyboard().getKeyboadHeight()
						+ PelraraApplication.dpToPx(40)
						- btnSubmit.getMeasuredHeight());
		llRent.setLayoutParams(params);
	}
}
