package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 * 地图点坐标实体类
 */
public class MapPoint {
    /**
     * The id is a string here, while Point.pointId is an int.
     */
    public String id;//点id
    public String name;//点名称
    public String floor;//所在楼层
    public int parkID;//所属停车场id

}
