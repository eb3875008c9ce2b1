/*
 * Mutable popup menu entry holding display text, an ID and a resID.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 弹出菜单项
 */
public class FuncPopupBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String display;
	/**
	 * The field is named ID in capitals, so its accessors are getID and setID.
	 */
	private int ID;
	private int resID;

	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getResID() {
		return resID;
	}
	public void setResID(int resID) {
		this.resID = resID;
	}
}
