/*
 * Response holder with a public success flag and message text.
 */
package cn.com.pelrara.zhengzhoupark.bo.volley;

public class BaseBO {
	public String message;
	public boolean success;//请求结果成功
}
