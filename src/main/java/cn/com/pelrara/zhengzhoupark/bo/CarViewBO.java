/*
 * Settable parameters for viewing a car image: the image URL, a roadside flag and a plate.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车辆图片查看参数
 */
public class CarViewBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgUrl;
	private int isRoadside;
	private String plate;

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getIsRoadside() {
		return isRoadside;
	}
	public void setIsRoadside(int isRoadside) {
		this.isRoadside = isRoadside;
	}
	/**
	 * plate has a setter but no getter here, so its value leaves the object only through
	 * serialization or reflection.
	 */
	public void setPlate(String plate) {
		this.plate = plate;
	}
}
