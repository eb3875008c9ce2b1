/*
 * Car message that adds a car ID, content text, source type, space code and savepos to what it
 * inherits from VisitorCarMsg.
 */
package cn.com.pelrara.zhengzhoupark.bo;

/**
 * 车辆消息(进出场等), 与 VisitorCarMsg 同形
 */
public class CarMsg extends VisitorCarMsg {
	private static final long serialVersionUID = 1L;
	private int carID;
	private String content;	//消息内容
	private int messageSourceType;
	private String parkingSpaceCode;
	private int savepos;

	public int getCarID() {
		return carID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getMessageSourceType() {
		return messageSourceType;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public int getSavepos() {
		return savepos;
	}
	/**
	 * The only int here with a setter, so a caller can assign savepos after the rest is loaded.
	 */
	public void setSavepos(int savepos) {
		this.savepos = savepos;
	}
}
