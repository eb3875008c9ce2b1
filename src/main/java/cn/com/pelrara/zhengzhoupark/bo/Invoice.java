/*
 * Read-only invoice record: creation time, customer email and phone, bill and invoice type codes,
 * ID, local URL, title, tax-inclusive price and tax ID.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 发票
 */
public class Invoice implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date createTime;
	private String customerEmailAddress;
	private String customerTel;
	private int invoiceBillType;
	private int invoiceID;
	private String invoiceLocalUrl;
	private String invoiceTitle;
	private int invoiceType;
	private double pricePlusTaxes;
	private String taxID;

	/**
	 * Returns the stored Date instance, not a copy, so a caller that changes it also changes this
	 * invoice.
	 */
	public Date getCreateTime() {
		return createTime;
	}
	public String getCustomerEmailAddress() {
		return customerEmailAddress;
	}
	public String getCustomerTel() {
		return customerTel;
	}
	public int getInvoiceBillType() {
		return invoiceBillType;
	}
	public int getInvoiceID() {
		return invoiceID;
	}
	public String getInvoiceLocalUrl() {
		return invoiceLocalUrl;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public int getInvoiceType() {
		return invoiceType;
	}
	public double getPricePlusTaxes() {
		return pricePlusTaxes;
	}
	public String getTaxID() {
		return taxID;
	}
}
