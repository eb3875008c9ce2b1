/*
 * Receiver side of ParkPresenterImpl requests: netRequestStart gates each request, then the
 * success, error or network-check callbacks report it with the same requestType.
 */
package cn.com.pelrara.mobilepark.confusion;

import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;

/**
 * 页面接收ParkPresenter请求结果的回调，requestType为请求编号
 */
public interface NetRequestCallback {

	/**
	 * 请求发出前调用，返回false则不发请求
	 */
	boolean netRequestStart(int requestType);

	void netRequestSuccess(int requestType, ResultInfo result);

	void netRequestError(int requestType, String errorMessage);

	/**
	 * 无网络，请求未发出
	 */
	void netCheckError(int requestType);
}
