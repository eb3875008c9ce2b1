/*
 * Mutable point from a Baidu map search: name, address and coordinates, all with setters so a
 * caller can build it field by field. coordX and coordY default to 0.0, so an unset point reads as
 * 0, 0 rather than null.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 百度地图搜索结果点
 */
public class BaiduPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String address;
	private double coordX;
	private double coordY;
	private String pointName;

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getCoordX() {
		return coordX;
	}
	public void setCoordX(double coordX) {
		this.coordX = coordX;
	}
	public double getCoordY() {
		return coordY;
	}
	public void setCoordY(double coordY) {
		this.coordY = coordY;
	}
	public String getPointName() {
		return pointName;
	}
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
}
