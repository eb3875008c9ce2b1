/*
 * Represents a position in a park as x/y coordinates, floor, optional name, numeric id, time and
 * parking space. Being Serializable lets it travel as an intent extra. Each constructor sets only
 * its own fields, so pointId stays 0 unless the six-argument constructor or direct assignment sets
 * it, which matters when scanned and stored points are compared by pointId.
 */
package cn.com.pelrara.zhengzhoupark.findcar.bo;

import java.io.Serializable;

/**
 *坐标点：二维坐标点、楼层名称、点描述（可有可无）
 */
public class Point implements Serializable {
    public double x;
    public double y;
    public String floor;
    //点名称
    public String pointName;
    //点标识符
    public int pointId;
    public String time;

    public String parkingspace;

    public Point()
    {
    }

    public Point(double x, double y, String floor,String pointName,String parkingspace)
    {
        this.x = x;
        this.y = y;
        this.floor = floor;
        this.pointName = pointName;
        this.parkingspace = parkingspace;
    }

    public Point(double x, double y, String floor, String pointName)
    {
        this.x = x;
        this.y = y;
        this.floor = floor;
        this.pointName = pointName;
    }

    public Point(double x, double y, String floor, String pointName, int pointId, String time)
    {
        this.x = x;
        this.y = y;
        this.floor = floor;
        this.pointName = pointName;
        this.pointId = pointId;
        this.time = time;
    }

}
