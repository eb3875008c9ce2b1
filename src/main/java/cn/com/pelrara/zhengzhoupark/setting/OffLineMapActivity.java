package cn.com.pelrara.zhengzhoupark.setting;

import cn.com.pelrara.zhengzhoupark.BaseActivity;

/**
 * 离线地图
 */
public class OffLineMapActivity extends BaseActivity {
}
