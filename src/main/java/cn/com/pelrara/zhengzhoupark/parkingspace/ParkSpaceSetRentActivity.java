/*
 * Lets the holder of a parking space set how it is rented out. The user picks a unit price,
 * changed in steps of 0.5, and then either a daily time slot with a repeat rule or one continuous
 * date-time range. loadRentInfo fills the screen from a ParkSpaceRentInfoBO passed in the
 * launching intent. Row clicks switch between the two modes and open the time pickers or the
 * repeat screen, and each accepted choice is written both to a label and to a string field.
 * submitRent checks the fields of the mode in rentType, sends them in a GET request and returns
 * isSucceed to the caller.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.datetimepicker.DateTimePicker;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ParkSpaceRentInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//分时段设置车位出租界面
public class ParkSpaceSetRentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used as the page name for Umeng tracking in onResume and onPause.
	 */
	private static final String TAG = ParkSpaceSetRentActivity.class
			.getSimpleName();

	/**
	 * Request code for RentRepeatActivity; onActivityResult only reads results that carry it.
	 */
	private static final int REQUEST_REPEAT = 1;

	@Bind(R.id.tv_unit)
	TextView tvUnit;

	@Bind(R.id.ll_subtract)
	LinearLayout llSubtract;

	@Bind(R.id.ll_plus)
	LinearLayout llPlus;

	@Bind(R.id.tv_price)
	TextView tvPrice;
	
	@Bind(R.id.rl_period)
	RelativeLayout rlPeriod;
	
	@Bind(R.id.rl_continue)
	RelativeLayout rlContinue;

	@Bind(R.id.iv_period)
	ImageView ivPeriod;

	@Bind(R.id.iv_repeate_to)
	ImageView ivRepeateTo;

	@Bind(R.id.sftv_repeat)
	TextView sftvRepeat;

	@Bind(R.id.iv_period_start_to)
	ImageView ivPeriodStartTo;

	@Bind(R.id.tv_period_start)
	TextView tvPeriodStart;

	@Bind(R.id.iv_period_end_to)
	ImageView ivPeriodEndTo;

	@Bind(R.id.tv_period_end)
	TextView tvPeriodEnd;
	
	@Bind(R.id.iv_continue)
	ImageView ivContinue;

	@Bind(R.id.iv_continue_start_to)
	ImageView ivContinueStartTo;

	@Bind(R.id.tv_continue_start)
	TextView tvContinueStart;

	@Bind(R.id.iv_continue_end_to)
	ImageView ivContinueEndTo;

	@Bind(R.id.tv_continue_end)
	TextView tvContinueEnd;

	@Bind(R.id.btn_ok)
	Button btnOk;
	
	
	@Bind(R.id.rl_repeat)
	RelativeLayout  rlRepeat;
	
	@Bind(R.id.rl_period_start)
	RelativeLayout  rlPeriodStart;
	
	@Bind(R.id.rl_period_end)
	RelativeLayout  rlPeriodEnd;
	
	@Bind(R.id.rl_continue_start)
	RelativeLayout  rlContinueStart;
	
	@Bind(R.id.rl_continue_end)
	RelativeLayout  rlContinueEnd;

	private final String priceStep = "0.5";// 加价，减价单位
	/**
	 * Parses stored start and end strings, which include seconds. The pickers build new strings in
	 * the same date-time-with-seconds shape before storing them.
	 */
	private SimpleDateFormat fullTimeFormat = new SimpleDateFormat(
			DateFormatType.DATA_FORMAT_YMDHMS_EN.toString());
	private SimpleDateFormat minuteTimeFormat = new SimpleDateFormat(
			DateFormatType.DATA_FORMAT_YMDHM_EN.toString());// 时间格式精确到分钟

	private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(
			DateFormatType.DATA_FORMAT_HM.toString()); // 时:分格式
	/**
	 * Created once in initViews and reused for every submit.
	 */
	private CustomProgressDialog progressDialog;// 等待框
	/**
	 * Also supplies parkingSpaceID and parkID to submitRent, so it has to be set before a submit.
	 */
	private ParkSpaceRentInfoBO rentInfo = null;// 车位出租信息

	/**
	 * Display text for the repeat rule. The value 自定义 (custom) means the label is built from
	 * repeatValue instead.
	 */
	private String repeatShow = "";// 重复显示

	/**
	 * Sent as timePeriod. submitRent treats an empty value as "not chosen" and the value 0 as
	 * "same day".
	 */
	private String repeatValue = "";// 重复值

	/**
	 * Period start as a full date-time with seconds; the label shows only hours and minutes.
	 */
	private String startTime = "";// 开始时间

	private String endTime = "";// 结束时间

	/**
	 * The continuous fields hold full date-times with seconds, the same as the period fields, but
	 * only the continuous picker writes them.
	 */
	private String continueStartTime = "";// 连续开始时间

	private String continueEndTime = "";// 连续结束时间

	private int rentType = 0;// 类型（0：类型未选择；1：时段；2：连续）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkspace_set_rent);
		// Binding has to happen before initViews, which attaches listeners to the bound rows.
		ButterKnife.bind(this);
		initViews();

		// Only the two period times are restored. The keys match the ones written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("starttimePeroid")) {
				if (savedInstanceState.getString("starttimePeroid") != null) {
					startTime = savedInstanceState.getString("starttimePeroid");
				}
			}

			if (savedInstanceState.containsKey("endtimePeroid")) {
				if (savedInstanceState.getString("endtimePeroid") != null) {
					endTime = savedInstanceState.getString("endtimePeroid");
				}
			}

			String starthour = "";
			String endhour = "";
			// If a stored string does not match the full format, the hour strings stay empty and
			// the labels below are left unchanged.
			try {
				
				if(startTime!=null&&!startTime.isEmpty()) {
					starthour = hourMinuteFormat.format(fullTimeFormat
							.parse(startTime));
				}
				if(endTime!=null&&!endTime.isEmpty()) {
					endhour = hourMinuteFormat.format(fullTimeFormat
							.parse(endTime));
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (starthour != null && !starthour.isEmpty()) {
				tvPeriodStart.setText(starthour);
			}

			if (endhour != null && !endhour.isEmpty()) {
				tvPeriodEnd.setText(endhour);
			}

			if (starthour != null && !starthour.isEmpty() && endhour != null
					&& !endhour.isEmpty()) {
				// Codes from compareTimeSlots: 1 shows the end time plainly, and 3 adds the prefix
				// 次日 (next day). Any other code leaves the plain end time set above.
				int isOverNight = DateTimeUtils.compareTimeSlots(starthour,
						endhour);
				if (isOverNight == 1) {
					tvPeriodEnd.setText(endhour);
				}

				if (isOverNight == 3) {
					tvPeriodEnd.setText("次日" + endhour);
				}

			}
		}
		// This runs after the restore. When the intent carries a type 1 rent info with a non-zero
		// state, its times overwrite the restored ones.
		loadRentInfo();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Empty values are not saved, so on restore those fields keep their empty-string defaults.
		if (startTime != null && !startTime.isEmpty()) {
			outState.putString("starttimePeroid", startTime);
		}

		if (endTime != null && !endTime.isEmpty()) {
			outState.putString("endtimePeroid", endTime);
		}

		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		setTitleText(getResources().getString(R.string.title_parkspace_set_rent));
		initBackButton();

		// The wait dialog cannot be cancelled, so it stays up until one of the request callbacks
		// hides it.
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setCancelable(false);

		rlRepeat.setOnClickListener(this);
		rlPeriodStart.setOnClickListener(this);
		rlPeriodEnd.setOnClickListener(this);
		rlContinueStart.setOnClickListener(this);
		rlContinueEnd.setOnClickListener(this);

		btnOk.setOnClickListener(this);

		llPlus.setOnClickListener(this);

		llSubtract.setOnClickListener(this);
		
		rlPeriod.setOnClickListener(this);
		
		rlContinue.setOnClickListener(this);
	}

	@SuppressWarnings({ "deprecation" })
	private void loadRentInfo() {

		// When the extra is absent, the screen keeps its layout defaults and rentType stays 0.
		rentInfo = (ParkSpaceRentInfoBO) getIntent().getSerializableExtra(
				"rentInfo");
		repeatShow = getIntent().getStringExtra("rentRepeat");// 取出展示用的重复策略文本
		if (rentInfo != null) {

			repeatValue = rentInfo.getTimePeriod();

			// The price is shown rounded half up to two decimals, so 2.5 becomes 2.50. adjustPrice
			// and submitRent read this text back later.
			tvPrice.setText(String.format("%s", rentInfo.getUnitFee().setScale(
					2, BigDecimal.ROUND_HALF_UP)));

			// The unit label reads as yuan per N minutes, with N taken from rentInfo.
			tvUnit.setText("元/" + rentInfo.getUnit() + "分钟");
			
			
			// State 0 selects period mode with all arrows visible and returns early. The repeat
			// text and times from rentInfo are then not shown, and the type check below is
			// skipped.
			if (rentInfo.getState()==0) {
				rentType = 1;
				ivPeriod.setImageResource(R.drawable.ic_selected);
				ivContinue.setImageResource(R.drawable.ic_unselected);
				
				  ivRepeateTo.setVisibility(View.VISIBLE);
                  ivPeriodStartTo.setVisibility(View.VISIBLE);
                  ivPeriodEndTo.setVisibility(View.VISIBLE);
                  ivContinueStartTo.setVisibility(View.VISIBLE);
                  ivContinueEndTo.setVisibility(View.VISIBLE);
                  
                  rlRepeat.setEnabled(true);
                  rlPeriodStart.setEnabled(true);
                  rlPeriodEnd.setEnabled(true);
                  rlContinueStart.setEnabled(false);
                  rlContinueEnd.setEnabled(false);
				
				return ;
			}
			
			if (rentInfo.getType() == 1) {// 时段出租
				rentType = 1;

				ivPeriod.setImageResource(R.drawable.ic_selected);
				ivContinue.setImageResource(R.drawable.ic_unselected);
				
				// Arrows are hidden on the period rows, which already hold values, and kept on the
				// empty continuous rows.
				ivRepeateTo.setVisibility(View.GONE);
				ivPeriodStartTo.setVisibility(View.GONE);
				ivPeriodEndTo.setVisibility(View.GONE);
				ivContinueStartTo.setVisibility(View.VISIBLE);
				ivContinueEndTo.setVisibility(View.VISIBLE);
				
				rlRepeat.setEnabled(true);
				rlPeriodStart.setEnabled(true);
				rlPeriodEnd.setEnabled(true);
				rlContinueStart.setEnabled(false);
				rlContinueEnd.setEnabled(false);

				// 自定义 (custom) means repeatValue holds a weekday set, which weekdaysToText renders
				// as text. Any other choice shows the text passed in by the caller.
				if (repeatShow.equals("自定义")) {
					String text = DateTimeUtils.weekdaysToText(repeatValue);
					sftvRepeat.setText(text);
				} else {
					sftvRepeat.setText(repeatShow);
				}

				 //将当前的开始结束时间转入页面

				startTime = rentInfo.getStartTime();
				// These full strings are sent unchanged by submitRent if the user picks no new
				// time.
				endTime = rentInfo.getEndTime();

				String starthour = "";
				String endhour = "";
				// A parse failure on the start also skips the end, so both hour strings can stay
				// empty.
				try {
					starthour = hourMinuteFormat.format(fullTimeFormat
							.parse(rentInfo.getStartTime()));
					endhour = hourMinuteFormat.format(fullTimeFormat
							.parse(rentInfo.getEndTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				tvPeriodStart.setText(starthour);

				// As in onCreate, code 1 shows the end time plainly and code 3 adds the 次日 prefix.
				// With any other code the end label keeps its previous text.
				int isOverNight = DateTimeUtils.compareTimeSlots(starthour,
						endhour);
				if (isOverNight == 1) {
					tvPeriodEnd.setText(endhour);
				}

				if (isOverNight == 3) {
					tvPeriodEnd.setText("次日" + endhour);
				}
			} else if (rentInfo.getType() == 2) {// 连续出租
				rentType = 2;
				ivPeriod.setImageResource(R.drawable.ic_unselected);
				ivContinue.setImageResource(R.drawable.ic_selected);

				ivRepeateTo.setVisibility(View.VISIBLE);
				ivPeriodStartTo.setVisibility(View.VISIBLE);
				ivPeriodEndTo.setVisibility(View.VISIBLE);
				ivContinueStartTo.setVisibility(View.GONE);
				ivContinueEndTo.setVisibility(View.GONE);
				
				// Disabled rows deliver no clicks, so the period pickers and the repeat screen
				// cannot be opened in continuous mode.
				rlRepeat.setEnabled(false);
                rlPeriodStart.setEnabled(false);
                rlPeriodEnd.setEnabled(false);
                rlContinueStart.setEnabled(true);
                rlContinueEnd.setEnabled(true);

				continueStartTime = rentInfo.getStartTime();
				continueEndTime = rentInfo.getEndTime();

				// These locals shadow the startTime and endTime fields, so the period fields stay
				// untouched in continuous mode. The labels show the time to the minute only.
				String startTime = "";
				String endTime = "";
				try {
					startTime = minuteTimeFormat.format(fullTimeFormat
							.parse(rentInfo.getStartTime()));
					endTime = minuteTimeFormat.format(fullTimeFormat
							.parse(rentInfo.getEndTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}

				tvContinueStart.setText(startTime);
				tvContinueEnd.setText(endTime);
			}

			
		}
	}

	// 提交出租信息
	private void submitRent() {

		// Checks run in order and stop at the first missing value with a toast; nothing is sent
		// until all of them pass.
		if (rentType == 0) {
			showToast("请选择出租方式");
		} else {

			if (rentType == 1) {// 时段

				if (repeatValue.equals("")) {
					showToast("请选择重复方式");
					return;
				}

				if (startTime.equals("")) {
					showToast("请选择开始时间");
					return;
				}

				if (endTime.equals("")) {
					showToast("请选择结束时间");
					return;
				}
				
				
				
				// For a same-day repeat, the submit stops when DateTimeUtils.isPastDateTime
				// returns false for the stored start.
				if(repeatValue.equals("0")) {// 重复为当天时，开始时间需晚于当前时间
					
					Boolean sta = DateTimeUtils.isPastDateTime(startTime);
					if(!sta) {
						showToast("您选择的重复为当天，开始时间需晚于当前时间。");
						return ;
					}
				}

			} else if (rentType == 2) {// 连续

				// Only the two continuous times are checked here. Their order and their one-hour
				// gap were already enforced when they were picked.
				if (this.continueStartTime.equals("")) {
					showToast("请选择开始时间");
					return;
				}

				if (continueEndTime.equals("")) {
					showToast("请选择结束时间");
					return;
				}

			}

			// rentInfo is read here without a check, so the screen has to have been started with
			// the rentInfo extra.
			Map<String, String> maps = new HashMap<String, String>();

			maps.put("parkingSpaceID", rentInfo.getParkingSpaceID() + "");
			maps.put("parkID", rentInfo.getParkID() + "");
			// unitFee is the label text, so it carries the two-decimal form set by loadRentInfo or
			// adjustPrice, for example 3.00.
			maps.put("unitFee", tvPrice.getText().toString());

			if (rentType == 1) {// 时段

				maps.put("type", "1");
				maps.put("startTime", startTime);
				maps.put("endTime", endTime);
				maps.put("timePeriod", repeatValue);

			} else if (rentType == 2) {// 连续

				maps.put("type", "2");
				maps.put("startTime", continueStartTime);
				maps.put("endTime", continueEndTime);
				// Continuous rents send an empty timePeriod, and their start and end come from the
				// continuous fields.
				maps.put("timePeriod", "");
			}

			// Shown before the request. All three callbacks hide it, so it goes away on success,
			// on error and on finish.
			progressDialog.show(getResources()
					.getString(R.string.pd_sumbit));

			NetUtil.sendGetRequest(this, ApiUrls.getPublishRentInfoUrl(), maps,
					new NetUtil.ResultCallback() {
						@Override
						public void onResult(ResultInfo resultInfo) {
							progressDialog.hide();
							// Only a non-null successful result closes the screen, with RESULT_OK
							// and isSucceed true. Any other result keeps the screen open so the
							// user can try again.
							if (resultInfo != null && resultInfo.isSuccess()) {
								Intent intent = new Intent();
								intent.putExtra("isSucceed", true);
								setResult(Activity.RESULT_OK, intent);
								showToast("设置成功");
								finish();
							} else {
								showToast("设置出租信息失败!");
							}
						}
					}, new NetUtil.ErrorCallback() {
						@Override
						public void onError(String exception) {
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

	}

	// 返回
	@Override
	public void goBack(View view) {
		// Back also returns RESULT_OK, but with isSucceed false, so the caller has to read the
		// extra rather than the result code to know whether anything was saved.
		Intent intent = new Intent();
		intent.putExtra("isSucceed", false);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the activity is destroyed keeps its window from leaking.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume, under the same TAG.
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			submitRent();
			break;
		case R.id.ll_subtract:
			// 1 lowers the price and 2 raises it; see adjustPrice.
			adjustPrice(1);
			break;
		case R.id.ll_plus:
			adjustPrice(2);
			break;
		case R.id.rl_repeat:

			// Passes the current code and display text so the repeat screen can show the present
			// choice. Its answer arrives in onActivityResult under REQUEST_REPEAT.
			Intent ointent = new Intent(this, RentRepeatActivity.class);
			ointent.putExtra("rentRepeatStr", repeatValue);
			ointent.putExtra("rentRepeat", repeatShow);
			startActivityForResult(ointent, REQUEST_REPEAT);
			break;
		case R.id.rl_period:
			
			// Switching mode changes only rentType, the radio images and which rows accept clicks.
			// Values already chosen in the other mode are kept, but submitRent does not send them.
			rentType = 1;

			ivPeriod.setImageResource(R.drawable.ic_selected);
			ivContinue.setImageResource(R.drawable.ic_unselected);
			
			
			rlRepeat.setEnabled(true);
			rlPeriodStart.setEnabled(true);
			rlPeriodEnd.setEnabled(true);
			rlContinueStart.setEnabled(false);
			rlContinueEnd.setEnabled(false);
			
			break;
		case R.id.rl_period_start:
			showPeriodPicker(1);
			break;
		case R.id.rl_period_end:
			showPeriodPicker(2);
			break;
		case R.id.rl_continue:

			rentType = 2;

			ivPeriod.setImageResource(R.drawable.ic_unselected);
			ivContinue.setImageResource(R.drawable.ic_selected);
			
			rlRepeat.setEnabled(false);
			rlPeriodStart.setEnabled(false);
			rlPeriodEnd.setEnabled(false);
			rlContinueStart.setEnabled(true);
			rlContinueEnd.setEnabled(true);
			break;
		case R.id.rl_continue_start:
			showContinuePicker(1);
			break;
		case R.id.rl_continue_end:
			showContinuePicker(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (requestCode == REQUEST_REPEAT && resultCode == Activity.RESULT_OK) {
			// Both extras replace the stored values even when they are empty.
			this.repeatValue = data.getExtras().getString("repeat");// 重复策略
			this.repeatShow = data.getExtras().getString("repeatShow");// 展示用的文本
			// When both values are present, the arrow is hidden and the text is shown. Otherwise
			// the label is cleared and the arrow shown again.
			if (repeatValue != null && !repeatValue.equals("")
					&& repeatShow != null && !repeatShow.equals("")) {

				ivRepeateTo.setVisibility(View.GONE);
				if (repeatShow.equals("自定义")) {
					String text = DateTimeUtils.weekdaysToText(repeatValue);
					sftvRepeat.setText(text);
				} else {
					sftvRepeat.setText(repeatShow);
				}

			} else {
				ivRepeateTo.setVisibility(View.VISIBLE);
				sftvRepeat.setText("");
			}

		}
	}

	// 修改出租单价 flag:1-减价，2-加价
	private void adjustPrice(int flag) {
		String originPriceStr = tvPrice.getText().toString();
		// The label is parsed fresh on each tap, so repeated taps build on the last displayed
		// value.
		BigDecimal price = new BigDecimal(originPriceStr);
		if (flag == 1) {
			// A decrease is allowed only if the result stays above zero. For example, 3.00 gives
			// 2.50, but 0.50 would give 0, so the toast is shown instead.
			if (price.subtract(new BigDecimal(priceStep)).compareTo(
					new BigDecimal(BigInteger.ZERO)) == 1) {
				tvPrice.setText(String.format("%s", price.subtract(
						new BigDecimal(priceStep)).setScale(2,
						BigDecimal.ROUND_HALF_UP)));
			} else {
				showToast("单价需大于0");
			}
		} else if (flag == 2) {
			// There is no upper bound on increases; for example, 2.50 becomes 3.00.
			tvPrice.setText(String.format("%s", price.add(
					new BigDecimal(priceStep)).setScale(2,
					BigDecimal.ROUND_HALF_UP)));
		}
	}

	/**
	 * 显示时段选择器
	 * 
	 * @param type 1-开始时间，2-结束时间
	 */
	@SuppressWarnings("deprecation")
	private void showPeriodPicker(final int type) {
		
		// The end picker needs a start label, because confirming an end compares against that
		// label's text.
		if (type == 2) {
			if (tvPeriodStart.getText().toString().equals("")) {
				showToast("请先设置开始时间");
				return;
			}
		}
		
		// A time-only layout is used here; the continuous picker inflates timedatepicker instead.
		View view = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		final DateTimePicker picker = new DateTimePicker(view, true, false);
		picker.screenHeight = PelraraApplication.getScreenHeight();

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		if (type == 1) {
			if (startTime.equals("")) {
				picker.setTime(hour, minute);
			} else {
				// The stored string holds the hour at indexes 11–12 and the minute at 14–15, like
				// the strings built below. A leading zero is dropped, so an hour field of 08 gives
				// 8 and 14 gives 14.
				int setHour = startTime.substring(11, 12).equals("0") ? Integer.valueOf(startTime.substring(12, 13)) : Integer.valueOf(startTime.substring(11, 13));
				int setMinute = startTime.substring(14, 15).equals("0") ? Integer.valueOf(startTime.substring(15, 16)) : Integer.valueOf(startTime.substring(14, 16));
				picker.setTime(setHour, setMinute);
			}	
		} else if (type == 2) {
			if (endTime.equals("")) {
				picker.setTime(hour, minute);
			} else {
				int setHour = endTime.substring(11, 12).equals("0") ? Integer.valueOf(endTime.substring(12, 13)) : Integer.valueOf(endTime.substring(11, 13));
				int setMinute = endTime.substring(14, 15).equals("0") ? Integer.valueOf(endTime.substring(15, 16)) : Integer.valueOf(endTime.substring(14, 16));
				picker.setTime(setHour, setMinute);
			}
		}
		
		// Cancel does nothing. A stored value changes only on confirm, and only when the checks
		// pass.
		new AlertDialog.Builder(this,R.style.AlertDialog).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (type == 1) {
							
							// With no end set yet, any start is accepted and dated today.
							if (endTime.equals("")) {
								tvPeriodStart.setText(picker.getSelectedTime());// 设置开始时间
								// Stored with today's date and zero seconds. For example, picking
								// 09:30 stores today's date followed by 09:30:00.
								startTime = DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd") + " " + picker.getSelectedTime() + ":00";
								ivPeriodStartTo.setVisibility(View.GONE);
							}else {
								//如果结束时间不为空 则对比开始时间和结束时间差
								try {
									String starthour = hourMinuteFormat.format(fullTimeFormat.parse(DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd") + " " + picker.getSelectedTime() + ":00"));
									String endhour = hourMinuteFormat.format(fullTimeFormat.parse(endTime));
									// Codes 1 (same day) and 3 (crossing midnight) are accepted
									// and redraw the end label. Codes 2 and 4 are refused with the
									// toasts below and leave the start unchanged.
									int isOverNight = DateTimeUtils.compareTimeSlots(starthour,endhour);
									
									if(isOverNight == 1) {//不跨天
										tvPeriodStart.setText(picker.getSelectedTime());// 设置开始时间
										startTime = DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd") + " " + picker.getSelectedTime() + ":00";
										ivPeriodStartTo.setVisibility(View.GONE);
										
										tvPeriodEnd.setText(endhour);
										ivPeriodEndTo.setVisibility(View.GONE);
									}else if( isOverNight ==2) {
										showToast("开始时间与结束时间需至少相隔1个小时");
									}else if(isOverNight ==3) {//表示跨天问题
										tvPeriodStart.setText(picker.getSelectedTime());// 设置开始时间
										startTime = DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd") + " " + picker.getSelectedTime() + ":00";
										ivPeriodStartTo.setVisibility(View.GONE);
										
										tvPeriodEnd.setText("次日" + endhour);
										ivPeriodEndTo.setVisibility(View.GONE);
									}else if(isOverNight==4) {
										showToast("时段出租时间长度等于24小时，请按连续出租方式设置。");
									}
								}catch(Exception e) {
									e.printStackTrace();
								}									
							}
						
						} else if (type == 2) {
					
							//结束时间不应早于开始时间
							int intervalValue = DateTimeUtils.compareTimeSlots(tvPeriodStart.getText().toString(),picker.getSelectedTime());
	                        // The compare uses the start label text, which is plain hours and
	                        // minutes. endTime keeps today's date even with code 3, so the
	                        // next-day sense lives only in the label and the compare result.
	                        if(intervalValue == 1) {//结束时间晚于开始时间  可以直接赋值
	                        	tvPeriodEnd.setText(picker.getSelectedTime());
								endTime = DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd") + " " + picker.getSelectedTime() + ":00";
								ivPeriodEndTo.setVisibility(View.GONE);
	                        }else if(intervalValue == 2) {
	                        	showToast("开始时间与结束时间需至少相隔1个小时");
	                        }else if(intervalValue == 3) {//跨天
	                        	tvPeriodEnd.setText("次日" + picker.getSelectedTime());
								endTime = DateTimeUtils.formatDate(new Date(),"yyyy-MM-dd") + " " + picker.getSelectedTime() + ":00";
								ivPeriodEndTo.setVisibility(View.GONE);
	                        }else if(intervalValue == 4) {
	                        	showToast("时段出租时间长度等于24小时，请按连续出租方式设置。");
	                        }	
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 显示连续出租信息选择器
	 * 
	 * @param type 1-开始时间，2-结束时间
	 */
	@SuppressWarnings({ "deprecation" })
	private void showContinuePicker(final int type) {

		if (type == 2) {
			if (tvContinueStart.getText().toString().equals("")) {
				showToast("请先设置开始时间");
				return;
			}
		}

		// This layout includes the date as well, unlike the one used for the period picker.
		View view = LayoutInflater.from(this).inflate(R.layout.timedatepicker,
				null);
		final DateTimePicker picker = new DateTimePicker(view, true);
		picker.screenHeight = PelraraApplication.getScreenHeight();

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);// 记得从0开始
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// The default minute is one past now, so an untouched picker proposes a start just after
		// the current time.
		int minute = calendar.get(Calendar.MINUTE) + 1;

		if (type == 1) {
			if (continueStartTime.equals("")) {
				picker.setDateTime(year, month, day, hour, minute);
			} else {

				// Fields are cut from the stored date-time string: year at 0–4, month 5–7, day
				// 8–10, hour 11–13 and minute 14–16, each without a leading zero. For example,
				// month 03 becomes 3 and is passed as 2, because the picker counts months from 0.
				int setYear = Integer.valueOf(continueStartTime.substring(0, 4)); // 年
				int setMonth = continueStartTime.substring(5, 6).equals("0") ? Integer.valueOf(continueStartTime.substring(6, 7)) : Integer.valueOf(continueStartTime.substring(5, 7)); // 月
				int setDay = continueStartTime.substring(8, 9).equals("0") ? Integer.valueOf(continueStartTime.substring(9, 10)) : Integer.valueOf(continueStartTime.substring(8, 10)); // 日

				int setHour = continueStartTime.substring(11, 12).equals("0") ? Integer.valueOf(continueStartTime.substring(12, 13)) : Integer.valueOf(continueStartTime.substring(11, 13));
				int setMinute = continueStartTime.substring(14, 15).equals("0") ? Integer.valueOf(continueStartTime.substring(15, 16)) : Integer.valueOf(continueStartTime.substring(14, 16));
				picker.setDateTime(setYear, setMonth - 1, setDay, setHour,setMinute);

			}

		} else if (type == 2) {
			if (continueEndTime.equals("")) {
				picker.setDateTime(year, month, day, hour, minute);
			} else {

				int setYear = Integer.valueOf(continueEndTime.substring(0, 4)); // 年
				int setMonth = continueEndTime.substring(5, 6).equals("0") ? Integer.valueOf(continueEndTime.substring(6, 7)) : Integer.valueOf(continueEndTime.substring(5, 7)); // 月
				int setDay = continueEndTime.substring(8, 9).equals("0") ? Integer.valueOf(continueEndTime.substring(9, 10)) : Integer.valueOf(continueEndTime.substring(8, 10)); // 日

				int setHour = continueEndTime.substring(11, 12).equals("0") ? Integer.valueOf(continueEndTime.substring(12, 13)) : Integer.valueOf(continueEndTime.substring(11, 13));
				int setMinute = continueEndTime.substring(14, 15).equals("0") ? Integer.valueOf(continueEndTime.substring(15, 16)) : Integer.valueOf(continueEndTime.substring(14, 16));
				picker.setDateTime(setYear, setMonth - 1, setDay, setHour, setMinute);
			}
		}

		new AlertDialog.Builder(this,R.style.AlertDialog).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (type == 1) {
							//判断输入的时间不应早于当前时间
							if(!DateTimeUtils.isPastDateTime(picker.getSelectedTime()+":00")) {//开始时间过期
								Date dateForif = new Date(System.currentTimeMillis()+1 * 1000); //+ 1秒
								tvContinueStart.setText(DateTimeUtils.formatDate(dateForif, "yyyy-MM-dd HH:mm"));// 设置开始时间
								ivContinueStartTo.setVisibility(View.GONE);
	            		    	showToast("开始时间需在当前时间之后");
	            		    	
	            		    	// The stored value keeps seconds, while the label shows minutes.
	            		    	continueStartTime = DateTimeUtils.formatDate(dateForif, "yyyy-MM-dd HH:mm:ss");
	            		    	
							}else {//开始时间 当前时间之后
								
								if(continueEndTime.equals("")) {// 如果结束时间为空
									tvContinueStart.setText(picker.getSelectedTime());// 设置开始时间
									ivContinueStartTo.setVisibility(View.GONE);
									// The picker returns minutes only, so ":00" is appended to
									// match the stored date-time-with-seconds shape.
									continueStartTime = picker.getSelectedTime() + ":00";
									
								}else {
									// With an end already set, the new start must come before it
									// and be at least 1 hour earlier by hoursBetween; otherwise it
									// is refused and the old start stays.
									if(DateTimeUtils.isEndAfterStart(picker.getSelectedTime()+":00", continueEndTime)) {
										long between = DateTimeUtils.hoursBetween(picker.getSelectedTime()+":00", continueEndTime);
										if(between < 1) {
											showToast("开始时间与结束时间需至少相隔1个小时");
										}else {
											tvContinueStart.setText(picker.getSelectedTime());// 设置开始时间
											ivContinueStartTo.setVisibility(View.GONE);
											continueStartTime = picker.getSelectedTime() + ":00";
										}
									}else {
										showToast("开始时间须在结束时间之前");
									}
								}
							}

						} else if (type == 2) {
							
							// The end is checked against continueStartTime, seconds included, and
							// must be at least 1 hour later by hoursBetween. No check against the
							// current time is made for the end.
							if(DateTimeUtils.isEndAfterStart(continueStartTime, picker.getSelectedTime()+":00")) {
								
								long between = DateTimeUtils.hoursBetween(continueStartTime, picker.getSelectedTime()+":00");
								if(between < 1) {
									showToast("开始时间与结束时间需至少相隔1个小时");
								}
								
								else {//可以赋值
									// The label and the stored value are updated together only
									// when both checks pass.
									tvContinueEnd.setText(picker.getSelectedTime());// 设置结束时间
									continueEndTime = picker.getSelectedTime() + ":00";
									ivContinueEndTo.setVisibility(View.GONE);
								}							
							}else {
								//开始时间结束时间关系有误
								showToast("结束时间须在开始时间之后");
							}
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

}
