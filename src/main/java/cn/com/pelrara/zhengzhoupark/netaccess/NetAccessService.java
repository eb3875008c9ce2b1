/*
 * Runs network requests for the app as a started service, choosing the job from the intent's
 * SERVICE_TYPE extra and reporting results by broadcast. City and weather lookups run on a fresh
 * thread each time and broadcast once the city call succeeds. Simple requests run on a shared pool
 * of four threads and are tracked by URL in pendingRequests. A newer request or an explicit cancel
 * for the same URL therefore cancels the older one, and the older result is dropped. Changes to
 * pendingRequests happen under the service's monitor.
 */
package cn.com.pelrara.zhengzhoupark.netaccess;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseService;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络访问辅助类
 * 
 */
public class NetAccessService extends BaseService {

    /**日志Tag */
	private static final String TAG = NetAccessService.class.getSimpleName();
    /**发送请求线程池 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**发送请求映射表 */
	private Map<String, Future<Runnable>> pendingRequests = new ConcurrentHashMap<String, Future<Runnable>>();


	/**
	 * Binding is not supported, so clients can only start the service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			// 1 is the value of START_STICKY; it is returned on every path except an intent
			// without a type.
			int ret = 1;

			Log.d(TAG, "[onStartCommand]" + flags + "," + startId);
			// A null intent carries no job, so nothing is dispatched.
			if (intent == null)
				ret = 1;
			else {
				final String type = intent.getStringExtra("SERVICE_TYPE");
				if (type == null) {
					Log.d(TAG, "[onStartCommand]type null");
					// Without a type, the base service decides the start mode.
					ret = super.onStartCommand(intent, flags, startId);
				} else {
					if (type.equals("cn.com.pelrara.mobilepark.server.TYPE_WEATHERCITY"))
						fetchWeatherCity(intent);
					else if (type.equals("cn.com.pelrara.mobilepark.server.TYPE_SIMPLE_REQUEST"))
						handleSimpleRequest(intent);
					else if (type.equals("cn.com.pelrara.sellmanager.client.TYPE_CANCEL_REQUEST")) {
						// Cancelling by url drops the pending future, so a task for that URL that
						// is still running will not broadcast.
						cancelRequest(intent.getStringExtra("url"));
						Log.d(TAG, "Cancel "+intent.getStringExtra("url"));
					}
					// Finished and cancelled futures are swept only once more than 30 are tracked;
					// with 31 entries of which 5 are done, 26 remain.
					if (pendingRequests.size() > 30) {
						List<String> removeList = new ArrayList<String>();
						for (Map.Entry<String, Future<Runnable>> pair : pendingRequests
								.entrySet()) {
							if (pair.getValue().isCancelled() || pair.getValue().isDone()) {
								removeList.add(pair.getKey());
							}
						}
						for (String str : removeList)
							pendingRequests.remove(str);
					}
					ret = 1;
				}
			}
			return ret;
		}
	}

	/**
	 * Synchronized on the service, the same monitor the finishing task takes, so a cancel cannot
	 * interleave with a task's own removal. cancel(true) also interrupts a task that is already
	 * running.
	 */
	private synchronized void cancelRequest(String url) {
		if (pendingRequests.containsKey(url)) {
			Future<Runnable> task = pendingRequests.get(url);
			if (task != null)
				task.cancel(true);
			pendingRequests.remove(url);
		}
	}

	/**
	 * Runs on its own thread, outside the pool and outside pendingRequests, so it cannot be
	 * cancelled.
	 */
	private void fetchWeatherCity(final Intent requestIntent) {
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("province", requestIntent
						.getStringExtra("province")));
				params.add(new BasicNameValuePair("city", requestIntent.getStringExtra("city")));
				params.add(new BasicNameValuePair("district", requestIntent
						.getStringExtra("district")));
				ResultInfo result = JsonParser2.getInstance().get(AppConfig.getServerUrl(),"/public/getCityInfo",params);
				Log.i(TAG, "getWeatherCityInfo"+result.isSuccess());
				// Nothing is broadcast when the city lookup fails; if only the weather lookup
				// fails, the broadcast still carries the city fields.
				if (result.isSuccess()) {
					Map<String, Object> map = result.getData();
					Intent responseIntent = new Intent("cn.com.pelrara.mobilepark.UPDATE_CITYINFO");
					responseIntent.putExtra("SERVICE_TYPE","cn.com.pelrara.mobilepark.UPDATE_CITYINFO");
					responseIntent.putExtra("isControlCity",	(Boolean) map.get("isControlCity"));
					responseIntent.putExtra("rule1",(String) map.get("rule1"));
					responseIntent.putExtra("rule2",(String) map.get("rule2"));
					
					String cityNo = (String) map.get("cityNo");
					
					Log.d(TAG, "getWeatherCityInfo"+ map.get("isControlCity") + map.get("rule1")
							+ map.get("rule2")
							+ map.get("cityNo") + result.isSuccess());
					// A blank cityNo skips the weather query, and the broadcast then carries only
					// the city fields.
					if(!DateTimeUtils.isBlankOrNullString(cityNo)){
						String url = String.format("http://www.weather.com.cn/data/cityinfo/%s.html", cityNo);
						ResultInfo weatherResult =  JsonParser2.getInstance().get(url);
						if(weatherResult.isSuccess()){
							Map<String, Object> weatherMap = weatherResult.getData();
							Map<String, Object> weatherMap2 = (Map<String,Object>)weatherMap.get("weatherinfo");
							if(weatherMap2!=null){
							responseIntent.putExtra("city", (String) weatherMap2.get("city"));
							// temp1 holds both temperature bounds joined by a tilde.
							responseIntent.putExtra("temp1", (String) weatherMap2.get("temp1")+"~"+(String) weatherMap2.get("temp2"));
							responseIntent.putExtra("weather1", (String) weatherMap2.get("weather"));
							String img1 = (String) weatherMap2.get("img1");
							String img2=(String) weatherMap2.get("img2");
							 // Every non-digit is stripped from the image names, so "n12.gif"
							 // becomes "12".
							 Pattern p = Pattern.compile("[^0-9]"); 
							 Matcher m = p.matcher(img1); 
							 responseIntent.putExtra("img1",m.replaceAll("").trim());	
							 m= p.matcher(img2); 
							 responseIntent.putExtra("img2",m.replaceAll("").trim());	
							}
						}
					}
					sendBroadcast(responseIntent);
				}

			}
		};
		thread.start();
	}

	private void handleSimpleRequest(final Intent requestIntent) {
		final String url = requestIntent.getStringExtra("url");
		// A blank url is logged and dropped, with no task and no broadcast.
		if (DateTimeUtils.isBlankOrNullString(url)) {
			Log.i(TAG, "[simpleRequest]url is null.");
		}
		else {
			// An older request for the same URL is cancelled first, so only the newest one can
			// broadcast.
			cancelRequest(url);
			// The one-slot holder lets the task compare against its own future, which is only
			// created after the task itself.
			final Future<?>[] own = new Future<?>[1];
			Runnable task = new Runnable() {

				@Override
				public void run() {
					Bundle bundle = requestIntent.getExtras();
					String methodName = bundle.getString("method");
					String requestUrl = bundle.getString("url");
					String broadcastCode = bundle.getString("broadcastCode");
					String getFile = bundle.getString("getFile");
					// Whatever remains in the bundle once the control keys are removed becomes a
					// request parameter.
					Set<String> keys = bundle.keySet();
					keys.remove("method");
					keys.remove("url");
					keys.remove("SERVICE_TYPE");
					keys.remove("broadcastCode");
					keys.remove("getFile");
					// For a logged-in user, userID is added, plus appToken when a non-empty token
					// exists, or otherwise pwd; values the caller already supplied are kept.
					if (UserConfig.getUser() != null && UserConfig.isLogin()) {
						if (!bundle.containsKey("userID")) {
							bundle.putString("userID",
									Integer.toString(UserConfig.getUserId()));
						}
						if (UserConfig.getAppToken() != null
								&& !UserConfig.getAppToken().equals("")) {
							if (!bundle.containsKey("appToken")) {
								bundle.putString("appToken",
										UserConfig.getAppToken());
							}
						} else if (!bundle.containsKey("pwd")) {
							bundle.putString("pwd",
									UserConfig.getUserPassword());
						}
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (String key : keys) {
						
						// Each value is sent in its toString form.
						NameValuePair temp = new BasicNameValuePair(key,bundle.get(key).toString());
						params.add(temp);
					}
					ResultInfo result = null;
					
					// A method of "post", in any case, selects POST; otherwise getFile "true"
					// selects a file fetch that takes the method name, and anything else is a GET.
					if (!DateTimeUtils.isBlankOrNullString(methodName) && methodName.equalsIgnoreCase("post"))  {
						result = JsonParser2.getInstance().post(requestUrl, params);
					} else if("true".equals(getFile)) {
						result = JsonParser2.getInstance().getFile(methodName, requestUrl,	params);
					}else {

					    result = JsonParser2.getInstance().get(requestUrl, params);
					}

					
					// Removing the entry also tests for cancellation: if cancelRequest already
					// dropped or replaced it, the result is discarded without a broadcast.
					Future<Runnable> responseTask = null;
					synchronized (NetAccessService.this) {
						if (pendingRequests.get(requestUrl) == own[0])
							responseTask = pendingRequests.remove(requestUrl);
					}
					if (responseTask != null) {
						// Without a broadcastCode the result is discarded.
						if (!DateTimeUtils.isBlankOrNullString(broadcastCode)) {
						    // A result that is neither login, success nor authorized sends the
						    // logout-for-password-change broadcast instead of the caller's
						    // broadcast.
						    if(result.isLogin() || result.isSuccess() || result.isAuthorized()){
						        Intent responseintent = new Intent(broadcastCode);
	                            responseintent.putExtra("result", result);
	                            sendBroadcast(responseintent);
						    }
						    else{
						        Intent intent = new Intent("cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
						        sendBroadcast(intent);
						    }
						}
					}
				}
			};
			// The future is stored under the intent's url so later requests for the same URL can
			// cancel it; stored before it runs, so a quick answer still finds it and is broadcast.
			FutureTask<Runnable> future = new FutureTask<Runnable>(task, task);
			// Set before the task is queued, so its identity check compares against this future
			// rather than null.
			own[0] = future;
			pendingRequests.put(url, future);
			executor.execute(future);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

}
