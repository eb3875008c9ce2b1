/*
 * One deduction rule of a member card, read-only: points consumed and the value granted, both
 * doubles, tagged by ruleType and deductionType and identified by ruleID, the same ID
 * AppUsedCardRule pairs with a card code.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 会员卡抵扣规则(ruleType 3=分钟)
 */
public class AppMemberCardRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private int deductionType;
	private double points;
	private int ruleID;
	private int ruleType;
	private double value;

	public int getDeductionType() {
		return deductionType;
	}
	public double getPoints() {
		return points;
	}
	public int getRuleID() {
		return ruleID;
	}
	public int getRuleType() {
		return ruleType;
	}
	public double getValue() {
		return value;
	}
}
