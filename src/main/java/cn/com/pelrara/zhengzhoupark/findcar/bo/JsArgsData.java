/*
 * Holds arguments for the map page: the park id, a showType that defaults to "1", and the current
 * and car points. Each init method builds a fresh Point from coordinates, floor, name and parking
 * space.
 */
package cn.com.pelrara.zhengzhoupark.findcar.bo;

public class JsArgsData {
    public String parkID;
    public String showType = "1";//停车位置
    public Point currentPoint;
    public Point carPoint;

    public void initCurrentPoint(double x, double y,String floor,String pointName,String parkingspace) {
        this.currentPoint = new Point(x,y,floor,pointName,parkingspace);
    }

    public void initCarPoint(double x, double y,String floor,String pointName,String parkingspace)
    {
        this.carPoint = new Point(x,y,floor,pointName,parkingspace);
    }
}
