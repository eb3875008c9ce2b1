/*
 * Read-only service that a park offers: park ID, a service type code, a name, an icon URL and a
 * free-form value string.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 停车场提供的服务
 */
public class ParkServiceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String iconUrl;
	private int parkID;
	private String serviceName;
	private int serviceType;
	private String value;

	public String getIconUrl() {
		return iconUrl;
	}
	public int getParkID() {
		return parkID;
	}
	public String getServiceName() {
		return serviceName;
	}
	public int getServiceType() {
		return serviceType;
	}
	public String getValue() {
		return value;
	}
}
