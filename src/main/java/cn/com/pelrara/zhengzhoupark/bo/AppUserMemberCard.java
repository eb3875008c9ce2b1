/*
 * A member card owned by the user: card and member-card IDs, card code, name, park, phone,
 * descriptions, enable and use flags, and the card's rules. memberPoints and couponPoints are
 * BigDecimal while each AppMemberCardRule stores its points as a double, so comparing a balance
 * with a rule's cost needs a conversion such as BigDecimal.valueOf.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 用户的会员卡
 */
public class AppUserMemberCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private int appMemberCardID;
	private String cardCode;
	private BigDecimal couponPoints;
	private int enableFlag;
	private int memberCardID;
	private String memberCardName;
	/**
	 * Returned as the stored list reference; it is null when absent rather than empty.
	 */
	private List<AppMemberCardRule> memberCardRules;
	private BigDecimal memberPoints;
	private int parkID;
	private String parkName;
	private String phone;
	private String ruleDesc;
	private String useDesc;
	private int useFlag;

	public int getAppMemberCardID() {
		return appMemberCardID;
	}
	public String getCardCode() {
		return cardCode;
	}
	public BigDecimal getCouponPoints() {
		return couponPoints;
	}
	public int getEnableFlag() {
		return enableFlag;
	}
	public int getMemberCardID() {
		return memberCardID;
	}
	public String getMemberCardName() {
		return memberCardName;
	}
	public List<AppMemberCardRule> getMemberCardRules() {
		return memberCardRules;
	}
	public BigDecimal getMemberPoints() {
		return memberPoints;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getPhone() {
		return phone;
	}
	public String getRuleDesc() {
		return ruleDesc;
	}
	public String getUseDesc() {
		return useDesc;
	}
	public int getUseFlag() {
		return useFlag;
	}
}
