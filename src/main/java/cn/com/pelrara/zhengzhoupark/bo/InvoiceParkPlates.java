/*
 * Read-only invoicing entry for one park: its ID, name and address plus its plates; getPlates
 * returns the stored list itself, which may be null.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 可开发票的停车场及车牌
 */
public class InvoiceParkPlates implements Serializable {
	private static final long serialVersionUID = 1L;
	private String parkAddress;
	private int parkID;
	private String parkName;
	private List<String> plates;

	public String getParkAddress() {
		return parkAddress;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public List<String> getPlates() {
		return plates;
	}
}
