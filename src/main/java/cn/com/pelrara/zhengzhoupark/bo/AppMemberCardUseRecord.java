/*
 * Records one use of a member card: points deducted, the deduction and rule type codes, the
 * resulting discount code and name, a remark and the use time. deductionType and ruleType have the
 * same names and int types as in AppMemberCardRule.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 会员卡使用记录
 */
public class AppMemberCardUseRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private double deductionPoints;
	private int deductionType;
	private String discountCode;
	private String discountName;
	private String remark;
	private int ruleType;
	private Date useTime;

	public double getDeductionPoints() {
		return deductionPoints;
	}
	public int getDeductionType() {
		return deductionType;
	}
	public String getDiscountCode() {
		return discountCode;
	}
	public String getDiscountName() {
		return discountName;
	}
	public String getRemark() {
		return remark;
	}
	public int getRuleType() {
		return ruleType;
	}
	public Date getUseTime() {
		return useTime;
	}
}
