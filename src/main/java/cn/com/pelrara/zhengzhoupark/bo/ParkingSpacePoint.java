/*
 * Read-only indoor map point for a space or an entrance: a name, a floor and a featurePoint, all
 * kept as strings.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车位/入口在室内地图上的点
 */
public class ParkingSpacePoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String featurePoint;
	private String floor;
	private String name;

	public String getFeaturePoint() {
		return featurePoint;
	}
	public String getFloor() {
		return floor;
	}
	public String getName() {
		return name;
	}
}
