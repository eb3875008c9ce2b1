/*
 * Drives the home screen's nearby-parking card. handleClick must run first: it binds the card's
 * views, shows the last saved park count and address, and leaves sizing to a one-shot layout
 * listener. loadParkData sends the user's id and coordinates to the park-count API. A successful
 * reply updates and stores the highlighted count and, when park points come back, builds a Baidu
 * static-map URL; MapImageTask downloads that image off the UI thread for showMapImage to crop,
 * scale and show. hasRealData, set by a reply with data, switches taps on the map or arrow from
 * reloading to opening MapActivity.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.bo.ParkPoint;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.home.MapActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页附近停车处理类
 */
public class HomeNearPresent implements ClickHandler {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private BaseView baseView;
    private View rootView;
    ImageView mapImage;
    ImageView gotoButton;
    TextView nearParksText;
    TextView locationText;
    RelativeLayout nearLayout;
    private Activity activity;
    /**
     * Height in pixels available to the card; GlobalLayoutListener sizes rootView and mapImage
     * from it.
     */
    private int containerHeight;
    /**
     * Cached map bitmap; showMapImage only builds a new one while this is null or recycled.
     */
    private Bitmap mapBitmap;
    private Bitmap spareBitmap;
    private Bitmap placeholderBitmap;
    private final int unsetValue = -1;
    private static final int DEFAULT_FLAG = 1;
    private HomeFragment fragment;
    /**
     * False until a successful reply carries a data map; until then, taps retry loadParkData
     * instead of opening the map.
     */
    private boolean hasRealData = false;
    private List<ParkPoint> parkPoints = null;

    public HomeNearPresent(BaseView baseView, HomeFragment fragment) {
        this.baseView = baseView;
        this.fragment = fragment;
    }


    @Override
    public void handleClick(View rootView, Activity activity, int containerHeight) {
        this.rootView = rootView;
        this.activity = activity;
        this.containerHeight = containerHeight;
        nearLayout = (RelativeLayout) rootView.findViewById(R.id.rl_near);
        nearParksText = (TextView) rootView.findViewById(R.id.tv_near_parks);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        gotoButton = (ImageView) rootView.findViewById(R.id.iv_goto);
        mapImage = (ImageView) rootView.findViewById(R.id.iv_map);
        gotoButton.setOnClickListener(clickListener);
        mapImage.setOnClickListener(clickListener);
        //初始化数据
        int parkCount = UserConfig.getLastSearchParkNum();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(241, 90, 36));
        SpannableStringBuilder builder = new SpannableStringBuilder("附近1000米内有" + parkCount + "个停车场");
        // The prefix "附近1000米内有" is 9 characters, so the span covers only the count's digits: for
        // parkCount 12 it colours characters 9 to 11.
        builder.setSpan(foregroundColorSpan, 9, ("" + parkCount).length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nearParksText.setText(builder);
        hasRealData = false;
        if (UserConfig.getAddress() != null && !UserConfig.getAddress().isEmpty()) {
            // The leading two-character country name is dropped, so only the rest of the address
            // is displayed.
            if (UserConfig.getAddress().startsWith("中国")) {
                locationText.setText(UserConfig.getAddress().substring(2));
            } else {
                locationText.setText(UserConfig.getAddress());
            }
        } else {
            locationText.setText("定位中");
        }
        // Sizing waits for layout, because nearLayout.getHeight() is only meaningful after the
        // card has been measured.
        nearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());;
    }

    //用户点击事件处理方法
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_goto:
                case R.id.iv_map:
                    //尚无数据时重新加载附近停车信息
                    if (!hasRealData) {
                            // The inner hasRealData test repeats the outer one. A reload is
                            // attempted only when getNetworkType returns a non-null, non-empty
                            // value; otherwise the tap does nothing.
                            if (!hasRealData && PelraraApplication.getNetworkType(activity) != null && !PelraraApplication.getNetworkType(activity).equals("")) {
                                loadParkData();
                            }
                    } else {
                        //跳到地图页面
                        Intent intent = new Intent(activity, MapActivity.class);
                        fragment.startActivity(intent);
                    }
                    break;
                default:
                    baseView.onBaseClick(view);
                    break;
            }
        }
    };

    /**
     * 加载数据
     */
    public void loadParkData() {

        // Refreshes the address line before the request. An empty address now shows a
        // network-failure message instead of the "locating" text used in handleClick.
        if (UserConfig.getAddress() != null && !UserConfig.getAddress().isEmpty()) {
            if (UserConfig.getAddress().startsWith("中国")) {
                locationText.setText(UserConfig.getAddress().substring(2));
            } else {
                locationText.setText(UserConfig.getAddress());
            }
        } else {
            locationText.setText("暂无网络地址获取失败");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("coordX", UserConfig.getLongitude()+"");
        params.put("coordY", UserConfig.getLatitude()+"");
        NetUtil.sendGetRequest(activity, ApiUrls.getParksCountUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo obj) {
                        // These guards drop a reply that arrives after the card is detached or
                        // inactive. Returning early also skips the init-flag updates at the end of
                        // this callback.
                        Activity activity = HomeNearPresent.this.activity;
                        if (activity == null) {
                            return;
                        }
                        if (rootView == null)
                            return;
                        if (baseView.isActive() == false)
                            return;
                        if (fragment == null)
                            return;

                        if (obj != null && obj.isSuccess()) {
                            if (obj.getData() != null) {
                                // Set as soon as a data map exists, even if it has neither
                                // parkCount nor parkPoints.
                                hasRealData = true;
                                if (obj.getData().containsKey("parkCount")) {
                                    int parkCount = Integer.parseInt(obj.getData().get("parkCount").toString());
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(241, 90, 36));
                                    SpannableStringBuilder builder = new SpannableStringBuilder("附近1000米内有" + parkCount + "个停车场");
                                    builder.setSpan(foregroundColorSpan, 9, ("" + parkCount).length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    nearParksText.setText(builder);
                                    // Saved so the next handleClick can show this count before the
                                    // network answers.
                                    UserConfig.setLastSearchParkNum(parkCount);
                                }
                                if (obj.getData().containsKey("parkPoints")) {
                                    // Stored in a field because loadMapImage reads the points from
                                    // there when building the marker list.
                                    parkPoints = (List<ParkPoint>) obj.getData().get("parkPoints");
                                    loadMapImage();
                                } else {
                                    mapImage.setImageResource(R.drawable.map_bg);
                                }
                            } else {
                                mapImage.setImageResource(R.drawable.map_bg);
                            }
                        } else {
                            mapImage.setImageResource(R.drawable.map_bg);
                        }
                        // The same bookkeeping appears in all three callbacks. Once the car
                        // section is also initialised, the refresh indicator is hidden; the whole
                        // home screen counts as initialised only when the weather section is done
                        // too.
                        AppConfig.setHomeNearInit(true);
                        if (AppConfig.isHomeCarInit()) {
                            if (AppConfig.isHomeWeatherInit())
                                AppConfig.setHomeInit(true);
                            baseView.hideRefresh();
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String errorStr) {
                        AppConfig.setHomeNearInit(true);
                        if (AppConfig.isHomeCarInit()) {
                            if (AppConfig.isHomeWeatherInit())
                                AppConfig.setHomeInit(true);
                            baseView.hideRefresh();
                        }
                        baseView.showMessage("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        AppConfig.setHomeNearInit(true);
                        if (AppConfig.isHomeCarInit()) {
                            if (AppConfig.isHomeWeatherInit())
                                AppConfig.setHomeInit(true);
                            baseView.hideRefresh();
                        }
                    }
                }
        );
    }

    private class MapImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... params) {
            // Runs on a background thread, so the blocking network read stays off the UI thread.
            return downloadMapDrawable(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Runs on the UI thread and rechecks that the card is still attached. A null drawable,
            // from a failed download, leaves the current image in place.
            if (activity != null && rootView != null && baseView.isActive() && drawable != null) {
                showMapImage(drawable);
            }
        }

    }

    /**
     * 加载地图图片
     */
    private void loadMapImage() {
        // Without positive coordinates no map is requested and the static background is shown
        // instead.
        if (UserConfig.getLongitude() <= 0 || UserConfig.getLatitude() <= 0) {
            mapImage.setImageResource(R.drawable.map_bg);
            return;
        }
        StringBuffer buffer = new StringBuffer(UserConfig.getLongitude() + "," + UserConfig.getLatitude());
        // The first marker is the user's own position, in green. Each park point then appends its
        // coordinates, plus a red style for dataType 0 or a blue style for dataType 1, so markers
        // and styles line up by index.
        StringBuffer markerStylesBuffer = new StringBuffer(",,0x00ff00");
        if (parkPoints != null) {
            for (int i = 0; i < parkPoints.size(); i++) {
                String parkPoint = parkPoints.get(i).getCoordX() + "," + parkPoints.get(i).getCoordY();
                buffer.append("|").append(parkPoint);
                if (parkPoints.get(i).getDataType() == 0) {
                    markerStylesBuffer.append("|").append(",,0xd30303");
                } else if (parkPoints.get(i).getDataType() == 1) {
                    markerStylesBuffer.append("|").append(",,0x198fcd");
                }
            }
        }
        StringBuilder strURL = new StringBuilder("http://api.map.baidu.com/staticimage?copyright=1&center=");
        int width = mapImage.getWidth() > 1024 ? 1000 : mapImage.getWidth();//宽度超过1024时按1000请求
        // Keeps the view's aspect ratio: a 1080×540 view exceeds 1024, so width becomes 1000 and
        // height 1000*540/1080 = 500.
        int height = width * mapImage.getHeight() / mapImage.getWidth();
        strURL.append(UserConfig.getLongitude() + "," + UserConfig.getLatitude()).append("&width=").append(width).append("&height=").append(height).append("&zoom=15&markers=").append(buffer.toString()).append("&markerStyles=").append(markerStylesBuffer.toString()).append("&ak=");
        String ak = "YOUR_BAIDU_MAP_AK";
        strURL.append(ak);
        Log.e(TAG, "tongtong showmap strURL:" + strURL);
        // The download runs asynchronously; the image appears later through onPostExecute, not
        // before this method returns.
        new MapImageTask().execute(strURL.toString());
    }


    /**
     * 利用百度地图API下载地图
     */
    private Drawable downloadMapDrawable(String gpsString) {
        // Any IOException while opening or reading the URL leaves img null, which the caller
        // treats as "no image".
        Drawable img = null;
        try {
            InputStream inputs = new URL(gpsString).openStream();
            img = Drawable.createFromStream(inputs, "image.jpg");
        } catch (IOException e) {
        }

        if (img == null) {
            Log.d(TAG, "baiduMap is null");
        } else {
            Log.d(TAG, "baiduMap is not null");
        }

        return img;
    }

    private void showMapImage(Drawable img) {
        // A new bitmap is built only when none is cached, so later downloads are ignored while the
        // first bitmap is still alive and not recycled.
        if (mapBitmap == null || mapBitmap.isRecycled()) {
            try {
                mapBitmap = ((BitmapDrawable) img).getBitmap();
                int width = mapBitmap.getWidth();
                int height = mapBitmap.getHeight();
                // Cuts 20 pixels off the bottom of the downloaded image before it is scaled to
                // exactly the view's current width and height.
                mapBitmap = Bitmap.createBitmap(mapBitmap, 0, 0, width, height - 20);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            mapBitmap = Bitmap.createScaledBitmap(mapBitmap, mapImage.getWidth(), mapImage.getHeight(), false);
        }
        if (mapBitmap == null) {
            // Falls back to the bundled map background when no bitmap could be produced.
            mapBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.map_bg);
        }
        mapImage.setImageBitmap(mapBitmap);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removes itself right away so the sizing runs only once, on the first layout pass.
            nearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            ViewGroup.LayoutParams rootLP = rootView.getLayoutParams();
            // The card fills the container minus dpToPx(71). For example, if containerHeight is
            // 1200 and dpToPx(71) returns 213, rootView becomes 987 pixels high.
            rootLP.height = containerHeight - PelraraApplication.dpToPx(71.0F);
            rootView.setLayoutParams(rootLP);

            ViewGroup.LayoutParams mapLP = mapImage.getLayoutParams();
            // The map takes whatever the card height leaves after nearLayout: with the numbers
            // above and a 150-pixel nearLayout, mapImage becomes 837 pixels high.
            mapLP.height = containerHeight - PelraraApplication.dpToPx(71.0F) - nearLayout.getHeight();
            mapImage.setLayoutParams(mapLP);
        }
    }
}
