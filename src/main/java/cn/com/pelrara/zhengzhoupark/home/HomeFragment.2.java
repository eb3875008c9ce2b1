package cn.com.pelrara.zhengzhoupark.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.ViewTransform;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = HomeFragment.class.getSimpleName();
	private Activity activity;
	private CustomProgressDialog progressDialog;
	private CustomProgressDialog loadingDialog;
	@Bind(R.id.fl_part_1)
	FrameLayout flPart1;
	@Bind(R.id.fl_part_2)
	FrameLayout flPart2;
	@Bind(R.id.fl_part_3)
	FrameLayout flPart3;
	@Bind(R.id.fl_part_4)
	FrameLayout flPart4;
	@Bind(R.id.iv_add_plate)
	ImageView ivAddPlate;
	@Bind(R.id.iv_l_head_qrcode)
	ImageView ivLHeadQrcode;
	@Bind(R.id.iv_person_center)
	ImageView ivPersonCenter;
	@Bind(R.id.iv_unlock_car)
	ImageView ivUnlockCar;
	@Bind(R.id.iv_park_change_plate)
	ImageView iv_change_plate;
	@Bind(R.id.iv_nav)
	ImageView iv_nav;
	@Bind(R.id.ll_already_pay)
	LinearLayout llAlreadyPay;
	@Bind(R.id.ll_autolock_cancel)
	LinearLayout llAutoLockCancel;
	@Bind(R.id.ll_autolock_ok)
	LinearLayout llAutoLockOk;
	@Bind(R.id.ll_baidu_map)
	LinearLayout llBaiduMap;
	@Bind(R.id.ll_car_owner_certify)
	LinearLayout llCarOwnerertify;
	@Bind(R.id.ll_change_plate)
	LinearLayout llChangePlate;
	@Bind(R.id.ll_get_coupon)
	LinearLayout llGetCoupon;
	@Bind(R.id.ll_has_no_plate)
	LinearLayout llHasNoPlate;
	@Bind(R.id.ll_in_time)
	LinearLayout llInTime;
	@Bind(R.id.ll_main)
	LinearLayout llMain;
	@Bind(R.id.ll_notice_cancel)
	LinearLayout llNoticeCancel;
	@Bind(R.id.ll_pay_info)
	LinearLayout llPayInfo;
	@Bind(R.id.ll_scan_coupon)
	LinearLayout llScanCoupon;
	@Bind(R.id.ll_should_pay)
	LinearLayout llShouldPay;
	@Bind(R.id.ll_stay_time)
	LinearLayout llStayTime;
	@Bind(R.id.ll_go_pay)
	LinearLayout ll_go_pay;
	@Bind(R.id.ll_see_msg)
	LinearLayout ll_see_msg;
	@Bind(R.id.ll_unreadmsg_cancel)
	LinearLayout ll_unreadmsg_cancel;
	@Bind(R.id.ll_unreadmsg_ok)
	LinearLayout ll_unreadmsg_ok;
	@Bind(R.id.rl_findcar)
	RelativeLayout rlFindCar;
	@Bind(R.id.rl_l_msg_center)
	RelativeLayout rlLMsgCenter;
	@Bind(R.id.rl_l_mybill)
	RelativeLayout rlLMyBill;
	@Bind(R.id.rl_l_mycar)
	RelativeLayout rlLMyCar;
	@Bind(R.id.rl_l_coupon)
	RelativeLayout rlLMyCoupon;
	@Bind(R.id.rl_l_my_parkingspace)
	RelativeLayout rlLMyParkingSpace;
	@Bind(R.id.rl_l_park_favorite)
	RelativeLayout rlLParkFavorite;
	// 屏幕宽度
	private int scrollW = 0;
	// 当前选中部分的下标，未选中为 -1
	private int billStatus;

	public void initView() {
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);

		rlLMsgCenter.setOnClickListener(this);
		tvLHeadTel.setOnClickListener(this);
		ivPersonCenter.setOnClickListener(this);
		ivAddPlate.setOnClickListener(this);
		ivLHeadQrcode.setOnClickListener(this);
		rlLParkFavorite.setOnClickListener(this);
		rlLMyBill.setOnClickListener(this);
		rlLMyCar.setOnClickListener(this);
		rlLMyParkingSpace.setOnClickListener(this);
		rlLMyCoupon.setOnClickListener(this);
		rlMyVisitor.setOnClickListener(this);
		rlLValetPayment.setOnClickListener(this);
		rlLSetting.setOnClickListener(this);
		llScanCoupon.setOnClickListener(this);
		llGetCoupon.setOnClickListener(this);
		llBaiduMap.setOnClickListener(this);
		llHasNoPlate.setOnClickListener(this);
		llPayInfo.setOnClickListener(this);
		llInTime.setOnClickListener(this);
		llStayTime.setOnClickListener(this);
		llAlreadyPay.setOnClickListener(this);
		llChangePlate.setOnClickListener(this);
		llShouldPay.setOnClickListener(this);
		flPart1.setOnClickListener(this);
		flPart2.setOnClickListener(this);
		flPart3.setOnClickListener(this);
		flPart4.setOnClickListener(this);
		llAutoLockOk.setOnClickListener(this);
		llAutoLockCancel.setOnClickListener(this);
		llCarOwnerertify.setOnClickListener(this);

		llNoticeCancel.setOnClickListener(this);
		// This order fixes the part indices 0 to 3 used by billStatus and selectPart, and
		// selectPart reads exactly four entries.
		pageFrames.add(flPart1);
		pageFrames.add(flPart2);
		pageFrames.add(flPart3);
		pageFrames.add(flPart4);

		billStatus = -1;

		LinearInterpolator lir = new LinearInterpolator();
		// One full turn in 1.5 s with no repeat. Its end triggers the data reload.
		animator = ObjectAnimator.ofFloat(llMain, "rotation", 0f, 360f);
		animator.setInterpolator(lir);
		animator.setDuration(1500);
		animator.setRepeatCount(0);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				HomeFragment.this.resetPartsLayout();
				startRotateAnim();
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		rlMyBill.setOnClickListener(this);
		rlMyCoupon.setOnClickListener(this);
		rlFindCar.setOnClickListener(this);
		scrollW = PelraraApplication.getScreenWidth(activity);
		rlRightPart1.setOnClickListener(this);
		rlRightPart2.setOnClickListener(this);
		rlRightPart3.setOnClickListener(this);

		ivUnlockCar.setOnClickListener(this);
		iv_nav.setOnClickListener(this);
		iv_change_plate.setOnClickListener(this);

		progressDialog = new CustomProgressDialog(activity);

		ll_see_msg.setOnClickListener(this);
		ll_unreadmsg_ok.setOnClickListener(this);
		ll_unreadmsg_cancel.setOnClickListener(this);
		ll_go_pay.setOnClickListener(this);

		loadingDialog = new CustomProgressDialog(activity);
		// Cannot be dismissed by the user, only from code.
		loadingDialog.setCancelable(false);

	}
	
	private void initDrawer() {
		dlMain.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}
			/** 滑动时缩放抽屉和内容视图 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// Only the drawer tagged "LEFT" is transformed, and every drawer reaching this
				// listener needs a tag, since equals is called on it. scale runs from 1 (closed)
				// to 0 (open), so at slideOffset 0.5 the content is 0.9 size, the drawer 0.85 size
				// and 0.8 alpha.
				View content = dlMain.getChildAt(0);
				// 缩放
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;

					ViewTransform.setScaleX(drawerView, leftScale);
					ViewTransform.setScaleY(drawerView, leftScale);
					ViewTransform.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
					// Content shifts right by the drawer's full width when open and scales toward
					// its vertical middle, so it shrinks to 0.8 while staying centred top to
					// bottom.
					ViewTransform.setTranslationX(content, drawerView.getMeasuredWidth() * (1 - scale));
					ViewTransform.setTranslationY(content, 0);
					ViewTransform.setPivotY(content, content.getMeasuredHeight() / 2.0f);
					content.invalidate();
					ViewTransform.setScaleX(content, rightScale);
					ViewTransform.setScaleY(content, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View arg0) {
			}

			@Override
			public void onDrawerClosed(View arg0) {
				
			}
		});
	}

	/**
	 * 刷新用户和车牌信息
	 * @param mask
	 *          为 0 时隐藏停车信息各项
	 */
	private void refreshCarPanel(int mask) {
		currentUser = UserConfig.getUser();
		// Without a logged-in user nothing on the panel is updated.
		if (currentUser != null) {
			tvLHeadUsername.setText(currentUser.getUserName());
			tvLHeadUsername.setClickable(true);
			// The number is clickable only while it is empty, so a tap can lead to binding one.
			if (StringUtils.isNotEmpty(currentUser.getTelNo())) {
				tvLHeadTel.setText("" + currentUser.getTelNo());
				tvLHeadTel.setClickable(false);
			} else {
				tvLHeadTel.setText("" + "请绑定手机号");
				tvLHeadTel.setClickable(true);
			}
			// When the phone number equals the user name, ignoring case, only the number is shown,
			// at size 22.
			if (currentUser.getTelNo() != null && currentUser.getTelNo().equalsIgnoreCase(currentUser.getUserName())) {
				tvLHeadUsername.setVisibility(View.GONE);
				tvLHeadTel.setTextSize(22);
			}
			carList = currentUser.getCars();
			if (carList != null && carList.size() > 0) {
				llHasNoPlate.setVisibility(View.GONE);
				llHasPlate.setVisibility(View.VISIBLE);

				// Only mask 0 hides the four parking items. Other values leave their visibility as
				// it was.
				if (mask == 0 ) {
					llInTime.setVisibility(View.GONE);
					llAlreadyPay.setVisibility(View.GONE);
					llStayTime.setVisibility(View.GONE);
					llShouldPay.setVisibility(View.GONE);
				}

				AppCar car = carList.get(0);
				// The first car is taken only on first show or when no plate is set, so an
				// existing plate is kept across refreshes even if the list changes.
				if (isFirstShow || (currentPlate == null || currentPlate.isEmpty())) {
					currentPlate = car.getPlateNo();
					currentCarIndex = 0;
					carIndex = currentCarIndex;
				}
				carCount = carList.size();
				tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);

				// 多于1辆车时可切换，否则刷新
				if (carList.size() > 1) {
					tvChangePlate.setText("切换车辆");
				} else {
					tvChangePlate.setText("刷新");
				}
			} else {
				// 未绑定车辆
				currentPlate = "";
				currentCarIndex = -1;
				// carIndex is reset only on first show, while currentCarIndex is always -1 here.
				if (isFirstShow) {
					carIndex = -1;
				}
				llHasNoPlate.setVisibility(View.VISIBLE);
				llHasPlate.setVisibility(View.GONE);
				// With no car bound, a selected fourth part (index 3, flPart4) is switched to the
				// second part.
				if (billStatus == 3) {
					selectPart(flPart2);
				}
			}
		}
	}

	/**
	 * 读取各部分尺寸并计算其位置
	 */
	private void initPartSizes() {

		// Dimensions come back in pixels and are truncated to int. requestCode, bannerWidth and
		// cardTopDp hold the small, big and part-4 big sizes.
		requestCode = (int) activity.getResources().getDimension(R.dimen.smallPartSize);
		bannerWidth = (int) activity.getResources().getDimension(R.dimen.bigPartSize);
		cardTopDp = (int) activity.getResources().getDimension(R.dimen.part4BigSize);

		scrollW = PelraraApplication.getScreenWidth(activity);
		// 屏幕宽度的一半
		locationOnScreen[0] = scrollW / 2;
		locationOnScreen[1] = locationOnScreen[0];
		// 四个部分的坐标
		cellGrid[0][0] = scrollW - requestCode - PelraraApplication.dpToPx(18.0f);
		cellGrid[0][1] = cardTopDp + PelraraApplication.dpToPx(27.0f);
		cellGrid[1][0] = requestCode + PelraraApplication.dpToPx(18.0f);
		cellGrid[1][1] = bannerWidth + PelraraApplication.dpToPx(27.0f);
		cellGrid[2][0] = scrollW - (PelraraApplication.dpToPx(18.0f) + requestCode);
		cellGrid[2][1] = requestCode + PelraraApplication.dpToPx(27.0f);
		cellGrid[3][0] = scrollW - (PelraraApplication.dpToPx(18.0f) + cardTopDp);
		cellGrid[3][1] = requestCode + PelraraApplication.dpToPx(27.0f);
	}

	/**
	 * 初始化页面状态、尺寸和车辆信息
	 */
	private void initPage() {
		// Flags are cleared before sizes are read and the panel is first drawn, so the first
		// refresh takes the first-show path.
		isFirstShow = true;
		isLoadingPark = false;
		isAnimating = false;
		autoRotate = false;
		refreshRunning = false;
		//初始化用户
		currentUser = UserConfig.getUser();
		//重置日期、天气、限行文本
		resetInfoText();
		//初始化各部分尺寸位置
		initPartSizes();
		initPartTwoSizes();
		initPartThreeSizes();
		initPartFourSizes();
		if (PelraraApplication.getInstance().getMsgCount() > 0) {
			ivNewMsg.setVisibility(View.VISIBLE);
		} else {
			ivNewMsg.setVisibility(View.GONE);
		}
		// Mask 0 starts with the parking items hidden.
		refreshCarPanel(0);
		// animator is created in initView, and starting it leads to the data reload when the turn
		// ends.
		if (animator!=null)
			animator.start();
	}

	/**
	 * 动画结束后重新加载各部分数据
	 */
	private void resetPartsLayout() {
		updateVisitorEntry();
		// Nearby parks are queried only once initialization has finished. Cars, spaces and the
		// park list reload every time.
		if (initialized) {// 定位查询
			queryNearbyParks();
		}
		loadAppCars(0);
		loadParkingSpaces();
		loadParkList();
	}

	private void resetInfoText() {
		// Uses the device locale for the weekday, for example a short weekday name followed by the
		// month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("E MM月dd日", Locale.getDefault());
		String today = sdf.format(new Date());
		tvCurDate.setText(today);
		// These placeholders stay until location and weather results replace them.
		tvCurLocation.setText("定位失败");
		tvClimate.setText("未知");
		tvTemperature.setVisibility(View.GONE);
		tvHighLowTemperature.setText("未知");
		tvWashCarGuide.setText("洗车指数: 未知");
		ivWeather.setImageResource(R.drawable.weather_unknown);
		tvLimitNum.setText("暂无限行");
	}

	/**
	 * 读取第二部分图标和车位数的位置
	 */
	private void initPartTwoSizes() {
		smallImgX = (int) activity.getResources().getDimension(R.dimen.part2_small_parkimg_x);
		smallImgY = (int) activity.getResources().getDimension(R.dimen.part2_small_parkimg_y);
		// 大图像定位
		bigImgX = (int) activity.getResources().getDimension(R.dimen.part2_big_parkimg_x);
		bigImgY = (int) activity.getResources().getDimension(R.dimen.part2_big_parkimg_y);
		// 小图号码 定位
		smallNumX = (int) activity.getResources().getDimension(R.dimen.part2_small_parknum_x);
		smallNumY = (int) activity.getResources().getDimension(R.dimen.part2_small_parknum_y);
		// 大图号码 定位
		bigNumX = (int) activity.getResources().getDimension(R.dimen.part2_big_parknum_x);
		bigNumY = (int) activity.getResources().getDimension(R.dimen.part2_big_parknum_y);
	}

	/**
	 * 读取第三部分图标和限行号的位置
	 */
	private void initPartThreeSizes() {
		// 小图像
		smallPosImgX = (int) activity.getResources().getDimension(R.dimen.part3_small_img_x);
		smallPosImgY = (int) activity.getResources().getDimension(R.dimen.part3_small_img_y);
		// 大图像
		bigPosImgX = (int) activity.getResources().getDimension(R.dimen.part3_big_img_x);
		bigPosImgY = (int) activity.getResources().getDimension(R.dimen.part3_big_img_y);

		// 限行号小图位置
		limitNumDefaultX = (int) activity.getResources().getDimension(R.dimen.part3_small_limitNum_layout_x);
		limitNumDefaultY = (int) activity.getResources().getDimension(R.dimen.part3_small_limitNum_layout_y);
		// 限行号大图位置
		bigStayTimeLayoutX = (int) activity.getResources().getDimension(R.dimen.part3_big_limitNum_layout_x);
		bigStayTimeLayoutY = (int) activity.getResources().getDimension(R.dimen.part3_big_limitNum_layout_y);

	}

	/**
	 * 读取第四部分各项的位置
	 */
	private void initPartFourSizes() {

		part4ShouldPayX = (int) activity.getResources().getDimension(R.dimen.part4_shouldPay_layout_x);
		part4ShouldPayY = (int) activity.getResources().getDimension(R.dimen.part4_shouldPay_layout_y);
		part4BigShouldPayX = (int) activity.getResources().getDimension(R.dimen.part4_big_should_layout_x);
		part4BigShouldPayY = (int) activity.getResources().getDimension(R.dimen.part4_big_should_layout_y);
		part4StayTimeX = (int) activity.getResources().getDimension(R.dimen.part4_stayTime_layout_x);
		part4StayTimeY = (int) activity.getResources().getDimension(R.dimen.part4_stayTime_layout_y);
		part4BigStayTimeX = (int) activity.getResources().getDimension(R.dimen.part4_big_stayTime_layout_x);
		part4BigStayTimeY = (int) activity.getResources().getDimension(R.dimen.part4_big_stayTime_layout_y);
		part4SmallNoRecordX = (int) activity.getResources().getDimension(R.dimen.part4_small_norecordX);
		part4SmallNoRecordY = (int) activity.getResources().getDimension(R.dimen.part4_small_norecordY);
		part4BigNoRecordX = (int) activity.getResources().getDimension(R.dimen.part4_big_norecordX);
		part4BigNoRecordY = (int) activity.getResources().getDimension(R.dimen.part4_big_norecordY);

	}

	/*********
	 * 选中给定部分，与当前选中部分不同时执行切换动画
	 */
	private void selectPart(View part) {
		// Stays -1 when part is not one of the four frames, in which case any current selection is
		// animated toward -1.
		int selected = -1;
		for (int i = 0; i < 4; i++) {
			if (part.getId() == pageFrames.get(i).getId()) {
				selected = i;
				break;
			}
		}

		// Animates only on a real change. isCarLoaded is cleared even when the same part is picked
		// again.
		if (billStatus != selected) {

			translateAnimRun(billStatus, selected);

		}
		isCarLoaded = false;
	}
}
