// Stand-in for the Baidu search SDK's PoiInfo: a place; plain fields, as RouteMapActivity reads it back with Gson.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;
}
