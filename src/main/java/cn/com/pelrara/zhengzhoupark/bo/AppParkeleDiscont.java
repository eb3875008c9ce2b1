/*
 * Describes one electronic coupon held by a user: identifiers, the issuing business, park and
 * operator, the plate, use description and expiry time. Usage is recorded in three int fields,
 * giveFlag, hasused and status, whose codes are not defined here and which this class keeps
 * independent of each other.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的电子优惠券
 */
public class AppParkeleDiscont implements Serializable {
	private static final long serialVersionUID = 1L;
	private String businessName;
	private String discountCode;
	private String discountName;
	private int discountType;
	private int eleDiscountID;
	private int giveFlag;
	private int hasused;
	private int issueID;
	/**
	 * A String here, unlike the int parkID of most other classes, so matching it against an int
	 * park ID needs a conversion such as Integer.parseInt, which throws on non-numeric text.
	 */
	private String parkID;
	private String parkName;
	private String parkOperatorName;
	private String plate;
	private int status;
	private String useDesc;
	private Date validTime;

	public String getBusinessName() {
		return businessName;
	}
	public String getDiscountCode() {
		return discountCode;
	}
	public String getDiscountName() {
		return discountName;
	}
	public int getDiscountType() {
		return discountType;
	}
	public int getEleDiscountID() {
		return eleDiscountID;
	}
	public int getGiveFlag() {
		return giveFlag;
	}
	public int getHasused() {
		return hasused;
	}
	public int getIssueID() {
		return issueID;
	}
	public String getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getParkOperatorName() {
		return parkOperatorName;
	}
	public String getPlate() {
		return plate;
	}
	public int getStatus() {
		return status;
	}
	public String getUseDesc() {
		return useDesc;
	}
	public Date getValidTime() {
		return validTime;
	}
}
