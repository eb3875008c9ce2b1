package cn.com.pelrara.zhengzhoupark.home;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.view.HomePlateTextView;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DateUtils;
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

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Always shows two decimals and at least one integer digit. For example, 3.5 → "3.50" and 0 →
	 * "0.00".
	 */
	private static final DecimalFormat moneyFormat = new DecimalFormat(
			"######0.00");

	private static final int LOCK_ACTION_PENDING = 1;

	private static final int MODE_FOUR = 4;
	private static final int DEFAULT_STATE = 1;

	private int billStatus;

	private WeatherInfo carInfoManager;

	private int parkState;

	private boolean isFirstShow;

	private Activity activity;

	private List<ParkPoint> parkPoints;

	private String currentPlate;
	private List<AppCar> carList;
	private int carIndex;
	private int currentCarIndex;
	private boolean autoRotate;

	private long remainingSeconds;
	private int noticeMinutes;

	Intent intent;

	@Bind(R.id.tv_car_in_time)
	TextView tvCarInTime;

	@Bind(R.id.tv_car_stay_time)
	TextView tvCarStayTime;

	@Bind(R.id.fl_part_4)
	FrameLayout flPart4;

	@Bind(R.id.tv_leaves_time)
	TextView tvLeavesTime;

	@Bind(R.id.tv_should_pay)
	TextView tvShouldPay;

	@Bind(R.id.tv_plate_info)
	HomePlateTextView tvPlateInfo;

	@Bind(R.id.tv_pay_title)
	TextView tvPayTitle;

	@Bind(R.id.tv_leaves_time_label)
	TextView tvLeavesTimeLabel;

	@Bind(R.id.tv_has_paid_label)
	TextView tvHasPaidLabel;

	private boolean animating;


	private RefreshThread refreshThread;

	private CountdownThread billTimer;

	private int requestCode = 204;
	private boolean countdownActive;
	private boolean refreshRunning;

	// Switches to the next car and shows its order or bill; keeps rotating while auto-rotate is on.
	private void rotateCar() {
		if (carList != null && carList.size() > 1) {
			// Wraps the index around. With 3 cars the order is 1, 2, 0.
			carIndex++;
			if (carIndex >= carList.size()) {
				carIndex = 0;
			}
			// Reaching currentCarIndex means every other car has been tried. That case is handled
			// in the else branch and sends no request.
			if (carIndex != currentCarIndex) {
				String plateNo = carList.get(carIndex).getPlateNo();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userID",
						Integer.toString(UserConfig.getUserId()));
				params.put("plate", plateNo);
				NetUtil.sendGetRequest(activity, ApiUrls.getAskOrderUrl(), params,
						new NetUtil.ResultCallback() {

							@Override
							public void onResult(ResultInfo resultInfo) {

								if (resultInfo != null && resultInfo.isSuccess()
										&& resultInfo.getData() != null) {
									if (resultInfo.getData().containsKey("orderList")) {
										List<OrderBO> orderList = (List<OrderBO>) resultInfo
												.getData().get("orderList");
										if (orderList != null && orderList.size() > 0) {
											OrderBO order = orderList.get(0);
											if (order != null) {
												currentCarIndex = carIndex;
												currentPlate = carList
														.get(currentCarIndex)
														.getPlateNo();
												tvPlateInfo.setText(currentPlate,
														TextView.BufferType.NORMAL);
												// Stops rotation once a car with a current order is
												// displayed.
												autoRotate = false;
												if (order.getAdvPaid() > 0) {
													parkState = 3;
													Date inTime = order.getInTime();
													
													long duration = new Date()
															.getTime()
															- inTime.getTime();
													
													// A non-negative server parking time replaces the
													// wall-clock duration. It is converted from minutes
													// to ms, so 90 becomes 5,400,000.
													if (order.getParkingTime() >= 0)
														duration = order
																.getParkingTime()
																* 60 * 1000;
													
													// Roadside orders show the advance payment in the
													// title and the parking time from minutes. Other
													// orders show an overtime title and the elapsed
													// duration.
													if(order.getIsRoadside() == 0){
														showDuration(duration,
																tvCarStayTime);
														
														tvPayTitle
																.setText("已交费 停放超时");
														tvCarInTime
																.setText(DateUtils
																		.formatDate(
																				inTime,
																				DateFormatType.DATA_FORMAT_MDHMS_EN
																						.toString()));
														tvShouldPay
																.setText(moneyFormat.format(order.getAmount())
																		+ "元");
													}else if (order.getIsRoadside() == 1) {
														
														tvPayTitle
																.setText("已交费" + order.getAdvPaid() + "元");
														tvCarInTime
																.setText(DateUtils
																		.formatDate(
																				inTime,
																				DateFormatType.DATA_FORMAT_MDHMS_EN
																						.toString()));
														tvShouldPay
																.setText(moneyFormat.format(order.getAmount())
																		+ "元");
														tvCarStayTime.setText("停车时长"+ DateTimeUtils.formatDurationMinutes(order.getParkingTime()));
													}
												} else {
													parkState = 1;
													Date inTime = order.getInTime();
													long duration = new Date()
															.getTime()
															- inTime.getTime();
													if (order.getParkingTime() >= 0)
														duration = order
																.getParkingTime()
																* 60 * 1000;
													showDuration(duration,
															tvCarStayTime);
													tvCarInTime
															.setText(DateUtils
																	.formatDate(
																			inTime,
																			DateFormatType.DATA_FORMAT_MDHMS_EN
																					.toString()));
													tvPayTitle.setText("停放时长");
													tvShouldPay
															.setText(moneyFormat.format(order.getAmount())
																	+ "元");
												}
												updateStateView(parkState);
												if (!animating)
													selectPart(flPart4);
												// The null check keeps a single refresh thread per
												// fragment. Later matches reuse the running one.
												if ((parkState == 1 || parkState == 3)
														&& refreshThread == null) {
													refreshRunning = true;
													refreshThread = new RefreshThread();
													refreshThread.start();
												}
											}
										}
									} else if (resultInfo.getData().containsKey("billList")) {
										List<AppBill> bills = (List<AppBill>) resultInfo
												.getData().get("billList");
										if (bills != null && bills.size() > 0) {
											AppBill bill = bills.get(0);
											if (bill != null) {
												// Only bills with status 1 or 2 pin this plate and
												// stop rotation. currentPlate below is updated for
												// any bill.
												if (bill.getStatus() == 1 || bill.getStatus() == 2) {
													currentCarIndex = carIndex;
													tvPlateInfo
															.setText(carList
																	.get(carIndex)
																	.getPlateNo(),
																TextView.BufferType.NORMAL);
													autoRotate = false;
												}
												currentPlate = carList.get(carIndex).getPlateNo();
												// The bill's extra field is JSON, and the entry time
												// is read from it.
												AppBillExtra_1 billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);
												Date inTime = billExtra.getInTime();
												if (bill.getStatus() == 1) {
													// Status 1 with a partial payment (paid > 0 and
													// total > paid) is shown as overtime. Any other case
													// is shown as generated but unpaid.
													if (bill.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0 
															&& bill.getTotal().compareTo(bill.getPaid()) > 0) {
														parkState = 3;
														long duration = new Date().getTime()- inTime.getTime();
														showDuration(duration, tvCarStayTime);
														tvPayTitle.setText("已交费 停放超时");
														tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
														// Shows the outstanding amount. For example, total
														// 10.00 − paid 6.00 → "4.00元".
														double amount = bill.getTotal().subtract(bill.getPaid()).doubleValue();
														tvShouldPay.setText(moneyFormat.format(amount) + "元");
														updateStateView(parkState);
														if (!animating) {
															selectPart(flPart4);
														}
													} else {
														parkState = MODE_FOUR;
														long duration = new Date().getTime() - inTime.getTime();
														showDuration(duration, tvCarStayTime);
														double amount = bill.getTotal().subtract(bill.getPaid()).doubleValue();
														tvShouldPay.setText(moneyFormat.format(amount) + "元");
														tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
														tvHasPaidLabel.setText("此账单已生成");
														tvLeavesTimeLabel.setText("但尚未支付");
														tvLeavesTime.setText("点此查看");
														updateStateView(parkState);
														if (!animating) {
															selectPart(flPart4);
														}
													}
													if ((parkState == 1 || parkState == 3) && refreshThread == null) {
														refreshRunning = true;
														refreshThread = new RefreshThread();
														refreshThread.start();
													}
												} else if (bill.getStatus() == 2) {
													parkState = 2;
													long createTime = bill.getCreateTime().getTime();
													long nowTime = new Date().getTime();
													tvPayTitle.setText("停放时长");
													// Payment window in ms: the amount validity time
													// minus the notice minutes converted to ms. For
													// example, 900,000 − 5 × 60,000 = 600,000.
													remainingSeconds = billExtra.getAmountValidTime()- bill.getPaymentNoticeMinute() * 60 * 1000;
													// Adds the payment window to the bill creation time
													// and converts the time left to seconds. With a
													// creation time of 0, the 600,000 ms window from
													// above and now at 120,000 ms, this gives 480 s.
													remainingSeconds = (createTime + remainingSeconds - nowTime) / 1000;
													// A validity time no longer than the notice period
													// leaves no free time, so it is shown as expired
													// right away.
													if (billExtra.getAmountValidTime() <= bill.getPaymentNoticeMinute() * 60 * 1000) {
														showFreeTimeExpired();
													}
													if (remainingSeconds > 0) {
														// Splits the remaining seconds into minutes and
														// seconds. For example, 480 → 8分0秒 and 125 → 2分5秒.
														int min = (int)(remainingSeconds / 60);
														int second = (int)(remainingSeconds - min * 60);
														tvLeavesTime.setText(min + "分" + second + "秒");
													} else if (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60 * 1000L) {
														showFreeTimeExpired();
													}
													// Once the overdue amount passes the notice period,
													// the bill is shown in state 3 instead of state 2.
													if (remainingSeconds < 0 && Math.abs(remainingSeconds) > bill.getPaymentNoticeMinute() 
															* 60 * 1000L) {
														parkState = 3;
													}
													updateStateView(parkState);
													if ((remainingSeconds > 0 || (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60)) && billTimer == null) {
														countdownActive = true;
														noticeMinutes = bill.getPaymentNoticeMinute();
														billTimer = new CountdownThread();
														billTimer.start();
													}
													// When billStatus is 3, the panel switch is skipped.
													if (!animating && billStatus != 3) {
														selectPart(flPart4);
													}
												}
											}
										}
									}
								}
								// Rotation continues through the callback until a car with an
								// active order or bill stops it, or the index wraps back to the
								// shown car. This only happens while isFirstShow is set.
								if (isFirstShow) {
									if (autoRotate)
										rotateCar();
								}
							}
						}, new NetUtil.ErrorCallback() {

							@Override
							public void onError(String errorMessage) {
								showToast("网络异常");
							}
						}, new RequestFinishListener() {

							@Override
							public void onFinish() {
							}
						});
			} else {
				autoRotate = false;
				// Rotation has returned to the first car, so its order is queried directly.
				if (carIndex == 0 && carList.size() > 0) {
					currentPlate = carList.get(carIndex).getPlateNo();
					queryParkOrder(currentPlate);
				}
				if ((parkState == 1 || parkState == 3)
						&& !animating)
					selectPart(flPart4);
			}
		} else {
			autoRotate = false;
			// A single car never rotates. Its panel is only brought forward when it is parked.
			if (carList != null && carList.size() == 1
					&& (parkState == 1 || parkState == 3)
					&& !animating) {
				selectPart(flPart4);
			}
		}
	}

	// Builds a static map URL with the current position and the park markers, then loads it.
	private void loadMapImage() {
		String center = UserConfig.getLongitude() + "," + UserConfig.getLatitude();
		StringBuffer markers = new StringBuffer(center);
		// The first style belongs to the current-position marker. Styles pair with markers by
		// position.
		StringBuffer markerStyles = new StringBuffer(",,0x00ff00");
		if (parkPoints != null) {
			for (int i = 0; i < parkPoints.size(); i++) {
				String point = parkPoints.get(i).getCoordX() + "," + parkPoints.get(i).getCoordY();
				markers.append("|").append(point);
				// Points whose data type is neither 0 nor 1 add a marker without a style entry.
				if (parkPoints.get(i).getDataType() == 0) {
					markerStyles.append("|").append(",,0xd30303");
				} else if (parkPoints.get(i).getDataType() == 1) {
					markerStyles.append("|").append(",,0x198fcd");
				}
			}
		}
		StringBuilder url = new StringBuilder("http://api.map.baidu.com/staticimage?copyright=1&center=");
		url.append(center);
		url.append("&width=428&height=300&zoom=15&markers=").append(markers.toString());
		url.append("&markerStyles=").append(markerStyles.toString());
		StringBuilder fullUrl = url.append("&ak=YOUR_BAIDU_MAP_AK");
		new DrawableLoadTask().execute(new String[]{fullUrl.toString()});
	}

	private class DrawableLoadTask extends AsyncTask<String, Void, Drawable> {
		@Override
		protected Drawable doInBackground(String... params) {
			return loadDrawable(params);
		}

		@Override
		protected void onPostExecute(Drawable d) {
			showDrawable(d);
		}

		protected Drawable loadDrawable(String... params) {
			return loadMapDrawable(params[0]);
		}

		protected void showDrawable(Drawable d) {
			// Draws only while the fragment still has its activity and root view. A null drawable
			// from a failed load is ignored.
			if (activity != null && HomeFragment.this != null
					&& rootView != null && d != null) {
				composeMapMask(d);
				composeMapBitmap();
			}
		}

	}

	class ParkPagerAdapter extends PagerAdapter {

		private List<View> views;
		private List<ParkBO> parkList;

		public ParkPagerAdapter(List<View> views, List<ParkBO> list) {
			this.views = views;
			this.parkList = list;
		}

		@Override
		public int getCount() {
			// The count comes from parkList, so views must hold at least as many entries as
			// parkList.
			return parkList == null ? 0 : parkList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// A null park entry yields a null page object.
			if (parkList != null && parkList.get(position) != null) {
				view = views.get(position);
				TextView textView = (TextView) view
						.findViewById(R.id.tv_change_plate_state);
				textView.setText(parkList.get(position).getParkName()
						+ ",点击图标更换车辆");
				container.addView(view, 0);
			}
			return view;
		}

	}

	public class RefreshThread extends Thread {
		@Override
		public void run() {
			// Polls once a minute while refreshRunning is set and HomeActivity is on top. An
			// interrupt ends the loop through the break.
			while (refreshRunning && PelraraApplication.isTopActivity(activity,
					HomeActivity.class.getName())) {
				try {
					// 60,000 ms between plate status queries.
					Thread.sleep(1 * 60 * 1000);
					queryPlateStatus(currentPlate);
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
