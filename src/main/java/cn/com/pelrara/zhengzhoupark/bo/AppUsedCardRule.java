/*
 * Mutable pair of card code and rule ID whose equality and hash depend on both fields.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 本次支付选用的会员卡规则
 */
public class AppUsedCardRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardCode;
	private int ruleID;

	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public int getRuleID() {
		return ruleID;
	}
	public void setRuleID(int ruleID) {
		this.ruleID = ruleID;
	}

	/** 同一会员卡的同一规则视为同一项(列表去重用) */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without a separate check;
		// subclass instances pass this test too.
		if (!(o instanceof AppUsedCardRule))
			return false;
		AppUsedCardRule r = (AppUsedCardRule) o;
		// A null cardCode equals only another null cardCode; e.g. (5, null) equals (5, null) but
		// not (5, "A").
		return ruleID == r.ruleID && (cardCode == null ? r.cardCode == null : cardCode.equals(r.cardCode));
	}
	@Override
	public int hashCode() {
		// Consistent with equals, since equal pairs share ruleID and cardCode; e.g. ruleID 2 with
		// a null cardCode gives 62. Changing either field while an instance sits in a HashSet or
		// as a map key makes it unfindable there.
		return ruleID * 31 + (cardCode == null ? 0 : cardCode.hashCode());
	}
}
