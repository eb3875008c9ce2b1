/*
 * Runs the location client as a started service: each fix is broadcast and copied into UserConfig.
 * onCreate builds and starts the client only when the network is connected. onStartCommand then
 * adjusts it from intent extras: scanSpan sets the repeat interval or stops the client,
 * isRequestLocation asks for a fix, and isFROMMAIN equal to 1 makes the service stop itself after
 * the next fix. The static isRunning flag is true from onCreate until onDestroy.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.BaseService;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService extends BaseService
{
    private static final String TAG = LocationService.class.getSimpleName();
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private LocationClientOption locationOption;
    /**
     * Being static, it can be read without a reference to the service instance.
     */
    public static boolean isRunning;
    /**
     * Holds the last isFROMMAIN extra, which the listener reads when a fix arrives. A later start
     * command therefore overrides it before the next fix.
     */
    private int fromMain = 0;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns no binder, so clients drive the service through start commands.
        return null;
    }

    @Override
    public void onCreate()
    {
        Log.e(TAG, "定位服务onCreate");
        super.onCreate();
        isRunning = true;
        // With no network the client is not created here. onStartCommand creates it lazily, so
        // locationClient may be null until the first intent arrives.
        if (PelraraApplication.isNetworkConnected(getApplicationContext()))
        {
            initLocation();
            locationClient.start();
        }
        else
        {
            Toast.makeText(this.getApplicationContext(), "网络连接未打开，请打开后重试！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onDestroy()
    {
        // The listener is unregistered before stopping so that a late fix cannot write UserConfig
        // or call stopSelf on a destroyed service.
        if (locationClient != null)
        {
            if (locationListener != null)
            {
                locationClient.unRegisterLocationListener(locationListener);
            }
            locationClient.stop();
            if (locationClient.isStarted())
            {
                locationClient.stop();
            }
            Log.e(TAG, "关闭定位Client");
            locationClient = null;
            locationListener = null;
        }
        Log.e(TAG, "定位服务关闭");
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e(TAG, "onStartCommand");
        if (intent != null)
        {
            // scanSpan works as follows: a positive value is a new interval in ms, 0 stops the
            // client and skips the request, and a missing value (-1) keeps the current interval.
            int scanspan = intent.getIntExtra("scanSpan", -1);
            fromMain = intent.getIntExtra("isFROMMAIN", 0);
            boolean isRequestLocation = intent.getBooleanExtra("isRequestLocation", true);
            // Covers the case where onCreate skipped initialization because there was no network.
            if (locationClient == null)
            {
                initLocation();
            }
            if (scanspan > 0)
            {
                // For example, an intent with scanSpan 10000 changes the option object from the
                // 3000 set in initLocation.
                locationOption.setScanSpan(scanspan);
            }
            else if (scanspan == 0)
            {
                if (locationClient.isStarted())
                {
                    locationClient.stop();
                }
            }
            // A span of 0 overrides isRequestLocation, so a stop command never restarts the
            // client. Because isRequestLocation defaults to true, an intent with no extras starts
            // the client and requests a fix.
            if (isRequestLocation && (scanspan != 0))
            {
                if (!locationClient.isStarted())
                {
                    locationClient.start();
                }
                locationClient.requestLocation();
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, redelivering a
        // null intent, which the null check above turns into a no-op.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    // 初始化定位数据
    private void initLocation()
    {
        // The listener and client are created once and reused. Only the option object is rebuilt
        // on every call.
        if (locationListener == null)
        {
            locationListener = new BDLocationListener()
            {
                @Override
                public void onReceiveLocation(BDLocation p_BDLocation)
                {
                    // Each fix is broadcast with coordinates, radius as accuracy, and district,
                    // city and province names. The address string goes only to UserConfig.
                    Intent intent = new Intent("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION");
                    intent.putExtra("latitude", p_BDLocation.getLatitude());
                    intent.putExtra("longitude", p_BDLocation.getLongitude());
                    intent.putExtra("accuracy", p_BDLocation.getRadius());
                    intent.putExtra("district", p_BDLocation.getDistrict());
                    intent.putExtra("city", p_BDLocation.getCity());
                    intent.putExtra("province", p_BDLocation.getProvince());
                    LocationService.this.sendBroadcast(intent);
                    UserConfig.setCity(p_BDLocation.getCity());
                    UserConfig.setDistrict(p_BDLocation.getDistrict());
                    UserConfig.setLongitude(p_BDLocation.getLongitude());
                    UserConfig.setLatitude(p_BDLocation.getLatitude());
                    UserConfig.setProvince(p_BDLocation.getProvince());
                    UserConfig.setAddress(p_BDLocation.getAddrStr());
                    String temp = p_BDLocation.getProvince();
                    Log.e(TAG, temp == null ? "未获取到省份" : temp);
                    // In one-shot mode the service stops after the first fix, which runs onDestroy
                    // and unregisters this listener.
                    if (fromMain == 1)
                    {
                        LocationService.this.stopSelf();
                    }
                }
            };
        }
        if (locationClient == null)
        {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(locationListener); // 注册监听函数
        }
        // A fresh option replaces any interval that scanSpan set earlier, resetting it to 3000.
        locationOption = new LocationClientOption();
        // 设置定位模式
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回的定位结果是百度经纬度，默认值gcj02
        locationOption.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为3000ms
        locationOption.setScanSpan(3000);
        // 返回的定位结果包含地址信息
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationDescribe(true);
        // 返回的定位结果包含手机机头的方向
        locationOption.setNeedDeviceDirect(false);
        locationOption.setLocationNotify(false);
        locationOption.setIgnoreKillProcess(false);
        // 设置是否需要位置语义化结果
        locationOption.setIsNeedLocationDescribe(true);
        // 设置是否需要POI结果，可以在BDLocation
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.SetIgnoreCacheException(false);
        // 是否需要高度信息
        locationOption.setIsNeedAltitude(false);
        // Applies the option to the client. Later setScanSpan calls in onStartCommand change this
        // same object.
        locationClient.setLocOption(locationOption);
    }
}
