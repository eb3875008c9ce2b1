/*
 * Holds the logged-in user as returned under the data key appUser: token, cars, contact details
 * and an integer extra state. The token, phone, name, head image path and extra state have
 * setters, so the object can be updated after login.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户信息(服务器 appUser)
 */
public class UserBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appToken;
	/**
	 * Starts as an empty list when the object is built through its constructor; getCars returns
	 * this same list, so changes made through it alter the user.
	 */
	private List<AppCar> cars = new ArrayList<AppCar>();
	private int extraState;
	private AppFreePasswordInfo freePasswordInfo;
	private String headImagePath;
	private String password;
	private String telNo;
	private int userID;
	private String userName;

	public String getAppToken() {
		return appToken;
	}
	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
	public List<AppCar> getCars() {
		return cars;
	}
	public int getExtraState() {
		return extraState;
	}
	public void setExtraState(int extraState) {
		this.extraState = extraState;
	}
	public AppFreePasswordInfo getFreePasswordInfo() {
		return freePasswordInfo;
	}
	public String getHeadImagePath() {
		return headImagePath;
	}
	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTelNo() {
		return telNo;
	}
	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
	public int getUserID() {
		return userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
