/*
 * Checked exception that carries the HTTP status; HttpClient uses 0 for I/O failures and passes
 * the IOException as the cause.
 */
package cn.com.pelrara.mobilepark.confusion;

/**
 * 上传失败：HTTP状态码（未收到应答时为0）与原因
 */
public class UploadError extends Exception {

	private final int statusCode;

	public UploadError(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
