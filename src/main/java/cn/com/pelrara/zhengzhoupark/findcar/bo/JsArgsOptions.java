/*
 * Holds map page options: app version, scheme header and the visible view height.
 */
package cn.com.pelrara.zhengzhoupark.findcar.bo;

/**
 *包含JS文件路径所需要的参数
 *
 */
public class JsArgsOptions {
    public String appVersion;
    public String schemeHeader = "tongtong";
    //停车场可见区域
    public int viewHeight = 1280;
}
