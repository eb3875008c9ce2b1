package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 * 导航实体类
 */
public class Feature {
    public int featureID;//导航
    public String name;//导航名称
    public int parkID;//所属停车场id
    public String type;// 导航类型
    public String floor;//楼层F1
    public String parkName;//停车场名称
    /**
     * The point arrives as a JSON string and is not parsed here.
     */
    public String featurePoint;// 导航点json对象
}
