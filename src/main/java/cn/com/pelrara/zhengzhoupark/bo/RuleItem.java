/*
 * Describes one renewal discount rule item: the discount texts as strings and the prices and unit
 * as integers. Only price and unit have setters, so callers can adjust those two while the
 * discount texts stay as received.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 续租优惠规则项
 */
public class RuleItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String discount;
	private String mdiscount;
	private int mprice;
	private int price;
	private int unit;

	public String getDiscount() {
		return discount;
	}
	public String getMdiscount() {
		return mdiscount;
	}
	public int getMprice() {
		return mprice;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
}
