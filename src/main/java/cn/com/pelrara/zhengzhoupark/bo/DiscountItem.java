/*
 * Mutable pair of a discount value and a count num for renewal; both read zero until they are set.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 续租折扣项
 */
public class DiscountItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private double discount;
	private int num;

	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
