/*
 * Activity that adds nothing to BaseActivity.
 */
package cn.com.pelrara.zhengzhoupark.park;

import cn.com.pelrara.zhengzhoupark.BaseActivity;

public class SimpleBaiduMapActivity  extends BaseActivity{

}
