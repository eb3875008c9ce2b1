/*
 * Sends the app's HTTP requests through Volley and a multipart upload client, and turns each reply
 * into a ResultInfo, a typed object, a list or a raw string. Every sender follows the same path.
 * It skips "/home/" URLs while logged out, adds login fields through putAuthParams or buildUrl,
 * checks the activity and the network, then queues a StringRequest whose listeners parse the body
 * and route errors. All senders share the static requestQueue, which must be assigned before any
 * of them runs. A 401 finishes the activity and broadcasts a logout intent, and a 403 from the
 * matching host is resent once to the address AppConfig.getRetryUrl derives.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.UrlUtils;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类功能描述:网络访问工具类
 * 
 */
public class NetUtil {

	protected static final String TAG = "NetUtil";
	
	/**
	 * Passed as the max-retries argument of DefaultRetryPolicy, so Volley makes a single attempt;
	 * the only resend in this class is the explicit 403 retry built inside the error listeners.
	 */
	public static final int RETRY_COUNT = 0; // 设置请求不重试
	public static final int METHOD_GET = Request.Method.GET;
	public static final int METHOD_POST = Request.Method.POST;
	/**
	 * Initial socket timeout in milliseconds (30 000) for DefaultRetryPolicy; with zero retries
	 * and a backoff multiplier of 1.0 it is the whole time one attempt may take.
	 */
	public static final int SHORT_TIMEOUT = 30 * 1000;
	/**
	 * 50 000 ms timeout, used only by sendRequestSilent for both its first attempt and its 403
	 * retry.
	 */
	public static final int LONG_TIMEOUT = 50 * 1000;
	public static final int MAX_RETRIES = 3;

	/**
	 * Shared by every Volley request here, retries included; it is never created in this class, so
	 * callers must assign it before the first send, and addToQueue cancels tagged requests on it.
	 */
	public static RequestQueue requestQueue;

	/**
	 * Receives the ResultInfo from JsonParser2.parseResult; the value is null when parsing fails,
	 * because the listeners only log that case and still call back.
	 */
	public interface ResultCallback {
		void onResult(ResultInfo result);
	}

	/**
	 * Gets VolleyError.getMessage() or the upload error string, and either may be null.
	 */
	public interface ErrorCallback {
		void onError(String error);
	}

	/**
	 * Generic method, so T is picked at each call site and is not checked against the class handed
	 * to the sender; a failed parse arrives as null.
	 */
	public interface ObjectCallback {
		<T> void onObject(T object);
	}

	/**
	 * Receives the "data.list" array deserialized with the caller's Type, or null when that key is
	 * absent or JSON null, plus the top-level "message" string, or "" when it is missing or not a
	 * string.
	 */
	public interface ListCallback {
		<T> void onList(List<T> list, String message);
	}

	/**
	 * Receives the response body exactly as Volley returned it, without parsing.
	 */
	public interface StringCallback {
		void onString(String result);
	}

	/**
	 * 功能描述：发服务器请求
	 *
	 * @param activity
	 *            ：activity
	 * @param method
	 *            :get or post
	 * @param urlString
	 *            :请求地址
	 * @param params
	 *            ：请求参数
	 * @param callback
	 * @param errorCallback
	 * @param listener
	 */
	public static void sendRequest(final Activity activity, int method,
			final String urlString, Map<String, String> params,
			final ResultCallback callback, final ErrorCallback errorCallback,
			final RequestFinishListener listener) {

		// Requests to "/home/" paths are dropped silently while logged out: no callback, no error
		// callback and no listener call.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		// Runs before the activity check, so the caller's map gains the login fields even when the
		// method then returns early; params may be null here, but the GET branch below needs a
		// non-null map.
		putAuthParams(params);

		// A null activity ends the call quietly, since the network check, the toast and the
		// request tag all need it.
		if (activity == null) {
			return;
		}

		// While offline, the toast appears only when this activity is on top, so a background
		// screen shows nothing; no request is queued.
		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (PelraraApplication.isTopActivity(activity, activity.getClass().getName())) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}

			// listener is only invoked on this offline path; the success and error listeners below
			// never call it.
			if (listener != null)
				listener.onFinish();
			return;
		}

		String url;
		// GET carries the parameters in the query string built by buildQueryUrl, while POST keeps
		// the URL as given and sends them as a form body through getParams. Example: GET "/a/b"
		// with {page=1} becomes "/a/b?page=1" plus the login fields added above.
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		// Final copies for the retry request built inside the error listener; method and params
		// are also captured by getParams below, so neither may be reassigned in this method.
		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;
		final StringRequest request = new StringRequest(method, url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Replies arriving after the activity is gone or finishing are dropped, so
						// neither callback runs against a dead screen.
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						AppLogger.log(TAG, response);
						ResultInfo result = JsonParser2
								.getInstance().parseResult(response);
						// A null result is only logged; callback still receives it and must handle
						// null.
						if (result == null) {
							AppLogger.error(TAG, "JSON解析错误");
						}
						callback.onResult(result);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A 401 finishes this screen and asks the app to log out; errorCallback is
						// not called for it.
						if (null != error
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							if (activity != null)
								activity.finish();

							// Sent through LocalBroadcastManager on the application context, so it
							// stays in-process and does not depend on the activity just finished.
							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						} else if ((requestUrl.indexOf("remote-host.example") > -1)
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 403) {
							// 返回403时用新地址重试一次
							String retryUrl = AppConfig.getRetryUrl(requestUrl);
							// One resend to the address derived by AppConfig.getRetryUrl from
							// requestUrl, with the same method and, for POST, the same params map;
							// for GET, requestUrl already holds the encoded query when it is
							// handed over.
							StringRequest retryRequest = new StringRequest(
									_method, retryUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											// Same alive check and parsing as the first listener,
											// so a successful retry reaches the caller exactly
											// like a first-try success.
											if (activity == null
													|| !PelraraApplication
															.isActivityAlive(activity)
													|| activity.isFinishing()) {
												return;
											}
											AppLogger.log(TAG, response);
											ResultInfo result = JsonParser2
													.getInstance()
													.parseResult(response);
											if (result == null) {
												AppLogger.error(TAG, "JSON解析错误");
											}
											callback.onResult(result);
										}

									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											// A second 403 falls to the generic branch here, so a
											// retry never starts another retry; a 401 is still
											// handled the same way.
											if (null != error
													&& error.networkResponse != null
													&& error.networkResponse.statusCode == 401) {
												if (activity != null)
													activity.finish();

												Intent intent401 = new Intent(
														"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
												LocalBroadcastManager
														.getInstance(
																PelraraApplication
																		.getInstance())
														.sendBroadcast(
																intent401);
											} else if (activity != null
													&& PelraraApplication
															.isActivityAlive(activity)
													&& !activity.isFinishing()) {
												// errorCallback is optional, and the message passed
												// on may be null when the VolleyError carries none.
												if (errorCallback != null) {
													errorCallback
															.onError(error
																	.getMessage());
												}
												AppLogger
														.error(TAG,
																"调用接口出错:"
																		+ requestUrl);
												AppLogger.error(TAG, ""
														+ error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									// Re-applies addAuthParams to the same map, which only re-puts
									// the same login keys, so the retry sends the same body.
									return _method == Request.Method.POST ? addAuthParams(_params)
											: null;
								}
							};
							// The retry gets no tag, so addToQueue with the activity's name does
							// not cancel it.
							retryRequest
									.setRetryPolicy(new DefaultRetryPolicy(
											SHORT_TIMEOUT, RETRY_COUNT, 1.0f));
							requestQueue.add(retryRequest);
						} else {
							// Other failures reach errorCallback and the log only while the
							// activity is alive and not finishing; otherwise they vanish silently.
							if (activity != null
									&& PelraraApplication.isActivityAlive(activity)
									&& !activity.isFinishing()) {
								if (errorCallback != null) {
									errorCallback.onError(error.getMessage());
								}
								AppLogger.error(TAG, "调用接口出错:"
										+ requestUrl);
								AppLogger.error(TAG, "" + error);
							}
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley reads this only for methods with a body, so returning null for GET leaves
				// no body. For POST with a non-null map, addAuthParams overwrites userID and adds
				// appToken or pwd when the body is built.
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		// Tagged with the activity's simple class name so addToQueue can cancel all of this
		// screen's pending first attempts at once.
		request.setTag(activity.getClass().getSimpleName());
		requestQueue.add(request);
	}

	/**
	 * 功能描述：发服务器请求,不给出toast提示信息
	 *
	 * @param activity
	 *            ：activity
	 * @param method
	 *            :get or post
	 * @param urlString
	 *            :请求地址
	 * @param params
	 *            ：请求参数
	 * @param callback
	 * @param errorCallback
	 * @param listener
	 */
	public static void sendRequestWithoutToast(final Activity activity, int method,
			final String urlString, Map<String, String> params,
			final ResultCallback callback, final ErrorCallback errorCallback,
			final RequestFinishListener listener) {

		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		// As in sendRequest, the map is filled before the activity check and must be non-null for
		// GET.
		putAuthParams(params);

		if (activity == null) {
			return;
		}

		// The only difference from sendRequest: offline, no toast is shown and only
		// listener.onFinish runs.
		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (listener != null)
				listener.onFinish();
			return;
		}

		String url;
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;
		final StringRequest request = new StringRequest(method, url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Late replies are dropped; callback is not null-checked on any path, so
						// one must be supplied.
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						AppLogger.log(TAG, response);
						ResultInfo result = JsonParser2
								.getInstance().parseResult(response);
						if (result == null) {
							AppLogger.error(TAG, "JSON解析错误");
						}
						callback.onResult(result);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (null != error
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							if (activity != null)
								activity.finish();

							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						} else if ((requestUrl.indexOf("remote-host.example") > -1)
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 403) {
							// 返回403时用新地址重试一次
							String retryUrl = AppConfig.getRetryUrl(requestUrl);
							// The retry mirrors sendRequest's: one resend, SHORT_TIMEOUT, no tag.
							StringRequest retryRequest = new StringRequest(
									_method, retryUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											if (activity == null
													|| !PelraraApplication
													.isActivityAlive(activity)
													|| activity.isFinishing()) {
												return;
											}
											AppLogger.log(TAG, response);
											ResultInfo result = JsonParser2
													.getInstance()
													.parseResult(response);
											if (result == null) {
												AppLogger.error(TAG, "JSON解析错误");
											}
											callback.onResult(result);
										}

									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											if (null != error
													&& error.networkResponse != null
													&& error.networkResponse.statusCode == 401) {
												if (activity != null)
													activity.finish();

												Intent intent401 = new Intent(
														"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
												LocalBroadcastManager
														.getInstance(
																PelraraApplication
																		.getInstance())
														.sendBroadcast(
																intent401);
											} else if (activity != null
													&& PelraraApplication
													.isActivityAlive(activity)
													&& !activity.isFinishing()) {
												if (errorCallback != null) {
													errorCallback
															.onError(error
																	.getMessage());
												}
												AppLogger
														.error(TAG,
																"调用接口出错:"
																		+ requestUrl);
												AppLogger.error(TAG, ""
														+ error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									return _method == Request.Method.POST ? addAuthParams(_params)
											: null;
								}
							};
							retryRequest
									.setRetryPolicy(new DefaultRetryPolicy(
											SHORT_TIMEOUT, RETRY_COUNT, 1.0f));
							requestQueue.add(retryRequest);
						} else {
							if (activity != null
									&& PelraraApplication.isActivityAlive(activity)
									&& !activity.isFinishing()) {
								if (errorCallback != null) {
									errorCallback.onError(error.getMessage());
								}
								AppLogger.error(TAG, "调用接口出错:"
										+ requestUrl);
								AppLogger.error(TAG, "" + error);
							}
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		// Tagged like sendRequest, so addToQueue can cancel the first attempt.
		request.setTag(activity.getClass().getSimpleName());
		requestQueue.add(request);
	}
	
	/**
	 * 功能描述：发服务器请求，超时时间较长，不设置请求tag
	 *
	 * @param activity
	 *            ：activity
	 * @param method
	 *            :get or post
	 * @param urlString
	 *            :请求地址
	 * @param params
	 *            ：请求参数
	 * @param callback
	 * @param errorCallback
	 * @param listener
	 */
	public static void sendRequestSilent(final Activity activity, int method,
			final String urlString, Map<String, String> params,
			final ResultCallback callback, final ErrorCallback errorCallback,
			final RequestFinishListener listener) {

		// Differs from sendRequest in three ways: LONG_TIMEOUT on both attempts, the response is
		// logged before the alive check, and the first request is untagged; the offline toast is
		// still shown.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		putAuthParams(params);

		if (activity == null) {
			return;
		}

		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (PelraraApplication.isTopActivity(activity, activity.getClass().getName())) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}

			if (listener != null)
				listener.onFinish();
			return;
		}

		String url;
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;
		final StringRequest request = new StringRequest(method, url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Logged even when the reply is then dropped because the activity is gone.
						AppLogger.log(TAG, response);
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						ResultInfo result = JsonParser2
								.getInstance().parseResult(response);
						if (result == null) {
							AppLogger.error(TAG, "JSON解析错误");
						}
						callback.onResult(result);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (null != error
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							if (activity != null)
								activity.finish();

							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						} else if ((requestUrl.indexOf("remote-host.example") > -1)
							&& error.networkResponse != null
							&& error.networkResponse.statusCode == 403) {
							// 返回403时用新地址重试一次
							String retryUrl = AppConfig.getRetryUrl(requestUrl);
							StringRequest retryRequest = new StringRequest(
									_method, retryUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											if (activity == null
												|| !PelraraApplication.isActivityAlive(activity)
												|| activity.isFinishing()) {
												return;
											}
											AppLogger.log(TAG, response);
											ResultInfo result = JsonParser2
													.getInstance()
													.parseResult(response);
											if (result == null) {
												AppLogger.error(TAG, "JSON解析错误");
											}
											callback.onResult(result);
										}

									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											if (null != error
													&& error.networkResponse != null
													&& error.networkResponse.statusCode == 401) {
												if (activity != null)
													activity.finish();

												Intent intent401 = new Intent(
														"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
												LocalBroadcastManager
														.getInstance(
																PelraraApplication
																		.getInstance())
														.sendBroadcast(
																intent401);
											} else if (activity != null
													&& PelraraApplication
													.isActivityAlive(activity)
													&& !activity.isFinishing()) {
												if (errorCallback != null) {
													errorCallback
															.onError(error
																	.getMessage());
												}
												AppLogger
														.error(TAG,
																"调用接口出错:"
																		+ requestUrl);
												AppLogger.error(TAG, ""
														+ error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									return _method == Request.Method.POST ? addAuthParams(_params)
											: null;
								}
							};
							// The retry keeps the longer timeout as well.
							retryRequest
									.setRetryPolicy(new DefaultRetryPolicy(
											LONG_TIMEOUT, RETRY_COUNT, 1.0f));
							requestQueue.add(retryRequest);
						} else {
							if (activity != null
									&& PelraraApplication.isActivityAlive(activity)
									&& !activity.isFinishing()) {
								if (errorCallback != null) {
									errorCallback.onError(error.getMessage());
								}
								AppLogger.error(TAG, "调用接口出错:"
										+ requestUrl);
								AppLogger.error(TAG, "" + error);
							}
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(LONG_TIMEOUT, RETRY_COUNT,
				1.0f));
		// No setTag here, so addToQueue cannot cancel this request by the activity's name.
		requestQueue.add(request);
	}
	/**
	 * 功能描述：用get方式调用服务器请求
	 *
	 * @param activity
	 *            :activity
	 * @param urlString
	 *            :请求地址
	 * @param params
	 *            ：请求参数
	 * @param callback
	 * @param errorCallback
	 * @param listener
	 */
	public static void sendGetRequest(final Activity activity,
			final String urlString, Map<String, String> params,
			final ResultCallback callback, final ErrorCallback errorCallback,
			final RequestFinishListener listener) {
		// Fixed-GET shortcut for sendRequest; params must be non-null because GET builds a query
		// from it.
		sendRequest(activity, Request.Method.GET, urlString, params, callback,
				errorCallback, listener);
	}

	/**
	 * 功能描述：get或者post方式请求服务器端json，解析为对象
	 *
	 * @param activity
	 *            :activity
	 * @param method
	 *            :请求方式
	 * @param urlString
	 *            ：服务器url
	 * @param params
	 *            ：get或者post请求参数
	 * @param clazz
	 *            ：解析json的对象
	 * @param callback
	 *            ：服务器返回时接口回调函数
	 * @param errorCallback
	 *            ：服务器返回时接口回调函数
	 * @param listener
	 *            ：网络操作完成接口回调函数
	 */
	public static <T> void sendRequestForObject(final Activity activity,
			int method, final String urlString,
			final Map<String, String> params, final Class<T> clazz,
			final ObjectCallback callback, final ErrorCallback errorCallback,
			final RequestFinishListener listener) {
		// Same guards and error routing as sendRequest, but the body is mapped straight onto clazz
		// with JsonParser2.fromJson instead of parseResult, and neither attempt is tagged.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		putAuthParams(params);

		if (activity == null) {
			return;
		}

		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (PelraraApplication.isTopActivity(activity, activity.getClass().getName())) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}

			if (listener != null)
				listener.onFinish();
			return;
		}

		String url;
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;

		final StringRequest request = new StringRequest(method, url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AppLogger.log(TAG, response);
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						// fromJson yields null on a parse failure; it is still passed to onObject
						// after logging.
						T object = JsonParser2.fromJson(response, clazz);
						if (object == null) {
							AppLogger.error(TAG, "JSON解析错误");
						}
						callback.onObject(object);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (null != error
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							if (activity != null)
								activity.finish();

							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						} else if ((requestUrl.indexOf("remote-host.example") > -1)
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 403) {
							// 返回403时用新地址重试一次
							String retryUrl = AppConfig.getRetryUrl(requestUrl);
							StringRequest retryRequest = new StringRequest(
									_method, retryUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											if (activity == null
													|| !PelraraApplication.isActivityAlive(activity)
													|| activity.isFinishing()) {
												return;
											}
											AppLogger.log(TAG, response);
											// The retry parses into the same clazz, so the caller
											// sees the same result type from either attempt.
											T object = JsonParser2.fromJson(response, clazz);
											if (object == null) {
												AppLogger.error(TAG, "JSON解析错误");
											}
											callback.onObject(object);
										}

									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											if (null != error
													&& error.networkResponse != null
													&& error.networkResponse.statusCode == 401) {
												if (activity != null)
													activity.finish();

												Intent intent401 = new Intent(
														"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
												LocalBroadcastManager
														.getInstance(
																PelraraApplication
																		.getInstance())
														.sendBroadcast(
																intent401);
											} else if (activity != null
													&& PelraraApplication.isActivityAlive(activity)
													&& !activity.isFinishing()) {
												if (errorCallback != null) {
													errorCallback
															.onError(error
																	.getMessage());
												}
												AppLogger
														.error(TAG,
																"调用接口出错:"
																		+ requestUrl);
												AppLogger.error(TAG, ""
														+ error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									return _method == Request.Method.POST ? addAuthParams(_params)
											: null;
								}
							};
							retryRequest
									.setRetryPolicy(new DefaultRetryPolicy(
											SHORT_TIMEOUT, RETRY_COUNT, 1.0f));
							requestQueue.add(retryRequest);
						} else {
							if (activity != null
									&& PelraraApplication.isActivityAlive(activity)
									&& !activity.isFinishing()) {
								if (errorCallback != null) {
									errorCallback.onError(error.getMessage());
								}
								AppLogger.error(TAG, "调用接口出错:"
										+ requestUrl);
								AppLogger.error(TAG, "" + error);
							}
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		// Untagged, so requests from this method survive addToQueue.
		requestQueue.add(request);
	}

	/**
	 * 功能描述：用get方式请求服务器端json，解析为对象
	 *
	 * @param activity
	 *            :activity
	 * @param urlString
	 *            ：服务器url
	 * @param params
	 *            ：get请求参数
	 * @param clazz
	 *            ：解析json的对象
	 * @param callback
	 *            ：服务器返回时接口回调函数
	 * @param errorCallback
	 *            ：服务器返回时接口回调函数
	 * @param listener
	 *            ：网络操作完成接口回调函数
	 */
	public static <T> void sendGetRequestForObject(final Activity activity,
			final String urlString, Map<String, String> params,
			final Class<T> clazz, final ObjectCallback callback,
			final ErrorCallback errorCallback,
			final RequestFinishListener listener) {
		// GET shortcut for sendRequestForObject.
		sendRequestForObject(activity, Request.Method.GET, urlString, params,
				clazz, callback, errorCallback, listener);
	}

	/**
	 * 功能描述：网络 获取 json data 为对象
	 * 
	 * @param method
	 *            : 请求方式
	 * @param urlString
	 *            : 服务器url
	 * @param clazz
	 *            ： 解析json的对象
	 * @param callback
	 *            ： 服务器返回时接口回调函数
	 * @param errorCallback
	 *            ： 服务器返回时接口回调函数
	 */
	public static <T> void requestObject(int method, final String urlString,
			final Class<T> clazz, final ObjectCallback callback,
			final ErrorCallback errorCallback) {

		// 未登录时不请求/home/接口
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}
		// 添加登录参数并编码url
		String url = UrlUtils.encodeParam(buildUrl(urlString));
		// buildUrl appends userID and appToken or pwd to the URL text itself, and the whole string
		// then passes through UrlUtils.encodeParam; no params map is involved, so every argument
		// must already be in urlString.
		AppLogger.debug(TAG, url);
		AppLogger.log(TAG, url);

		// Needs no activity: there is no network check, no alive check and no tag, so callbacks
		// may run after the calling screen is gone.
		final StringRequest request = new StringRequest(method, url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AppLogger.log(TAG, response);
						T object = JsonParser2.fromJson(response, clazz);
						if (object == null) {
							AppLogger.error(TAG, "JSON解析错误");
						}
						// Unlike the other senders, this one tolerates a null callback.
						if (callback != null)
							callback.onObject(object);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every failure, 401 and 403 included, goes to errorCallback; there is no
						// logout broadcast and no retry here.
						if (errorCallback != null) {
							errorCallback.onError(error.getMessage());
						}
						AppLogger.error(TAG, "调用接口出错:" + url);
						AppLogger.error(TAG, "" + error);
					}
				});
		// Volley's response cache is switched off for this request only; the other senders keep
		// the default.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		requestQueue.add(request);
	}

	/**
	 * GET shortcut for requestObject.
	 */
	public static <T> void requestObjectGet(final String url,
			final Class<T> clazz, final ObjectCallback callback,
			final ErrorCallback errorCallback) {
		requestObject(Request.Method.GET, url, clazz, callback, errorCallback);
	}

	
	/**
	 * 功能描述：通过get或者post方式向服务器端请求json并解析到对象列表中
	 *
	 * @param activity
	 *            ： activity
	 * @param method
	 *            ：请求方式
	 * @param urlString
	 *            ：服务器url
	 * @param params
	 *            ：get或者post请求参数
	 * @param type
	 *            ：解析json对象列表的类型
	 * @param listCallback
	 *            ：服务器返回时接口回调函数
	 * @param errorCallback
	 *            ：服务器返回时接口回调函数
	 * @param listener
	 *            ：网络操作完成接口回调函数
	 */
	public static <T> void sendRequestForList(final Activity activity,
			int method, final String urlString,
			final Map<String, String> params, final Type type,
			final ListCallback listCallback, final ErrorCallback errorCallback,
			final RequestFinishListener listener) {
		// Same guards and error routing as sendRequest, with the body unwrapped from
		// {"data":{"list":[...]},"message":"..."} and the list deserialized through
		// JsonParser2.gson with the given type.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		putAuthParams(params);

		if (activity == null) {
			return;
		}

		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (PelraraApplication.isTopActivity(activity, activity.getClass().getName())) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}
			if (listener != null)
				listener.onFinish();
			return;
		}

		String url;
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;

		final StringRequest request = new StringRequest(method, url,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A null body ends the call with no callback of either kind.
						if (response == null)
							return;
						AppLogger.log(TAG, response);
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						List<T> list = null;
						try {
							JsonParser parser = new JsonParser();
							JsonElement jsonElement = parser.parse(response);
							JsonObject jobject = null;
							JsonElement dataElement = null;
							// A JSON null body leaves jobject null, so the jobject.get("message")
							// below throws and lands in the catch.
							if (jsonElement != null
									&& !jsonElement.isJsonNull()) {
								// getAsJsonObject throws for an array or primitive at the top
								// level, which the catch below also takes.
								jobject = jsonElement.getAsJsonObject();
								dataElement = jobject
										.get("data");
							}
							// data must be an object; when it is an array, a string or missing,
							// list stays null but the callback still runs.
							if (dataElement != null
									&& !dataElement.isJsonNull()
									&& dataElement.isJsonObject()) {
								// Scans the entries for the key "list"; keys in a Gson JsonObject
								// are unique, so at most one matches. Example:
								// {"data":{"total":3,"list":[{...}]},"message":"ok"} yields the
								// parsed list and "ok".
								for (Map.Entry e : dataElement
										.getAsJsonObject().entrySet()) {
									if (((String) e.getKey())
											.equals("list")) {
										JsonElement list_element = (JsonElement) e
												.getValue();
										if (list_element != null
												&& !list_element.isJsonNull()) {
											// Unchecked: type must describe a List whose elements
											// match what the callback expects, since nothing
											// compares them.
											list = JsonParser2.gson
													.fromJson(
															(JsonElement) e
																	.getValue(),
															type);
										}
									}
								}
							}
							JsonElement msgElement = jobject
									.get("message");
							String strMsg = "";
							if (msgElement != null && !msgElement.isJsonNull()
									&& msgElement.isJsonPrimitive()
									&& msgElement.getAsJsonPrimitive()
											.isString()) {
								strMsg = msgElement.getAsString();
							}
							// Called with a null list when data or list is missing, and with ""
							// when there is no string message.
							listCallback.onList(list, strMsg);
						} catch (Exception e) {
							// Any parse failure, including an exception thrown by listCallback
							// itself, is reported to MobclickAgent with the raw body; neither the
							// list callback nor errorCallback hears of it.
							MobclickAgent.reportError(PelraraApplication.getInstance(),
									"[gson解析]:" + response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (null != error
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							if (activity != null)
								activity.finish();

							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						} else if ((requestUrl.indexOf("remote-host.example") > -1)
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 403) {
							// 返回403时用新地址重试一次
							String retryUrl = AppConfig.getRetryUrl(requestUrl);
							// The retry parses identically, so both attempts deliver through the
							// same path.
							StringRequest retryRequest = new StringRequest(
									_method, retryUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											if (response == null)
												return;
											AppLogger.log(TAG, response);
											if (activity == null
													|| !PelraraApplication
															.isActivityAlive(activity)
													|| activity.isFinishing()) {
												return;
											}
											List<T> list = null;
											try {
												JsonParser parser = new JsonParser();
												JsonElement jsonElement = parser
														.parse(response);
												JsonObject jobject = null;
												JsonElement dataElement = null;
												if (jsonElement != null
														&& !jsonElement
																.isJsonNull()) {
													jobject = jsonElement
															.getAsJsonObject();
													dataElement = jobject
															.get("data");
												}
												if (dataElement != null
														&& !dataElement
																.isJsonNull()
														&& dataElement
																.isJsonObject()) {
													for (Map.Entry e : dataElement
															.getAsJsonObject()
															.entrySet()) {
														if (((String) e
																.getKey())
																.equals("list")) {
															JsonElement list_element = (JsonElement) e
																	.getValue();
															if (list_element != null
																	&& !list_element
																			.isJsonNull()) {
																list = JsonParser2.gson
																		.fromJson(
																				(JsonElement) e
																						.getValue(),
																				type);
															}
														}
													}
												}
												JsonElement msgElement = jobject
														.get("message");
												String strMsg = "";
												if (msgElement != null
														&& !msgElement
																.isJsonNull()
														&& msgElement
																.isJsonPrimitive()
														&& msgElement
																.getAsJsonPrimitive()
																.isString()) {
													strMsg = msgElement
															.getAsString();
												}
												listCallback.onList(list, strMsg);
											} catch (Exception e) {
												MobclickAgent
														.reportError(
																PelraraApplication
																		.getInstance(),
																"[gson解析]:"
																		+ response);
											}
										}

									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											if (null != error
													&& error.networkResponse != null
													&& error.networkResponse.statusCode == 401) {
												if (activity != null)
													activity.finish();

												Intent intent401 = new Intent(
														"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
												LocalBroadcastManager
														.getInstance(
																PelraraApplication
																		.getInstance())
														.sendBroadcast(
																intent401);
											} else if (activity != null
													&& PelraraApplication
															.isActivityAlive(activity)
													&& !activity.isFinishing()) {
												if (errorCallback != null) {
													errorCallback
															.onError(error
																	.getMessage());
												}
												AppLogger
														.error(TAG,
																"调用接口出错:"
																		+ requestUrl);
												AppLogger.error(TAG, ""
														+ error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									return _method == Request.Method.POST ? addAuthParams(_params)
											: null;
								}
							};
							retryRequest
									.setRetryPolicy(new DefaultRetryPolicy(
											SHORT_TIMEOUT, RETRY_COUNT, 1.0f));
							requestQueue.add(retryRequest);
						} else {
							if (activity != null
									&& PelraraApplication.isActivityAlive(activity)
									&& !activity.isFinishing()) {
								if (errorCallback != null) {
									errorCallback.onError(error.getMessage());
								}
								AppLogger.error(TAG, "调用接口出错:"
										+ requestUrl);
								AppLogger.error(TAG, "" + error);
							}
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		// Tagged like sendRequest, so addToQueue can cancel the first attempt.
		request.setTag(activity.getClass().getSimpleName());
		requestQueue.add(request);
	}

	public static <T> void requestListGet(final String url,
			Map<String, String> params, final Type type,
			final ListCallback listCallback, final ErrorCallback errorCallback) {
		requestList(Request.Method.GET, url, params, type, listCallback,
				errorCallback);
	}

	public static <T> void requestList(int method, final String urlString,
			final Map<String, String> params, final Type type,
			final ListCallback listCallback, final ErrorCallback errorCallback) {
		// Works without an activity: no network check, no alive check and no tag, so callbacks run
		// whenever the reply arrives.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		// params must be non-null when method is GET, because buildQueryUrl iterates it.
		putAuthParams(params);

		String url;
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;

		final StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AppLogger.log(TAG, response);
						List<T> list = null;

						try {
							JsonParser parser = new JsonParser();
							// Parses the top level directly as an object; a JSON null or
							// non-object body throws into the catch, so the callback is skipped.
							JsonObject jobject = parser.parse(response)
									.getAsJsonObject();
							JsonElement dataElement = jobject
									.get("data");
							if (dataElement != null
									&& !dataElement.isJsonNull()
									&& dataElement.isJsonObject()) {
								for (Map.Entry e : dataElement
										.getAsJsonObject().entrySet()) {
									if (((String) e.getKey())
											.equals("list")) {
										JsonElement list_element = (JsonElement) e
												.getValue();
										if (list_element != null
												&& !list_element.isJsonNull()) {
											list = JsonParser2.gson
													.fromJson(
															(JsonElement) e
																	.getValue(),
															type);
										}
									}
								}
							}
							JsonElement msgElement = jobject
									.get("message");
							String strMsg = "";
							if (msgElement != null && !msgElement.isJsonNull()
									&& msgElement.isJsonPrimitive()
									&& msgElement.getAsJsonPrimitive()
											.isString()) {
								strMsg = msgElement.getAsString();
							}
							listCallback.onList(list, strMsg);
						} catch (Exception e) {
							MobclickAgent.reportError(PelraraApplication.getInstance(),
									"[gson解析]:" + response);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (null != error
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 401) {
							// A 401 only broadcasts the logout; with no activity there is nothing
							// to finish.
							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						} else if ((requestUrl.indexOf("remote-host.example") > -1)
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 403) {
							// 返回403时用新地址重试一次
							String retryUrl = AppConfig.getRetryUrl(requestUrl);
							StringRequest retryRequest = new StringRequest(
									_method, retryUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											AppLogger.log(TAG, response);
											List<T> list = null;
											try {
												JsonParser parser = new JsonParser();
												JsonObject jobject = parser
														.parse(response)
														.getAsJsonObject();
												JsonElement dataElement = jobject
														.get("data");
												if (dataElement != null
														&& !dataElement
																.isJsonNull()
														&& dataElement
																.isJsonObject()) {
													for (Map.Entry e : dataElement
															.getAsJsonObject()
															.entrySet()) {
														if (((String) e
																.getKey())
																.equals("list")) {
															JsonElement list_element = (JsonElement) e
																	.getValue();
															if (list_element != null
																	&& !list_element
																			.isJsonNull()) {
																list = JsonParser2.gson
																		.fromJson(
																				(JsonElement) e
																						.getValue(),
																				type);
															}
														}
													}
												}
												JsonElement msgElement = jobject
														.get("message");
												String strMsg = "";
												if (msgElement != null
														&& !msgElement
																.isJsonNull()
														&& msgElement
																.isJsonPrimitive()
														&& msgElement
																.getAsJsonPrimitive()
																.isString()) {
													strMsg = msgElement
															.getAsString();
												}
												listCallback.onList(list, strMsg);
											} catch (Exception e) {
												MobclickAgent
														.reportError(
																PelraraApplication
																		.getInstance(),
																"[gson解析]:"
																		+ response);
											}
										}

									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											if (null != error
													&& error.networkResponse != null
													&& error.networkResponse.statusCode == 401) {
												Intent intent401 = new Intent(
														"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
												LocalBroadcastManager
														.getInstance(
																PelraraApplication
																		.getInstance())
														.sendBroadcast(
																intent401);
											} else {
												// On the retry, every failure other than 401 reaches
												// errorCallback.
												if (errorCallback != null) {
													errorCallback
															.onError(error
																	.getMessage());
												}
												AppLogger
														.error(TAG,
																"调用接口出错:"
																		+ requestUrl);
												AppLogger.error(TAG, ""
														+ error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									return _method == Request.Method.POST ? addAuthParams(_params)
											: null;
								}
							};
							retryRequest
									.setRetryPolicy(new DefaultRetryPolicy(
											SHORT_TIMEOUT, RETRY_COUNT, 1.0f));
							requestQueue.add(retryRequest);
						} else {
							// With no activity to check, first-attempt failures other than 401 and
							// the matching 403 are always forwarded.
							if (errorCallback != null) {
								errorCallback.onError(error.getMessage());
							}
							AppLogger
									.error(TAG, "调用接口出错:" + requestUrl);
							AppLogger.error(TAG, "" + error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		// Untagged, so addToQueue does not affect it.
		requestQueue.add(request);
	}

	public static void requestStringGet(final String url,
			Map<String, String> params, final StringCallback callback,
			final ErrorCallback errorCallback) {
		requestString(Request.Method.GET, url, params, callback, errorCallback);
	}

	public static void requestString(int method, final String urlString,
			final Map<String, String> params, final StringCallback callback,
			final ErrorCallback errorCallback) {
		// Same structure as requestList, but the body is handed to callback unparsed.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		putAuthParams(params);

		String url;
		if (method == Request.Method.GET) {
			url = buildQueryUrl(urlString, params);
		} else {
			url = urlString;
		}
		AppLogger.log(TAG, url);

		final int _method = method;
		final String requestUrl = url;
		final Map<String, String> _params = params;

		final StringRequest request = new StringRequest(method, url,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AppLogger.log(TAG, response);
				// callback is required; there is no null check and no activity check.
				callback.onString(response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (null != error && error.networkResponse != null
						&& error.networkResponse.statusCode == 401) {
					Intent intent401 = new Intent(
							"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
					LocalBroadcastManager.getInstance(PelraraApplication.getInstance())
							.sendBroadcast(intent401);
				} else if ((requestUrl.indexOf("remote-host.example") > -1)
						&& error.networkResponse != null
						&& error.networkResponse.statusCode == 403) {
					// 返回403时用新地址重试一次
					String retryUrl = AppConfig.getRetryUrl(requestUrl);
					StringRequest retryRequest = new StringRequest(_method,
							retryUrl, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									AppLogger.log(TAG, response);
									callback.onString(response);
								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (null != error
											&& error.networkResponse != null
											&& error.networkResponse.statusCode == 401) {
										Intent intent401 = new Intent(
												"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
										LocalBroadcastManager.getInstance(
												PelraraApplication.getInstance())
												.sendBroadcast(intent401);
									} else {
										if (errorCallback != null) {
											errorCallback.onError(error
													.getMessage());
										}
									}
									// Outside the if, so every retry failure, 401 included, is
									// logged.
									AppLogger.error(TAG, "调用接口出错:"
											+ requestUrl);
									AppLogger.error(TAG, "" + error);
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							return _method == Request.Method.POST ? addAuthParams(_params)
									: null;
						}
					};
					retryRequest.setRetryPolicy(new DefaultRetryPolicy(
							SHORT_TIMEOUT, RETRY_COUNT, 1.0f));
					requestQueue.add(retryRequest);
				} else {
					// Here only the failures that are neither 401 nor the matching 403 reach
					// errorCallback.
					if (errorCallback != null) {
						errorCallback.onError(error.getMessage());
					}
				}
				// After both branches, so the 401 and the 403 that starts a retry are logged as
				// errors too.
				AppLogger.error(TAG, "调用接口出错:" + requestUrl);
				AppLogger.error(TAG, "" + error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return method == Request.Method.POST ? addAuthParams(params)
						: null;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(SHORT_TIMEOUT,
				RETRY_COUNT, 1.0f));
		requestQueue.add(request);
	}

	/**
	 * Cancels every request in requestQueue whose tag equals tag; Volley delivers no callbacks for
	 * cancelled requests. Tags are the activity simple class names set by sendRequest,
	 * sendRequestWithoutToast and sendRequestForList.
	 */
	public static void addToQueue(String tag) {
		// Tags that DateTimeUtils.isBlank rejects return before reaching cancelAll.
		if (DateTimeUtils.isBlank(tag))
			return;
		requestQueue.cancelAll(tag);
	}
	
	/*
	 * 给服务器端请求添加请求参数
	 * 
	 * @param 请求参数map
	 * 
	 * @return 请求参数map
	 */
	protected static Map<String, String> addAuthParams(
			Map<String, String> _params) {
		// Called from getParams when Volley builds a POST body; a null map comes back unchanged,
		// giving no body.
		if (_params != null) {
			// userID is overwritten every time, unlike putAuthParams, which keeps a caller's
			// value. Example: user 7 with token "t" turns {plate=A} into {plate=A, userID=7,
			// appToken=t}.
			_params.put("userID", Integer.toString(UserConfig.getUserId()));

			// A non-empty token wins; pwd is put only when the token is null or "", and an
			// appToken key already in the map stays either way.
			if (UserConfig.getAppToken() != null && !UserConfig.getAppToken().equals("")) {
				_params.put("appToken", UserConfig.getAppToken());
			} else {
				_params.put("pwd", UserConfig.getUserPassword());
			}
		}

		// Returns the same map it changed.
		return _params;
	}

	/**
	 * 功能描述：向服务器端上传文件
	 *
	 * @param activity
	 *            ： activity
	 * @param urlString
	 *            ：服务器url
	 * @param textParams
	 *            ：文本参数
	 * @param pathList
	 *            ：文件路径列表
	 * @param clazz
	 *            ：解析json对象
	 * @param callback
	 *            ：服务器返回时接口回调函数
	 * @param listener
	 *            ：网络操作完成后接口回调函数
	 */
	public static <T> void uploadFilesForObject(final Activity activity,
			final String urlString, final Map<String, String> textParams,
			final Map<String, String> pathList, final Class<T> clazz,
			final ObjectCallback callback, final RequestFinishListener listener) {
		// Posts files and text fields as one multipart body through HttpClient instead of Volley,
		// so requestQueue, tags and the 403 retry do not apply.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		// Login fields travel in the URL query through buildUrl, not as multipart fields.
		String url = buildUrl(urlString);

		AppLogger.debug(TAG, url);
		if (activity == null) {
			return;
		}

		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (PelraraApplication.isTopActivity(activity, activity.getClass().getName())) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}

			if (listener != null)
				listener.onFinish();
			return;
		}

		// File parts are added before text parts; each map key becomes the part name.
		MultipartRequestParams params = new MultipartRequestParams();
		if (pathList != null) {
			for (Map.Entry<String, String> m : pathList.entrySet()) {
				String path = m.getValue();
				AppLogger.log(TAG, m.getKey() + " : " + path);
				// Each value is taken as a local file path.
				params.addFile(m.getKey(), new File(path));
			}
		}
		if (textParams != null) {
			for (Map.Entry<String, String> m : textParams.entrySet()) {
				AppLogger.log(TAG, m.getKey() + " : " + m.getValue());
				params.addText(m.getKey(), m.getValue());
			}
		}

		new HttpClient().execute(HttpRequest.HttpMethod.POST, url, params,
				new UploadCallback<String>() {
					// Start and progress events are ignored.
					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(long transferredBytes,
							long totalSize, boolean done) {
					}

					@Override
					public void onSuccess(UploadResponse<String> response) {
						String result = response.result;
						AppLogger.debug(TAG, "上传完毕" + result);
						// The reply is logged first, then dropped when the activity is gone or
						// finishing.
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						// A null object from a failed parse is still handed to onObject after
						// logging.
						T object = JsonParser2.fromJson(response.result, clazz);
						if (object == null) {
							AppLogger.error(TAG, "json解析错误");
						}
						callback.onObject(object);
					}

					@Override
					public void onFailure(UploadError error, String errorString) {
						// On 401 the activity is finished and the logout broadcast sent; other
						// failures are only logged, and this variant has no error callback.
						if (null != error && 401 == error.getStatusCode()) {
							activity.finish();
							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						}
						// Either value may be null, so each is logged only when present.
						if (errorString != null)
							AppLogger.error(TAG, "上传失败" + errorString);
						if (error != null && error.getMessage() != null)
							AppLogger.error(TAG, "上传失败" + error.getMessage());
					}
				});
	}

	/**
	 * 功能描述：向服务器端上传文件
	 *
	 * @param activity
	 *            ： activity
	 * @param urlString
	 *            ：服务器url
	 * @param textParams
	 *            ：文本参数
	 * @param pathList
	 *            ：文件路径列表
	 * @param callback
	 *            ：服务器返回时接口回调函数
	 * @param listener
	 *            ：网络操作完成后接口回调函数
	 */
	public static void uploadFiles(final Activity activity,
			final String urlString, final Map<String, String> textParams,
			final Map<String, String> pathList, final ResultCallback callback,
                                   final ErrorCallback errorCallback,
			final RequestFinishListener listener) {
		// Same multipart flow as uploadFilesForObject, but the reply goes through parseResult and
		// failures also reach errorCallback.
		if (urlString.contains("/home/") && !UserConfig.isLogin()) {
			return;
		}

		String url = buildUrl(urlString);

		AppLogger.debug(TAG, url);
		if (activity == null) {
			return;
		}

		if (!PelraraApplication.isNetworkConnected(activity)) {
			if (PelraraApplication.isTopActivity(activity, activity.getClass().getName())) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
			}

			if (listener != null)
				listener.onFinish();
			return;
		}

		MultipartRequestParams params = new MultipartRequestParams();
		if (pathList != null) {
			for (Map.Entry<String, String> m : pathList.entrySet()) {
				String path = m.getValue();
				AppLogger.log(TAG, m.getKey() + " : " + path);
				params.addFile(m.getKey(), new File(path));
			}
		}
		if (textParams != null) {
			for (Map.Entry<String, String> m : textParams.entrySet()) {
				AppLogger.log(TAG, m.getKey() + " : " + m.getValue());
				params.addText(m.getKey(), m.getValue());
			}
		}

		new HttpClient().execute(HttpRequest.HttpMethod.POST, url, params,
				new UploadCallback<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(long transferredBytes,
							long totalSize, boolean done) {
					}

					@Override
					public void onSuccess(UploadResponse<String> response) {
						String result = response.result;
						AppLogger.debug(TAG, "上传完毕" + result);
						if (activity == null
								|| !PelraraApplication.isActivityAlive(activity)
								|| activity.isFinishing()) {
							return;
						}
						// parseResult gives a ResultInfo, or null on bad JSON, which callback
						// still receives.
						ResultInfo t = JsonParser2
								.getInstance().parseResult(response.result);
						if (t == null) {
							AppLogger.error(TAG, "JSON解析错误");
						}
						callback.onResult(t);
					}

					@Override
					public void onFailure(UploadError error, String errorString) {
						if (null != error && 401 == error.getStatusCode()) {
							activity.finish();
							Intent intent401 = new Intent(
									"cn.com.pelrara.mobilepark.BROADCAST_LOGOUT_FOR_PASSWORD_CHANGE");
							LocalBroadcastManager.getInstance(
									PelraraApplication.getInstance()).sendBroadcast(
									intent401);
						}
						if (errorString != null)
							AppLogger.error(TAG, "上传失败" + errorString);
						if (error != null && error.getMessage() != null)
							AppLogger.error(TAG, "上传失败" + error.getMessage());
                        // Runs for every failure, 401 included, whatever the activity's state;
                        // errorString may be null.
                        if (errorCallback != null) {
                            errorCallback.onError(errorString);
                        }
					}
				});
	}

	/**
	 * Appends login fields as raw query text for requestObject and the upload methods; with no
	 * user or no login the URL comes back unchanged.
	 */
	private static String buildUrl(String urlString) {
		if (UserConfig.getUser()!=null&&UserConfig.isLogin()) {
			String param = "";
			// Any occurrence of "userID" in the URL, even inside another value, counts as present
			// and skips adding it.
			if (urlString.contains("userID")) {
				param = urlString;
			} else {
				// Picks "?" or "&" by whether a query already exists. Example: user 7 with token
				// "t" turns "/a" into "/a?userID=7&appToken=t" and "/a?x=1" into
				// "/a?x=1&userID=7&appToken=t".
				if (!urlString.contains("?")) {
					param = urlString + "?";
					param += "userID"
							+ "="
							+ Integer.toString(UserConfig.getUserId());
				} else {
					param = urlString + "&";
					param += "userID"
							+ "="
							+ Integer.toString(UserConfig.getUserId());
				}
			}

			// With a token, appToken is appended unless the text already contains it; otherwise
			// pwd is appended. Values are concatenated as they are, without encoding here.
			if (UserConfig.getAppToken() != null && !UserConfig.getAppToken().equals("")) {
				if (!param.contains("appToken")) {
					param += "&" + "appToken" + "=" + UserConfig.getAppToken();
				}
			} else {
				if (!param.contains("pwd")) {
					param += "&" + "pwd" + "=" + UserConfig.getUserPassword();
				}
			}
			urlString = param;
		}

		return urlString;
	}

	/*
	 * 根据参数将url拼接成get请求的形式
	 */
	private static String buildQueryUrl(String urlString,
			Map<String, String> params) {
		// Encodes the map as a form-urlencoded query with URLEncodedUtils in UTF-8; the pair order
		// follows the map's iteration order.
		List<BasicNameValuePair> mBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
		for (String key : params.keySet()) {
			// Each value goes through toString, so params and every value in it must be non-null.
			mBasicNameValuePairs.add(new BasicNameValuePair(key, params.get(
					key).toString()));
		}
		// "?" is always added, so urlString must not carry a query yet, and an empty map yields a
		// URL ending in "?". Example: {a="x y", b="2"} on "/p" gives "/p?a=x+y&b=2", in map order.
		urlString += "?" + URLEncodedUtils.format(mBasicNameValuePairs, "UTF-8");
		return urlString;
	}

	private static void putAuthParams(Map<String, String> params) {
		// Fills login fields only when params is non-null and a user is logged in; otherwise the
		// map is left as it was.
		if (params != null&&UserConfig.getUser()!=null&&UserConfig.isLogin()) {
			// A caller's own userID is kept; otherwise the id is written as a decimal string.
			if(!params.containsKey("userID")){
				params.put("userID", "" + UserConfig.getUserId());
			}
			// Inserts the appToken key whenever it is missing, even when the stored token is null
			// or empty.
			if(!params.containsKey("appToken")){
				params.put("appToken", UserConfig.getAppToken());
			}
			// The key was just ensured above, so this inner put adds nothing; only the else branch
			// has an effect.
			if (UserConfig.getAppToken() != null && !UserConfig.getAppToken().equals("")) {
				if(!params.containsKey("appToken")){
					params.put("appToken", UserConfig.getAppToken());
				}
			} else {
				// With no usable token, pwd is added next to the appToken key set above, and
				// addAuthParams later adds pwd the same way for POST bodies.
				if(!params.containsKey("pwd")){
					params.put("pwd", UserConfig.getUserPassword());
				}
			}
		}
	}
}
