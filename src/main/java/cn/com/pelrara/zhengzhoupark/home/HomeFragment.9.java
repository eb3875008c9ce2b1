package cn.com.pelrara.zhengzhoupark.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.view.HomePlateTextView;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtra_1;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkPoint;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private static final int DEFAULT_STATE = 1;
	private static final int MODE_FOUR = 4;

	private static final int MAX_ITEMS = 18;
	private static final int MAX_STAY_HOURS = 27;

	private Activity activity;
	private int requestCode = 204;
	private int bannerWidth = 428;

	@Bind(R.id.iv_baidu_map)
	ImageView ivBaiduMap;
	@Bind(R.id.tv_car_stay_time)
	TextView tvCarStayTime;
	@Bind(R.id.ll_change_plate)
	LinearLayout llChangePlate;
	@Bind(R.id.iv_change_plate)
	ImageView ivChangePlate;
	@Bind(R.id.tv_plate_info)
	HomePlateTextView tvPlateInfo;
	@Bind(R.id.tv_near_park_num)
	TextView tvNearParkNum;
	@Bind(R.id.tv_limit_num)
	TextView tvLimitNum;
	@Bind(R.id.tv_car_in_time)
	TextView tvCarInTime;
	@Bind(R.id.tv_pay_title)
	TextView tvPayTitle;
	@Bind(R.id.tv_should_pay)
	TextView tvShouldPay;
	@Bind(R.id.tv_leaves_time_label)
	TextView tvLeavesTimeLabel;
	@Bind(R.id.tv_has_paid_label)
	TextView tvHasPaidLabel;
	@Bind(R.id.tv_leaves_time)
	TextView tvLeavesTime;

	/**
	 * Always two decimals with at least one integer digit, e.g. 3.5 prints "3.50".
	 */
	private static final DecimalFormat moneyFormat = new DecimalFormat(
			"######0.00");
	private boolean isLoadingPark;
	private List<ParkPoint> parkPoints;

	private WeatherInfo carInfoManager;
	private List<AppCar> carList;

	private String currentPlate;
	private int currentCarIndex;
	private int carCount;

	private int parkState;

	private int stayDisplayMode;
	private long remainingSeconds; // 剩余秒数
	private int noticeMinutes; // 支付通知的分钟数
	private boolean countdownActive; // 支付倒计时是否处于激活状态
	private CountdownThread billTimer;

	private boolean refreshRunning; // 刷新线程是否在执行
	private RefreshThread refreshThread;
	private View rootView;
	private boolean animating;
	private int stateHeight;
	private boolean initialized = false;

	class ParkPagerAdapter extends PagerAdapter {

		private List<ParkBO> parkList;
		private List<View> views;

		public ParkPagerAdapter(List<View> views, List<ParkBO> parkList) {
			this.views = views;
			this.parkList = parkList;
		}

		@Override
		public int getCount() {
			// The page count follows parkList, not views.
			return parkList == null ? 0 : parkList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// views must be at least as long as parkList, since both use the same position. A null
			// park entry yields a null item.
			if (parkList != null && parkList.get(position) != null) {
				view = views.get(position);
				TextView tv = (TextView) view
						.findViewById(R.id.tv_change_plate_state);
				tv.setText(parkList.get(position).getParkName()
						+ ",点击图标更换车辆");
				container.addView(view, 0);
			}
			return view;
		}
	}

	Intent intent;

	private void switchPlate() {
		// 先停止上一辆车的任务
		if (countdownActive) {
			countdownActive = false;
			if (billTimer != null) {
				billTimer.interrupt();
				billTimer = null;
			}
		}
		if (refreshRunning) {
			refreshRunning = false;
			if (refreshThread != null) {
				refreshThread.interrupt();
				refreshThread = null;
			}
		}
		// 查询下一辆车
		if (carCount == 1) {
			queryParkOrder(currentPlate);
		} else if (carCount > 1) {
			// Advance to the next car and wrap around, e.g. with 3 cars index 2 becomes 0.
			currentCarIndex = ++currentCarIndex % carCount;
			currentPlate = carList.get(currentCarIndex).getPlateNo();
			queryParkOrder(currentPlate);
		}
		// 执行动画
		ObjectAnimator animator = ObjectAnimator.ofFloat(ivChangePlate,
				"rotation", new float[] { 360, 0 }).setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				llChangePlate.setClickable(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				llChangePlate.setClickable(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	public class RefreshThread extends Thread {
		@Override
		public void run() {
			try {
				// Polls every 60 s for whatever plate is current. It stops when the flag is
				// cleared, when HomeActivity is no longer on top, or when interrupted during
				// sleep.
				while (refreshRunning
						&& PelraraApplication.isTopActivity(activity,
								HomeActivity.class.getName())) {
					Thread.sleep(60 * 1000);

					queryPlateStatus(currentPlate);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 异步加载图片并显示
	 */
	private class DrawableLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return loadDrawable((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDrawable((Drawable) result);
		}

		protected Drawable loadDrawable(String... params) {
			return loadMapDrawable(params[0]);
		}

		protected void showDrawable(Drawable drawable) {
			// The load finishes asynchronously, so the fragment may already have lost its activity
			// or view.
			if (activity == null || HomeFragment.this == null
					|| rootView == null) {
				return;
			}
			if (drawable != null) {
				// The mask is composed before the map bitmap that uses it.
				composeMapMask(drawable);
				composeMapBitmap();
			}
		}
	}

	private void queryLimitNum() {

		// Without a city no request is made and tvLimitNum keeps its current state.
		if (UserConfig.getCity() == null
				|| "".equalsIgnoreCase(UserConfig.getCity())) {
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("cityName", UserConfig.getCity());

			NetUtil.sendGetRequest(activity, ApiUrls.getLimitCarUrl(),
					params, new NetUtil.ResultCallback() {
						@Override
						public void onResult(ResultInfo result) {
							if (activity == null || rootView == null
									|| HomeFragment.this == null) {
								return;
							}
							if (result != null && result.isSuccess()
									&& result.getData() != null) {
								Map<String, Object> data = result.getData();
								// Without limitNum the city is shown as having no restriction.
								if (data.containsKey("limitNum")) {
									String limitNum = (String) data
											.get("limitNum");
									limitNum = "限行:" + limitNum;
									tvLimitNum.setVisibility(View.VISIBLE);
									tvLimitNum.setText(limitNum);
								} else {
									tvLimitNum.setText("不限行");
									tvLimitNum.setVisibility(View.VISIBLE);
								}
							} else {
								tvLimitNum.setVisibility(View.GONE);
							}

						}
					}, new NetUtil.ErrorCallback() {
						@Override
						public void onError(String errMsg) {
							showToast("网络异常");
						}
					}, new RequestFinishListener() {
						@Override
						public void onFinish() {
						}
					});
		}
	}

	/**
	 * 查询附近停车场和限行信息
	 */
	private void queryNearbyParks() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("coordX", UserConfig.getLongitude() + "");
		params.put("coordY", UserConfig.getLatitude() + "");

		NetUtil.sendGetRequest(activity, ApiUrls.getParksCountUrl(),
				params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo result) {
						if (activity == null || rootView == null
								|| HomeFragment.this == null) {
							return;
						}
						if (result != null && result.isSuccess()
								&& result.getData() != null) {
							isLoadingPark = true;
							Map<String, Object> data = result.getData();
							if (data.containsKey("parkCount")) {
								int parkCount = Integer
										.parseInt(data.get("parkCount")
												.toString());
								ForegroundColorSpan foregroundColor = new ForegroundColorSpan(
										Color.rgb(26, 153, 227));
								SpannableStringBuilder ssb = new SpannableStringBuilder(
										"附近1000m内有" + parkCount + "个停车场");
								// The literal "附近1000m内有" is 9 characters, so the span colours
								// just the count digits, e.g. count 12 covers characters 9 to 10.
								ssb.setSpan(foregroundColor, 9, 9 + ("" + parkCount).length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								tvNearParkNum.setText(ssb);
							}
							if (data.containsKey("parkPoints")) {
								parkPoints = (List<ParkPoint>) data
										.get("parkPoints");
								loadStaticMap();
							}
							// The restriction query runs only after a successful park-count
							// response.
							queryLimitNum();
						} else {
							// On failure the map area falls back to a static background.
							ivBaiduMap.setImageResource(R.drawable.bg);
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String errMsg) {
						showToast("网络异常");
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 查询停车账单
	 */
	private void queryParkOrder(String plate) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		// A null plate is sent as an empty string.
		params.put("plate", plate == null ? "" : plate);

		NetUtil.sendGetRequest(activity,
				ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo result) {
						if (activity == null || rootView == null
								|| HomeFragment.this == null) {
							return;
						}
						if (result != null && result.isSuccess()
								&& result.getData() != null) {
							Map<String, Object> data = result.getData();
							// A response carries either orderList or billList. orderList is
							// checked first and billList is read only when it is absent.
							if (data.containsKey("orderList")) {
								List<OrderBO> orderList = (List<OrderBO>) data
										.get("orderList");
								if (orderList != null && orderList.size() > 0) {
									final OrderBO order = orderList.get(0);
									if (order != null
											&& order.getPlate().equals(
													currentPlate)) {
										if (tvPlateInfo != null) {
											tvPlateInfo.setText(currentPlate,
													TextView.BufferType.NORMAL);
										}
										Date currentTime = new Date();
										Date inTime = order.getInTime();
										long minus = currentTime.getTime()
												- inTime.getTime();
										// A non-negative parkingTime is in minutes and replaces
										// the clock difference, e.g. 90 gives 5400000 ms.
										if (order.getParkingTime() >= 0) {
											minus = 60L * order.getParkingTime()
													* 1000L;
										}
										stayDisplayMode = showDuration(minus,
												tvCarStayTime);
										// Either an advance payment or a free amount counts as
										// paid.
										if (order.getAdvPaid() > 0
												|| order.getFreeMoney() > 0) {
											// 已缴费 停放超时Staus=3
											parkState = MODE_FOUR - 1;
											// Only isRoadside 0 and 1 set texts. Other values keep
											// state 3 with the previous labels.
											if (order.getIsRoadside() == 0) {
												tvPayTitle.setText("已交费 停放超时");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));
												tvShouldPay.setText(moneyFormat
														.format(order
																.getAmount())
														+ "元");
											} else if (order.getIsRoadside() == 1) {

												tvPayTitle.setText("已交费"
														+ order.getAdvPaid()
														+ "元");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));
												tvShouldPay.setText(moneyFormat
														.format(order
																.getAmount())
														+ "元");
												// Roadside orders replace the duration from
												// showDuration with parkingTime in minutes.
												tvCarStayTime
														.setText("停车时长"
																+ DateTimeUtils
																		.formatDurationMinutes(order
																				.getParkingTime()));
											}
										} else {
											// 未缴费 停放缴费
											parkState = 1;
											tvCarInTime.setText(DateUtils
													.formatDate(inTime,
															DateFormatType.DATA_FORMAT_MDHMS_EN
																	.toString()));
											tvPayTitle.setText("停放时长");
											tvShouldPay.setText(moneyFormat
													.format(order.getAmount())
													+ "元");
										}
										updateStateView(parkState);

										// Only one refresh thread is started. It is restarted only
										// after switchPlate clears both the flag and the
										// reference.
										if (!refreshRunning
												&& refreshThread == null) {
											refreshRunning = true;
											refreshThread = new RefreshThread();
											refreshThread.start();
										}
									} else if (carCount > 0 && carList != null
											&& carList.size() > 0) {
										// The answer belongs to a plate other than currentPlate,
										// so step the index back one with wrap-around (index 0
										// with 3 cars becomes 2) and reset currentPlate to that
										// car.
										currentCarIndex = (currentCarIndex - 1 + carCount)
												% carCount;
										currentPlate = carList
												.get(currentCarIndex)
												.getPlateNo();
									}
								} else {
									// An empty list falls back to state 0 and shows the plate
									// only.
									parkState = DEFAULT_STATE - 1;
									countdownActive = false;
									tvPlateInfo.setText(currentPlate,
											TextView.BufferType.NORMAL);
									updateStateView(parkState);
								}
							} else if (data.containsKey("billList")) {
								List<AppBill> billList = (List<AppBill>) data
										.get("billList");
								if (billList != null && billList.size() > 0) {
									final AppBill bill = billList.get(0);
									if (bill != null
											&& bill.getPs1().equals(
													currentPlate)) {
										tvPlateInfo.setText(currentPlate,
												TextView.BufferType.NORMAL);
										tvPayTitle.setText("停放时长");
										if (bill.getStatus() == 2) {
											parkState = 2;
											long createTime = bill
													.getCreateTime().getTime();
											long now = new Date().getTime();
											AppBillExtra_1 extra = JsonParser2.gson
													.fromJson(
															bill.getExtra(),
															AppBillExtra_1.class);
											// The first value is in milliseconds: the valid time
											// minus the notice window. For example, 900000 minus 5
											// × 60 × 1000 gives 600000.
											remainingSeconds = extra
													.getAmountValidTime()
													- bill.getPaymentNoticeMinute()
													* 60 * 1000;
											// This converts to seconds left from the bill's
											// creation. For example, a bill created 8 minutes ago
											// gives (600000 − 480000) / 1000 = 120 seconds.
											remainingSeconds = (createTime
													+ remainingSeconds - now) / 1000;
											// A valid time no longer than the notice window means
											// the free period is already over when the bill is
											// shown.
											if (extra.getAmountValidTime() <= bill
													.getPaymentNoticeMinute()
													* 60 * 1000) {
												showFreeTimeExpired();
											}
											if (remainingSeconds > 0) {
												// Split seconds into minutes and seconds, e.g. 125
												// becomes 2分5秒.
												int minutes = (int) (remainingSeconds / 60);
												int seconds = (int) (remainingSeconds - minutes * 60);
												tvLeavesTime.setText(minutes
														+ "分" + seconds + "秒");

											} else if (remainingSeconds < 0
													&& Math
															.abs(remainingSeconds) < bill
															.getPaymentNoticeMinute()
															* 60 * 1000L) {
												showFreeTimeExpired();
											}

											if (remainingSeconds < 0
													&& Math
															.abs(remainingSeconds) > bill
															.getPaymentNoticeMinute()
															* 60 * 1000L) {
												parkState = MODE_FOUR - 1;
											}
											updateStateView(parkState);

											if (remainingSeconds > 0
													|| (remainingSeconds < 0 && Math
															.abs(remainingSeconds) < bill
															.getPaymentNoticeMinute() * 60)) {
												// The null check keeps a second countdown thread
												// from starting while one is already running for
												// this bill.
												if (billTimer == null) {
													countdownActive = true;
													noticeMinutes = bill
															.getPaymentNoticeMinute(); // 这个属性是单位分的支付通知
													billTimer = new CountdownThread();
													billTimer.start();
												}
											}
										} else if (bill.getStatus() == 1) {
											Date currentTime = new Date();
											AppBillExtra_1 extra = JsonParser2.gson
													.fromJson(
															bill.getExtra(),
															AppBillExtra_1.class);
											Date inTime = extra.getInTime();
											long minus = currentTime.getTime()
													- inTime.getTime();
											stayDisplayMode = showDuration(
													minus, tvCarStayTime);

											// A positive payment that is still below the total
											// means paid but overstayed. The amount shown is total
											// minus paid, e.g. 10.00 − 6.00 = 4.00元.
											if ((bill.getPaid().compareTo(
													new BigDecimal(
															BigInteger.ZERO)) > 0)
													&& bill.getTotal()
															.compareTo(
																	bill.getPaid()) > 0) {
												// 已缴费 停放超时Staus=3
												parkState = MODE_FOUR - 1;
												tvPayTitle.setText("已交费 停放超时");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));

												double shouldPay = bill
														.getTotal()
														.subtract(bill.getPaid())
														.doubleValue();
												tvShouldPay.setText(moneyFormat
														.format(shouldPay)
														+ "元");
											} else {
												// Otherwise the bill exists but is unpaid, and the
												// labels ask the user to open it.
												parkState = MODE_FOUR;
												double shouldPay = bill
														.getTotal()
														.subtract(bill.getPaid())
														.doubleValue();
												tvShouldPay.setText(moneyFormat
														.format(shouldPay)
														+ "元");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));
												tvHasPaidLabel.setText("此账单已生成");
												tvLeavesTimeLabel.setText("但尚未支付");
												tvLeavesTime.setText("点此查看");
											}
											updateStateView(parkState);
											// In the bill branch, periodic refresh runs only for
											// state 3, paid but overstayed.
											if (parkState == MODE_FOUR - 1
													&& !refreshRunning
													&& refreshThread == null) {
												refreshRunning = true;
												refreshThread = new RefreshThread();
												refreshThread.start();
											}
										} else if (bill.getStatus() == 3) {
											parkState = DEFAULT_STATE - 1;
											tvPlateInfo
													.setText(currentPlate,
															TextView.BufferType.NORMAL);
											updateStateView(parkState);
										}
									} else if (carCount > 0 && carList != null
											&& carList.size() > 0) {
										currentCarIndex = (currentCarIndex - 1 + carCount)
												% carCount;
										currentPlate = carList
												.get(currentCarIndex)
												.getPlateNo();
									}
								} else {
									parkState = DEFAULT_STATE - 1;
									countdownActive = false;
									tvPlateInfo.setText(currentPlate,
											TextView.BufferType.NORMAL);
									updateStateView(parkState);
								}
							}
						} else {
							if (result != null && !result.isSuccess()) {
								// otherBill "1" marks a bill this user cannot view, shown as state
								// 4 with the creator taken from the message.
								if (result.getData().containsKey("otherBill")
										&& result.getData().get("otherBill")
												.toString().equals("1")) {
									parkState = MODE_FOUR;

									tvHasPaidLabel.setText("账单由");

									String msg = result.getMessage();
									if (!DateTimeUtils.isEmpty(msg)) {
										// The message must contain both "账单由" and "创建您无法查看". The
										// +3 skips "账单由", leaving only the creator text between
										// them; without both markers substring throws.
										int start = msg.indexOf("账单由") + 3;
										int end = msg.indexOf("创建您无法查看");
										msg = msg.substring(start, end);
									}
									tvLeavesTimeLabel.setText(msg + "创建");
									tvLeavesTime.setText("您无法查看");

								} else {
									parkState = DEFAULT_STATE - 1;

								}
							} else {
								parkState = DEFAULT_STATE - 1;

							}
							// Every failed response ends with the plate shown and the countdown
							// flag cleared.
							countdownActive = false;
							tvPlateInfo.setText(currentPlate,
									TextView.BufferType.NORMAL);
							updateStateView(parkState);

						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String errMsg) {
						// The toast is shown only while this activity is on top, so background
						// refreshes stay silent.
						if (PelraraApplication.isTopActivity(activity, activity
								.getClass().getName()))
							showToast("网络异常");
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
					}
				});
	}

}
