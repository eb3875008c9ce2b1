/*
 * Read-only QR code payload made of a data string, a dataType code and a ticket string, none of
 * which has a setter.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 二维码信息(data 为 JSON)
 */
public class QRCodeWX implements Serializable {
	private static final long serialVersionUID = 1L;
	private String data;
	private int dataType;
	private String ticket;

	public String getData() {
		return data;
	}
	public int getDataType() {
		return dataType;
	}
	public String getTicket() {
		return ticket;
	}
}
