/*
 * Notice that spaces were published manually: display title, text and time plus the
 * RentableParkingSpace list, returned as the stored reference so callers share the same list.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 车位手动发布消息
 */
public class AppParkingSpaceManualPublishMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private List<RentableParkingSpace> rentableList;

	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public List<RentableParkingSpace> getRentableList() {
		return rentableList;
	}
}
