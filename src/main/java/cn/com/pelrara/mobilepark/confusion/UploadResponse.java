/*
 * Holder for a successful upload result; HttpClient fills it with the response body text.
 */
package cn.com.pelrara.mobilepark.confusion;

/**
 * 上传成功时服务器的返回
 */
public class UploadResponse<T> {

	public final T result;

	public UploadResponse(T result) {
		this.result = result;
	}
}
