/*
 * Read-only map point for a park: X and Y coordinates as doubles plus a dataType code.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 地图上的停车场点
 */
public class ParkPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private double coordX;
	private double coordY;
	private int dataType;

	public double getCoordX() {
		return coordX;
	}
	public double getCoordY() {
		return coordY;
	}
	public int getDataType() {
		return dataType;
	}
}
