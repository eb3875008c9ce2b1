/*
 * Read-only electronic discount usable at payment: IDs, code, name, type, business, operator and
 * park names, use flags and limits, and a validity time.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 支付时可用的电子优惠券
 */
public class ParkEleDiscount implements Serializable {
	private static final long serialVersionUID = 1L;
	private String businessName;
	private String discountCode;
	private int discountID;
	private String discountName;
	private int discountType;
	private int hasUsed;
	/**
	 * IDs of the discounts this one may be combined with, kept as one string next to joinUseFlag;
	 * this class never splits it.
	 */
	private String joinUseDisIDs;
	private int joinUseFlag;
	private int maxUseCount;
	private String operatorName;
	private String parkName;
	private int status;
	private int useFlag;
	private Date validTime;

	public String getBusinessName() {
		return businessName;
	}
	public String getDiscountCode() {
		return discountCode;
	}
	public int getDiscountID() {
		return discountID;
	}
	public String getDiscountName() {
		return discountName;
	}
	public int getDiscountType() {
		return discountType;
	}
	public int getHasUsed() {
		return hasUsed;
	}
	public String getJoinUseDisIDs() {
		return joinUseDisIDs;
	}
	public int getJoinUseFlag() {
		return joinUseFlag;
	}
	public int getMaxUseCount() {
		return maxUseCount;
	}
	public String getOperatorName() {
		return operatorName;
	}
	public String getParkName() {
		return parkName;
	}
	public int getStatus() {
		return status;
	}
	public int getUseFlag() {
		return useFlag;
	}
	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getValidTime() {
		return validTime;
	}
}
