/*
 * Bill that can be invoiced: park, org and bill IDs, a charge time, a start-to-end period, a
 * BigDecimal fee and a settable showMonth flag.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 可开发票的账单
 */
public class InvoiceBill implements Serializable {
	private static final long serialVersionUID = 1L;
	private int assoiatedType;
	private int billID;
	private Date chargeTime;
	private Date endTime;
	private BigDecimal fee;
	private int orgID;
	private String parkName;
	private boolean showMonth;
	private Date startTime;

	public int getAssoiatedType() {
		return assoiatedType;
	}
	public int getBillID() {
		return billID;
	}
	public Date getChargeTime() {
		return chargeTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public BigDecimal getFee() {
		return fee;
	}
	public int getOrgID() {
		return orgID;
	}
	public String getParkName() {
		return parkName;
	}
	public boolean isShowMonth() {
		return showMonth;
	}
	/**
	 * showMonth is the only field with a setter, so callers can toggle it after the rest is
	 * loaded; it reads false until set.
	 */
	public void setShowMonth(boolean showMonth) {
		this.showMonth = showMonth;
	}
	public Date getStartTime() {
		return startTime;
	}
}
