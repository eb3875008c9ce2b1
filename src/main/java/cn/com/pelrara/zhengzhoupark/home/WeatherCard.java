/*
 * Fills a home-screen weather card with district, date, weather text, temperature, car-wash index,
 * icon and plate-number restriction. handleClick must run first to bind the six views.
 * refreshWeather reuses the weather cached in UserConfig when it is dated today and the district
 * is unchanged. Otherwise it starts WeatherLoadTask, which fetches by coordinates off the main
 * thread, caches the result and fills the views. showLimitAndWeather instead draws from a server
 * reply holding the restriction text and a weather JSON string. Most paths that finish drawing
 * advance the shared V3HomeActivity.requestNum counter and may hide the refresh indicator.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherClient;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * V3首页--天气
 */
public class WeatherCard implements ClickHandler {
    private BaseView callback;
    /**
     * Holds the weather last parsed from a reply, or the weather written by WeatherLoadTask's
     * background step and read back in its onPostExecute.
     */
    private WeatherInfo weatherInfo;
    private View rootView;
    private Activity activity;
    ImageView weatherIcon;
    TextView temperatureView;
    TextView climateView;
    TextView washCarGuideView;
    TextView limitNumView;
    TextView dateView;

    public WeatherCard(BaseView callback) {
        this.callback = callback;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callback.onBaseClick(view);
        }
    };

    @Override
    public void handleClick(View view, Activity activity, int position) {
        rootView = view;
        this.activity = activity;
        weatherIcon = rootView.findViewById(R.id.iv_weather);
        temperatureView = rootView.findViewById(R.id.tv_temperature);
        climateView = rootView.findViewById(R.id.tv_climate);
        washCarGuideView = rootView.findViewById(R.id.tv_wash_car_guide);
        limitNumView = rootView.findViewById(R.id.tv_limit_num);
        dateView = rootView.findViewById(R.id.tv_date);
    }

    /**
     * 刷新天气信息
     */
    public void refreshWeather() {
        // This local value shadows the field of the same name.
        WeatherInfo weatherInfo = UserConfig.getWeather();
        // The cached date is compared as trimmed, formatted text, so it counts as today only if it
        // was written with this same pattern and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("E MM月dd日", Locale.getDefault());
        String today = sdf.format(new Date());
        boolean sameDate = false;
        if (weatherInfo != null && weatherInfo.getDate() != null) {
            sameDate = today.equals(weatherInfo.getDate().trim());
        }
        boolean sameLocation = false;
        // An empty current district counts as a changed location, which forces a reload.
        if (!DateTimeUtils.isEmpty(UserConfig.getDistrict()) && UserConfig.getDistrict().equals(UserConfig.getLastDistrict())) {
            sameLocation = true;
        }
        // A reload is needed when there is no cache, the date differs or the district differs;
        // only when all three checks pass is the cache drawn at once.
        if (weatherInfo == null || !sameDate || !sameLocation) {
            new WeatherLoadTask().execute();
        } else {
            showWeather(weatherInfo);
        }
    }

    /**
     * 显示限行和天气
     */
    public void showLimitAndWeather(ResultInfo result) {
        if (result != null && result.isSuccess() && result.getData() != null) {
            if (result.getData().containsKey("limitNum")) {
                String limitNumText = (String) result.getData().get("limitNum");
                // For "1,6" the two-number branch gives "1和6限行"; for "1,2,3" the loop joins all
                // but the last number with "、" and gives "1、2、和3限行".
                if (limitNumText.contains(",")) {
                    String[] nums = limitNumText.split(",");
                    if (nums.length > 2) {
                        StringBuilder nums2 = new StringBuilder();
                        for (int i = 0; i < nums.length - 1; i++) {
                            nums2.append(nums[i]).append("、");
                        }
                        nums2.append("和").append(nums[nums.length - 1]).append("限行");
                        limitNumText = nums2.toString();
                    } else {
                        limitNumText = nums[0] + "和" + nums[1] + "限行";
                    }
                } else {
                    // A single value gets the "限行" suffix unless it is already "不限行", compared
                    // ignoring case.
                    if (!limitNumText.equalsIgnoreCase("不限行")) {
                        limitNumText = limitNumText + "限行";
                    }
                }
                limitNumView.setText(limitNumText);
            } else {
                limitNumView.setText("不限行");
            }

            if (result.getData().containsKey("weatherResult")) {
                String weatherJson = (String) result.getData().get("weatherResult");
                WeatherClient weatherClient = new WeatherClient();
                // The parsed result replaces the field, and showWeather then draws it and advances
                // the counter.
                weatherInfo = weatherClient.parseWeatherJson(weatherJson);
                showWeather(weatherInfo);
            } else {
                // Without weather JSON, every weather view falls back to unknown, and the date
                // view shows only the district, or a failure text when the district is empty. The
                // counter is not advanced on this path.
                washCarGuideView.setText("洗车指数：未知");
                weatherIcon.setImageResource(R.drawable.weather_unknown);
                temperatureView.setText("未知");
                climateView.setText("");
                if (UserConfig.getDistrict().equals("")) {
                    dateView.setText("暂无网络 获取失败");
                } else {
                    dateView.setText(UserConfig.getDistrict());
                }
            }
        } else {
            // A failed or empty reply shows both the restriction and the weather as unknown, again
            // without advancing the counter.
            limitNumView.setText("未知");
            washCarGuideView.setText("洗车指数：未知");
            weatherIcon.setImageResource(R.drawable.weather_unknown);
            temperatureView.setText("未知");
            climateView.setText("");
            if (UserConfig.getDistrict().equals("")) {
                dateView.setText("暂无网络 获取失败");
            } else {
                dateView.setText(UserConfig.getDistrict());
            }
        }
    }

    public void showWeather(WeatherInfo weatherInfo) {
        // Returning here also skips the counter update, so neither a null weather nor an inactive
        // host counts toward the target.
        if (weatherInfo == null || !callback.isActive()) {
            return;
        }
        dateView.setText(UserConfig.getDistrict() + " " + weatherInfo.getDate());
        climateView.setText(weatherInfo.getWeather());
        temperatureView.setText(weatherInfo.getCurrentTemp());
        // A null or empty life index is shown as "未知".
        String washCarGuide = String.format("洗车指数：%s", (weatherInfo.getLifeIndex() == null || weatherInfo.getLifeIndex().equals("")) ? "未知" : weatherInfo.getLifeIndex());
        washCarGuideView.setText(washCarGuide);
        String weather = weatherInfo.getWeather();
        // Combined conditions come before single ones, so "多云转晴" gets the cloudy-sun icon rather
        // than plain cloudy. Any text containing "阴" gets the cloudy icon, and "雷" is tested
        // before "雨", so "雷阵雨" gets the thunder icon.
        if (weather.contains("多云") && weather.contains("晴")) {
            weatherIcon.setImageResource(R.drawable.weather_cloudy_sun);
        } else if (weather.contains("阴")) {
            weatherIcon.setImageResource(R.drawable.weather_cloudy);
        } else if (weather.contains("晴") && weather.contains("雨")) {
            weatherIcon.setImageResource(R.drawable.weather_sun_rain);
        } else if (weather.contains("多云")) {
            weatherIcon.setImageResource(R.drawable.weather_cloudy);
        } else if (weather.contains("冰雹")) {
            weatherIcon.setImageResource(R.drawable.weather_hail);
        } else if (weather.contains("雪")) {
            weatherIcon.setImageResource(R.drawable.weather_snow);
        } else if (weather.contains("雷")) {
            weatherIcon.setImageResource(R.drawable.weather_thouder);
        } else if (weather.contains("雨")) {
            weatherIcon.setImageResource(R.drawable.weather_rain);
        } else if (weather.contains("晴")) {
            weatherIcon.setImageResource(R.drawable.weather_sun);
        } else {
            weatherIcon.setImageResource(R.drawable.weather_unknown);
        }

        // Drawing the weather counts as one finished home request; the indicator hides at exactly
        // 6 when logged in or 3 when not.
        V3HomeActivity.requestNum++;
        if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6) || (!UserConfig.isLogin() && V3HomeActivity.requestNum == 3)) {
            callback.hideRefresh();
        }
    }

    /**
     * Must be started on the main thread: doInBackground writes the outer weatherInfo field, and
     * onPostExecute reads it back on the main thread.
     */
    public class WeatherLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Void... voids) {
            weatherInfo = new WeatherClient().fetchWeatherByLocation(UserConfig.getLongitude(), UserConfig.getLatitude());
            return "ok";
        }

        @Override
        protected void onPostExecute(Object result) {
            // Once the host is gone, all view updates and the counter are skipped.
            if (!callback.isActive()) {
                return;
            }
            if (weatherInfo != null) {
                // Caches the fetched weather so refreshWeather can reuse it while the date and
                // district still match.
                UserConfig.setWeather(weatherInfo);
                String date = weatherInfo.getDate();
                String district = UserConfig.getDistrict();
                if (district.equals("")) {
                    dateView.setText("" + date);
                } else {
                    dateView.setText(district + " " + date);
                }
                climateView.setText(weatherInfo.getWeather());
                temperatureView.setText(weatherInfo.getCurrentTemp());
                String washCarGuide = String.format("洗车指数：%s", (weatherInfo.getLifeIndex() == null || weatherInfo.getLifeIndex().equals("")) ? "未知" : weatherInfo.getLifeIndex());
                washCarGuideView.setText(washCarGuide);
                String weather = weatherInfo.getWeather();
                // An empty weather text stops here, leaving the icon as it was and the counter
                // unchanged.
                if (DateTimeUtils.isEmpty(weather)) {
                    return;
                }
                // Here "雨" is tested before "雷", so "雷阵雨" gets the rain icon; text containing only
                // "阴" matches no case and gets the unknown icon.
                if (weather.contains("多云") && weather.contains("晴")) {
                    weatherIcon.setImageResource(R.drawable.weather_cloudy_sun);
                } else if (weather.contains("晴") && weather.contains("雨")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun_rain);
                } else if (weather.contains("多云")) {
                    weatherIcon.setImageResource(R.drawable.weather_cloudy);
                } else if (weather.contains("冰雹")) {
                    weatherIcon.setImageResource(R.drawable.weather_hail);
                } else if (weather.contains("雪")) {
                    weatherIcon.setImageResource(R.drawable.weather_snow);
                } else if (weather.contains("雨")) {
                    weatherIcon.setImageResource(R.drawable.weather_rain);
                } else if (weather.contains("雷")) {
                    weatherIcon.setImageResource(R.drawable.weather_thouder);
                } else if (weather.contains("晴")) {
                    weatherIcon.setImageResource(R.drawable.weather_sun);
                } else {
                    weatherIcon.setImageResource(R.drawable.weather_unknown);
                }
            } else {
                // A failed fetch shows unknown values and, on the date line, the district, or a
                // failure text when the district is empty.
                washCarGuideView.setText("洗车指数：未知");
                weatherIcon.setImageResource(R.drawable.weather_unknown);
                temperatureView.setText("未知");
                climateView.setText("");
                if (UserConfig.getDistrict().equals("")) {
                    dateView.setText("暂无网络 获取失败");
                } else {
                    dateView.setText(UserConfig.getDistrict());
                }
            }
            // Success and failure both advance the counter here; only the empty-weather return
            // above skips it.
            V3HomeActivity.requestNum++;
            if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6) || (!UserConfig.isLogin() && V3HomeActivity.requestNum == 3)) {
                callback.hideRefresh();
            }
        }
    }
}
