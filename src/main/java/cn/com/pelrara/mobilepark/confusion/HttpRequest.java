/*
 * Names the HTTP request methods the client uses; POST is the only one.
 */
package cn.com.pelrara.mobilepark.confusion;

/**
 * HttpClient请求的方法
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
