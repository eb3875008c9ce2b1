/*
 * Callback with one no-argument method, run when a network operation finishes; PayForOtherActivity
 * uses it to hide its progress dialog.
 */
package cn.com.pelrara.zhengzhoupark.netaccess;

/**
 * 网络操作完成回调。NetUtil只在无网络、请求未发出时调用它
 */
public interface RequestFinishListener {

	void onFinish();
}
