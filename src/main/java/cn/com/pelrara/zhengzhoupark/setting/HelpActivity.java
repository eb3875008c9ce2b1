/*
 * Lets a user file a help request (showType 0) or a complaint (showType 1) about a parking record,
 * and sends it to the server. onCreate binds the views, initViews makes this activity the click
 * handler for the rows and the send button, and initData reads the intent extras. Those extras set
 * the mode, whether plate and park are prefilled, and which unpaid records drive the plate and
 * park choice. onClick keeps the shared state: category selects one of four issue types and shows
 * its time row or text box, while parkId and the plate text come from dialogs, the park list
 * screen or the intent. On send, validateForm builds content and recordTime from that state, and
 * submitHelp turns them into request parameters.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.datetimepicker.DateTimePicker;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.NearParkListActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.rl_plate)
	RelativeLayout rl_plate;
	@Bind(R.id.tv_plate)
	TextView tv_plate;
	@Bind(R.id.iv_in)
	ImageView ivIn;
	@Bind(R.id.v_in_line)
	View v_in_line;
	@Bind(R.id.rl_hadIn_time)
	RelativeLayout rl_hadIn_time;
	@Bind(R.id.tv_in_time)
	TextView tv_in_time;
	@Bind(R.id.iv_out)
	ImageView ivOut;
	@Bind(R.id.v_out_line)
	View v_out_line;
	@Bind(R.id.rl_hadout_time)
	RelativeLayout rl_hadout_time;
	@Bind(R.id.tv_out_time)
	TextView tv_out_time;
	@Bind(R.id.iv_no_parking)
	ImageView ivNoParking;
	@Bind(R.id.iv_other)
	ImageView ivOther;
	@Bind(R.id.et_other)
	EditText et_other;
	@Bind(R.id.b_send)
	Button b_send;
	@Bind(R.id.v_other_line)
	View v_other_line;
	@Bind(R.id.rl_park)
	RelativeLayout rl_park;
	@Bind(R.id.tv_park)
	TextView tv_park;
	@Bind(R.id.v_park_line)
	View v_park_line;
	@Bind(R.id.home_back)
	ImageButton homeBack;
	@Bind(R.id.home_right)
	ImageView homeRight;
	@Bind(R.id.home_right_llt)
	LinearLayout homeRightLlt;
	@Bind(R.id.home_right_btn)
	Button homeRightBtn;
	@Bind(R.id.home_title)
	TextView homeTitle;
	@Bind(R.id.iv_right)
	ImageView ivRight;
	@Bind(R.id.iv_parkright)
	ImageView ivParkright;
	@Bind(R.id.tv_help_des)
	TextView tvHelpDes;
	@Bind(R.id.rl_in)
	RelativeLayout rlIn;
	@Bind(R.id.iv_in_right)
	ImageView ivInRight;
	@Bind(R.id.rl_out)
	RelativeLayout rlOut;
	@Bind(R.id.iv_out_right)
	ImageView ivOutRight;
	@Bind(R.id.rl_no_parking)
	RelativeLayout rlNoParking;
	@Bind(R.id.rl_other)
	RelativeLayout rlOther;

	/**
	 * Key passed to the analytics page start and end calls in onResume and onPause, so both calls
	 * report the same page.
	 */
	private static final String pageName = HelpActivity.class.getName();
	private CustomProgressDialog progressDialog;
	/**
	 * content and recordTime are written only by validateForm and read only by submitHelp, so
	 * submitHelp relies on a successful validateForm running just before it.
	 */
	private String content = "";
	private String recordTime = "";
	/**
	 * 0 means no issue row has been chosen yet. onClick sets 1 for the entry row, 2 for exit, 3
	 * for no parking and 4 for other, and validateForm rejects 0.
	 */
	private int category = 0;
	/**
	 * Stays 0 until a park comes from the intent, the unpaid-record park dialog or the park list
	 * result. validateForm requires it to be at least 1.
	 */
	private int parkId = 0;
	private String emptyText = "";
	/**
	 * Request code used to start the park list screen; onActivityResult compares against it before
	 * accepting a result.
	 */
	private int requestCode = 1;
	private int showType = 0;//0请求帮助 1我要投诉
	private String parkingSpaceCode="";
	private String billInTime="";
	/**
	 * Stays null unless the intent carries an unpaid record list. When that list is non-empty, the
	 * plate and park rows choose from these records instead of the user's cars and the park list.
	 */
	private List<UnpayRecord> unpayRecords = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_activity);
		// Binding has to follow setContentView so the views exist, and has to come before
		// initViews, which uses the bound fields.
		ButterKnife.bind(this);
		initViews();
		initData();
	}

	private void initViews() {
		initBackButton();
		setTitleText("请求帮助");
		// The listener reads showType only when clicked, so it passes the value that initData sets
		// after initViews, and the history screen opens in the same mode.
		setRightImageButton(R.drawable.history, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HelpActivity.this, HelpHistoryActivity.class);
				intent.putExtra("showType", showType);
				startActivity(intent);
			}
		});
		rl_plate.setOnClickListener(this);
		rl_hadIn_time.setOnClickListener(this);
		rl_hadout_time.setOnClickListener(this);
		b_send.setOnClickListener(this);
		rl_park.setOnClickListener(this);
		rlIn.setOnClickListener(this);
		rlOut.setOnClickListener(this);
		rlNoParking.setOnClickListener(this);
		rlOther.setOnClickListener(this);
		// The user cannot cancel the progress dialog, so it stays up until one of submitHelp's
		// callbacks hides it.
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	private void initData() {
		// parkID defaults to 0 when absent, which takes the else branch below and leaves the plate
		// and park rows clickable.
		parkId = this.getIntent().getIntExtra("parkID", 0);
		showType = this.getIntent().getIntExtra("showType", 0);
		// billInTime is read only when the extra exists and otherwise stays empty. When it is
		// non-empty, submitHelp sends it in place of the chosen time.
		if(this.getIntent().hasExtra("billInTime")){
			billInTime=this.getIntent().getStringExtra("billInTime");
		}
		if (showType == 0) {
			setTitleText("请求帮助");
			b_send.setText("提交求助");
			tvHelpDes.setText("请选择您要求助的内容:");
		} else if (showType == 1) {
			// Only complaint mode reads parkingSpaceCode; in help mode it stays an empty string
			// and is sent as such.
			parkingSpaceCode=this.getIntent().getStringExtra("parkingSpaceCode");
			setTitleText("我要投诉");
			b_send.setText("提交投诉");
			tvHelpDes.setText("请选择您要投诉的内容:");
		}
		// A park id from the caller means plate and park come prefilled from the plate and
		// parkName extras, and both rows are locked.
		if (parkId > 0) {
			rl_park.setClickable(false);
			rl_plate.setClickable(false);
			String plateText = this.getIntent().getStringExtra("plate");
			tv_plate.setText(plateText);
			tv_plate.setTextColor(0xFF333333);
			String parkNameText = this.getIntent().getStringExtra("parkName");
			tv_park.setText(parkNameText);
			tv_park.setTextColor(0xFF333333);
		} else {
			rl_park.setClickable(true);
			rl_plate.setClickable(true);
		}
		// Both time rows start at the current time, so choosing entry or exit without opening the
		// picker submits the current time.
		tv_in_time.setText(cn.com.pelrara.util.DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
		tv_out_time.setText(cn.com.pelrara.util.DateTimeUtils.formatDate(new Date(), DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
		// A non-empty unpaid record list re-enables the plate and park rows even when a park id
		// locked them above, so the user can choose among those records.
		if (this.getIntent().hasExtra("unpayRecordList")) {
			ResultInfo result = (ResultInfo) this.getIntent().getSerializableExtra("unpayRecordList");
			if (null != result.getData() && result.getData().containsKey("unpayRecordList")) {
				unpayRecords = (List<UnpayRecord>) result.getData().get("unpayRecordList");
				if (unpayRecords != null && unpayRecords.size() > 0) {
					rl_park.setClickable(true);
					rl_plate.setClickable(true);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View view) {
		// Each issue row sets category and shows only the input that category needs. Row 1 shows
		// the entry time row, 2 the exit time row, 4 the text box and its divider, and 3 none of
		// them. The chosen row's icon is selected and the other three are cleared.
		switch (view.getId()) {
			case R.id.rl_plate:
				// With unpaid records, the plate dialog lists their distinct plates (type 1);
				// otherwise it lists the user's cars (type 0).
				if (null != unpayRecords && unpayRecords.size() > 0) {
					showPlateDialog(1);
				} else {
					showPlateDialog(0);
				}
				break;
			case R.id.rl_park:
				// With unpaid records, the park is chosen from the records of the plate currently
				// shown. Otherwise the park list screen opens, and its choice arrives in
				// onActivityResult.
				if (null != unpayRecords && unpayRecords.size() > 0) {
					showParkDialog(tv_plate.getText().toString());
				} else {
					Intent parkIntent = new Intent(HelpActivity.this, NearParkListActivity.class);
					startActivityForResult(parkIntent, requestCode);
				}
				break;
			case R.id.rl_in:
				category = 1;
				v_in_line.setVisibility(View.VISIBLE);
				rl_hadIn_time.setVisibility(View.VISIBLE);
				v_out_line.setVisibility(View.GONE);
				rl_hadout_time.setVisibility(View.GONE);
				et_other.setVisibility(View.GONE);
				v_other_line.setVisibility(View.GONE);
				ivIn.setImageResource(R.drawable.ic_selected);
				ivOut.setImageResource(R.drawable.ic_unselected);
				ivNoParking.setImageResource(R.drawable.ic_unselected);
				ivOther.setImageResource(R.drawable.ic_unselected);
				break;
			case R.id.rl_hadIn_time:
				showTimePicker(1);
				break;
			case R.id.rl_out:
				category = 2;
				v_in_line.setVisibility(View.GONE);
				rl_hadIn_time.setVisibility(View.GONE);
				v_out_line.setVisibility(View.VISIBLE);
				rl_hadout_time.setVisibility(View.VISIBLE);
				et_other.setVisibility(View.GONE);
				v_other_line.setVisibility(View.GONE);
				ivIn.setImageResource(R.drawable.ic_unselected);
				ivOut.setImageResource(R.drawable.ic_selected);
				ivNoParking.setImageResource(R.drawable.ic_unselected);
				ivOther.setImageResource(R.drawable.ic_unselected);
				break;
			case R.id.rl_hadout_time:
				showTimePicker(2);
				break;
			case R.id.rl_no_parking:
				category = 3;
				v_in_line.setVisibility(View.GONE);
				rl_hadIn_time.setVisibility(View.GONE);
				v_out_line.setVisibility(View.GONE);
				rl_hadout_time.setVisibility(View.GONE);
				et_other.setVisibility(View.GONE);
				v_other_line.setVisibility(View.GONE);
				ivIn.setImageResource(R.drawable.ic_unselected);
				ivOut.setImageResource(R.drawable.ic_unselected);
				ivNoParking.setImageResource(R.drawable.ic_selected);
				ivOther.setImageResource(R.drawable.ic_unselected);
				break;
			case R.id.rl_other:
				category = 4;
				v_in_line.setVisibility(View.GONE);
				rl_hadIn_time.setVisibility(View.GONE);
				v_out_line.setVisibility(View.GONE);
				rl_hadout_time.setVisibility(View.GONE);
				et_other.setVisibility(View.VISIBLE);
				v_other_line.setVisibility(View.VISIBLE);
				ivIn.setImageResource(R.drawable.ic_unselected);
				ivOut.setImageResource(R.drawable.ic_unselected);
				ivNoParking.setImageResource(R.drawable.ic_unselected);
				ivOther.setImageResource(R.drawable.ic_selected);
				break;
			case R.id.b_send:
				// submitHelp runs only after validateForm succeeds, because validateForm is what
				// fills content and recordTime.
				if (validateForm()) {
					submitHelp();
				}
				break;
		}
	}

	/**
	 * type selects which row receives the time: 1 writes the chosen time into the entry row, 2
	 * into the exit row, and any other value changes nothing. The picker starts at the current
	 * date and time, and Cancel leaves the row unchanged.
	 */
	private void showTimePicker(final int type) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timedatepicker, null);
		final DateTimePicker picker = new DateTimePicker(timepickerview, true);
		picker.screenHeight=PelraraApplication.getScreenHeight();
		Calendar cal = Calendar.getInstance();
		picker.setDateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE));
		new AlertDialog.Builder(this, R.style.AlertDialog).setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (type == 1) {
							tv_in_time.setText(picker.getSelectedTime());
						} else if (type == 2) {
							tv_out_time.setText(picker.getSelectedTime());
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();

	}


	/**
	 * Type 0 lists the plates of the current user's cars and shows nothing when there are none.
	 * Type 1 lists the distinct plates of the unpaid records. Choosing a plate from type 1 opens
	 * the park dialog for that plate right away, so the park shown stays tied to the plate.
	 */
	private void showPlateDialog(final int type) {
		if (type == 0) {
			if (UserConfig.getUser().getCars() != null && UserConfig.getUser().getCars().size() >= 1) {
				String[] plates = new String[UserConfig.getUser().getCars().size()];
				for (int i = 0; i < UserConfig.getUser().getCars().size(); i++) {
					plates[i] = UserConfig.getUser().getCars().get(i).getPlateNo();
				}
				new AlertDialog.Builder(HelpActivity.this, R.style.AlertDialog).setTitle("请选择需要帮助的车牌")
						.setSingleChoiceItems(plates, 0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								tv_plate.setText(UserConfig.getUser().getCars().get(which).getPlateNo());
								tv_plate.setTextColor(0xFF333333);
								dialog.dismiss();
							}
						})
						.create()
						.show();
			}
		} else if (type == 1) {
			final List<String> plates = extractPlates(unpayRecords);
			if (plates != null && plates.size() > 0) {
				String[] plateArray = new String[plates.size()];
				int checkedItem = 0;
				for (int i = 0; i < plates.size(); i++) {
					plateArray[i] = plates.get(i);
					// Preselects the plate already shown, compared ignoring case, and keeps 0 (the
					// first entry) if none matches. For plates [A, B] with B shown, checkedItem
					// becomes 1; if several match, the last index wins.
					checkedItem = plates.get(i).equalsIgnoreCase(tv_plate.getText().toString()) ? i : checkedItem;
				}
				new AlertDialog.Builder(HelpActivity.this, R.style.AlertDialog).setTitle("请选择需要帮助的车牌").setSingleChoiceItems(plateArray, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_plate.setText(plates.get(which));
						tv_plate.setTextColor(0xFF333333);
						dialog.dismiss();
						showParkDialog(plates.get(which));

					}
				}).create().show();
			}
		}
	}

	/**
	 * Narrows unpayRecords to the given plate. A single distinct park name is applied directly,
	 * with parkId taken from the first matching record. More than one name opens a chooser. No
	 * match leaves the park text and parkId as they were.
	 */
	private void showParkDialog(final String plate) {
		List<UnpayRecord> recodeList = filterRecordsByPlate(plate,unpayRecords);
		if (recodeList != null && recodeList.size() > 0) {
			final List<String> parkArray = extractParkNames(recodeList);
			if (parkArray != null && parkArray.size() == 1) {
				tv_park.setText(parkArray.get(0));
				parkId = recodeList.get(0).getParkID();
			} else if (parkArray != null && parkArray.size() > 1) {
				String[] parks = new String[parkArray.size()];
				int checkedItem = 0;
				for (int i = 0; i < parkArray.size(); i++) {
					parks[i] = parkArray.get(i);
					checkedItem = parkArray.get(i).equalsIgnoreCase(tv_park.getText().toString()) ? i : checkedItem;
				}
				new AlertDialog.Builder(HelpActivity.this, R.style.AlertDialog).setTitle("请选择车辆所在的停车场").setSingleChoiceItems(parks, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_park.setText(parkArray.get(which));
						tv_park.setTextColor(0xFF333333);
						// parkId is taken from the first filtered record whose park name equals
						// the chosen name.
						for (UnpayRecord record : recodeList) {
							if (record.getParkName().equals(parkArray.get(which))) {
								parkId = record.getParkID();
								break;
							}
						}
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}

	/**
	 * Checks run in order: a present and valid plate, then parkId, then the category. For
	 * categories 1 and 2 the content sentence includes the chosen time, and recordTime copies it.
	 * Category 3 uses a fixed sentence with no time. Category 4 takes the free text and fails when
	 * it is empty. Category 0 matches no branch and is rejected by the last check.
	 */
	private boolean validateForm() {
		// && binds tighter than ||, so a non-empty plate fails only when neither isValidPlate
		// mode, 0 nor 1, accepts it.
		if (tv_plate.getText().toString() == null || "".equalsIgnoreCase(tv_plate.getText().toString())
				|| !cn.com.pelrara.util.StringUtils.isValidPlate(tv_plate.getText().toString(),0) && !cn.com.pelrara.util.StringUtils.isValidPlate(tv_plate.getText().toString(),1)) {
			showToast("请选择车牌");
			return false;
		}
		if (parkId < 1) {
			showToast("请选择停车场");
			return false;
		}
		if (category == 1) {
			content = "我已停车，但无停车记录，入场时间:" + tv_in_time.getText().toString();
			recordTime = tv_in_time.getText().toString();
		} else if (category == 2) {
			content = "我已离场，但依旧显示停车，离场时间:" + tv_out_time.getText().toString();
			recordTime = tv_out_time.getText().toString();
		} else if (category == 3) {
			content = "我未停车，但有停车记录";
			recordTime="";
		} else if (category == 4) {
			recordTime="";
			if (et_other.getText().toString() == null || et_other.getText().toString().equalsIgnoreCase("")) {
				showToast("求助内容不能为空");
				return false;
			} else {
				content = et_other.getText().toString();
			}
		}
		if (category < 1) {
			showToast("请选择帮助内容");
			return false;
		}
		return true;
	}

	/**
	 * Sends the form as a GET request with plate, parkID, content, type (the category),
	 * requestType (showType) and parkingSpaceCode. recordTime is added only when non-empty. A
	 * non-empty billInTime then overwrites it under the same key, so a caller-supplied time wins
	 * over the picker. On success the activity finishes; otherwise the server's message is shown,
	 * or a generic failure text when the message is missing or blank.
	 */
	private void submitHelp() {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("plate", tv_plate.getText().toString());
		paramsMap.put("parkID", parkId + "");
		paramsMap.put("content", content);
		paramsMap.put("type", category + "");
		paramsMap.put("requestType", "" + showType);
		paramsMap.put("parkingSpaceCode",parkingSpaceCode);
		if (recordTime != null && !"".equalsIgnoreCase(recordTime)) {
			paramsMap.put("recordTime", recordTime);
		}
		if(billInTime!=null&&!billInTime.isEmpty()){
			paramsMap.put("recordTime", billInTime);
		}
		// The dialog is hidden in the result, error and finish callbacks, so any path the request
		// takes clears it.
		progressDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(this, ApiUrls.getRequestHelpUrl(), paramsMap, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo result) {
						progressDialog.hide();
						if (null != result && result.isSuccess()) {
							showToast("提交成功");
							HelpActivity.this.finish();
						} else {
							showToast((null != result && null != result.getMessage() && !result.getMessage().equalsIgnoreCase("")) ? result.getMessage() : "提交失败");
						}
					}
				},
				new NetUtil.ErrorCallback() {
					@Override
					public void onError(String msg) {
						progressDialog.hide();
						showToast(msg);
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	/**
	 * Only an OK result carrying this screen's requestCode is handled. A Park in the "park" extra
	 * sets both the shown park name and the parkId that validateForm requires.
	 */
	@Override
	protected void onActivityResult(int requestCode1, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode1 == requestCode) {
				if (data.getSerializableExtra("park") != null) {
					Park park = (Park) data.getSerializableExtra("park");
					tv_park.setText(park.getParkName());
					tv_park.setTextColor(0xFF333333);
					parkId = park.getParkID();
				} 
			}
		}
		super.onActivityResult(requestCode1, resultCode, data);
	}

	/**
	 * Returns distinct plates in first-seen order, compared with equals. For a null or empty input
	 * it returns null rather than an empty list, which is why callers check for null. Records with
	 * plates A, B, A give [A, B].
	 */
	private List<String> extractPlates(List<UnpayRecord> records) {
		List<String> plates = new ArrayList<>();
		if (records != null && records.size() >= 1) {
			for (int i = 0; i < records.size(); i++) {
				if (!plates.contains(records.get(i).getPlate())) {
					plates.add(records.get(i).getPlate());
				}
			}
		} else {
			plates = null;
		}
		return plates;
	}

	/**
	 * Same rules as extractPlates, applied to park names: distinct names in first-seen order, and
	 * null for null or empty input.
	 */
	private List<String> extractParkNames(List<UnpayRecord> records) {
		List<String> parkNames = new ArrayList<>();
		if (records != null && records.size() >= 1) {
			for (int i = 0; i < records.size(); i++) {
				if (!parkNames.contains(records.get(i).getParkName())) {
					parkNames.add(records.get(i).getParkName());
				}
			}
		} else {
			parkNames = null;
		}
		return parkNames;
	}

	/**
	 * Keeps the records whose plate equals the given plate ignoring case. Returns null when the
	 * list is null or empty or the plate is null or empty, and an empty list when nothing matches.
	 */
	private List<UnpayRecord> filterRecordsByPlate(String plate, List<UnpayRecord> records) {
		List<UnpayRecord> filterOldRecoedList = null;
		if (records != null && records.size() >= 1 && plate != null && !plate.isEmpty()) {
			filterOldRecoedList = new ArrayList<>();
			for (int i = 0; i < records.size(); i++) {
				if (records.get(i).getPlate().equalsIgnoreCase(plate)) {
					filterOldRecoedList.add(records.get(i));

				}
			}
		}
		return filterOldRecoedList;
	}
}
