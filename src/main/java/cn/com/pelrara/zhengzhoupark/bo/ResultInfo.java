/*
 * Wraps one server reply as three flags, a message and a map of result values keyed by name.
 * JsonParser2 fills the flags and message through Gson, then installs the converted data itself
 * through setData.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器应答: success=请求成功, login=已登录, authorized=已授权, message=提示信息, data=按键取的结果数据
 */
public class ResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private boolean login;
	private boolean authorized;
	private String message;
	private Map<String, Object> data;

	public boolean isSuccess() {
		return success;
	}
	public boolean isLogin() {
		return login;
	}
	public boolean isAuthorized() {
		return authorized;
	}
	public String getMessage() {
		return message;
	}
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	/**
	 * Creates a HashMap on first use, so data stays null until a value is added or set; a repeated
	 * key replaces the earlier value.
	 */
	public void addData(String key, Object value) {
		if (data == null)
			data = new HashMap<String, Object>();
		data.put(key, value);
	}
}
