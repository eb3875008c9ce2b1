/*
 * Holds one bill as read-only data: identifiers, park, plate, status, amounts and times, plus
 * nested discount and unpaid-record lists. Money appears in two forms, BigDecimal for paid and
 * total and double for freeMoney, so arithmetic across them needs an explicit conversion. The
 * extra string carries JSON whose shape the AppBillExtra family describes; nothing in this class
 * parses it or picks the subclass. Only discountList can be replaced after the object exists;
 * every other field has a getter alone.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 账单; ORDER_STATUS_MAP 见 OrderBO
 */
public class AppBill implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appBillCode;
	private int appBillID;
	private Date createTime;
	private List<ParkEleDiscount> discountList;
	/**
	 * Raw JSON text, kept unparsed; read values through an AppBillExtra subclass rather than by
	 * scanning this string.
	 */
	private String extra;
	private double freeMoney;
	private String imageURLs;
	private int isOffLineBill;
	private int isPrintInvoice;
	/**
	 * Exact decimal amount; compare it with compareTo rather than equals, because
	 * BigDecimal.equals also compares scale, so 2.0 and 2.00 are not equal.
	 */
	private BigDecimal paid;
	private int parkID;
	private String parkName;
	private long parkingTime;
	private int payForOtherFlag;
	private int paymentNoticeMinute;
	private String ps1;	//车牌号
	private int status;	//0新建 1未支付 2已支付 3已完成 4已取消
	private int supportPayType;
	private Date systemTime;
	private String title;
	private BigDecimal total;
	private int type;
	private List<UnpayRecord> unpayRecordList;

	public String getAppBillCode() {
		return appBillCode;
	}
	public int getAppBillID() {
		return appBillID;
	}
	/**
	 * The getter hands out the stored Date, which is mutable, so changing the returned object
	 * changes this bill's value too.
	 */
	public Date getCreateTime() {
		return createTime;
	}
	public List<ParkEleDiscount> getDiscountList() {
		return discountList;
	}
	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show
	 * through getDiscountList.
	 */
	public void setDiscountList(List<ParkEleDiscount> discountList) {
		this.discountList = discountList;
	}
	public String getExtra() {
		return extra;
	}
	public double getFreeMoney() {
		return freeMoney;
	}
	public String getImageURLs() {
		return imageURLs;
	}
	public int getIsOffLineBill() {
		return isOffLineBill;
	}
	public int getIsPrintInvoice() {
		return isPrintInvoice;
	}
	public BigDecimal getPaid() {
		return paid;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public long getParkingTime() {
		return parkingTime;
	}
	public int getPayForOtherFlag() {
		return payForOtherFlag;
	}
	public int getPaymentNoticeMinute() {
		return paymentNoticeMinute;
	}
	public String getPs1() {
		return ps1;
	}
	public int getStatus() {
		return status;
	}
	public int getSupportPayType() {
		return supportPayType;
	}
	public Date getSystemTime() {
		return systemTime;
	}
	public String getTitle() {
		return title;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public int getType() {
		return type;
	}
	public List<UnpayRecord> getUnpayRecordList() {
		return unpayRecordList;
	}
}
