/*
 * Runs the top panel of the home screen: it binds the weather line, a destination search box, a
 * scan button and eight shortcut tiles, opens the matching screens on click, and loads today's
 * weather. handleClick must run first, because it stores the activity and root view and looks up
 * every view that the weather methods and the click listener later touch. refreshWeather shows the
 * weather cached in UserConfig when it is still current, and otherwise requestWeather fetches,
 * caches and shows it. The weather paths set the weather-ready flag in AppConfig and mark the
 * whole home screen ready once the near and car flags are also set.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherClient;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.home.HomeCommunicator;
import cn.com.pelrara.zhengzhoupark.login.LoginActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HomeTopPresent implements ClickHandler {
    /**
     * Callback to the containing screen: weather callbacks check its isActive before touching
     * views, and it also takes messages, unmatched clicks and the reported panel height.
     */
    private HomeCommunicator host;
    private HomeFragment fragment;
    private View rootView;
    private Activity activity;
    TextView weatherText;
    ImageView weatherIcon;
    EditText destinationEdit;
    ImageView clearDestinationButton;
    ImageView scanButton;
    LinearLayout moneyLayout;
    LinearLayout myCarsLayout;
    LinearLayout mySpaceLayout;
    LinearLayout visitLayout;
    LinearLayout billsLayout;
    LinearLayout walletLayout;
    LinearLayout collectionLayout;
    LinearLayout moreLayout;
    /**
     * Current search text, kept in step with destinationEdit by the text watcher; it starts null
     * and becomes an empty string whenever the box is emptied.
     */
    private String destination;
    /**
     * Last weather parsed from a network response; refreshWeather reads its own local copy from
     * UserConfig instead of this field.
     */
    private WeatherInfo weatherInfo;

    /**
     * Only stores the collaborators; no view is touched until handleClick supplies the root view.
     */
    public HomeTopPresent(HomeCommunicator host, HomeFragment fragment) {
        this.host = host;
        this.fragment = fragment;
    }

    @Override
    public void handleClick(View v, Activity activity, int type) {
        this.rootView = v;
        this.activity = activity;
        weatherIcon = (ImageView) v.findViewById(R.id.iv_weather);
        weatherText = (TextView) v.findViewById(R.id.tv_weather);
        destinationEdit = (EditText) v.findViewById(R.id.et_destination);
        clearDestinationButton = (ImageView) v.findViewById(R.id.iv_clear_destination);
        scanButton = (ImageView) v.findViewById(R.id.iv_scan);
        moneyLayout = (LinearLayout) v.findViewById(R.id.ll_money);
        myCarsLayout = (LinearLayout) v.findViewById(R.id.ll_mycars);
        mySpaceLayout = (LinearLayout) v.findViewById(R.id.ll_myparkingspace);
        visitLayout = (LinearLayout) v.findViewById(R.id.ll_visit);
        billsLayout = (LinearLayout) v.findViewById(R.id.ll_bills);
        walletLayout = (LinearLayout) v.findViewById(R.id.ll_wallet);
        collectionLayout = (LinearLayout) v.findViewById(R.id.ll_collection);
        moreLayout = (LinearLayout) v.findViewById(R.id.ll_more);

        clearDestinationButton.setOnClickListener(clickListener);
        scanButton.setOnClickListener(clickListener);
        moneyLayout.setOnClickListener(clickListener);
        myCarsLayout.setOnClickListener(clickListener);
        mySpaceLayout.setOnClickListener(clickListener);
        visitLayout.setOnClickListener(clickListener);
        billsLayout.setOnClickListener(clickListener);
        walletLayout.setOnClickListener(clickListener);
        collectionLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);

        destinationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text hides the clear button and resets destination to an empty
                // string, so a cleared box is not searched with its old text.
                if (s != null && s.length() > 0) {
                    destination = s.toString();
                    clearDestinationButton.setVisibility(View.VISIBLE);
                } else {
                    destination = "";
                    clearDestinationButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        destinationEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: it opens MapActivity with the text
                // as searchPark and showType 0, then empties the box. Returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent i = new Intent(activity, MapActivity.class);
                    i.putExtra("searchPark", destination);
                    i.putExtra("showType", 0);
                    activity.startActivity(i);
                    destination="";
                    clearDestinationButton.setVisibility(View.GONE);
                    // setText fires the watcher again, which sees empty text and keeps the clear
                    // button hidden.
                    destinationEdit.setText(destination);
                }
                return false;
            }
        });
        // The listener removes itself on the first layout pass, when the panel's height is known.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public void refreshWeather() {
        // The cache is used only if its trimmed date string equals today's formatted date and the
        // current district is non-empty and equal to the last district. If any check fails, the
        // weather comes from the network. For example, a cached date from the day before triggers
        // requestWeather.
        WeatherInfo weatherInfo = UserConfig.getWeather();
        // Today's date is formatted with this pattern in the default locale and compared as text,
        // so a cached date written in another pattern or locale never matches.
        SimpleDateFormat df = new SimpleDateFormat("E MM月dd日", Locale.getDefault());
        String currentDate = df.format(new Date());
        boolean isShowWeather = weatherInfo != null && weatherInfo.getDate() != null && currentDate.equals(weatherInfo.getDate().trim());
        boolean isCurrentCity = !DateTimeUtils.isEmpty(UserConfig.getDistrict()) && UserConfig.getDistrict().equals(UserConfig.getLastDistrict());

        if (weatherInfo == null || !isShowWeather || !isCurrentCity) {
            requestWeather();
        } else {
            showWeather(weatherInfo);
        }

    }

    public void requestWeather() {
        // Sends the user id, longitude as coordX, latitude as coordY and the city name. The string
        // concatenation turns a null city into the text "null" rather than dropping the parameter.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("userID", Integer.toString(UserConfig.getUserId()));
        requestParams.put("coordX", UserConfig.getLongitude() + "");
        requestParams.put("coordY", UserConfig.getLatitude() + "");
        requestParams.put("cityName", UserConfig.getCity() + "");

        NetUtil.sendGetRequest(activity, ApiUrls.getWeatherInfoUrl(), requestParams, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                // The response can arrive after the screen is gone, so nothing is drawn unless the
                // activity, root view and fragment are still set and the host reports itself
                // active.
                if (activity == null || rootView == null || !host.isActive() || fragment == null) {
                    return;
                }
                // A successful response without the weatherResult key shows the unknown icon and
                // text. A failed or empty response leaves the current display as it was. A parsed
                // result is cached in UserConfig for refreshWeather's next check and stored in the
                // field.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    if (result.getData().containsKey("weatherResult")) {
                        String responseObjectStr = (String) result.getData().get("weatherResult");
                        WeatherClient weatherClient = new WeatherClient();
                        weatherInfo = weatherClient.parseWeatherJson(responseObjectStr);
                        UserConfig.setWeather(weatherInfo);
                        showWeather(weatherInfo);
                    } else {
                        weatherIcon.setImageResource(R.drawable.weather_unknown);
                        weatherText.setText( "未知");
                    }
                }
                // Each callback here sets the weather-ready flag, whether the request succeeded or
                // not. The home screen is marked ready only if the near and car flags are already
                // set.
                AppConfig.setHomeWeatherInit(true);
                if (AppConfig.isHomeNearInit() && AppConfig.isHomeCarInit()) {
                    AppConfig.setHomeInit(true);
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String errMsg) {
                // A network error shows a message through the host and leaves the previous weather
                // display in place.
                host.showMessage( "网络异常");
                AppConfig.setHomeWeatherInit(true);
                if (AppConfig.isHomeNearInit() && AppConfig.isHomeCarInit()) {
                    AppConfig.setHomeInit(true);
                }
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                AppConfig.setHomeWeatherInit(true);
                if (AppConfig.isHomeNearInit() && AppConfig.isHomeCarInit()) {
                    AppConfig.setHomeInit(true);
                }
            }
        });
    }

    public void showWeather(WeatherInfo weatherInfo) {
        // A null info or an inactive host skips everything, including setting the ready flags.
        if (weatherInfo != null && host.isActive()) {
            // Temperature and description are joined by one space and styled separately. For a
            // temperature of length 3 and a description of length 2, wea has length 6. The
            // temperature style covers indexes 0 to 3 and the climate style covers 4 to 6, both
            // end-exclusive, so the space at index 3 stays unstyled.
            String wea = weatherInfo.getCurrentTemp() + " " + weatherInfo.getWeather();
            SpannableString weather = new SpannableString(wea);
            weather.setSpan(
                    new TextAppearanceSpan(activity,
                            R.style.tv_weather_temperature), 0,
                    weatherInfo.getCurrentTemp().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            weather.setSpan(
                    new TextAppearanceSpan(activity,
                            R.style.tv_weather_climate),
                    weatherInfo.getCurrentTemp().length() + 1, wea.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            weatherText.setText(weather,
                    TextView.BufferType.SPANNABLE);
            String weatherDesc = weatherInfo.getWeather();
            // The order of checks picks the icon, because mixed conditions are tested before their
            // single parts. A description holding both tokens of this first check gets
            // weather_cloudy_sun, even though it would also match the later checks for
            // weather_cloudy and weather_sun. Hail is tested before snow, thunder and rain. A
            // description matching no token gets weather_unknown.
            if (weatherDesc.contains("多云") && weatherDesc.contains("晴")) {
                weatherIcon.setImageResource(R.drawable.weather_cloudy_sun);
            } else if (weatherDesc.contains("阴")) {
                weatherIcon.setImageResource(R.drawable.weather_cloudy);
            }else if (weatherDesc.contains("晴") && weatherDesc.contains("雨")) {
                weatherIcon.setImageResource(R.drawable.weather_sun_rain);
            }else if (weatherDesc.contains("多云")) {
                weatherIcon.setImageResource(R.drawable.weather_cloudy);
            } else if (weatherDesc.contains("冰雹")) {
                weatherIcon.setImageResource(R.drawable.weather_hail);
            }else if (weatherDesc.contains("雪")) {
                weatherIcon.setImageResource(R.drawable.weather_snow);
            }else if (weatherDesc.contains("雷")) {
                weatherIcon.setImageResource(R.drawable.weather_thouder);
            }
            else if (weatherDesc.contains("雨")) {
                weatherIcon.setImageResource(R.drawable.weather_rain);
            }else if (weatherDesc.contains("晴")) {
                weatherIcon.setImageResource(R.drawable.weather_sun);
            }else {
                weatherIcon.setImageResource(R.drawable.weather_unknown);
            }
            // Reaching here means an icon and text were drawn, so the weather part of the home
            // screen counts as ready.
            AppConfig.setHomeWeatherInit(true);
            Log.e("init", "1111115");
            if (AppConfig.isHomeNearInit() && AppConfig.isHomeCarInit()) {
                Log.e("init", "1111116");
                AppConfig.setHomeInit(true);
            }
        }
    }

    /**
     * Dispatches on view id. Apart from the clear button and the more tile, every tile checks
     * login first. A logged-in user goes to the feature screen, and anyone else goes to
     * LoginActivity with a loginForFunc code that differs for each tile. Every launch goes through
     * the fragment rather than the activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_scan:
                    if (UserConfig.isLogin()) {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        // Started for a result, so the fragment's result handling receives the
                        // scanner's outcome under HomeFragment.parserRequestCode.
                        fragment.startActivityForResult(intent,HomeFragment.parserRequestCode);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 11);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.iv_clear_destination:
                    destination = "";
                    destinationEdit.setText(destination);
                    break;
                case R.id.ll_money:
                    if (UserConfig.isLogin()) {
                        Intent intent = new Intent(activity, PayForOtherActivity.class);
                        intent.putExtra("showType", 1);
                        fragment.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 9);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.ll_mycars:
                    if (UserConfig.isLogin()) {
                        fragment.startActivity(new Intent(activity, MyCarListActivity.class));

                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 5);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.ll_myparkingspace:
                    if (UserConfig.isLogin()) {
                        fragment.startActivity(new Intent(activity, MyParkSpaceActivity.class));
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 8);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.ll_visit:
                    if (UserConfig.isLogin()) {
                        Intent intent = new Intent(activity, VisitorRigistActivity.class);
                        fragment.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 21);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.ll_bills:
                    if (UserConfig.isLogin()) {
                        fragment.startActivity(new Intent(activity, OrderListActivity.class));

                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 12);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.ll_wallet:
                    if (UserConfig.isLogin()) {
                        fragment.startActivity(new Intent(activity, MyCardCouponActivity.class));
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 13);
                        fragment.startActivity(intent);
                    }
                    break;
                case R.id.ll_collection:
                    if (UserConfig.isLogin()) {
                        fragment.startActivity(new Intent(activity, ParkFavoriteActivity.class));

                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("loginForFunc", 4);
                        fragment.startActivity(intent);
                    }

                    break;
                case R.id.ll_more:
                    // The more tile opens MyPageActivity without a login check.
                    Intent intent = new Intent(activity, MyPageActivity.class);
                    fragment.startActivity(intent);

                    break;
                default:
                    // Any id not matched above is handed to the host's shared click handling.
                    host.onBaseClick(v);
                    break;
            }
        }

    };
    /**
     * Reports the panel's laid-out height to the host once, as an intent carrying KEY_PART_TYPE 1
     * and KEY_PART_HEIGHT.
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removing itself first stops later layout passes from sending the height again.
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            Intent intent = new Intent();
            intent.putExtra("KEY_PART_TYPE", 1);
            intent.putExtra("KEY_PART_HEIGHT", rootView.getHeight());
            host.communicate(intent);
        }
    }

}
