/*
 * Parking order result covering entry and exit times, amounts, discounts, payment strings for
 * several channels and WeChat pay data. ORDER_STATUS_MAP turns an order status into display text.
 * payType is the only field with a setter, so a caller can record the chosen payment method on an
 * order that is otherwise loaded as it arrived.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 停车订单(询价/下单结果)
 */
public class OrderBO implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 账单状态(Integer.toString(status))到显示文字 */
	public static final Map<String, String> ORDER_STATUS_MAP = new HashMap<String, String>();
	static {
		// Filled once by the static initializer when the class loads. Keys are strings, so status
		// 2 must be looked up as "2" via Integer.toString, and a status outside 0 to 4 gets null
		// from get. Because the map is static, it is not part of a serialized order.
		ORDER_STATUS_MAP.put("0", "新建");
		ORDER_STATUS_MAP.put("1", "未支付");
		ORDER_STATUS_MAP.put("2", "已支付");
		ORDER_STATUS_MAP.put("3", "已完成");
		ORDER_STATUS_MAP.put("4", "已取消");
	}
	private double advPaid;
	private String alipayString;
	private double amount;
	private double amountPayable;
	private long amountValidTime;
	private String bestPayString;
	private Date createTime;
	private String errCode;
	private double freeMoney;
	private String imageURLs;
	private Date inTime;
	private int isApplyLeave;
	private int isRoadside;
	private double memberFreeMoney;
	private Date oldBillCreateTime;
	private String orderCode;
	/**
	 * Integer code whose decimal string is the key into ORDER_STATUS_MAP.
	 */
	private int orderStatus;
	private Date outTime;
	private int parkID;
	private String parkName;
	private String parkRemark;
	private int parkingTime;	//停车时长(分钟)
	private String paySign;
	private int payType;
	private String plate;
	private String prepay_id;
	private int supportPayType;
	private Date systemTime;
	/**
	 * Nested WeChat pay payload; getWxPayData returns the stored object, or null when none was
	 * loaded.
	 */
	private WeiXinPayBO wxPayData;

	public double getAdvPaid() {
		return advPaid;
	}
	public String getAlipayString() {
		return alipayString;
	}
	public double getAmount() {
		return amount;
	}
	public double getAmountPayable() {
		return amountPayable;
	}
	public long getAmountValidTime() {
		return amountValidTime;
	}
	public String getBestPayString() {
		return bestPayString;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public String getErrCode() {
		return errCode;
	}
	public double getFreeMoney() {
		return freeMoney;
	}
	public String getImageURLs() {
		return imageURLs;
	}
	public Date getInTime() {
		return inTime;
	}
	public int getIsApplyLeave() {
		return isApplyLeave;
	}
	public int getIsRoadside() {
		return isRoadside;
	}
	public double getMemberFreeMoney() {
		return memberFreeMoney;
	}
	public Date getOldBillCreateTime() {
		return oldBillCreateTime;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public Date getOutTime() {
		return outTime;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getParkRemark() {
		return parkRemark;
	}
	public int getParkingTime() {
		return parkingTime;
	}
	public String getPaySign() {
		return paySign;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getPlate() {
		return plate;
	}
	public String getPrepay_id() {
		return prepay_id;
	}
	public int getSupportPayType() {
		return supportPayType;
	}
	public Date getSystemTime() {
		return systemTime;
	}
	public WeiXinPayBO getWxPayData() {
		return wxPayData;
	}
}
