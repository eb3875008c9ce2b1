/*
 * Read-only lock-car message with a lockflag, a title, text and time, and the park and plate it
 * concerns.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 锁车消息
 */
public class LockCarMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Plain int with no setter; it holds whatever value was loaded, and 0 when none was.
	 */
	private int lockflag;
	private String msg;
	private Date msgTime;
	private String msgTitle;
	private int parkID;
	private String parkName;
	private String plate;

	public int getLockflag() {
		return lockflag;
	}
	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getPlate() {
		return plate;
	}
}
