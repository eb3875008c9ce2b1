package cn.com.pelrara.zhengzhoupark.home;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherClient;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import java.util.Date;
import java.util.List;

public class HomeFragment  extends BaseFragment implements View.OnClickListener{
    private final static String TAG = HomeFragment.class.getSimpleName();
    private final static int MAX_ITEMS = 18;
    private final static int MODE_FOUR = 4;
    private int currentIndex;

    private Activity activity;
    private View rootView;
    private int requestCode = 204;
    private int bannerWidth = 428;
    private boolean isAnimating;
    private String currentPlate;
    private WeatherInfo carInfoManager;

    @Bind(R.id.iv_weather)
    ImageView ivWeather;

    @Bind(R.id.tv_climate)
    TextView tvClimate;

    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;

    @Bind(R.id.tv_cur_location)
    TextView tvCurLocation;

    @Bind(R.id.tv_high_low_temperature)
    TextView tvHighLowTemperature;

    @Bind(R.id.tv_leaves_time)
    TextView tvLeavesTime;

    @Bind(R.id.tv_pay_title)
    TextView tvPayTitle;

    @Bind(R.id.tv_temperature)
    TextView tvTemperature;

    @Bind(R.id.tv_wash_car_guide)
    TextView tvWashCarGuide;
    private int parkState;
    private long remainingSeconds;
    private int noticeMinutes;
    private Handler handler;
    private boolean countdownActive;
    private boolean refreshRunning;
    Intent intent;

    class ParkPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<ParkBO> parks;

        public ParkPagerAdapter(List<View> views, List<ParkBO> parks) {
            this.views = views;
            this.parks = parks;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return parks == null ? 0 : parks.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added, which lets it be reused on the
            // next instantiation.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Pages are taken from the views list at the same index as the data, so views must be
            // at least as long as the data list. A null entry adds no view and returns null.
            if (parks != null && parks.get(position) != null) {
                view = views.get(position);
                ((TextView) view.findViewById(R.id.tv_change_plate_state))
                        .setText(parks.get(position).getParkName() + ",点击图标更换车辆");
                // Inserted at index 0, so the newest page sits at the front of the container.
                container.addView(view, 0);
            }
            return view;
        }
    }

    class ParkingSpacePagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<ParkingSpaceReservationBO> reservations;

        public ParkingSpacePagerAdapter(List<View> views, List<ParkingSpaceReservationBO> reservations) {
            this.views = views;
            this.reservations = reservations;
        }

        @Override
        public int getCount() {
            return reservations == null ? 0 : reservations.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (reservations != null && reservations.get(position) != null) {
                view = views.get(position);

                TextView tvRentParkSpace = (TextView) view.findViewById(R.id.tv_rent_parkspace);
                TextView tvParkSpaceState = (TextView) view.findViewById(R.id.tv_parkspace_state);
                ParkingSpaceReservationBO reservationBO = reservations.get(position);
                // A use type of 0 shows the rent remark for a space the user rents out. Every
                // other use type is treated as renting a space.
                if (reservationBO.getUseType() == 0) {
                    tvParkSpaceState.setText(reservationBO.getRentRemark());
                    tvRentParkSpace.setText("出租车位-" + reservationBO.getParkingSpaceCode());
                } else {
                    tvRentParkSpace.setText("车位租用-" + reservationBO.getParkingSpaceCode());
                    if (reservationBO.getRentType() == 1) {
                        String stateText = "";
                        // Type 1 shows a daily time range plus an end date. Other types show the
                        // end date with a time.
                        if (reservationBO.getType() == 1) {
                            stateText += DateTimeUtils.formatTimeOfDayRange(reservationBO.getStartTime(), reservationBO.getEndTime());
                            stateText += String.format(" 可租至%s", DateTimeUtils.formatDate(reservationBO.getRentEndTime(), "yyyy-MM-dd"));
                        } else {
                            stateText += String.format("可租至%s", DateTimeUtils.formatDate(reservationBO.getRentEndTime(), "yyyy-MM-dd HH:mm"));
                        }
                        tvParkSpaceState.setText(stateText);
                    } else if (reservationBO.getState() == 3 && reservationBO.getEnterRecordID() < 1) {
                        // Entry deadline is the later of the start time and the creation time,
                        // plus the keep time in minutes. For example, a keep time of 30 adds 30 *
                        // 60 * 1000 = 1,800,000 ms. The trailing 1000L makes the final multiply
                        // use long arithmetic.
                        Date endTime = new Date(Math.max(reservationBO.getStartTime().getTime(), reservationBO.getCreateTime().getTime()) + reservationBO.getReservationKeepTime() * 60 * 1000L);
                        tvParkSpaceState.setText("请在" + DateTimeUtils.formatRelativeDateTime(endTime) + "之前入场");
                    } else if (reservationBO.getState() == 3 && reservationBO.getEnterRecordID() > 0) {
                        tvParkSpaceState.setText("请在" + DateTimeUtils.formatRelativeDateTime(reservationBO.getEndTime()) + "之前离场");
                    }
                }
                container.addView(view, 0);
            }
            return view;
        }
    }

    class CarPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<AppCar> cars;

        public CarPagerAdapter(List<View> views, List<AppCar> cars) {
            this.views = views;
            this.cars = cars;
        }

        @Override
        public int getCount() {
            return cars == null ? 0 : cars.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (cars != null && cars.get(position) != null) {
                view = views.get(position);

                TextView homeTabCar = (TextView) view.findViewById(R.id.tv_locked_car);
                TextView homeTabCarInfo = (TextView) view.findViewById(R.id.tv_car_state);
                homeTabCar.setText(cars.get(position).getPlateNo());
                // Lock codes 0 to 3 each have their own message. Any other code leaves the state
                // text as it was.
                if (cars.get(position).getIsLock() == 2) {//正在解锁
                    homeTabCarInfo.setText("车辆正在解锁中，请稍候。");
                } else if (cars.get(position).getIsLock() == 1) {//已锁
                    homeTabCarInfo.setText("车辆已锁，点击右侧图标解锁。");
                } else if (cars.get(position).getIsLock() == 0) {//车已进场
                    homeTabCarInfo.setText("车辆已进场，点击右侧图标锁车。");
                } else if (cars.get(position).getIsLock() == 3) {//正在锁定
                    homeTabCarInfo.setText("车辆正在锁定中，请稍候。。");
                }
                container.addView(view, 0);
            }
            return view;
        }


    }

    private class ImageLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDrawable((Drawable) result);
        }

        protected Drawable loadInBackground(String... urls) {
            // Only the first URL is used. Extra parameters are ignored.
            return HomeFragment.this.loadDrawable(urls[0]);
        }

        protected void showDrawable(Drawable drawable) {
            // Nothing is applied when the fragment has lost its activity or view, or when loading
            // produced no drawable.
            if (activity != null && HomeFragment.this != null && rootView != null && drawable != null) {
                HomeFragment.this.applyDrawable(drawable);
                HomeFragment.this.onImageLoaded();
            }
        }
    }

    public class ParkInfoLoadTask extends AsyncTask<Void, Void, Object> {

        protected Object fetchWeather(Void... para) {
            // Runs on the background thread and stores the result in a field that onPostExecute
            // reads on the main thread.
            carInfoManager = new WeatherClient().fetchWeatherByLocation(UserConfig.getLongitude(), UserConfig.getLatitude());
            return "ok";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Void... params) {
            return fetchWeather(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Skips the update if the fragment is detached, the view is gone, or the weather fetch
            // returned null.
            if (HomeFragment.this.getActivity() == null
                    || activity == null
                    || rootView == null
                    || HomeFragment.this == null
                    || carInfoManager == null) return;

            tvCurLocation.setText(UserConfig.getDistrict());
            tvCurLocation.setVisibility(View.VISIBLE);
            isAnimating = true;
            UserConfig.setWeather(carInfoManager);

            tvCurDate.setText(carInfoManager.getDate());
            tvClimate.setText(carInfoManager.getWeather());
            tvTemperature.setText(carInfoManager.getCurrentTemp());
            tvHighLowTemperature.setText(String.format("%s/%s", carInfoManager.getLowTemp(), carInfoManager.getHighTemp()));
            tvWashCarGuide.setText(String.format("洗车指数 %s", carInfoManager.getLifeIndex()));

            String w = carInfoManager.getWeather();
            ivWeather.setVisibility(View.VISIBLE);
            // An empty weather string leaves the icon visible but unchanged.
            if (!DateTimeUtils.isEmpty(w)) {
                // Order matters. The mixed descriptions are checked before the single keywords,
                // because a string such as 多云转晴 would otherwise match 多云 alone. 晴 is checked last
                // so that any other keyword takes precedence.
                if (w.contains("多云") && w.contains("晴")) {
                    ivWeather.setImageResource(R.drawable.weather_cloudy_sun);
                } else if (w.contains("晴") && w.contains("雨")) {
                    ivWeather.setImageResource(R.drawable.weather_sun_rain);
                } else if (w.contains("多云")) {
                    ivWeather.setImageResource(R.drawable.weather_cloudy);
                } else if (w.contains("冰雹")) {
                    ivWeather.setImageResource(R.drawable.weather_hail);
                } else if (w.contains("雪")) {
                    ivWeather.setImageResource(R.drawable.weather_snow);
                } else if (w.contains("雨")) {
                    ivWeather.setImageResource(R.drawable.weather_rain);
                } else if (w.contains("雷")) {
                    ivWeather.setImageResource(R.drawable.weather_thouder);
                } else if (w.contains("晴")) {
                    ivWeather.setImageResource(R.drawable.weather_sun);
                } else {
                    ivWeather.setImageResource(R.drawable.weather_unknown);
                }
            }
        }
    }

    public class CountdownThread extends Thread {
        @Override
        public void run() {
            // Counts down only while the flag is set and HomeActivity is on top, so leaving the
            // screen ends the thread.
            while (countdownActive && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    // Decrements before sleeping, so the first on-screen value is already one
                    // second lower than the starting value.
                    remainingSeconds--;
                    Thread.sleep(1000);
                    handler.post(new Runnable() {
                        public void run() {
                            // Splits the seconds into minutes and seconds. For example, 125 shows
                            // as 2分5秒. At exactly zero nothing is updated.
                            if (remainingSeconds > 0) {
                                int mins = (int) (remainingSeconds / 60);
                                int secs = (int) (remainingSeconds - mins * 60);
                                if (tvLeavesTime != null) {
                                    tvLeavesTime.setText(String.format("%s分%s秒", mins, secs));
                                }
                            } else if (remainingSeconds < 0 && Math.abs(remainingSeconds) < noticeMinutes * 60) {
                                showFreeTimeExpired();
                            }
                        }
                    });
                    // Only once the overrun exceeds the notice window does the loop stop, switch
                    // to state 3 and re-query the plate. An overrun exactly equal to the window
                    // matches neither branch.
                    if (remainingSeconds < 0 && Math.abs(remainingSeconds) > noticeMinutes * 60) {
                        countdownActive = false;
                        handler.post(new Runnable() {
                            public void run() {
                                parkState = 3;
                                tvPayTitle.setText("已交费 停放超时");
                                updateStateView(parkState);
                            }
                        });
                        // Runs on this background thread, not through the handler.
                        queryPlateStatus(currentPlate);
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    public class RefreshThread extends Thread {
        @Override
        public void run() {
            // Polls every minute while HomeActivity is on top. The first query only happens after
            // the first full minute.
            while (refreshRunning && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    Thread.sleep(60 * 1000);
                    queryPlateStatus(currentPlate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private final static int DEFAULT_STATE = 1;
    private final static int LOCK_ACTION_PENDING = 1;

}
