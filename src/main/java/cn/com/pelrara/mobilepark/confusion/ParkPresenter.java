package cn.com.pelrara.mobilepark.confusion;

import cn.com.pelrara.zhengzhoupark.bo.Park;

/**
 * 地图页的停车场数据请求，结果按请求编号交给NetRequestCallback：
 * 1 车位位置，2 搜索停车场，3 可租车位首页，4 可租车位后续页，5 关注/取消关注
 */
public interface ParkPresenter {

	/**
	 * 查询车位在场内地图上的位置，结果data.parkingSpacePoint
	 */
	void requestParkingSpaceInfo(int parkID, String parkingSpaceCode);

	/**
	 * 按关键字搜索(lng, lat)附近的停车场，结果data.list
	 */
	void searchParksAt(String key, double lng, double lat);

	/**
	 * 分页查询(lng, lat)附近的可租车位，rentType -1全部 0单次 1长租，结果data.rentableParkingSpaceList
	 */
	void loadParkPageAt(int rows, int offset, int rentType, double lng, double lat);

	/**
	 * 切换停车场的关注状态，结果data.parkID或data.outParkUID
	 */
	void requestParkDetail(Park park);
}
