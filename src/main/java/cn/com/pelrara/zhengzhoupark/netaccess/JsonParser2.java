/*
 * Turns server JSON into ResultInfo objects and runs blocking HTTP GET and POST calls that always
 * return one. request builds the URL or form body, reads the reply and wraps it; toResult then
 * parses the flags with the shared Gson and converts each data value by looking its key up in
 * DATA_TYPES. Callers therefore cast data values to the registered types instead of handling raw
 * Gson maps. The static gson and DATA_TYPES are filled once at class load and shared by every
 * call. Requests block, and Android rejects network calls on the main thread, so they must run off
 * it.
 */
package cn.com.pelrara.zhengzhoupark.netaccess;

import android.util.Log;

import cn.com.pelrara.zhengzhoupark.bo.AppAuthFunc;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppMemberCardUseRecord;
import cn.com.pelrara.zhengzhoupark.bo.AppMsg;
import cn.com.pelrara.zhengzhoupark.bo.AppMyCarParkInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppNewMyCarInfo;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.AppParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.AppPlateAddLimit;
import cn.com.pelrara.zhengzhoupark.bo.AppRecord;
import cn.com.pelrara.zhengzhoupark.bo.AppUserAuth;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.AppUserParkingSpaceInfo;
import cn.com.pelrara.zhengzhoupark.bo.BalanceChangeBO;
import cn.com.pelrara.zhengzhoupark.bo.CarDetail;
import cn.com.pelrara.zhengzhoupark.bo.DelayRule;
import cn.com.pelrara.zhengzhoupark.bo.Invoice;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceBill;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceParkPlates;
import cn.com.pelrara.zhengzhoupark.bo.MemberCardRule;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.PageInfo;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkEleDiscount;
import cn.com.pelrara.zhengzhoupark.bo.ParkPoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkServiceItem;
import cn.com.pelrara.zhengzhoupark.bo.ParkSpaceRentInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceOrder;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.QRCodeWX;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.RequestReply;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.bo.VisitCar;
import cn.com.pelrara.zhengzhoupark.bo.VisitConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * JSON解析与阻塞式HTTP访问。服务器和业务对象的日期格式均为"yyyy-MM-dd HH:mm:ss"
 */
public class JsonParser2 {

	private static final String TAG = "JsonParser2";
	/**
	 * Used for both the connect and the read limit, so each phase of a stalled request can wait up
	 * to 30 seconds before it fails into a success=false result.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Shared by all parsing here; its date pattern applies to every Date field in the bo classes.
	 */
	public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Created eagerly at class load; the class has no instance fields, so one object serves every
	 * caller.
	 */
	private static final JsonParser2 instance = new JsonParser2();

	/**
	 * 返回结果data中各键的类型，调用方按此类型强转；未列出的键保持Gson的默认类型(对象为Map，数字为Double)
	 */
	private static final Map<String, Type> DATA_TYPES = new HashMap<String, Type>();

	/**
	 * Registers each key to one type; a key registered twice keeps the later type, because put
	 * replaces the earlier one.
	 */
	private static void type(Type type, String... keys) {
		for (String key : keys)
			DATA_TYPES.put(key, type);
	}

	/**
	 * Builds the runtime type List of clazz, so Gson creates elements of that class instead of
	 * maps.
	 */
	private static Type listOf(Class<?> clazz) {
		return TypeToken.getParameterized(List.class, clazz).getType();
	}

	static {
		// Keys are matched case-sensitively, which is why parkUserID and parkuserid are both
		// listed. Numbers under these keys become Integer, so a JSON 3 reads as 3 rather than the
		// default Double 3.0, and a fractional value makes the parse fail.
		type(Integer.class, "IsInPark", "canAppPay", "count", "totalCount", "totalNum", "errorType", "finishPay",
				"hasUnpay", "isPresence", "isRequested", "reservationID", "visitID", "localShowVistorRegistration",
				"paymentFlag", "parkCount", "parkID", "parkSpaceNoUsed", "parkUserID", "parkuserid", "notRegister",
				"otherBill");
		// String keys keep numeric JSON values as text: unpayAmount 12.5 becomes the string "12.5"
		// rather than a Double.
		type(String.class, "appToken", "newPsw", "orderCode", "discountDesc", "softDesc", "status", "unpayAmount",
				"limitNum", "weatherResult", "visitQRCode", "appSignUrl", "outParkUID", "headPic");
		// balance becomes a BigDecimal, so money keeps its exact decimal digits.
		type(BigDecimal.class, "balance");
		type(UserBO.class, "appUser");
		type(listOf(Park.class), "list", "parkList");
		type(listOf(AppCar.class), "appCars", "appCarsWithShare");
		type(listOf(AppBill.class), "billList");
		type(AppBill.class, "bill", "appBill");
		type(OrderBO.class, "order");
		type(listOf(OrderBO.class), "orderList");
		type(listOf(ParkEleDiscount.class), "usedDiscounts", "autoSelectData", "autoSelectDiscount",
				"canUsedDiscount", "selectDiscountData", "selectedCouponList", "parkEleDiscountList");
		type(listOf(AppParkeleDiscont.class), "couponList");
		type(RentableParkingSpace.class, "reservation", "rentableParkingSpace", "longRentableParkingSpace",
				"rentParkingSpace", "rentTime");
		type(listOf(RentableParkingSpace.class), "rentableParkingSpaceList");
		type(ParkingSpacePoint.class, "parkingSpacePoint", "parkEntrancePoint");
		type(AppCarCertificate.class, "CarCertificateData");
		type(AppMyCarParkInfo.class, "carParkInfo");
		type(listOf(AppNewMyCarInfo.class), "AppMyCarParkInfo", "myStockCars");
		type(listOf(AppParkAuthType.class), "authTypeList", "parkAuthTpyeList", "parkSpaceAuthList");
		type(listOf(AppUserAuth.class), "userOwnerList");
		type(listOf(AppAuthFunc.class), "userAuthFuncs");
		type(listOf(AppUserMemberCard.class), "userCardList", "userMemberCards");
		type(listOf(AppMemberCardUseRecord.class), "cardLogList");
		type(listOf(AppParkMemberCard.class), "cardList");
		type(listOf(MemberCardRule.class), "ruleList");
		type(listOf(BalanceChangeBO.class), "changeList");
		type(listOf(UnpayRecord.class), "unpayRecordList");
		type(UnpayRecord.class, "roadsideRecord");
		type(AppRecord.class, "carRecord");
		type(AppPlateAddLimit.class, "plateAddLimit");
		type(QRCodeWX.class, "qrCode");
		type(Invoice.class, "invoice");
		type(listOf(InvoiceBill.class), "recordList");
		type(listOf(InvoiceParkPlates.class), "parkLists");
		type(listOf(ParkBO.class), "parks");
		type(listOf(ParkPoint.class), "parkPoints");
		type(listOf(ParkServiceItem.class), "parkServiceList");
		type(listOf(AppUserParkingSpaceInfo.class), "appParkSpaceInfo");
		type(listOf(ParkingSpaceOrder.class), "parkSpaceOrderList");
		type(listOf(AppParkingSpace.class), "parkspaceList");
		// Anonymous TypeToken subclasses keep the full generic map types at runtime, so the map
		// values become lists of AppParkingSpace rather than raw maps.
		type(new TypeToken<Map<String, List<AppParkingSpace>>>() {}.getType(), "parkspaceMap");
		type(new TypeToken<Map<String, Integer>>() {}.getType(), "parkspaceOccupyMap");
		type(new TypeToken<Map<String, List<ParkingSpaceReservationBO>>>() {}.getType(), "parkReservationMap");
		type(listOf(ParkingSpaceReservationBO.class), "publishedParkingSpaceList", "reservedParkingSpaceList");
		type(listOf(DelayRule.class), "delayRuleList");
		type(ParkSpaceRentInfoBO.class, "rentInfo");
		type(CarDetail.class, "carDetail");
		type(listOf(VisitCar.class), "appVisitors");
		type(VisitConfig.class, "visitConfig");
		type(PageInfo.class, "pageInfo");
		type(listOf(RequestReply.class), "requestList");
		type(listOf(AppMsg.class), "msgList");
		// 寻车数据由FindCarHelper经JsonUtils按JsonElement读取
		type(JsonElement.class, "map_url", "map_md5", "page_url", "page_md5", "qr_last", "feature_last", "mapPoint_last",
				"config", "pointList", "featureList", "mapPointList");
	}

	public static JsonParser2 getInstance() {
		return instance;
	}

	/**
	 * JSON为空时返回null，格式错误时记日志并返回null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return fromJson(json, (Type) clazz);
	}

	/**
	 * Catches only JsonParseException, which covers malformed JSON and values of the wrong shape;
	 * other runtime exceptions still reach the caller.
	 */
	public static <T> T fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			Log.e(TAG, "[fromJson]" + json, e);
			return null;
		}
	}

	/**
	 * Uses the same date pattern, so Dates written here read back through fromJson.
	 */
	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 解析服务器返回的{"success","login","authorized","message","data"}，data中的值按键转换为调用方使用的类型。
	 * 不是JSON对象时返回null
	 */
	public ResultInfo parseResult(String json) {
		// Any runtime failure is logged and gives null. That includes malformed text, a JSON
		// array, and a data value that does not fit its registered type.
		try {
			return toResult(JsonParser.parseString(json).getAsJsonObject());
		} catch (RuntimeException e) {
			Log.e(TAG, "[parseResult]" + json, e);
			return null;
		}
	}

	private static ResultInfo toResult(JsonObject object) {
		// data is removed first so Gson fills only the flags and message. remove changes the
		// passed object, so it no longer holds data afterwards.
		JsonElement data = object.remove("data");
		// Keys missing from the JSON leave success, login and authorized false and message null.
		ResultInfo result = gson.fromJson(object, ResultInfo.class);
		// A data value that is not an object, such as an array or null, is dropped, and getData
		// stays null.
		if (data != null && data.isJsonObject()) {
			// LinkedHashMap keeps the server's key order. For data {"count":3,"x":2}, count
			// becomes Integer 3 through DATA_TYPES, and the unlisted x becomes Double 2.0.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
				Type type = DATA_TYPES.get(entry.getKey());
				map.put(entry.getKey(), gson.fromJson(entry.getValue(), type != null ? type : Object.class));
			}
			result.setData(map);
		}
		return result;
	}

	public ResultInfo get(String serverUrl, String path, List<NameValuePair> params) {
		// Joins the two strings directly, so serverUrl and path must already agree on the slash
		// between them.
		return get(serverUrl + path, params);
	}

	public ResultInfo get(String url) {
		return get(url, null);
	}

	public ResultInfo get(String url, List<NameValuePair> params) {
		return request(false, url, params, false);
	}

	public ResultInfo post(String url, List<NameValuePair> params) {
		return request(true, url, params, false);
	}

	/**
	 * 下载文件，文件内容在data的"img"中
	 */
	public ResultInfo getFile(String method, String url, List<NameValuePair> params) {
		// Any method text other than post, in any letter case, gives a GET.
		return request("post".equalsIgnoreCase(method), url, params, true);
	}

	/**
	 * 不会返回null：网络错误、非200应答时success为false；只有401时login为false。
	 * 不带success的JSON(如第三方接口)整体作为data，success为true
	 */
	private ResultInfo request(boolean post, String url, List<NameValuePair> params, boolean file) {
		HttpURLConnection conn = null;
		try {
			// Encodes params as UTF-8 form text. Null or empty params give an empty query, which a
			// POST still sends as an empty body.
			String query = params == null || params.isEmpty() ? "" : URLEncodedUtils.format(params, "UTF-8");
			// GET appends the query with & when the URL already has a ?: an address ending in ?a=1
			// with plate=X becomes ?a=1&plate=X.
			if (!post && query.length() > 0)
				url = url + (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				// setDoOutput must come before getOutputStream. The body is written and closed
				// before getResponseCode, which sends the request and waits for the status.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// The body of a non-200 reply is never read, so any server message in it is lost and
			// only the status code is reported.
			if (code != HttpURLConnection.HTTP_OK)
				return toResult(reply(false, code != HttpURLConnection.HTTP_UNAUTHORIZED, "HTTP " + code));
			byte[] body = readAll(conn.getInputStream());
			if (file) {
				// File replies skip JSON parsing: the raw bytes go under img in a fresh HashMap,
				// replacing whatever data toResult set.
				ResultInfo result = toResult(reply(true, true, null));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", body);
				result.setData(map);
				return result;
			}
			// Decodes the body as UTF-8; a reply that is not a JSON object throws here and ends in
			// the catch as a failure.
			JsonObject object = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
			// Only the presence of the success key is checked, so a third-party reply that happens
			// to contain success is treated as the standard wrapper.
			if (object.has("success"))
				return toResult(object);
			JsonObject wrapper = reply(true, true, null);
			wrapper.add("data", object);
			return toResult(wrapper);
		} catch (Exception e) {
			// Catches timeouts, I/O errors and parse failures alike, so callers see success false
			// with the exception message and login still true.
			Log.e(TAG, "[request]" + url, e);
			return toResult(reply(false, true, e.getMessage()));
		} finally {
			// disconnect runs on every path, including the early returns for non-200 codes and
			// file replies.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Builds a minimal wrapper in the same shape as a server reply so every path goes through
	 * toResult; authorized is absent and so reads false.
	 */
	private static JsonObject reply(boolean success, boolean login, String message) {
		JsonObject object = new JsonObject();
		object.addProperty("success", success);
		object.addProperty("login", login);
		object.addProperty("message", message);
		return object;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, then closes the stream. The whole body is held
	 * in memory, file downloads included.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
