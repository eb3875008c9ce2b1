/*
 * Notice of a points exchange: carries a discountCode and a memberCardName alongside message text
 * and time; unlike most sibling message types it has no msgTitle.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 积分兑换消息
 */
public class AppExchangeScoreMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String discountCode;
	private String memberCardName;
	private String msg;
	private Date msgTime;

	public String getDiscountCode() {
		return discountCode;
	}
	public String getMemberCardName() {
		return memberCardName;
	}
	public String getMsg() {
		return msg;
	}
	public Date getMsgTime() {
		return msgTime;
	}
}
