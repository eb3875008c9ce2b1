/*
 * Extends FuncPopupBO with an int type code and an int noNeedPlate flag, both settable so callers
 * can tag each item after building it.
 */
package cn.com.pelrara.zhengzhoupark.bo;

/**
 * 认证/功能弹出菜单项(type 1=认证类型, 2=功能)
 */
public class AppAuthPopupBO extends FuncPopupBO {
	private static final long serialVersionUID = 1L;
	private int noNeedPlate;
	private int type;

	public void setNoNeedPlate(int noNeedPlate) {
		this.noNeedPlate = noNeedPlate;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
