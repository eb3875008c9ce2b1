/*
 * Shows one visitor registration received through the launching Intent, choosing icons, labels and
 * which time rows are visible from its visitor type and visit state, and lets the user cancel a
 * registration or open a pass screen. onCreate binds the views, initViews prepares the title bar
 * and dialogs, bindVisitCar fills the screen, and registerVisitorReceiver starts listening for
 * arrival and departure broadcasts. The visitCar field is the shared state that the click handler,
 * the cancel request and the receiver all read, and the cancel callback and receiver repaint the
 * same views bindVisitCar set. The receiver registered in onCreate is unregistered in onDestroy,
 * and analytics page tracking is paired across onResume and onPause.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.VisitCar;
import cn.com.pelrara.zhengzhoupark.bo.VisitorCarMsg;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class VisitorHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = VisitorHistoryDetailActivity.class.getSimpleName();

	/**
	 * Row for the scheduled visit time; it is hidden for state 1 and after a departure broadcast.
	 */
	@Bind(R.id.rl_visit_time)
	RelativeLayout rlVisitorTime;

	@Bind(R.id.rl_start_time)
	RelativeLayout rlStartTime;
	@Bind(R.id.rl_endtime)
	RelativeLayout rlEndtime;
	@Bind(R.id.rl_tel)
	RelativeLayout rlTel;

	@Bind(R.id.rl_visitor_name)
	RelativeLayout rlVisitorName;
	@Bind(R.id.iv_visitor)
	ImageView ivVisitor;

	@Bind(R.id.tv_state)
	TextView tvState;
	@Bind(R.id.tv_visitor)
	TextView tvVisitor;
	@Bind(R.id.tv_parkname)
	TextView tvParkname;
	@Bind(R.id.tv_create_time)
	TextView tvCreateTime;
	@Bind(R.id.tv_visitor_name)
	TextView tvVisitorName;
	@Bind(R.id.tv_visitor_name_label)
	TextView tvVsitorNameLabel;
	@Bind(R.id.tv_tel)
	TextView tvTel;

	/**
	 * tv_lock shows one text when getLockParkingSpace() is 0 and another otherwise.
	 */
	@Bind(R.id.rl_lock)
	RelativeLayout rl_lock;
	@Bind(R.id.tv_lock)
	TextView tv_lock;
	@Bind(R.id.v_lock)
	View v_lock;

	@Bind(R.id.tv_visit_time)
	TextView tvVisitTime;
	@Bind(R.id.tv_start_time)
	TextView tvStartTime;
	@Bind(R.id.tv_endtime)
	TextView tvEndtime;
	@Bind(R.id.v_endtime)
	View vEndtime;
	@Bind(R.id.tv_visit_state)
	TextView tvVisitState;

	@Bind(R.id.v_visit_time)
	View vVisitTime;
	@Bind(R.id.v_start_time)
	View vStartTime;
	@Bind(R.id.btn_ok)
	Button btnOK;

	/**
	 * progressDialog is used by the broadcast receiver; cancelProgressDialog is used during the
	 * cancel request and is made non-cancelable in initViews.
	 */
	private CustomProgressDialog progressDialog;
	private CustomProgressDialog cancelProgressDialog;
	/**
	 * Read once from the "visitCar" Intent extra; if it is null, bindVisitCar leaves every view at
	 * its layout default.
	 */
	private VisitCar visitCar;

	/**
	 * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private BroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visitor_history_detail);
		// Binding must follow setContentView so the views exist, and initViews must come after
		// binding because it uses btnOK.
		ButterKnife.bind(this);
		initViews();

		// Runs before the receiver is registered, so visitCar is already set when a broadcast
		// compares visit IDs.
		bindVisitCar();
		registerVisitorReceiver();
	}

	private void initViews() {
		setTitleText(getResources().getString(R.string.title_visitor_history_detail));
		initBackButton();
		// The right button starts cancelVisit; it is hidden just below and made visible only for
		// visit state 4 in bindVisitCar.
		setRightButton("取消登记", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelVisit();
			}
		});
		setRightButtonVisibility(View.GONE);

		btnOK.setOnClickListener(this);

		progressDialog = new CustomProgressDialog(this);
		cancelProgressDialog = new CustomProgressDialog(this);
		// Stops the user from dismissing the dialog while the cancel request is running.
		cancelProgressDialog.setCancelable(false);
	}

	private void bindVisitCar() {
		// Any caller must put a Serializable VisitCar under the key "visitCar", or this screen
		// shows nothing.
		visitCar = (VisitCar) getIntent().getSerializableExtra("visitCar");
		if (visitCar != null) {
			// Type 0 shows the plate on the main line and the car unit in the second row, falling
			// back to a default text when the unit is null or empty. Type 1 swaps the two fields.
			// For any other type the icon and label are not set here.
			if (visitCar.getVisitorType() == 0) {
				tvVsitorNameLabel.setText("到访人");
				tvVisitor.setText(visitCar.getPlate());
				tvVisitorName.setText(visitCar.getCarUnit() != null && !visitCar.getCarUnit().equals("") ? visitCar.getCarUnit() : "未登记");
				// States 1, 3 and 5 use car_g and states 2 and 4 use car_b; any other state keeps
				// the layout's image.
				if (visitCar.getVisitState() == 1) {
					ivVisitor.setImageResource(R.drawable.car_g);
				} else if (visitCar.getVisitState() == 3) {
					ivVisitor.setImageResource(R.drawable.car_g);
				} else if (visitCar.getVisitState() == 2) {
					ivVisitor.setImageResource(R.drawable.car_b);
				} else if (visitCar.getVisitState() == 4) {
					ivVisitor.setImageResource(R.drawable.car_b);
				} else if (visitCar.getVisitState() == 5) {
					ivVisitor.setImageResource(R.drawable.car_g);
				}
				tv_lock.setText(visitCar.getLockParkingSpace() == 0 ? "否" : "是");
			} else if (visitCar.getVisitorType() == 1) {
				tvVisitor.setText(visitCar.getCarUnit());
				tvVsitorNameLabel.setText("到访车辆");
				// For type 1 the lock text is set only when a plate is present; otherwise tv_lock
				// keeps its layout text.
				if(visitCar.getPlate() != null && !visitCar.getPlate().equals(""))
				{
					tv_lock.setText(visitCar.getLockParkingSpace() == 0 ? "否" : "是");
					tvVisitorName.setText(visitCar.getPlate());
				}else{
					tvVisitorName.setText("未登记");
				}
				if (visitCar.getVisitState() == 1) {
					ivVisitor.setImageResource(R.drawable.people_g);
				} else if (visitCar.getVisitState() == 3) {
					ivVisitor.setImageResource(R.drawable.people_g);
				} else if (visitCar.getVisitState() == 2) {
					ivVisitor.setImageResource(R.drawable.people_b);
				} else if (visitCar.getVisitState() == 4) {
					ivVisitor.setImageResource(R.drawable.people_b);
				} else if (visitCar.getVisitState() == 5) {
					ivVisitor.setImageResource(R.drawable.people_g);
				}
			}

			// The state decides which rows are shown. State 1 shows start and end and hides the
			// scheduled time, state 2 shows scheduled and start, and states 3, 4 and 5 show only
			// the scheduled time. Each row's companion View is toggled with it.
			if (visitCar.getVisitState() == 1) {// 已到离
				tvState.setText("已到访");
				tvVisitState.setText("已离开");
				rlVisitorTime.setVisibility(View.GONE);
				vVisitTime.setVisibility(View.GONE);
				rlStartTime.setVisibility(View.VISIBLE);
				vStartTime.setVisibility(View.VISIBLE);
				rlEndtime.setVisibility(View.VISIBLE);
				vEndtime.setVisibility(View.VISIBLE);
				tvStartTime.setText(visitCar.getInTime());
				tvEndtime.setText(visitCar.getOutTime());
			} else if (visitCar.getVisitState() == 3) {// 已过期
				tvState.setText("未到访");
				tvVisitState.setText("已过期");
				rlVisitorTime.setVisibility(View.VISIBLE);
				vVisitTime.setVisibility(View.VISIBLE);
				rlStartTime.setVisibility(View.GONE);
				vStartTime.setVisibility(View.GONE);
				rlEndtime.setVisibility(View.GONE);
				vEndtime.setVisibility(View.GONE);
			} else if (visitCar.getVisitState() == 2) {// 已到未离
				tvState.setText("已到访");
				tvVisitState.setText("未离开");
				rlVisitorTime.setVisibility(View.VISIBLE);
				vVisitTime.setVisibility(View.VISIBLE);
				rlStartTime.setVisibility(View.VISIBLE);
				vStartTime.setVisibility(View.VISIBLE);
				rlEndtime.setVisibility(View.GONE);
				vEndtime.setVisibility(View.GONE);
				tvStartTime.setText(visitCar.getInTime());
			} else if (visitCar.getVisitState() == 4) {// 未到期
				tvState.setText("未到访");
				tvVisitState.setText("未到期");
				setRightButtonVisibility(View.VISIBLE);
				rlVisitorTime.setVisibility(View.VISIBLE);
				vVisitTime.setVisibility(View.VISIBLE);
				rlStartTime.setVisibility(View.GONE);
				vStartTime.setVisibility(View.GONE);
				rlEndtime.setVisibility(View.GONE);
				vEndtime.setVisibility(View.GONE);
				// This is the only place btnOK is made visible, so its starting visibility comes
				// from the layout.
				if (visitCar.getVisitorType() == 1) {// 到访车辆类型的可以生成通行证
					btnOK.setVisibility(View.VISIBLE);
				}
			} else if (visitCar.getVisitState() == 5) {// 已取消
				tvState.setText("已取消");
				tvVisitState.setText("已取消");
				rlVisitorTime.setVisibility(View.VISIBLE);
				vVisitTime.setVisibility(View.VISIBLE);
				rlStartTime.setVisibility(View.GONE);
				vStartTime.setVisibility(View.GONE);
				rlEndtime.setVisibility(View.GONE);
				vEndtime.setVisibility(View.GONE);
			}
			tvCreateTime.setText(visitCar.getCreateTime());


			// Type 0 shows visitTime as given. Type 1 keeps the first 13 characters of the start
			// and end values and appends ":00" to each, so values shaped like "yyyy-MM-dd
			// HH:mm:ss" become "yyyy-MM-dd HH:00-yyyy-MM-dd HH:00". Any other type leaves
			// tvVisitTime unchanged.
			if(visitCar.getVisitTimeType() == 0) {
				tvVisitTime.setText(visitCar.getVisitTime());
			}else if(visitCar.getVisitTimeType() == 1) {
				tvVisitTime.setText(visitCar.getVisitstarttime().substring(0,13)+":00-"+visitCar.getVisitendtime().substring(0,13)+":00");
			}

			tvParkname.setText(visitCar.getParkName());
			tvTel.setText(visitCar.getVisitorPhone() != null && !visitCar.getVisitorPhone().equals("") ? visitCar.getVisitorPhone() : "未登记");
		}
	}

	/**
	 * Overrides the back hook that BaseActivity wires to the back button and simply closes this
	 * screen.
	 */
	@Override
	public void goBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent passportIntent = new Intent(this, VisitorPassportActivity.class);
			passportIntent.putExtra("parkName", visitCar.getParkName());
			passportIntent.putExtra("visitorName", visitCar.getCarUnit());
			passportIntent.putExtra("visitorsex", visitCar.getVisitorsex());
			passportIntent.putExtra("visitTime", visitCar.getVisitTime());
			passportIntent.putExtra("visitQRCode", visitCar.getQrcode());
			passportIntent.putExtra("visitID", visitCar.getVisitID());
			passportIntent.putExtra("telNo", visitCar.getVisitorPhone());
			passportIntent.putExtra("lockParkingSpace", visitCar.getLockParkingSpace());
			startActivity(passportIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * 取消访问
	 */
	private void cancelVisit() {
		// Each value is joined with "" to become a String; for example, a park ID of 12 becomes
		// "12", and a null object becomes "null".
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserConfig.getUserId() + "");
		params.put("parkID", visitCar.getParkID() + "");
		params.put("visitorID", visitCar.getVisitID() + "");
		params.put("operatorID", visitCar.getOperatorID() + "");

		// The dialog is shown before the request and hidden in the result, error and finish
		// callbacks, so it closes whichever path the request takes.
		cancelProgressDialog.show(getResources().getString(R.string.pd_cancel));

		NetUtil.sendGetRequest(this, ApiUrls.getCancelVisitorV2Url(), params, new NetUtil.ResultCallback() {

			@Override
			public void onResult(ResultInfo result) {
				cancelProgressDialog.hide();

				// On success only the status texts, buttons and icon change; the time rows and the
				// visitCar object are left as they were.
				if (result != null && result.isSuccess()) {
					showToast("取消登记成功");
					tvState.setText("已取消");
					tvVisitState.setText("已取消");
					setRightButtonVisibility(View.GONE);
					btnOK.setVisibility(View.GONE);
					if(visitCar.getVisitorType() == 1){
						ivVisitor.setImageResource(R.drawable.people_g);
					}else{
						ivVisitor.setImageResource(R.drawable.car_g);
					}
				} else {
					// The server message is shown when it is non-empty, otherwise a default
					// failure text; a null result also gets the default text.
					if (result != null) {
						showToast((result.getMessage() != null && !result.getMessage().equalsIgnoreCase("")) ? result.getMessage() : "取消登记失败");
						if (result.getMessage() != null) {
							Log.i(TAG, result.getMessage());
						}
					} else {
						showToast("取消登记失败");
					}
				}
			}
		}, new NetUtil.ErrorCallback() {

			@Override
			public void onError(String errorMsg) {
				// Network failure: hide the dialog and show a generic network message.
				cancelProgressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {

			@Override
			public void onFinish() {
				// Runs after the request ends and hides the dialog again.
				cancelProgressDialog.hide();
			}
		});
	}

	private void registerVisitorReceiver() {
		IntentFilter filter = new IntentFilter();
		// The filter admits only these two actions, so getAction() in onReceive always matches one
		// of the branches below.
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG");
		filter.addAction("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(VisitorHistoryDetailActivity.TAG, "onReceive" + intent.getAction());
				if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null && bundle.containsKey("visitorMsg")) {
						AppVisitorMsg visitorMsg = (AppVisitorMsg) bundle.getSerializable("visitorMsg");
						// Only messages whose visitor ID matches the shown visit are applied; all
						// others are ignored.
						if (visitorMsg.getVisitorID() == visitCar.getVisitID()) {
							progressDialog.show("正在刷新访客状态");
							// An AppVisitorMsg of type 0 switches to the same layout as state 2
							// and fills the start time; any other type switches to the state 1
							// layout and fills the end time. The icon is always a people drawable,
							// whatever the visitor type.
							if (visitorMsg.getType() == 0) {
								ivVisitor.setImageResource(R.drawable.people_b);
								tvState.setText("已到访");
								tvVisitState.setText("未离开");
								rlVisitorTime.setVisibility(View.VISIBLE);
								vVisitTime.setVisibility(View.VISIBLE);
								rlStartTime.setVisibility(View.VISIBLE);
								vStartTime.setVisibility(View.VISIBLE);
								rlEndtime.setVisibility(View.GONE);
								vEndtime.setVisibility(View.GONE);
								tvStartTime.setText(DateTimeUtils.formatDate(visitorMsg.getVisitorTime(),
										DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
							} else {
								ivVisitor.setImageResource(R.drawable.people_g);
								tvState.setText("已到访");
								tvVisitState.setText("已离开");
								rlVisitorTime.setVisibility(View.GONE);
								vVisitTime.setVisibility(View.GONE);
								rlStartTime.setVisibility(View.VISIBLE);
								vStartTime.setVisibility(View.VISIBLE);
								rlEndtime.setVisibility(View.VISIBLE);
								vEndtime.setVisibility(View.VISIBLE);
								tvEndtime.setText(DateTimeUtils.formatDate(visitorMsg.getVisitorTime(),
										DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
							}
							// The dialog is shown and hidden within the same onReceive call.
							progressDialog.hide();
						}
					}
				} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null && bundle.containsKey("visitorCarMsg")) {
						VisitorCarMsg visitorCarMsg = (VisitorCarMsg) bundle.getSerializable("visitorCarMsg");
						if (visitorCarMsg.getVisitorID() == visitCar.getVisitID()) {
							progressDialog.show("正在刷新访客状态");
							// A VisitorCarMsg treats type 1 as an arrival, unlike the type 0 used
							// by AppVisitorMsg; any other type is shown as a departure.
							if (visitorCarMsg.getType() == 1) {
								ivVisitor.setImageResource(R.drawable.people_b);
								tvState.setText("已到访");
								tvVisitState.setText("未离开");
								rlVisitorTime.setVisibility(View.VISIBLE);
								vVisitTime.setVisibility(View.VISIBLE);
								rlStartTime.setVisibility(View.VISIBLE);
								vStartTime.setVisibility(View.VISIBLE);
								rlEndtime.setVisibility(View.GONE);
								vEndtime.setVisibility(View.GONE);
								tvStartTime.setText(DateTimeUtils.formatDate(visitorCarMsg.getRecordTime(),
										DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
							} else {
								ivVisitor.setImageResource(R.drawable.people_g);
								tvState.setText("已到访");
								tvVisitState.setText("已离开");
								rlVisitorTime.setVisibility(View.GONE);
								vVisitTime.setVisibility(View.GONE);
								rlStartTime.setVisibility(View.VISIBLE);
								vStartTime.setVisibility(View.VISIBLE);
								rlEndtime.setVisibility(View.VISIBLE);
								vEndtime.setVisibility(View.VISIBLE);
								tvEndtime.setText(DateTimeUtils.formatDate(visitorCarMsg.getRecordTime(),
										DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
							}
							progressDialog.hide();
						}
					}
				}
			}
		};
		// The receiver stays active until onDestroy, including while the activity is paused.
		registerReceiver(receiver, filter);
	}

	private void unregisterVisitorReceiver() {
		// Android throws if this receiver is not currently registered, so this call relies on the
		// registration made in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started under the same TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialogs before the activity is destroyed keeps their windows from
		// outliving it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (cancelProgressDialog != null) {
			cancelProgressDialog.dismiss();
		}
		// Unregisters before super.onDestroy so no broadcast reaches views of a destroyed
		// activity.
		unregisterVisitorReceiver();

		super.onDestroy();
	}
}
