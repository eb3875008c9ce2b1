/*
 * One wallet balance change with its context: account, amount and time, a type and status, and
 * fields for a related bill, parking stay, booking or space rental. The class covers several kinds
 * of change at once, and nothing here states which field groups are filled for a given type or
 * enforces that the others are empty.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 钱包余额变动
 */
public class BalanceChangeBO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;
	private String billCode;
	private Date billTime;
	private int billType;
	private Date bookTime;
	/**
	 * A double, unlike AppBill's BigDecimal amounts; summing many changes can drift, e.g. 0.1 +
	 * 0.2 gives 0.30000000000000004.
	 */
	private double changeBalance;
	private Date changeTime;
	private Date endTime;
	private int exchangeStatus;
	private String parkName;
	private String parkingSpaceCode;
	private String plate;
	private String reason;
	private Date rentEndTime;
	private Date rentStartTime;
	private Date startTime;
	private int status;
	/**
	 * A preformatted String rather than a number, so it cannot be summed or compared numerically
	 * without parsing.
	 */
	private String stayDuration;
	private int type;
	/**
	 * unit is an int code and unitPrice a double; nothing in this class combines them into an
	 * amount.
	 */
	private int unit;
	private double unitPrice;

	public String getAccount() {
		return account;
	}
	public String getBillCode() {
		return billCode;
	}
	public Date getBillTime() {
		return billTime;
	}
	public int getBillType() {
		return billType;
	}
	public Date getBookTime() {
		return bookTime;
	}
	public double getChangeBalance() {
		return changeBalance;
	}
	public Date getChangeTime() {
		return changeTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public int getExchangeStatus() {
		return exchangeStatus;
	}
	public String getParkName() {
		return parkName;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public String getPlate() {
		return plate;
	}
	public String getReason() {
		return reason;
	}
	public Date getRentEndTime() {
		return rentEndTime;
	}
	public Date getRentStartTime() {
		return rentStartTime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public int getStatus() {
		return status;
	}
	public String getStayDuration() {
		return stayDuration;
	}
	public int getType() {
		return type;
	}
	public int getUnit() {
		return unit;
	}
	public double getUnitPrice() {
		return unitPrice;
	}
}
