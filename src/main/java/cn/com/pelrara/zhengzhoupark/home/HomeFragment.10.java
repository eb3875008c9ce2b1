package cn.com.pelrara.zhengzhoupark.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页Fragment
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 气候情况TextView
     */
    @Bind(R.id.tv_climate)
    TextView tvClimate;
    /**
     * 高低温度
     */
    @Bind(R.id.tv_high_low_temperature)
    TextView tvHighLowTemperature;
    /**
     * 温度
     */
    @Bind(R.id.tv_temperature)
    TextView tvTemperature;
    /**
     * 车牌
     */
    @Bind(R.id.tv_plate_info)
    HomePlateTextView tvPlateInfo;
    /**
     * 车辆状态说明
     */
    @Bind(R.id.tv_pay_title)
    TextView tvPayTitle;
    /**
     * 车辆驶入时间
     */
    @Bind(R.id.tv_car_in_time)
    TextView tvCarInTime;
    /**
     * 停车时长/免费时间
     */
    @Bind(R.id.tv_car_stay_time)
    TextView tvCarStayTime;
    /**
     * 应缴金额
     */
    @Bind(R.id.tv_should_pay)
    TextView tvShouldPay;
    /**
     * 账单提示标题('此账单已生成'/'账单由'等)
     */
    @Bind(R.id.tv_has_paid_label)
    TextView tvHasPaidLabel;
    /**
     * 账单提示说明('但尚未支付'等)
     */
    @Bind(R.id.tv_leaves_time_label)
    TextView tvLeavesTimeLabel;
    /**
     * 免费停放时间
     */
    @Bind(R.id.tv_leaves_time)
    TextView tvLeavesTime;
    /**
     * 气候区域
     */
    @Bind(R.id.ll_climate)
    LinearLayout llClimate;
    /**
     * 日期
     */
    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;
    /**
     * 位置
     */
    @Bind(R.id.tv_cur_location)
    TextView tvCurLocation;
    /**
     * 位置图标
     */
    @Bind(R.id.iv_cur_location)
    ImageView ivCurLocation;
    /**
     * 洗车指南
     */
    @Bind(R.id.tv_wash_car_guide)
    TextView tvWashCarGuide;
    /**
     * 相关信息
     */
    @Bind(R.id.ll_related_info)
    LinearLayout llRelatedInfo;
    /**
     * 温度显示
     */
    @Bind(R.id.ll_temerature)
    LinearLayout llTemperature;
    /**
     * 访客入口
     */
    @Bind(R.id.fl_visitor)
    FrameLayout flVisitor;

    //**********************************成员变量********************************/
    private View rootView;

    private RefreshThread refreshThread;
    private boolean refreshRunning;

    private int requestCode = 204;
    private Activity activity;

    private WeatherInfo carInfoManager;
    private ObjectAnimator animator;

    private int currentCarIndex;
    private String currentPlate;
    private List<AppCar> carList;
    private int carCount;
    // 0 no parked car, 1 parked with unpaid order, 2 bill counting down free time, 3 paid but
    // overtime or past the notice, 4 unpaid bill or another user's bill.
    private int parkState;

    private static final int DEFAULT_STATE = 1;

    private int stayDisplayMode;
    // Held in seconds, while noticeMinutes is held in minutes.
    private long remainingSeconds;
    private int noticeMinutes;
    private boolean countdownActive;
    private CountdownThread billTimer;

    // Always two decimals with at least one integer digit, so 5 becomes "5.00" and 0.5 becomes
    // "0.50".
    private static final DecimalFormat moneyFormat = new DecimalFormat("######0.00");
    private static final int MODE_FOUR = 4;
    Intent intent ;

    // Pages are taken from views by position, so views must hold at least as many entries as
    // parkList.
    class ParkPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<ParkBO> parkList;

        public ParkPagerAdapter(List<View> views, List<ParkBO> parkList) {
            this.views = views;
            this.parkList = parkList;
        }

        @Override
        public int getCount() {
            // A null park list gives an empty pager.
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's view is its own key object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (parkList != null && parkList.get(position) != null) {
                view = views.get(position);
                TextView tvChangePlate = (TextView) view.findViewById(R.id.tv_change_plate_state);
                tvChangePlate.setText(parkList.get(position).getParkName() + ",点击图标更换车辆");
                // Each page view is inserted at index 0 of the container.
                container.addView(view, 0);

            }
            return view;
        }
    }

    /**
     * 轮询线程
     */
    public class RefreshThread extends Thread {
        @Override
        public void run() {
            // The first query runs only after the first 60 s sleep. The loop ends once
            // HomeActivity is no longer on top, the flag is cleared, or the thread is interrupted.
            while (refreshRunning && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    sleep(60000);
                    queryPlateStatus(currentPlate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    // Asks the server for the plate's current order or bill. The reply carries either "orderList"
    // or "billList", and only the first entry is used.
    private void queryPlateStatus(String plate) {
        Map<String, String> parms = new HashMap<>();
        parms.put("userID", Integer.toString(UserConfig.getUserId()));
        // A missing plate is sent as an empty string, never as null.
        parms.put("plate", plate == null ? "" : plate);
        NetUtil.sendRequestWithoutToast(activity, 0, ApiUrls.getAskOrderUrl(), parms, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                // The reply may arrive after the fragment's views are gone. Without this check the
                // later view updates would run on released views.
                if (activity == null || rootView == null || HomeFragment.this == null) return;
                if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
                    if (resultInfo.getData().containsKey("orderList")) {
                        List<OrderBO> data = (List<OrderBO>) resultInfo.getData().get("orderList");
                        if (data != null && data.size() > 0) {
                            OrderBO orderBO = data.get(0);
                            if (orderBO == null || !orderBO.getPlate().equals(currentPlate)) {
                                if (carCount > 0 && carList != null && carList.size() > 0) {
                                    // The reply is for a plate other than the one shown, so the
                                    // selection steps back one car and nothing is displayed.
                                    // Adding carCount keeps the operand non-negative, because
                                    // Java's % keeps the sign of the dividend. With 3 cars, index
                                    // 0 goes to (-1 + 3) % 3 = 2.
                                    currentCarIndex = ((currentCarIndex - 1) + carCount) % carCount;
                                    currentPlate = carList.get(currentCarIndex).getPlateNo();
                                }
                                return;
                            }
                            if (tvPlateInfo != null)
                                tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            Date now = new Date();
                            Date inTime = orderBO.getInTime();
                            long diff = now.getTime() - inTime.getTime();//这样得到的差值是毫秒级别
                            //停放时长 parkingTime单位为分钟
                            long freeTime = orderBO.getParkingTime() >= 0 ? (orderBO.getParkingTime() * 60L * 1000L) : diff;
                            stayDisplayMode = HomeFragment.this.showDuration(freeTime, tvCarStayTime);
                            // Any advance payment or free amount counts as paid and now overtime
                            // (state 3). Only isRoadside 0 and 1 set texts; any other value keeps
                            // the old texts.
                            if (orderBO.getAdvPaid() > 0 || orderBO.getFreeMoney() > 0) {
                                parkState = 3;
                                if (orderBO.getIsRoadside() == 0) {
                                    tvPayTitle.setText("已交费 停放超时");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    tvShouldPay.setText(moneyFormat.format(orderBO.getAmount()) + "元");
                                } else if (orderBO.getIsRoadside() == 1) {
                                    tvPayTitle.setText("已交费" + orderBO.getAdvPaid() + "元");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    tvShouldPay.setText(moneyFormat.format(orderBO.getAmount()) + "元");
                                    tvCarStayTime.setText("停车时长" + DateTimeUtils.formatDurationMinutes(orderBO.getParkingTime()));
                                }
                            } else {
                                parkState = 1;
                                tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                tvPayTitle.setText("停放时长");
                                tvShouldPay.setText(moneyFormat.format(orderBO.getAmount()) + "元");
                            }
                            updateStateView(parkState);
                            // The poller starts only when neither the flag nor a thread exists, so
                            // repeated replies never spawn a second thread.
                            if (!refreshRunning && refreshThread == null) {
                                refreshRunning = true;
                                refreshThread = new RefreshThread();
                                refreshThread.start();
                            }
                        } else {
                            // An empty order list means no parked car. The countdown flag is
                            // cleared so a running countdown stops updating.
                            parkState = 0;
                            countdownActive = false;
                            tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            updateStateView(parkState);
                        }
                    } else if (resultInfo.getData().containsKey("billList")) {
                        List<AppBill> billList = (List<AppBill>) resultInfo.getData().get("billList");
                        if (billList != null && billList.size() > 0) {
                            AppBill bill = billList.get(0);
                            if (bill == null || !bill.getPs1().equals(currentPlate)) {
                                if (carCount > 0 && carList != null && carList.size() > 0) {
                                    // Same backward wrap as for orders. A bill for another plate
                                    // is dropped and the previous car becomes current.
                                    currentCarIndex = ((currentCarIndex - 1) + carCount) % carCount;
                                    currentPlate = carList.get(currentCarIndex).getPlateNo();
                                }
                                return;
                            }
                            tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            tvPayTitle.setText("停放时长");
                            if (bill.getStatus() == 2) {
                                parkState = 2;
                                long start = bill.getCreateTime().getTime();
                                long now = new Date().getTime();
                                //剩余时间=免费时长-配置的提前时间
                                AppBillExtra_1 extra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);
                                // The free window counts from the bill's creation time and is
                                // shortened by the payment notice, in milliseconds. For example, a
                                // valid time of 1,800,000 ms with a 5-minute notice (300,000 ms)
                                // leaves a 1,500,000 ms window.
                                remainingSeconds = extra.getAmountValidTime() - (bill.getPaymentNoticeMinute() * 60 * 1000);
                                // This turns the window into seconds left from now. With the
                                // 1,500,000 ms window and 600,000 ms already passed since
                                // creation, (1,500,000 - 600,000) / 1000 gives 900 s. The value
                                // goes negative once the window has passed.
                                remainingSeconds = ((start + remainingSeconds) - now) / 1000;//免费剩余时间换算成秒
                                // When the valid time is no longer than the notice, the free time
                                // is shown as expired straight away, whatever remainingSeconds
                                // says.
                                if (extra.getAmountValidTime() <= (bill.getPaymentNoticeMinute() * 60 * 1000)) {
                                    showFreeTimeExpired();
                                }
                                if (remainingSeconds > 0) {
                                    // The seconds are split into minutes and leftover seconds, so
                                    // 125 s shows as "2分5秒" and 900 s as "15分0秒".
                                    int minuteOfCurrentRemainLeaves = (int) (remainingSeconds / 60);
                                    int secondOfCurrentRemainLeaves = (int) (remainingSeconds - (minuteOfCurrentRemainLeaves * 60));
                                    tvLeavesTime.setText(minuteOfCurrentRemainLeaves + "分" + secondOfCurrentRemainLeaves + "秒");
                                } else if (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60 * 1000L) {
                                    showFreeTimeExpired();
                                }
                                if (remainingSeconds < 0 && (Math.abs(remainingSeconds)) > (bill.getPaymentNoticeMinute() * 60 * 1000L)) {
                                    parkState = 3;//超过提前量，认为已离开
                                }
                                updateStateView(parkState);
                                if (remainingSeconds > 0 || (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60)) {
                                    // The billTimer null check means at most one countdown thread
                                    // is ever started from here, however often the poll repeats.
                                    if (billTimer == null) {
                                        countdownActive = true;
                                        noticeMinutes = bill.getPaymentNoticeMinute();
                                        billTimer = new CountdownThread();
                                        billTimer.start();
                                    }
                                }
                            } else if (bill.getStatus() == 1) {
                                Date now = new Date();
                                AppBillExtra_1 extra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);
                                Date inTime = extra.getInTime();
                                long diff = now.getTime() - inTime.getTime();
                                stayDisplayMode = HomeFragment.this.showDuration(diff, tvCarStayTime);
                                // Paid but less than the total means the car stayed past what was
                                // paid (state 3), and the difference is shown. Anything else,
                                // including nothing paid, is an unpaid generated bill (state 4).
                                if (bill.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0
                                        && bill.getTotal().compareTo(bill.getPaid()) > 0) {
                                    parkState = 3;
                                    tvPayTitle.setText("已交费 停放超时");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    double leaveShouldPay = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                                    tvShouldPay.setText(moneyFormat.format(leaveShouldPay) + "元");
                                } else {
                                    parkState = MODE_FOUR;
                                    double fee = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                                    tvShouldPay.setText(moneyFormat.format(fee) + "元");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    tvHasPaidLabel.setText("此账单已生成");
                                    tvLeavesTimeLabel.setText("但尚未支付");
                                    tvLeavesTime.setText("点此查看");
                                }
                                updateStateView(parkState);
                                // For bills, polling starts only in the paid-overtime state. For
                                // orders, it starts on any matched order.
                                if (parkState == 3 && !refreshRunning && refreshThread == null) {
                                    refreshRunning = true;
                                    refreshThread = new RefreshThread();
                                    refreshThread.start();
                                }
                            } else if (bill.getStatus() == 3) {
                                parkState = 0;
                                tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                                updateStateView(parkState);
                            }
                        } else {
                            // An empty bill list is treated the same as an empty order list.
                            parkState = 0;
                            countdownActive = false;
                            tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            updateStateView(parkState);
                        }
                    }
                } else {
                    if (resultInfo != null && resultInfo.isSuccess() == false) {
                        // otherBill equal to "1" marks a bill created by another user. It is shown
                        // as state 4 with the creator's name, not as an error.
                        if (resultInfo.getData().containsKey("otherBill") && resultInfo.getData().get("otherBill").toString().equals("1")) {//另一账单
                            parkState = MODE_FOUR;
                            tvHasPaidLabel.setText("账单由");
                            String billResult = resultInfo.getMessage();
                            if (!DateTimeUtils.isEmpty(billResult)) {
                                // The creator is taken from between the two markers in the
                                // message. The +3 skips the three characters of "账单由".
                                billResult = billResult.substring(billResult.indexOf("账单由") + 3, billResult.indexOf("创建您无法查看"));//提取账单创建者
                            }
                            tvLeavesTimeLabel.setText(billResult + "创建");
                            tvLeavesTime.setText("您无法查看");
                        } else {
                            parkState = 0;
                        }
                    } else {
                        parkState = 0;
                    }
                    countdownActive = false;
                    tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                    updateStateView(parkState);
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
    }

    // Shows the visitor entry only when the user has at least one authorized park. A reply without
    // "parks" leaves the visibility unchanged.
    private void updateVisitorEntry() {
        if (activity == null) return;
        final Map<String, String> params = new HashMap<>();
        params.put("USER_ID", Integer.toString(UserConfig.getUserId()));
        NetUtil.sendGetRequest(activity, ApiUrls.getAuthVisitorParkListAltUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (activity == null || rootView == null || HomeFragment.this == null) return;
                if (resultInfo != null) {
                    if (resultInfo.isSuccess()) {
                        //停车场授权列表解析
                        if (resultInfo.getData().containsKey("parks")) {
                            if (((ArrayList) resultInfo.getData().get("parks")).isEmpty()) {
                                flVisitor.setVisibility(View.GONE);
                            } else {
                                flVisitor.setVisibility(View.VISIBLE);

                            }
                        }
                    }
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
    }

    /**
     * 按停车状态显示天气及相关信息区域
     *
     * @param state 停车状态
     */
    private void showWeatherInfo(int state) {
        // Only states 0 and 1 change visibility, and other states leave the views as they were.
        // State 1 shows the high/low temperature but leaves tvTemperature and tvClimate as they
        // are.
        if (state == 0) {
            llTemperature.setVisibility(View.VISIBLE);
            llRelatedInfo.setVisibility(View.VISIBLE);
            llClimate.setVisibility(View.VISIBLE);
            tvWashCarGuide.setVisibility(View.VISIBLE);
            tvCurDate.setVisibility(View.VISIBLE);
            tvCurLocation.setVisibility(View.VISIBLE);
            ivCurLocation.setVisibility(View.VISIBLE);
            tvTemperature.setVisibility(View.VISIBLE);
            tvClimate.setVisibility(View.VISIBLE);

        } else if (state == 1) {
            llTemperature.setVisibility(View.VISIBLE);
            llClimate.setVisibility(View.VISIBLE);
            llRelatedInfo.setVisibility(View.VISIBLE);
            tvWashCarGuide.setVisibility(View.VISIBLE);
            tvCurDate.setVisibility(View.VISIBLE);
            tvCurLocation.setVisibility(View.VISIBLE);
            ivCurLocation.setVisibility(View.VISIBLE);
            tvHighLowTemperature.setVisibility(View.VISIBLE);
        }
    }

    // Loads the map drawable off the main thread, then composes it on the UI thread in
    // onPostExecute.
    private class DrawableLoadTask extends AsyncTask<String, Integer, Drawable> {
        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            showDrawable(drawable);//将生成的图片显示到界面上
        }

        protected Drawable loadDrawable(String... paths) {
            // Only the first path is used, and any further ones are ignored.
            return loadMapDrawable(paths[0]);
        }

        protected void showDrawable(Drawable drawable) {
            // The fragment may have lost its views by the time loading finishes. A null drawable
            // skips both compose steps.
            if (activity == null || HomeFragment.this == null || rootView == null) return;
            if (drawable == null) return;
            composeMapMask(drawable);
            composeMapBitmap();
        }
    }

}
