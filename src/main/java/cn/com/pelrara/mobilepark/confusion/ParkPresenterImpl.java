/*
 * Builds query parameter maps for the map page's park requests and sends them as GET requests
 * through NetUtil. Each outcome goes back to the NetRequestCallback tagged with a fixed request
 * number. Every public method funnels into send, which first asks the callback whether to proceed,
 * so a page can suppress a request by returning false.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.app.Activity;

import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import java.util.HashMap;
import java.util.Map;

public class ParkPresenterImpl implements ParkPresenter {

	/**
	 * These request numbers match the numbering listed on ParkPresenter.
	 */
	private static final int REQUEST_SPACE_POINT = 1;
	private static final int REQUEST_SEARCH_PARKS = 2;
	private static final int REQUEST_SPACES = 3;
	private static final int REQUEST_MORE_SPACES = 4;
	private static final int REQUEST_FAVORITE = 5;

	private final NetRequestCallback callback;
	private final Activity activity;

	public ParkPresenterImpl(NetRequestCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void requestParkingSpaceInfo(int parkID, String parkingSpaceCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("parkID", Integer.toString(parkID));
		params.put("parkingSpaceCode", parkingSpaceCode);
		// plate is always sent, and always empty.
		params.put("plate", "");
		send(REQUEST_SPACE_POINT, ApiUrls.getParkingSpacePointUrl(), params);
	}

	@Override
	public void searchParksAt(String key, double lng, double lat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("searchText", key);
		// Longitude is sent as userX and latitude as userY.
		params.put("userX", Double.toString(lng));
		params.put("userY", Double.toString(lat));
		send(REQUEST_SEARCH_PARKS, ApiUrls.getNewSearchParksUrl(), params);
	}

	@Override
	public void loadParkPageAt(int rows, int offset, int rentType, double lng, double lat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("coordX", Double.toString(lng));
		params.put("coordY", Double.toString(lat));
		params.put("rows", Integer.toString(rows));
		params.put("offset", Integer.toString(offset));
		params.put("rentType", Integer.toString(rentType));
		// Offset 0 is reported as request 3 and any other offset as request 4, so the callback can
		// tell a first page from a later one; for example, offset 20 with rows 20 asks for the
		// second page.
		send(offset == 0 ? REQUEST_SPACES : REQUEST_MORE_SPACES, ApiUrls.getRentParkingSpacesUrl(), params);
	}

	@Override
	public void requestParkDetail(Park park) {
		Map<String, String> params = new HashMap<String, String>();
		// 数据类型1的停车场按UID标识，其余按parkID；请求与当前关注状态相反的状态
		if (park.getDataType() == 1) {
			params.put("UID", park.getUid());
		} else {
			params.put("parkID", Integer.toString(park.getParkID()));
		}
		// Asks for the opposite of the current state: isFav 1 sends "0", and any other value,
		// including 0, sends "1".
		params.put("isFavorite", park.getIsFav() == 1 ? "0" : "1");
		send(REQUEST_FAVORITE, ApiUrls.getFavoriteParkUpdateUrl(), params);
	}

	private void send(final int requestType, String url, Map<String, String> params) {
		// A false answer drops the request with no later callback for it.
		if (!callback.netRequestStart(requestType)) {
			return;
		}
		// onFinish of the third listener is mapped to netCheckError; NetUtil decides when that
		// listener fires.
		NetUtil.sendGetRequest(activity, url, params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				callback.netRequestSuccess(requestType, result);
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				callback.netRequestError(requestType, error);
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				callback.netCheckError(requestType);
			}
		});
	}
}
