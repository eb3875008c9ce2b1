/*
 * Callbacks for HttpClient uploads: onStart, then a progress call per part, then one onSuccess or
 * onFailure.
 */
package cn.com.pelrara.mobilepark.confusion;

/**
 * 上传回调，都在主线程调用
 */
public interface UploadCallback<T> {

	void onStart();

	void onProgress(long transferredBytes, long totalSize, boolean done);

	void onSuccess(UploadResponse<T> response);

	/**
	 * @param errorString 服务器返回的内容，或出错说明
	 */
	void onFailure(UploadError error, String errorString);
}
