/*
 * Shows the push messages stored on the device in a pull-to-refresh list, and turns a tap on a
 * message into its follow-up: a server query that opens a payment, order, park, coupon, renewal or
 * map screen, or a bottom panel for unlocking, auto-lock or certification. loadMessages starts a
 * MessageLoadTask that reads MsgStorage off the main thread and refills the shared msgList that
 * MsgItemAdapter draws. Deletions, the handled broadcasts and a successful login all come back
 * through that call. The adapter reports row actions to onUserClick by action code, and
 * handleMsgClick dispatches a tapped message on its msgType. Most queries share one progressDialog
 * and hide it again in their result, error and finish callbacks.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarAuthMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppDisCountMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppMsgDetail;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpaceRentMsg;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.CheckVisitorMsg;
import cn.com.pelrara.zhengzhoupark.bo.LockCarMsg;
import cn.com.pelrara.zhengzhoupark.bo.LongRentFee;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceNoticeMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceOrder;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpaceMsg;
import cn.com.pelrara.zhengzhoupark.bo.ReplyHelpMsg;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.RoadsideUnpayMsg;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponDetailActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.msg.MsgDetailActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgItemAdapter;
import cn.com.pelrara.zhengzhoupark.msg.MsgStorage;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderUnPayActivity;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;
import cn.com.pelrara.zhengzhoupark.park.ParkDetailInforActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkSpaceRentActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceLongPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceRenewActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpActivity;
import cn.com.pelrara.zhengzhoupark.setting.HelpHistoryActivity;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for its own header and panel buttons, and OnUserClickListener so
 * MsgItemAdapter rows can call back with an action code and data in view tags.
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener, OnUserClickListener {
	private static final String TAG = MsgFragment.class.getSimpleName();

	/**
	 * onActivityResult reloads the list only for REQUEST_CODE_LOGIN together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_LOGIN = 0;
	private static final int REQUEST_CODE_OTHER = 1;

	private Activity activity;
	private View rootView;

	private CustomProgressDialog progressDialog; // 耗时的进度条
	/**
	 * A separate dialog for the in-park map lookup. handleMsgClick shows it, and only the map
	 * download or map check broadcast in handleFragment hides it, so it stays up across request
	 * callbacks.
	 */
	private CustomProgressDialog mapProgressDialog;

	@Bind(R.id.xListView)
	XListView msgListView;
	private MsgItemAdapter adapter;
	@Bind(R.id.ll_no_msg)
	LinearLayout ll_no_msg;
	@Bind(R.id.rl_delete_button)
	RelativeLayout ll_delete_button;
	@Bind(R.id.ll_right)
	LinearLayout ll_right;
	@Bind(R.id.btn_right)
	Button btn_right;

	@Bind(R.id.rl_open_autolock)
	RelativeLayout rlOpenAutoLock;
	@Bind(R.id.ll_autolock_ok)
	LinearLayout llAutoLockOk;
	@Bind(R.id.ll_autolock_cancel)
	LinearLayout llAutoLockCancel;

	/**
	 * Mirrors the adapter's select-all state. updateSelectAllText keeps it in step, and the delete
	 * thread reads it to choose between clearing all stored items and removing them one at a time.
	 */
	private boolean allSelected = false;

	@Bind(R.id.rl_certify_notice)
	RelativeLayout rlCertifyNotice;
	@Bind(R.id.ll_car_owner_certify)
	LinearLayout llCarOwnerertify;
	@Bind(R.id.ll_other_certify)
	LinearLayout llOtherCertify;
	@Bind(R.id.ll_notice_cancel)
	LinearLayout llNoticeCancel;
	/**
	 * Set to true by queryCertifyTypes while the certification-type request is running, and reset
	 * in both of its callbacks; certifyPlate keeps the plate that request was for.
	 */
	private boolean certifyLoading = false;
	private String certifyPlate = "";

	@Bind(R.id.tv_delete)
	TextView tvDelete;
	@Bind(R.id.tv_select_all)
	TextView tvSelectAll;
	@Bind(R.id.rl_unlock_tip)
	RelativeLayout unlockTip;
	@Bind(R.id.ll_ok)
	LinearLayout llOK;
	@Bind(R.id.ll_cancel)
	LinearLayout llCancel;
	@Bind(R.id.tv_tip)
	TextView tvTip;

	/**
	 * Plate and park of the pending unlock. They are filled when the unlock panel opens for a
	 * type-12 message and read when that panel's OK button calls lockOrUnlockCar with type 0.
	 */
	private String unlockPlate = "";
	private int unlockParkId = 0;

	/**
	 * The same list object is handed to MsgItemAdapter. It is synchronized because the delete
	 * thread reads items by index while the main thread may clear and refill it in onPostExecute.
	 */
	private List<ServiceItemBO> msgList = Collections.synchronizedList(new ArrayList<ServiceItemBO>());

	/**
	 * Nothing in this class assigns it, so a null load result always takes the empty-list branch
	 * in onPostExecute.
	 */
	private int pageNo = 0;

	/**
	 * At most one load task and one delete thread are tracked. Starting a new one cancels or
	 * interrupts the previous one first.
	 */
	MessageLoadTask loadTask = null;
	Thread deleteThread = null;

	/**
	 * Reservation from the last type-28 tap. The map result arrives later as a broadcast, and
	 * showParkingSpaceMap needs its park, space code and plate at that point.
	 */
	private ParkingSpaceReservationMsg reservationMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The host activity is cached once here; every later callback, dialog, animation and
		// Intent uses it.
		activity = this.getActivity();

		rootView = inflater.inflate(R.layout.zz_msg, container, false);
		// Binding must come before initViews, which dereferences the @Bind fields straight away.
		ButterKnife.bind(this, rootView);

		// initViews creates the adapter before loadData starts the task whose onPostExecute writes
		// to it and to the list views.
		initViews();
		loadData();
		return rootView;
	}

	private void initViews() {

		mapProgressDialog = new CustomProgressDialog(activity);

		ll_right.setOnClickListener(this);
		llAutoLockOk.setOnClickListener(this);
		llAutoLockCancel.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		// The delete button stays unclickable until onUserClick with code 2 finds at least one
		// checked row.
		tvDelete.setClickable(false);
		unlockTip.setOnClickListener(this);

		msgListView.setDividerHeight(0);
		// The cast assumes the list's parent is a LinearLayout; its margins are forced to zero and
		// the divider is removed.
		android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) msgListView
				.getLayoutParams();
		param.setMargins(0, 0, 0, 0);
		msgListView.setLayoutParams(param);
		msgListView.setXListViewListener(new ListRefreshListener());
		// Only pull-down refresh is on. onLoadMore in ListRefreshListener would run the same fetch
		// as refresh.
		msgListView.setPullLoadEnable(false);
		msgListView.setPullRefreshEnable(true);
		adapter = new MsgItemAdapter(activity, msgList);
		adapter.setOnUserClickListener(this);
		msgListView.setAdapter(adapter);
		ll_delete_button.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		// Both header buttons start hidden. onPostExecute shows the menu button only when there
		// are messages.
		hideRightButtons();

		llOK.setOnClickListener(this);
		llCancel.setOnClickListener(this);

		llCarOwnerertify.setOnClickListener(this);
		llNoticeCancel.setOnClickListener(this);

		progressDialog = new CustomProgressDialog(activity);
		// The dialog cannot be dismissed by the user, so it stays up until a request callback or
		// the delete handler hides it.
		progressDialog.setCancelable(false);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// The pair (0, 0) makes loadMessages use loadMode 2. Every caller in this class uses this
		// pair.
		loadMessages(0, 0);
	}

	// 页面呈现
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void handleFragment(Intent intent) {
		if (intent != null) {
			// Any of these message broadcasts just reloads the list from storage. An action
			// missing from this chain does not refresh the list while the fragment is open.
			if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG")
					|| intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")
					|| intent.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_CHECK_VISITOR")
					|| intent.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")
					|| intent.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_UNBIND_PLATE_SUCCESS")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")
					|| intent.getAction().equals(
					"cn.com.pelrara.mobilepark.BROADCAST_WITHDRAW_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_REPLY_HELP")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_PATROL_PROBLEM")
					|| intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_LONG_RENT_XU")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_AUTH_MSG")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_NORMAL_MSG")
					||intent
					.getAction()
					.equals("cn.com.pelrara.mobilepark.BROADCAST_LULU_NORMAL_MSG")) {
				loadData();
			} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")) {
				mapProgressDialog.hide();
				showParkingSpaceMap();
			} else if (intent.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")) {
				if (activity != null && rootView != null && this != null) {
					mapProgressDialog.hide();
					showToast("场内地图查询失败");
				}
			}
		}
	}

	@Override
	public void handleRereshView() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 页面响应事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Enters delete mode. Rows show checkboxes, the header swaps the menu button for the
			// done button, and the bottom delete bar appears.
			case R.id.ll_right:
				adapter.setShowDeleteFlag(true);
				toggleRightButtons();
				updateSelectAllText();
				ll_delete_button.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_delete:
				deleteSelectedMsgs();
				break;
			case R.id.ll_car_owner_certify:
				// The tag is the CarMsg that queryCertifyTypes stored. The certificate request
				// starts once the hide animation ends, or at once if no animation could be loaded.
				if (v.getTag() != null) {
					final CarMsg carMsg = (CarMsg) v.getTag();
					rlCertifyNotice.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
					if (animation != null) {
						rlCertifyNotice.startAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								openCarCertificate(carMsg.getPlate(), carMsg.getCarID());
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					} else {
						openCarCertificate(carMsg.getPlate(), carMsg.getCarID());
					}
				}
				break;
			case R.id.ll_notice_cancel:
				rlCertifyNotice.setVisibility(View.GONE);
				rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
				break;
			case R.id.ll_cancel:
				unlockTip.setVisibility(View.GONE);
				unlockTip.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
				break;
			case R.id.ll_autolock_ok:
				// Asks the server to turn auto-lock on with state value 1. The panel closes when
				// the reply arrives.
				updateAutoLockState(1);
				break;
			case R.id.ll_autolock_cancel:
				// Saves the dismissal time in UserConfig. Every place in this class that shows the
				// auto-lock panel also requires UserConfig.isNoticeExpired() to be true.
				UserConfig.setNoNoticeTime(new Date().getTime());
				rlOpenAutoLock.setVisibility(View.GONE);
				rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
				break;
			case R.id.ll_ok:
				// Type 0 means unlock. It uses the plate and park saved when the unlock panel
				// opened.
				lockOrUnlockCar(unlockPlate, unlockParkId, 0);
				break;
			case R.id.tv_select_all:
				// Toggles from the adapter's current state rather than from allSelected.
				// updateSelectAllText then relabels the button and syncs allSelected again.
				if (adapter.isSelectAll()) {
					adapter.setAllSelect(false);
					allSelected = false;
				} else {
					adapter.setAllSelect(true);
					allSelected = true;
				}
				updateSelectAllText();
				break;
			case R.id.btn_right:
				// Leaves delete mode and hides the bottom bar. The adapter's selection flags are
				// left as they are.
				adapter.setShowDeleteFlag(false);
				toggleRightButtons();
				ll_delete_button.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login reloads messages. Every result still passes to the base class.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The label names what the next tap will do: cancel all when every row is selected, select all
	 * otherwise. It also sets allSelected to the adapter's state.
	 */
	private void updateSelectAllText() {
		if (adapter.isSelectAll()) {
			tvSelectAll.setText("全部取消");
			allSelected = true;
		} else {
			tvSelectAll.setText("全部选择");
			allSelected = false;
		}
	}

	/**
	 * 切换title上的右边button显隐变化
	 */
	protected void toggleRightButtons() {
		// The buttons are looked up through rootView each time rather than through the bound
		// fields. If either is missing from the layout, the method returns without a change.
		if (rootView.findViewById(R.id.ll_right) == null || rootView.findViewById(R.id.btn_right) == null) {
			return;
		}
		if ((rootView.findViewById(R.id.ll_right).getVisibility() == View.GONE)
				&& (rootView.findViewById(R.id.btn_right).getVisibility() == View.GONE)) {
			// 菜单按钮和删除按钮都不显示，显示菜单按钮
			rootView.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btn_right).setVisibility(View.GONE);
			return;
		} else {
			// A hidden menu button means delete mode is on, so this switches back to the menu
			// button. Otherwise it enters delete mode by showing the done button.
			if (rootView.findViewById(R.id.ll_right).getVisibility() == View.GONE) {
				// 菜单按钮不显示，显示菜单按钮
				rootView.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btn_right).setVisibility(View.GONE);
			} else {
				// 显示删除按钮，隐藏菜单按钮
				rootView.findViewById(R.id.ll_right).setVisibility(View.GONE);
				rootView.findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 激活title上的右边button
	 */
	protected void updateRightButtons() {
		// Unlike toggleRightButtons, this only ever ends with the menu button visible. Any state
		// with the menu button hidden becomes menu shown and done hidden. If the menu button is
		// already visible, nothing changes.
		if (rootView.findViewById(R.id.ll_right) == null || rootView.findViewById(R.id.btn_right) == null) {
			return;
		}
		if ((rootView.findViewById(R.id.ll_right).getVisibility() == View.GONE)
				&& (rootView.findViewById(R.id.btn_right).getVisibility() == View.GONE)) {
			// 菜单按钮和删除按钮都不显示，显示菜单按钮
			rootView.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btn_right).setVisibility(View.GONE);
			return;
		} else {
			if (rootView.findViewById(R.id.ll_right).getVisibility() == View.GONE) {
				// 菜单按钮不显示，显示菜单按钮
				rootView.findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btn_right).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏title上的右边button
	 */
	protected void hideRightButtons() {
		// Called from initViews before any data arrives and from onPostExecute when the list is
		// empty, so no menu or done button shows over an empty list.
		if (rootView.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE) {
			rootView.findViewById(R.id.ll_right).setVisibility(View.GONE);
		}
		if (rootView.findViewById(R.id.btn_right).getVisibility() == View.VISIBLE) {
			rootView.findViewById(R.id.btn_right).setVisibility(View.GONE);
		}
	}

	private void deleteSelectedMsgs() {
		// With no messages there is nothing to delete; a toast is shown and no thread starts.
		if (msgList == null || msgList.size() < 1) {
			showToast("数据为空");
			return;
		}
		// One flag per adapter row. The removal loop relies on index i here matching index i in
		// msgList.
		final boolean[] selected = adapter.getSelectResult();
		if (selected == null) {
			return;
		}

		// isCheck stays true only when no flag is set. For example, [false, false] shows the toast
		// asking for a selection, while [false, true] breaks at index 1 and goes on to delete.
		boolean isCheck = true;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				isCheck = false;
				break;
			}
		}
		if (isCheck) {
			showToast("请选择需要删除的消息");
			return;
		}

		progressDialog.show("删除中");
		// A previous delete thread is interrupted and dropped before the new one starts.
		if (deleteThread != null) {
			deleteThread.interrupt();
			deleteThread = null;
		}
		deleteThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// With select-all, storage is cleared in a single call instead of removing each
				// selected item.
				if (allSelected) {
					MsgStorage.clearServiceItems();
				} else {
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {
							// Each selected item is removed by its storage position from
							// getSavepos, not by its list index.
							MsgStorage.removeServiceItem(msgList.get(i).getSavepos());
						}
					}
				}

				// Storage work runs on this background thread. The UI update is posted as what = 1
				// to the handler, because views may only be touched on the thread that owns them.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		});
		deleteThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Closes the dialog, leaves delete mode, hides the bottom bar and reloads from
					// storage so the list matches what was deleted.
					progressDialog.hide();
					adapter.setShowDeleteFlag(false);
					ll_delete_button.setVisibility(View.GONE);
					loadMessages(0, 0);
					break;
			}
		}
	};

	private void loadMessages(int msgType, int subType) {
		// loadMode is 2 only when both type and subtype are 0. For example, (0, 0) gives 2 and (5,
		// 0) gives 1.
		int loadMode = 1;
		if (msgType == 0 && subType == 0) {
			loadMode = 2;
		}
		// The running load is cancelled so an older read cannot replace the list after a newer
		// one. cancel(true) also asks to interrupt doInBackground, and a cancelled AsyncTask does
		// not run onPostExecute.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new MessageLoadTask(msgType, subType, loadMode, -1);
		// The task reads storage in doInBackground and updates the list and views in onPostExecute
		// on the main thread.
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onUserClick(View view, int pos) {
		// pos is an action code from the adapter, not a row index. 1 publishes a rent offer, 2
		// reports a checkbox change, 3 locks a car, 13 opens help, 14 opens a detail page, 16
		// starts navigation, 20 deletes one message and 21 opens a message. The data comes from
		// the view's tags.
		if (pos == 1) {// 发布消息
			if (view.getTag() != null) {
				RentableParkingSpace info = ((RentableParkingSpace) view
						.getTag());
				publishParkingSpaceRent(info);
			}
		} else if (pos == 2) {// 点击checkbox
			// Enables the delete button only while at least one row is checked, and colours it
			// with the theme colour or grey to match.
			if (adapter.isHasOneSelected()) {
				tvDelete.setTextColor(activity.getResources().getColor(R.color.theme_color));
				tvDelete.setEnabled(true);
				tvDelete.setClickable(true);
			} else {
				tvDelete.setTextColor(activity.getResources().getColor(R.color.graywhite));
				tvDelete.setEnabled(false);
				tvDelete.setClickable(false);
			}
			updateSelectAllText();
		} else if (pos == 13) {// 车辆求助
			if (view.getTag() != null) {
				CarMsg carHelp = (CarMsg) view.getTag();
				openCarHelp(carHelp);
			}
		} else if (pos == 3) {// 锁车
			if (view.getTag() != null) {
				CarMsg carMsg = (CarMsg) view.getTag();
				// Type 1 means lock. If the reply fails and its data has an owner key,
				// lockOrUnlockCarByMsg opens the certification choice instead of a toast.
				lockOrUnlockCarByMsg(carMsg, 1);
			}
		} else if (pos == 14) {// 跳转到专用页面
			if (view.getTag() != null) {
				AppMsgDetail lulu = (AppMsgDetail) view.getTag();
				Intent intent = new Intent(activity, MsgDetailActivity.class);
				intent.putExtra("contentUrl", lulu.getUrl());
				intent.putExtra("contentTittle", lulu.getTitle());
				startActivity(intent);
			}
		} else if (pos == 16) {// 查看路线
			if (view.getTag() != null) {
				CheckVisitorMsg checkVisitor = (CheckVisitorMsg) view.getTag();
				// The message's X and Y coordinates are passed straight to the application's
				// navigation starter.
				double x = checkVisitor.getCoordinateX();
				double y = checkVisitor.getCoordinateY();
				PelraraApplication.startNavigation(x, y, activity);
			}
		} else if (pos == 20) {// 删除此消息
			// Single-message delete reads the ServiceItemBO from the R.string.secondparm tag and
			// removes it only after the user confirms.
			if (view.getTag(R.string.secondparm) != null) {
				final ServiceItemBO serviceItem = (ServiceItemBO) view
						.getTag(R.string.secondparm);
				new AlertDialog.Builder(activity, R.style.AlertDialog)
						.setTitle("删除消息提醒")
						.setMessage("是否确定删除此消息？")
						.setPositiveButton(R.string.button_positive,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Runs on the main thread inside the dialog callback,
										// unlike the bulk delete, and then reloads the list.
										MsgStorage.removeServiceItem(serviceItem.getSavepos());
										loadMessages(0, 0);
									}
								})
						.setNegativeButton(R.string.button_negative, null).create()
						.show();
			}
		} else if (pos == 21) {
			if (view.getTag(R.string.secondparm) != null) {
				handleMsgClick((ServiceItemBO) view.getTag(R.string.secondparm));
			}
		}
	}

	private void handleMsgClick(ServiceItemBO msg) {
		// Dispatches on msgType. Each branch parses the message's JSON msgObject into the class
		// that type carries. Types without a branch do nothing.
		if (msg.getMsgType() == 2) {
			// Subtypes 2 and 4 of type 2 are not acted on.
			if (msg.getMsgSubType() == 2 || msg.getMsgSubType() == 4) {
				return;
			}
			ParkMsg parkInfo = JsonParser2.fromJson(msg.getMsgObject(),
					ParkMsg.class);
			if (parkInfo != null) {
				// The detail page opens only when the message carries a non-empty URL.
				if (parkInfo.getDetailUrl() != null
						&& !parkInfo.getDetailUrl().equalsIgnoreCase("")) {
					Intent intent = new Intent(activity, MsgDetailActivity.class);
					intent.putExtra("contentUrl", parkInfo.getDetailUrl());
					intent.putExtra("contentTittle", parkInfo.getMsgTitle());
					startActivity(intent);
				}
			}
		} else if (msg.getMsgType() == -1) {// 停车场详情
			if (msg.getExtendValue1() != null && !msg.getExtendValue1().equals("")) {
				// With extendType 0, extendValue1 is parsed by Integer.valueOf as a numeric park
				// ID, and a non-numeric value throws NumberFormatException. With extendType 1, it
				// is sent as a UID string. Other extend types do nothing.
				if (msg.getExtendType() == 0) {
					queryParkDetail(Integer.valueOf(msg.getExtendValue1()));
				} else if (msg.getExtendType() == 1) {
					queryParkDetailByUid(msg.getExtendValue1());
				}
			}
		} else if (msg.getMsgType() == 5 || msg.getMsgType() == -2) {// 待支付订单
			// Types 5 and -2 share the CarMsg payload and both ask the server for an unpaid order
			// of that park and plate.
			CarMsg carMsg = JsonParser2.fromJson(msg.getMsgObject(), CarMsg.class);
			if (carMsg != null) {
				queryUnpayOrder(carMsg.getParkID(), carMsg.getPlate());
			}
		} else if (msg.getMsgType() == 9) {// 我的车位
			startActivity(new Intent(activity, MyParkSpaceActivity.class));
		} else if (msg.getMsgType() == 10) {
			AppBill bill = JsonParser2.fromJson(msg.getMsgObject(), AppBill.class);
			if (bill != null) {
				// Bill types 1, 8, 9 and 20 open the order detail with showType 3. Type 5 opens
				// the parking-space order looked up by bill code. Any other bill type opens
				// nothing.
				if (bill.getType() == 1 || bill.getType() == 8 || bill.getType() == 9 || bill.getType() == 20) {
					Intent intent = new Intent(activity, OrderDetailActivity.class);
					intent.putExtra("bill", bill);
					intent.putExtra("showType", 3);
					startActivity(intent);
				} else if (bill.getType() == 5) {
					Intent intent = new Intent(activity,
							ParkingSpaceOrderDetailActivity.class);
					intent.putExtra("showType", 1);
					intent.putExtra("orderCode", bill.getAppBillCode());
					startActivity(intent);
				}
			}
		} else if (msg.getMsgType() == 11) {// 车位续费
			AppParkingSpaceMsg parkSpace = JsonParser2.fromJson(msg.getMsgObject(), AppParkingSpaceMsg.class);
			if (parkSpace != null) {
				// Renewal needs a server lookup first, because the renew screen takes the order
				// returned there, not the message itself.
				renewParkSpace(parkSpace.getParkID(), parkSpace.getParkingSpaceID());
			}
		} else if (msg.getMsgType() == 15) {
			ParkingSpaceNoticeMsg info = JsonParser2.fromJson(msg.getMsgObject(), ParkingSpaceNoticeMsg.class);
			if (info != null) {
				queryUnpayOrder(info.getParkID(), info.getPlate());
			}
		} else if (msg.getMsgType() == 16) {
			AppDisCountMsg info = JsonParser2.fromJson(msg.getMsgObject(), AppDisCountMsg.class);
			if (info != null) {
				queryCoupon(info.getIssueID());
			}
		} else if (msg.getMsgType() == 12) {
			// Only lockflag 1 leads anywhere. If the user's cars list this plate (ignoring case)
			// with isLock 0, a toast says it is already unlocked. Otherwise the unlock panel opens
			// and the plate and park are saved for its OK button.
			LockCarMsg lockInfo = JsonParser2.fromJson(msg.getMsgObject(), LockCarMsg.class);
			List<AppCar> carList = UserConfig.getUser().getCars();
			if (lockInfo.getLockflag() == 1) {
				if (carList != null && carList.size() > 0) {
					for (int i = 0; i < carList.size(); i++) {
						if (carList.get(i).getPlateNo().equalsIgnoreCase(lockInfo.getPlate())
								&& carList.get(i).getIsLock() == 0) {
							showToast("车牌号" + lockInfo.getPlate() + "已经解锁");
							return;
						}
					}
				}
				unlockTip.setVisibility(View.VISIBLE);
				unlockTip.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
				tvTip.setText("确认解锁车辆" + lockInfo.getPlate() + "？出场前再解锁以保证安全。");
				unlockPlate = lockInfo.getPlate();
				unlockParkId = lockInfo.getParkID();
			}
		} else if (msg.getMsgType() == 19) { // 车辆共享
			startActivity(new Intent(activity, MyCarListActivity.class));
		} else if (msg.getMsgType() == 20) { // 车位可发布
			AppParkingSpaceRentMsg rent = JsonParser2.fromJson(msg.getMsgObject(), AppParkingSpaceRentMsg.class);
			// Builds a minimal AppParkingSpace with useType 1 from the rent message, so the rent
			// screen gets the park and space IDs, code and name.
			AppParkingSpace space=new AppParkingSpace();
			space.setUseType(1);
			space.setParkName(rent.getParkName());
			space.setParkID(rent.getParkID());
			space.setParkingSpaceCode(rent.getParkingSpaceCode());
			space.setParkingSpaceID(rent.getParkingSpaceID());
			Intent intent = new Intent(activity, ParkSpaceRentActivity.class);
			intent.putExtra("parkingSpace", space);
			startActivity(intent);
		} else if (msg.getMsgType() == 25) {
		} else if (msg.getMsgType() == 26
				|| msg.getMsgType() == 30
				|| msg.getMsgType() == 22
				|| msg.getMsgType() == 23) {
			RentableParkingSpaceMsg space = JsonParser2.fromJson(msg.getMsgObject(), RentableParkingSpaceMsg.class);
			AppParkingSpace parkingSpace = new AppParkingSpace();
			parkingSpace.setUseType(1);
			parkingSpace.setParkName(space.getParkName());
			parkingSpace.setParkID(space.getParkID());
			parkingSpace.setParkingSpaceCode(space.getParkingSpaceCode());
			parkingSpace.setParkingSpaceID(space.getParkingSpaceID());
			Intent intent = new Intent(activity, ParkSpaceRentActivity.class);
			intent.putExtra("parkingSpace", parkingSpace);
			startActivity(intent);
		} else if (msg.getMsgType() == 27) {
			startActivity(new Intent(activity, MyParkSpaceActivity.class));
		} else if (msg.getMsgType() == 31) {
			RentableParkingSpaceMsg info = JsonParser2.fromJson(msg.getMsgObject(), RentableParkingSpaceMsg.class);
			// The order opens only when a bill code is present; a null or empty code shows a toast
			// instead.
			if (info.getBillCode() != null && !"".equalsIgnoreCase(info.getBillCode())) {
				Intent intent = new Intent(activity, ParkingSpaceOrderDetailActivity.class);
				intent.putExtra("showType", 1);
				intent.putExtra("orderCode", info.getBillCode());
				startActivity(intent);
			} else {
				showToast("账单信息为空");
			}
		} else if (msg.getMsgType() == 28) {
			ParkingSpaceReservationMsg rent = JsonParser2.fromJson(msg.getMsgObject(), ParkingSpaceReservationMsg.class);
			if (rent != null) {
				// The reservation is stored before the map request because the result comes back
				// later as a broadcast handled in handleFragment.
				reservationMsg = rent;
				// The bit that BitUtils.getBit reads at index 3 of parkAppState gates the in-park
				// map. FindCarHelper keeps the park ID as a string for the version request.
				if (BitUtils.getBit(rent.getParkAppState(), 3) == 1) {
					FindCarHelper.setParkId(rent.getParkID() + "");
					FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
					mapProgressDialog.show("场内地图查询中");
				}else{
					showToast(getString(R.string.space_no_map));
				}
			}
		} else if (msg.getMsgType() == 24
				|| msg.getMsgType() == 33
				|| msg.getMsgType() == 34) {
			AppParkingSpaceRentMsg renNotice = JsonParser2.fromJson(msg.getMsgObject(), AppParkingSpaceRentMsg.class);
			if (renNotice != null) {
				queryUnpayOrder(renNotice.getParkID(), renNotice.getPlate());
			}
		}else if (msg.getMsgType() == 35) { //回复求助
			ReplyHelpMsg replyHelp = JsonParser2.fromJson(msg.getMsgObject(), ReplyHelpMsg.class);
			Intent intent = new Intent(activity,
					HelpHistoryActivity.class);
			// The help history screen opens on the request type given in the reply.
			intent.putExtra("showType", replyHelp.getRequestType());
			startActivity(intent);
		} else if(msg.getMsgType() == 37){ //长租续费
			ParkingSpaceReservationMsg renInfo = JsonParser2.fromJson(msg.getMsgObject(), ParkingSpaceReservationMsg.class);
			if (renInfo != null) {
				queryLongRentFee(renInfo);
			}
		}else if(msg.getMsgType() == 40){ //路侧停车待缴费提醒
			RoadsideUnpayMsg renInfo = JsonParser2.fromJson(msg.getMsgObject(), RoadsideUnpayMsg.class);
			if (renInfo != null) {
				queryRoadsideUnpay(renInfo.getRecordID(), renInfo.getParkID());
			}
		}

		else if ((msg.getMsgType() == 3)) {//认证推送消息
			AppAuthMsg info = JsonParser2.fromJson(msg.getMsgObject(), AppAuthMsg.class);
			// The auto-lock panel is offered only when the auth state is 2, BitUtils.getBit reads
			// bit 1 of the user's extraState as 0, and UserConfig.isNoticeExpired() is true.
			if (info != null && info.getState() == 2 && BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired()) {
				rlOpenAutoLock.setVisibility(View.VISIBLE);
				rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
			}
		} else if ((msg.getMsgType() == 41)) {//车辆认证通知推送消息
			AppCarAuthMsg info = JsonParser2.fromJson(msg.getMsgObject(), AppCarAuthMsg.class);
			// Same rule as for type 3, but it depends on certificateState being 1.
			if (info != null && info.getCertificateState() == 1 && BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired()) {
				rlOpenAutoLock.setVisibility(View.VISIBLE);
				rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
			}
		}
	}

	private void fetchMsgList() {
		String token = "";
		// The stored device token is preferred. If it is empty and a push agent exists, that
		// agent's registration ID is used instead.
		if (UserConfig.getDeviceToken().isEmpty()) {
			token = "";
		} else {
			token = UserConfig.getDeviceToken();
		}
		if (token.isEmpty() && PelraraApplication.getInstance().pushAgent != null) {
			token = PelraraApplication.getInstance().pushAgent.getRegistrationId();
		}
		// Without both a login and a non-empty token, no request is sent and the method returns at
		// once.
		if (!(UserConfig.isLogin() && token != null && !token.isEmpty())) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("deviceToken", token);
		params.put("lastMsgID", "" + UserConfig.getLastMsgId());
		params.put("platform", "1");
		// Each callback path below stops the pull-refresh and load-more indicators.
		NetUtil.sendRequest(activity, NetUtil.METHOD_GET, ApiUrls.getIosMsgByUserUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo info) {
				if (info != null && info.isSuccess()) {
					if (info.getData() != null
							&& info.getData().containsKey("msgList")) {
						List msgList = (List) info.getData().get("msgList");
						Date date = new Date();
						msgListView.setRefreshTime(date);
						msgListView.stopRefresh();
						msgListView.stopLoadMore();
						// New messages go to the application's handleUnreadMessages and the list
						// is not reloaded here. An empty or missing msgList falls back to
						// reloading from storage.
						if (msgList != null && msgList.size() > 0) {
							PelraraApplication.getInstance().handleUnreadMessages(msgList);
						} else {
							loadMessages(0, 0);
						}
					} else {
						loadMessages(0, 0);
						msgListView.stopRefresh();
						msgListView.stopLoadMore();
					}
				} else {
					loadMessages(0, 0);
					msgListView.stopRefresh();
					msgListView.stopLoadMore();
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				loadMessages(0, 0);
				msgListView.stopRefresh();
				msgListView.stopLoadMore();
			}
		}, null);
	}

	private void queryParkDetail(int parkId) {

		Map<String, String> params = new HashMap<>();
		params.put("parkID", Integer.toString(parkId));
		// The dialog is hidden in the result, error and finish callbacks alike, so it closes
		// whichever of them NetUtil calls.
		progressDialog.show(getResources().getString(R.string.pd_query));
		// 请求后台
		NetUtil.sendGetRequest(activity, ApiUrls.getParkInfoUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						// Only the first park in the returned list is shown. An empty list opens
						// nothing and shows no toast.
						if (info != null && info.isSuccess() && info.getData() != null && info.getData().get("list") != null) {
							List<Park> parkList = (List<Park>) info.getData().get("list");
							if (!parkList.isEmpty()) {
								Park park = parkList.get(0);
								Intent intent = new Intent(activity, ParkDetailInforActivity.class);
								intent.putExtra("park", park);
								startActivity(intent);
							}
						} else {
							showToast("获取停车场详情失败");
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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

	private void queryParkDetailByUid(String parkUid) {

		// Same request and handling as queryParkDetail, but the park is keyed by UID instead of
		// parkID.
		Map<String, String> params = new HashMap<>();
		params.put("UID", parkUid);
		progressDialog.show(getResources().getString(R.string.pd_query));
		// 请求后台
		NetUtil.sendGetRequest(activity, ApiUrls.getParkInfoUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (info != null && info.isSuccess() && info.getData() != null && info.getData().get("list") != null) {
							List<Park> parkList = (List<Park>) info.getData().get("list");
							if (!parkList.isEmpty()) {
								Park park = parkList.get(0);
								Intent intent = new Intent(activity, ParkDetailInforActivity.class);
								intent.putExtra("park", park);
								startActivity(intent);
							}
						} else {
							showToast("获取停车场详情失败");
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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

	private void queryUnpayOrder(final int parkId, final String plate) {

		Map<String, String> params = new HashMap<>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", plate);
		params.put("parkID", parkId + "");
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(activity, ApiUrls.getAskOrderUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (info != null && info.isSuccess() && info.getData() != null) {
							// The response decides the screen. orderList is checked before
							// billList, and within each a reservation key switches to the
							// parking-space screens. For example, orderList together with
							// reservation opens ParkingSpacePayActivity with the first order.
							if (info.getData().containsKey("orderList")) {
								List order = (List) info.getData().get("orderList");
								if (order != null && order.size() > 0) {
									if (info.getData().containsKey("reservation")) {
										Intent intent = new Intent(activity,
												ParkingSpacePayActivity.class);
										// CLEAR_TOP brings an existing instance of the target
										// screen forward and finishes the activities above it.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("order", (Serializable) order.get(0));
										intent.putExtra("reservation",
												(RentableParkingSpace) info.getData().get("reservation"));
										startActivity(intent);
									} else {
										Intent intent = new Intent(activity, OrderPayActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("order", (Serializable) order.get(0));
										// The whole ResultInfo is passed as result only when
										// usedDiscounts is present and not null.
										if (info.getData().containsKey("usedDiscounts")) {
											List usedDiscounts = (List) info
													.getData().get("usedDiscounts");
											if (usedDiscounts != null
													&& order.size() > 0) {
												intent.putExtra("result", info);
											}
										}
										startActivity(intent);
									}
								}
							} else if (info.getData().containsKey("billList")) {
								List<AppBill> bill = (List<AppBill>) info.getData().get("billList");
								if (bill != null && bill.size() > 0) {
									if (info.getData().containsKey("reservation")) {
										Intent intent = new Intent(activity,
												ParkingSpaceOrderDetailActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("bill", bill.get(0));
										intent.putExtra("reservation",
												(RentableParkingSpace) info.getData().get("reservation"));
										startActivity(intent);
									} else {
										// For bills, the used discounts are attached to the first
										// bill itself instead of passing the whole result.
										if (info.getData().containsKey("usedDiscounts")) {
											List usedDiscounts = (List) info
													.getData().get("usedDiscounts");
											if (usedDiscounts != null
													&& bill.size() > 0) {
												bill.get(0).setDiscountList(
														usedDiscounts);
											}
										}
										Intent intent = new Intent(activity, OrderDetailActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("bill", bill.get(0));
										startActivity(intent);
									}
								}
							}
						} else {
							// Any failed or data-less reply is reported as having no order to pay.
							showToast("您的车辆没有需要支付的订单");
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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

    private void renewParkSpace(int parkId, int spaceId) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("parkID", parkId + "");
		params.put("parkingSpaceID", spaceId + "");
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(activity, ApiUrls.getAppParkingSpaceOrderQueryUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						// On success, the first entry of parkSpaceOrderList opens renewal. A
						// success with an empty list shows a toast saying renewal is not yet open.
						if (info != null && info.isSuccess()) {
							@SuppressWarnings("unchecked")
							List<ParkingSpaceOrder> order = (List<ParkingSpaceOrder>) info.getData().get("parkSpaceOrderList");
							if (order != null && order.size() > 0) {
								ParkingSpaceOrder oo = order.get(0);
								Intent intent = new Intent(activity, MyParkSpaceRenewActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// 通过消息进入续费页面需要特殊标记
								intent.putExtra("KEY_FROM_MSG", 1);
								// Besides the order object, the bundle copies the user ID, park
								// ID, space ID and space code out of the first order.
								Bundle bundle = new Bundle();
								bundle.putInt("appUserID", UserConfig.getUserId());
								bundle.putInt("parkID", oo.getParkID());
								bundle.putInt("parkingSpaceID", oo.getParkingSpaceID());
								bundle.putString("parkingSpaceCode", oo.getParkingSpaceCode());
								bundle.putSerializable("spaceOrder", oo);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								showToast("现在还不能续费，请等待管理员开放续费!");
							}
						} else {
							// Shows the server's message if it is non-empty, otherwise a generic
							// failure text.
							showToast((info != null && info.getMessage() != null && !info.getMessage().isEmpty()) ? info.getMessage() : "获取续费订单信息失败!");
						}
					}
				},
				new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						progressDialog.hide();
						showToast("网络异常");
					}
				},
				new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	private void queryCoupon(int coupondId) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("issueID", coupondId + "");
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(activity, ApiUrls.getCouponByIssueIdUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo info) {
				progressDialog.hide();
				// A failed reply or a missing couponList counts as failure. An empty list means
				// the coupon no longer exists. Otherwise the first coupon's detail opens.
				if (info != null && info.isSuccess() && info.getData() != null
						&& info.getData().get("couponList") != null) {
					List<AppParkeleDiscont> discountList = (List<AppParkeleDiscont>) info.getData().get("couponList");
					if (!discountList.isEmpty()) {
						AppParkeleDiscont oo = discountList.get(0);
						Intent intent = new Intent(activity, NewCouponDetailActivity.class);
						intent.putExtra("coupon", oo);
						startActivity(intent);
					} else {
						showToast("停车券已不存在");
					}
				} else {
					showToast("获取停车券失败");
				}
			}
		},
				new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						progressDialog.hide();
						showToast("网络异常");
					}
				},
				new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	private void lockOrUnlockCar(final String plate, final int parkId, final int type) {

		Map<String, String> params = new HashMap<>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("parkID", Integer.toString(parkId));
		params.put("plate", plate);
		params.put("lockflag", Integer.toString(type));
		// type 0 unlocks and 1 locks. The value is sent as lockflag and also picks the dialog text
		// and the fallback toasts.
		if (type == 0) {
			progressDialog.show("正在解锁中...");
		} else if (type == 1) {
			progressDialog.show("正在锁车中...");
		}
		NetUtil.sendRequestSilent(activity, NetUtil.METHOD_GET, ApiUrls.getLockCarUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						// Closes the unlock panel on any server reply, success or failure.
						if (unlockTip.getVisibility() == View.VISIBLE) {
							unlockTip.setVisibility(View.GONE);
							unlockTip.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
						}
						if (info != null && info.isSuccess()) {
							// Success is announced by broadcast to any registered receivers before
							// the toast is shown.
							Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
							activity.sendBroadcast(intent);
							if (type == 0) {
								showToast((info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "解锁成功");
							} else {
								showToast((info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "锁车成功");
								// After a successful lock, the auto-lock panel appears if bit 1 of
								// the user's extraState reads 0 and the notice has expired.
								if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0
										&& UserConfig.isNoticeExpired()) {
									rlOpenAutoLock.setVisibility(View.VISIBLE);
									rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
								}
							}
						} else {
							if (type == 0) {
								showToast((info!=null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "解锁失败");
							} else {
								showToast((info!=null &&info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "锁车失败");
							}
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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
	 * Same request as lockOrUnlockCar, built from a CarMsg. A failed reply whose data contains an
	 * owner key opens the certification choice through queryCertifyTypes instead of showing a
	 * toast.
	 */
	private void lockOrUnlockCarByMsg(final CarMsg car, final int type) {
		if (car == null) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("parkID", Integer.toString(car.getParkID()));
		params.put("plate", car.getPlate());
		params.put("lockflag", Integer.toString(type));
		if (type == 0) {
			progressDialog.show("正在解锁中...");
		} else if (type == 1) {
			progressDialog.show("正在锁车中...");
		}
		NetUtil.sendRequestSilent(activity, NetUtil.METHOD_GET, ApiUrls.getLockCarUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (unlockTip.getVisibility() == View.VISIBLE) {
							unlockTip.setVisibility(View.GONE);
							unlockTip.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
						}
						if (info != null && info.isSuccess()) {
							Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS");
							activity.sendBroadcast(intent);
							if (type == 0) {
								showToast((info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "解锁成功");
							} else {
								showToast((info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "锁车成功");
								if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0
										&& UserConfig.isNoticeExpired()) {
									rlOpenAutoLock.setVisibility(View.VISIBLE);
									rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
								}
							}
						} else if (info!=null && info.getData()!=null && info.getData().containsKey("owner")){
							queryCertifyTypes(car);
						} else {
							if (type == 0) {
								showToast((info!=null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "解锁失败");
							} else {
								showToast((info!=null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())) ? info.getMessage() : "锁车失败");
							}
						}
					}
				},
				new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						progressDialog.hide();
						showToast("网络异常");
					}
				},
				new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	private void publishParkingSpaceRent(RentableParkingSpace info) {
		if (info == null) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("parkingSpaceID", info.getParkingSpaceID() + "");
		params.put("parkID", info.getParkID() + "");
		// unitFee is formatted to two decimals in the default locale; for example, 5.0 becomes
		// "5.00".
		params.put("unitFee", String.format("%.2f", info.getUnitFee()) + "");
		params.put("chooseMode", "1");
		// Type 1 sends the offer's time period. Type 2 sends an empty period. Any other type sends
		// neither the times nor a type.
		if (info.getType() == 1) {
			params.put("type", "1");
			params.put("startTime", DateTimeUtils.formatDate(info.getStartTime(),
					DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("endTime", DateTimeUtils.formatDate(info.getEndTime(),
					DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("timePeriod", info.getTimePeriod());
		} else if (info.getType() == 2) {
			params.put("type", "2");
			params.put("startTime", DateTimeUtils.formatDate(info.getStartTime(),
					DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("endTime", DateTimeUtils.formatDate(info.getEndTime(),
					DateFormatType.DATA_FORMAT_YMDHMS_EN.toString()));
			params.put("timePeriod", "");
		}
		progressDialog.show(getResources().getString(R.string.pd_sumbit));
		NetUtil.sendGetRequest(activity, ApiUrls.getPublishRentInfoUrl(),
				params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (info != null && info.isSuccess()) {
							showToast("已成功发布出租信息");
							// Registered receivers are told that the published rent data changed.
							activity.sendBroadcast(new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RENT_PUBLISH_CHANGE"));
						} else {
							// On failure, the server's message or an empty string is shown.
							showToast((info != null && info.getMessage() != null) ? info.getMessage() : "");
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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

	private void showParkingSpaceMap() {
		// This needs the reservation saved by the type-28 tap; without one, the map broadcast is
		// ignored.
		if (reservationMsg == null) {
			return;
		}
		if (activity == null || rootView == null || this == null) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("parkID", reservationMsg.getParkID() + "");
		params.put("parkingSpaceCode", reservationMsg.getParkingSpaceCode());
		params.put("plate", reservationMsg.getPlate());
		progressDialog.show("查询中");
		NetUtil.sendGetRequest(activity, ApiUrls.getParkingSpacePointUrl(),
				params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (info != null && info.isSuccess()) {
						    ParkingSpacePoint spacePoint = null;
                            ParkingSpacePoint entrancePoint = null;
                            // Either point may be missing from the data; both are needed before
                            // anything opens.
                            if(info.getData().containsKey("parkingSpacePoint")){
                                spacePoint = (ParkingSpacePoint) info.getData().get("parkingSpacePoint");
                            }
                            if(info.getData().containsKey("parkEntrancePoint")){
                                entrancePoint = (ParkingSpacePoint) info.getData().get("parkEntrancePoint");
                            }
							if (spacePoint != null && entrancePoint != null) {
								// Each featurePoint is split on '-' and must have exactly three
								// parts. Parts 1 and 2 go to ParseUtil.parseInt with fallback 0 as
								// the first two Point arguments; for example, "3-120-45" gives 120
								// and 45.
								String[] positions = spacePoint.getFeaturePoint().split("-");
								String[] entrancePositions = entrancePoint.getFeaturePoint().split("-");
								if (positions != null && positions.length == 3 && entrancePositions != null && entrancePositions.length == 3) {
								    Point start = new Point(ParseUtil.parseInt(entrancePositions[1],0), ParseUtil.parseInt(entrancePositions[2],0), entrancePoint.getFloor(), entrancePoint.getName());
									Point end = new Point(ParseUtil.parseInt(positions[1],0), ParseUtil.parseInt(positions[2],0), spacePoint.getFloor(), spacePoint.getName());
									// The entrance is passed as the start point and the space as
									// the end point, together with the reservation's park ID.
									Intent intent = new Intent(activity, ParkMapActivity.class);
									intent.putExtra("showType", "6");
									intent.putExtra("startPoint", start);
									intent.putExtra("endPoint", end);
									intent.putExtra("parkID", reservationMsg.getParkID() + "");
									startActivity(intent);
								}
							}
						} else {
							showToast(info != null && info.getMessage()!=null && !"".equalsIgnoreCase(info.getMessage()) ? info.getMessage() : "车位位置获取失败");
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						progressDialog.hide();
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	/**
	 * 查询长租车位续费信息
	 */
	private void queryLongRentFee(final ParkingSpaceReservationMsg rent) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", UserConfig.getUserId() + "");
		params.put("reservationID", rent.getReservationID() + "");
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, ApiUrls.getRenewalUrl(),
				params, new TypeToken<List<LongRentFee>>() {
				}.getType(), new NetUtil.ListCallback() {
					@Override
					public <T> void onList(List<T> result, String message) {
						progressDialog.hide();
						// A null result counts as failure; the message from NetUtil is shown if
						// present.
						if (result == null) {
							showToast(message != null && !message.isEmpty() ? message : "查询失败");
						} else {
							if (result.size() > 0) {
								// If the first fee already has a bill, that bill's order detail
								// opens. Otherwise the long-rent payment screen opens with the
								// fee, the reservation ID and showType 1. An empty list opens
								// nothing.
								if (((LongRentFee) result.get(0)).getAppBill() != null) {
									Intent intent = new Intent(activity,
											ParkingSpaceOrderDetailActivity.class);
									intent.putExtra("bill",
											((LongRentFee) result.get(0)).getAppBill());
									startActivity(intent);
								} else {
									Intent intent = new Intent(activity,
											ParkingSpaceLongPayActivity.class);
									intent.putExtra("reservationID",
											rent.getReservationID());
									intent.putExtra("longRent",
											(Serializable) result.get(0));
									intent.putExtra("showType", 1);
									startActivity(intent);
								}
							}
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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

	private void openCarHelp(CarMsg car) {
		if (car == null) {
			// A null CarMsg only shows a toast. Otherwise the help screen opens with the park,
			// plate and space code from the message.
			showToast("数据获取异常");
		} else {
			Intent intent = new Intent(activity, HelpActivity.class);
			intent.putExtra("parkID", car.getParkID());
			intent.putExtra("parkName", car.getParkName());
			intent.putExtra("plate", car.getPlate());
			intent.putExtra("showType", 1);
			intent.putExtra("parkingSpaceCode", car.getParkingSpaceCode());
			startActivity(intent);
		}
	}

	private void updateAutoLockState(final int stateValue) {
		// enable is bit 1 of stateValue as BitUtils.getBit reads it. It decides which extraState
		// value is stored locally on success.
		final boolean enable = BitUtils.getBit(stateValue, 1) == 1;
		Map<String, String> params = new HashMap<>();
		params.put("value", stateValue + "");
		// The network is checked before the dialog opens, so being offline shows a toast and
		// leaves no dialog showing.
		if (!PelraraApplication.isNetworkConnected(activity)) {
			showToast(getResources().getString(R.string.no_net));
			return;
		}
		progressDialog.show(getResources().getString(R.string.pd_handle));
		NetUtil.sendRequestForObject(activity, NetUtil.METHOD_GET, ApiUrls.getUpdateExtraStateUrl(),
				params, ResultInfo.class, new NetUtil.ObjectCallback() {
					@Override
					public <T> void onObject(T result) {
						progressDialog.hide();
						// The auto-lock panel closes on any parsed reply, before success is
						// checked.
						if (rlOpenAutoLock.getVisibility() == View.VISIBLE) {
							rlOpenAutoLock.setVisibility(View.GONE);
							rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
						}
						ResultInfo info = (ResultInfo) result;
						if (info != null && info.isSuccess()) {
							if (UserConfig.getUser() != null) {
								UserBO user = UserConfig.getUser();
								if (enable) {
									// The whole extraState is replaced with 1 or 0 and then saved
									// through UserConfig.setUser.
									user.setExtraState(1);
								} else {
									user.setExtraState(0);
								}
								UserConfig.setUser(user); // 保存用户信息
							}
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						progressDialog.hide();
						showToast("网络异常");
					}
				}, null);
	}

	/**
	 * 路侧停车未缴费订单查询
	 */
	private void queryRoadsideUnpay(int recordID, int parkID) {
		Map<String, String> params = new HashMap<>();
		params.put("recordID", recordID + "");
		params.put("parkID", parkID + "");
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(activity, ApiUrls.getRoadsideUnpayOrderStateUrl(),
				params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (info != null && info.isSuccess() && info.getData() != null) {
							// A roadside record is checked before an app bill. The record is
							// wrapped in a one-item list because the unpaid-orders screen takes a
							// list.
							if (info.getData().get("roadsideRecord") != null) {
								UnpayRecord record = (UnpayRecord) info.getData().get("roadsideRecord");
								List<UnpayRecord> tempList = new ArrayList<>();
								tempList.add(record);
								Intent intent = new Intent(activity, OrderUnPayActivity.class);
								intent.putExtra("unpayList", (Serializable) tempList);
								intent.putExtra("unpayRecordIDs", record.getRecordID() + "");
								// unpayTotal is the amount due rounded half-up to two places; for
								// example, 3.145 becomes "3.15".
								intent.putExtra("unpayTotal", String.format("%s", record.getShould().setScale(2, BigDecimal.ROUND_HALF_UP)));
								startActivity(intent);
							} else if (info.getData().get("appBill") != null) {
								AppBill bill = (AppBill) info.getData().get("appBill");
								Intent intent = new Intent(activity, OrderDetailActivity.class);
								intent.putExtra("bill", bill);
								startActivity(intent);
							}
						} else {
							showToast("查询失败");
						}
					}
				},
				new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						progressDialog.hide();
						showToast("网络异常");
					}
				},
				new RequestFinishListener() {
					@Override
					public void onFinish() {
						progressDialog.hide();
					}
				});
	}

	private void showCertifyTypes(List<AppParkAuthType> types, final CarMsg info) {
		// The rows are rebuilt from scratch on each call. A null list leaves the previous rows in
		// place.
		if (types != null) {
			llOtherCertify.removeAllViews();
			for (int i = 0; i < types.size(); i++) {
				View layout = LayoutInflater.from(activity).inflate(
						R.layout.identify_name, null);
				TextView tv = (TextView) layout.findViewById(R.id.tv_certify_name);
				// Each row keeps its auth type and the car in tags, and the click handler reads
				// them back from the clicked view.
				layout.setTag(R.id.tag_first, types.get(i));
				layout.setTag(R.id.tag_second, info);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppParkAuthType authType = (AppParkAuthType) v.getTag(R.id.tag_first);
						final CarMsg car = (CarMsg) v.getTag(R.id.tag_second);
						if (authType == null || car == null) {
							rlCertifyNotice.setVisibility(View.GONE);
							rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
						} else {
							// The park auth type is copied into an AppNewAuthType for
							// IdentityAuthActivity, along with the park, the car's plate and
							// containAuthInfo 2.
							final Intent intent = new Intent(activity, IdentityAuthActivity.class);
							Bundle bundle = new Bundle();
							AppNewAuthType newAuthType = new AppNewAuthType();
							newAuthType.setApplyKey(authType.getApplyKey());
							newAuthType.setAuthTypeID(authType.getAuthTypeID());
							newAuthType.setAuthTypeName(authType.getAuthTypeName());
							newAuthType.setNoNeedPlate(authType.getNoNeedPlate());
							bundle.putSerializable("authtype", (Serializable) newAuthType);
							bundle.putInt("parkid", authType.getParkID());
							bundle.putString("parkName", authType.getParkName());
							bundle.putString("plate", car.getPlate());
							intent.putExtra("containAuthInfo", 2);
							intent.putExtras(bundle);
							rlCertifyNotice.setVisibility(View.GONE);
							// As with the car-owner button, the activity starts after the hide
							// animation ends, or at once if no animation was loaded.
							Animation animation = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
							if (animation != null) {
								rlCertifyNotice.startAnimation(animation);
								animation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										startActivity(intent);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
							} else {
								startActivity(intent);
							}
						}
					}
				});

				// The suffix 认证 is added only when the name does not already end with it, so it
				// never appears twice.
				if (types.get(i).getAuthTypeName().endsWith("认证")) {
					tv.setText(types.get(i).getAuthTypeName());
				} else {
					tv.setText(types.get(i).getAuthTypeName() + "认证");
				}
				// Each row is full width and 48 dp tall, converted to pixels.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						PelraraApplication.dpToPx(48));// 设置layout的参数
				llOtherCertify.addView(layout, param);
			}
		}
	}

	private void queryCertifyTypes(final CarMsg info){

		Map<String, String> params = new HashMap<String, String>();
		params.put("parkID", info.getParkID() + "");
		params.put("plate", info.getPlate());
		certifyPlate = info.getPlate();
		certifyLoading = true;
		// The car is set as the car-owner button's tag so its click can open the certificate for
		// this plate.
		llCarOwnerertify.setTag(info);
		NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, ApiUrls.getAuthInfoUrl(),
				params, new TypeToken<List<AppParkAuthType>>() {
				}.getType(), new NetUtil.ListCallback() {
					@Override
					public <T> void onList(List<T> result, String message) {
						certifyLoading = false;
						// The panel opens in every outcome; only the list of other certification
						// types depends on the result. A null or empty result hides that list.
						if (result == null) {
							llOtherCertify.setVisibility(View.GONE);
						} else if (result.size() > 0) {
							llOtherCertify.setVisibility(View.VISIBLE);
							showCertifyTypes((List<AppParkAuthType>) result, info);
						} else {
							llOtherCertify.setVisibility(View.GONE);
						}
						rlCertifyNotice.setVisibility(View.VISIBLE);
						rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
						certifyLoading = false;
						llOtherCertify.setVisibility(View.GONE);
						rlCertifyNotice.setVisibility(View.VISIBLE);
						rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
					}
				}, null);
	}

	private void openCarCertificate(final String plate, final int carId)
	{

		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserConfig.getUserId() + "");
		params.put("plate", plate);
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(activity, ApiUrls.getCarCertificateUrl(), params,
				new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo info) {
						progressDialog.hide();
						if (info != null && info.isSuccess()) {
							Intent intent = new Intent(activity, CarCertificateActivity.class);
							// The certificate data is optional. The screen opens with the plate
							// and carID either way.
							if(info.getData().containsKey("CarCertificateData")){
								AppCarCertificate data = (AppCarCertificate) info
										.getData().get("CarCertificateData");
								if(data != null){
									intent.putExtra("KEY_CAR_CERTIFICATE", data);
								}
							}

							intent.putExtra("plate", plate);
							intent.putExtra("carID", carId);
							startActivity(intent);
						} else {
							// A null reply and a reply without a message get slightly different
							// fallback texts.
							if (info != null) {
								showToast(info.getMessage() != null && !info.getMessage().isEmpty() ? info.getMessage() : "操作请求失败");
							} else {
								showToast("操作请求失败!");
							}
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String error) {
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
	 * Both pull-down and load-more go to fetchMsgList. Load-more is disabled in initViews.
	 */
	class ListRefreshListener implements XListView.XListViewListener {

		public ListRefreshListener() {
		}

		@Override
		public void onRefresh() { // 下拉刷新，重新加载数据
			fetchMsgList();
		}

		@Override
		public void onLoadMore() { // 翻页
			fetchMsgList();
		}
	}

	/**
	 * Reads all stored service items off the main thread and swaps them into msgList in
	 * onPostExecute.
	 */
	class MessageLoadTask extends AsyncTask<Void, Void, Object> {
		private int msgType;
		private int subType;
		private int loadMode; // 加载模式
		/**
		 * loadMessages always passes -1 here.
		 */
		private int flag;

		public MessageLoadTask(int msgType, int subType, int loadMode,
							   int flag) {
			this.msgType = msgType;
			this.subType = subType;
			this.loadMode = loadMode;
			this.flag = flag;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return queryMessageList(params);
		}

		protected Object queryMessageList(Void... params) {
			// Asks MsgStorage for its service items with argument 0.
			return MsgStorage.getServiceItems(0);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (this != null && MsgFragment.this != null) {

				// A non-null result replaces the contents of msgList in place, so the adapter
				// keeps the same list object. An empty result shows the no-message view and hides
				// the header buttons.
				if (result != null) {
					final List<ServiceItemBO> tempList = (List<ServiceItemBO>) result;
					if (msgList.size() > 0)
						msgList.clear();
					if (tempList.size() > 0) {
						msgList.addAll(tempList);
						updateRightButtons();
						ll_no_msg.setVisibility(View.GONE);
						msgListView.setVisibility(View.VISIBLE);
					} else {
						hideRightButtons();
						ll_no_msg.setVisibility(View.VISIBLE);
						msgListView.setVisibility(View.GONE);
					}

					// updateData receives the same msgList the adapter was built with.
					adapter.updateData(msgList);

				} else {
					// A null result clears the list only when pageNo is 0, which is its only value
					// here, so this branch always shows the empty view.
					if (pageNo == 0) {
						msgList.clear();
						hideRightButtons();
						ll_no_msg.setVisibility(View.VISIBLE);
						msgListView.setVisibility(View.GONE);
					}
				}
			}

		}

	}

}
