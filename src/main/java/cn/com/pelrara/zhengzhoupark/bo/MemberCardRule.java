/*
 * Read-only member card redemption rule: a rule ID, a discount name and a points cost held as
 * BigDecimal so that fractional points stay exact.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 会员卡兑换规则
 */
public class MemberCardRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String discountName;
	private BigDecimal points;
	private int ruleID;

	public String getDiscountName() {
		return discountName;
	}
	public BigDecimal getPoints() {
		return points;
	}
	public int getRuleID() {
		return ruleID;
	}
}
