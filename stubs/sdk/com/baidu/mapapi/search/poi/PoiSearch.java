// Stand-in for the Baidu search SDK's PoiSearch: finds, in the given city, the places a test added whose name or address holds the keyword.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public final class PoiSearch {
	private static final List<PoiInfo> places = new ArrayList<>();
	private OnGetPoiSearchResultListener listener;

	// For tests: the places the search knows (none unless added).
	public static synchronized void addPlace(PoiInfo place) {
		places.add(place);
	}

	public static synchronized void clearPlaces() {
		places.clear();
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final List<PoiInfo> found = new ArrayList<>();
		synchronized (PoiSearch.class) {
			for (PoiInfo p : places) {
				boolean inCity = option.city == null || p.city == null || p.city.contains(option.city) || option.city.contains(p.city);
				boolean named = (p.name != null && p.name.contains(option.keyword)) || (p.address != null && p.address.contains(option.keyword));
				if (inCity && named) {
					found.add(p);
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(new PoiResult(found));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
