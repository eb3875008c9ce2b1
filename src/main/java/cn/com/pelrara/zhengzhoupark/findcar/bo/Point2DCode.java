package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 * 二维码实体类：用于生成二维码url
 */
public class Point2DCode {
    /**
     * x, y, pointName and floor follow the same meaning as in Point.
     */
    public int parkID;//所属停车动id
    public String urlContext;//扫描二维码后地址
    public int pointID;//码点id
    public double x;  //码点x坐标
    public double y;  //码点y坐标
    public String pointName;//码点描述
    public String floor;//码点所在楼层
}
