// Stand-in for the Baidu search SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final AddressComponent addressDetail = new AddressComponent();

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/**
	 * This stub holds only city; the SDK's AddressComponent also gives province, district and
	 * street.
	 */
	public static class AddressComponent {
		public String city;
	}
}
