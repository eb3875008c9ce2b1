package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 * 停车项实体类
 */
public class FindCarInfo {
    public String parkID;//停车场id
    public String plate;//车牌
    public Point myPoint;//我的当前点。
    /**
     * Null means no parking spot is marked yet. ScanOptionActivity branches on this.
     */
    public Point carPoint;//停车点

}
