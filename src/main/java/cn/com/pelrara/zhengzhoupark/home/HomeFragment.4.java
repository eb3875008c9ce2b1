package cn.com.pelrara.zhengzhoupark.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * Home screen fragment. It shows the weather panel and the parking-order panels, and animates them
 * in and out together with an animator supplied by the caller.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{

    /*----------------------animation targets-----------------------------*/
    private int dragOffsetX;
    private int dragOffsetY;
    private int leftPartLeft;
    private int leftPartTop;
    private int limitNumDefaultX;
    private int limitNumDefaultY;
    private int dotCount;
    private int dotIndex;
    private int shouldPayAltTargetX;
    private int minSwipeDistance;
    private int pageWidth;
    private int pageHeight;
    private int scrollDistance;
    private int shouldPayAltTargetY;
    private int lastTouchX;
    private int lastTouchY;
    private int animDuration;
    private int frameCount;
    private int frameIndex;
    private int frameSize;

    /*----------------------Base Property-----------------------------*/
    private Activity mActivity;
    private View rootView;

    @Bind(R.id.iv_weather)
    ImageView ivWeather;
    @Bind(R.id.ll_change_plate)
    LinearLayout llChangePlate;
    @Bind(R.id.ll_climate)
    LinearLayout llClimate;
    @Bind(R.id.ll_in_time)
    LinearLayout llInTime;
    @Bind(R.id.ll_limit_num)
    LinearLayout llLimitNum;
    @Bind(R.id.ll_no_park_order)
    LinearLayout llNoParkOrder;
    @Bind(R.id.ll_related_info)
    LinearLayout llRelatedInfo;
    @Bind(R.id.ll_should_pay)
    LinearLayout llShouldPay;
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;
    @Bind(R.id.ll_temerature)
    LinearLayout llTemperature;
    @Bind(R.id.tv_climate)
    TextView tvClimate;
    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;
    @Bind(R.id.tv_cur_location)
    TextView tvCurLocation;
    @Bind(R.id.tv_high_low_temperature)
    TextView tvHighLowTemperature;
    @Bind(R.id.tv_temperature)
    TextView tvTemperature;
    @Bind(R.id.tv_wash_car_guide)
    TextView tvWashCarGuide;

    private int bannerWidth=428;
    /*----------------------animation property-----------------------------*/
    private AnimatorSet animatorSet;
    private int parkState;
	    
    /**
     * Raw AsyncTask: the map drawable is loaded off the UI thread and composed on the UI thread in
     * onPostExecute.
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
            // Only the first argument is used, so execute() needs at least one string.
            return loadMapDrawable(params[0]);
        }

        protected void showDrawable(Drawable drawable) {
            // Skips composing when the fragment is detached or the load gave no drawable.
            if (mActivity == null || HomeFragment.this == null || rootView == null || drawable == null){
                return;
            }
            // The mask is composed before the bitmap; keep this order.
            composeMapMask(drawable);
            composeMapBitmap();
        }
    }
    

    /**
     * direction 0 shows the panels and 1 hides them; any other value returns before anything is
     * added to animatorSet. Every animator built here is played together with ovAnimator, so
     * animatorSet must already exist.
     */
    private void animatePlateAndTime(final int direction, ObjectAnimator ovAnimator) {
        if (ovAnimator == null) {
            return;
        }

        ObjectAnimator a1 = null,a2 = null,a3 = null,a4 = null;

        if (direction == 0) {//显示
            // The animated "znbc" value runs over 500 ms and drives both alpha and scale. For
            // example, halfway through showing, both panels are at 0.5 opacity and half size.
            a1 = ObjectAnimator.ofFloat(rootView,"znbc",0.0f,1.0f).setDuration(500);
        } else if (direction == 1) {//隐藏
            a1 = ObjectAnimator.ofFloat(rootView,"znbc",1.0f,0.0f).setDuration(500);
        }

        if (a1 == null) {
            return;
        }

        a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // Updates can still arrive after the fragment is torn down; skip them then.
                if (mActivity == null || rootView == null || HomeFragment.this == null) {
                    return;
                }
                llChangePlate.setAlpha(alpha);
                llChangePlate.setScaleX(alpha);
                llChangePlate.setScaleY(alpha);
                llInTime.setAlpha(alpha);
                llInTime.setScaleX(alpha);
                llInTime.setScaleY(alpha);
            }
        });

        // Start positions are read with getX/getY when the animation is built, so they are the
        // views' positions at call time, not after layout changes.
        if (direction == 0) {//显示
            PropertyValuesHolder pvXStayTimeAnim = null;
            PropertyValuesHolder pvYStayTimeAnim = null;

            PropertyValuesHolder pvXShouldPayAnim = null;
            PropertyValuesHolder pvYShouldPayAnim = null;

            // parkState 1 and 3 move the stay-time and should-pay blocks, and 0 moves the no-order
            // block. Any other state only fades the plate and time rows.
            if (parkState == 1 || parkState == 3) {
                pvXStayTimeAnim = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), lastTouchX);
                pvYStayTimeAnim = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), lastTouchY);
                a2 = ObjectAnimator.ofPropertyValuesHolder(llStayTime, pvXStayTimeAnim, pvYStayTimeAnim);

                pvXShouldPayAnim = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), pageWidth);
                pvYShouldPayAnim = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), pageHeight);
                a3 = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, pvXShouldPayAnim, pvYShouldPayAnim);
            } else if (parkState == 0) {
                PropertyValuesHolder pvXNoOrderAnimator = PropertyValuesHolder.ofFloat("X",llNoParkOrder.getX(),frameIndex);
                PropertyValuesHolder pvYNoOrderAnimator = PropertyValuesHolder.ofFloat("Y",llNoParkOrder.getY(),frameSize);
                a4 = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, pvXNoOrderAnimator, pvYNoOrderAnimator);
            }

        } else {//隐藏

            PropertyValuesHolder pvXStayTimeAnim = null;
            PropertyValuesHolder pvYStayTimeAnim = null;

            PropertyValuesHolder pvXShouldPayAnim = null;
            PropertyValuesHolder pvYShouldPayAnim = null;

            if (parkState == 1 || parkState == 3) {
                pvXStayTimeAnim = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), scrollDistance);
                pvYStayTimeAnim = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), shouldPayAltTargetY);
                a2 = ObjectAnimator.ofPropertyValuesHolder(llStayTime, pvXStayTimeAnim, pvYStayTimeAnim);

                pvXShouldPayAnim = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), shouldPayAltTargetX);
                pvYShouldPayAnim = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), minSwipeDistance);
                a3 = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, pvXShouldPayAnim, pvYShouldPayAnim);
            } else if (parkState == 0) {
                PropertyValuesHolder pvXNoOrderAnimator = PropertyValuesHolder.ofFloat("X",llNoParkOrder.getX(),animDuration);
                PropertyValuesHolder pvYNoOrderAnimator = PropertyValuesHolder.ofFloat("Y",llNoParkOrder.getY(),frameCount);
                a4 = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, pvXNoOrderAnimator, pvYNoOrderAnimator);
            }
        }


        animatorSet.play(ovAnimator).with(a1);

        if (a2 != null) {
            animatorSet.play(ovAnimator).with(a2);
        }

        if (a3 != null) {
            animatorSet.play(ovAnimator).with(a3);
        }

        if (a4 != null) {
            animatorSet.play(ovAnimator).with(a4);
        }
    }


    /**
     * Same contract as animatePlateAndTime: 0 shows the full climate panel, 1 hides it, and all
     * animators run with ovAnimator.
     */
    private void animateClimatePanel(final int direction, ObjectAnimator ovAnimator) {

        if (ovAnimator == null) {
            return;
        }

        ObjectAnimator a1 = null,a2 = null,a3 = null;

        if (direction == 0) {//显示
            a1 = ObjectAnimator.ofFloat(rootView, "znbc", 0.0f, 1.0f).setDuration(500);
        } else if (direction == 1) {//隐藏
            a1 = ObjectAnimator.ofFloat(rootView,"znbc",1.0f,0.0f).setDuration(500);
        }

        if (a1 != null) {
            a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The climate details fade in with alpha while the temperature block fades out
                    // with 1 - alpha. At alpha 0.25, the details are at 25% and the temperature
                    // block is at 75%.
                    float alpha = (float) animation.getAnimatedValue();

                    if (mActivity == null || rootView == null || HomeFragment.this == null) {
                        return;
                    }
                    //show
                    llClimate.setAlpha(alpha);
                    llClimate.setScaleX(alpha);
                    llClimate.setScaleY(alpha);
                    tvTemperature.setAlpha(alpha);
                    // These scale writes are replaced below in the same update, so llTemperature's
                    // scale always ends at 1 - alpha.
                    llTemperature.setScaleX(alpha);
                    llTemperature.setScaleY(alpha);
                    llRelatedInfo.setAlpha(alpha);
                    llRelatedInfo.setScaleX(alpha);
                    llRelatedInfo.setScaleY(alpha);

                    //hide
                    llTemperature.setAlpha(1 - alpha);
                    llTemperature.setScaleX(1 - alpha);
                    llTemperature.setScaleY(1 - alpha);
                }
            });
        }

        //weatherinfo
        if (direction == 0) {//显示
            PropertyValuesHolder pvX, pvY;
            // The icon grows to 1.6 times its size while moving to the left-part position. Hiding
            // reverses the scale from 1.6 back to 1.0.
            pvX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.6f);
            pvY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.6f);
            PropertyValuesHolder pvXIVWeatherAnim = PropertyValuesHolder.ofFloat("X", ivWeather.getX(), leftPartLeft);
            PropertyValuesHolder pvYIVWeatherAnim = PropertyValuesHolder.ofFloat("Y", ivWeather.getY(), leftPartTop);

            a2 = ObjectAnimator.ofPropertyValuesHolder(ivWeather, pvX, pvY, pvXIVWeatherAnim, pvYIVWeatherAnim);

        } else {//隐藏
            PropertyValuesHolder pvX, pvY;
            pvX = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 1.0f);
            pvY = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 1.0f);

            PropertyValuesHolder pvXLeftTopAnim = PropertyValuesHolder.ofFloat("X", ivWeather.getX(), dragOffsetX);
            PropertyValuesHolder pvYLeftTopAnim = PropertyValuesHolder.ofFloat("Y", ivWeather.getY(), dragOffsetY);
            a2 = ObjectAnimator.ofPropertyValuesHolder(ivWeather, pvX, pvY, pvXLeftTopAnim, pvYLeftTopAnim);
        }

        // Any non-zero direction takes the hide targets for the limit-number block.
        if (direction == 0) {//显示
            PropertyValuesHolder pvRightAnim = PropertyValuesHolder.ofFloat("X", llLimitNum.getX(), dotCount);
            PropertyValuesHolder pvBottomAnimRight = PropertyValuesHolder.ofFloat("Y", llLimitNum.getY(), dotIndex);
            a3 = ObjectAnimator.ofPropertyValuesHolder(llLimitNum, pvRightAnim, pvBottomAnimRight);
        } else {//隐藏
            PropertyValuesHolder pvRightAnim = PropertyValuesHolder.ofFloat("X", llLimitNum.getX(), limitNumDefaultX);
            PropertyValuesHolder pvBottomAnimRight = PropertyValuesHolder.ofFloat("Y", llLimitNum.getY(), limitNumDefaultY);
            a3 = ObjectAnimator.ofPropertyValuesHolder(llLimitNum, pvRightAnim, pvBottomAnimRight);
        }

        animatorSet.play(ovAnimator).with(a1).with(a2).with(a3);
    }

    /**
     * Fills the weather panel. It does nothing without weather data or when the fragment is
     * detached.
     */
    public void initWeatherInfo(WeatherInfo weather) {

        if (weather == null || mActivity == null || rootView == null || this == null) {
            return;
        }

        tvCurLocation.setText(UserConfig.getDistrict());
        tvCurDate.setText(weather.getDate());
        tvClimate.setText(weather.getWeather());

        tvTemperature.setText(weather.getCurrentTemp());
        // Shown as "low/high", for example "12/20".
        tvHighLowTemperature.setText(String.format("%s/%s", weather.getLowTemp(), weather.getHighTemp()));

        tvWashCarGuide.setText(String.format("洗车指数: %s", weather.getLifeIndex()));
        tvTemperature.setVisibility(View.VISIBLE);

        // getWeather() must not be null here, since contains() is called on it.
        String weatherName = weather.getWeather();
        ivWeather.setVisibility(View.VISIBLE);
        // Order matters: the mixed sunny-cloudy and sunny-rain checks must come before the
        // single-condition ones. Hail is matched before snow and rain, snow before rain, and rain
        // before thunder. So a description containing both thunder and rain gets the rain icon,
        // and one containing both rain and snow gets the snow icon. Reordering changes which icon
        // these get.
        if (weatherName.contains("多云") && weatherName.contains("晴")) {
            ivWeather.setImageResource(R.drawable.weather_cloudy_sun);
        } else if (weatherName.contains("晴") && weatherName.contains("雨")) {
            ivWeather.setImageResource(R.drawable.weather_sun_rain);
        } else if (weatherName.contains("多云")) {
            ivWeather.setImageResource(R.drawable.weather_cloudy);
        } else if (weatherName.contains("冰雹")) {
            ivWeather.setImageResource(R.drawable.weather_hail);
        } else if (weatherName.contains("雪")) {
            ivWeather.setImageResource(R.drawable.weather_snow);
        } else if (weatherName.contains("雨")) {
            ivWeather.setImageResource(R.drawable.weather_rain);
        } else if (weatherName.contains("雷")) {
            ivWeather.setImageResource(R.drawable.weather_thouder);
        } else if (weatherName.contains("晴")) {
            ivWeather.setImageResource(R.drawable.weather_sun);
        } else {
            ivWeather.setImageResource(R.drawable.weather_unknown);
        }
    }

}
