/*
 * Groups one Invoice with the list of InvoiceBill records it covers; both setters keep the given
 * references, so later changes to the list show here.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 发票及其账单
 */
public class InvoiceObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private Invoice invoice;
	private List<InvoiceBill> recordList;

	public Invoice getInvoice() {
		return invoice;
	}
	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}
	public List<InvoiceBill> getRecordList() {
		return recordList;
	}
	public void setRecordList(List<InvoiceBill> recordList) {
		this.recordList = recordList;
	}
}
