/*
 * Describes one unpaid parking record: where and when the car parked, the plate, image URLs and
 * the amounts due. JsonParser2 reads the data keys unpayRecordList and roadsideRecord into this
 * type. Start and end times stay strings, so the shared Gson date pattern is not applied to them.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 未支付(欠费)记录
 */
public class UnpayRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String endTime;
	private int orgID;
	private String panoramaURL;
	private int parkID;
	private String parkName;
	private String parkingSpaceCode;
	private String plate;
	private String plateURL;
	private int recordID;
	/**
	 * BigDecimal keeps the amounts exact, so should and total compare without floating-point
	 * rounding.
	 */
	private BigDecimal should;
	private String startTime;
	private int supportPayType;
	private BigDecimal total;

	public String getEndTime() {
		return endTime;
	}
	public int getOrgID() {
		return orgID;
	}
	public String getPanoramaURL() {
		return panoramaURL;
	}
	public int getParkID() {
		return parkID;
	}
	public String getParkName() {
		return parkName;
	}
	public String getParkingSpaceCode() {
		return parkingSpaceCode;
	}
	public String getPlate() {
		return plate;
	}
	public String getPlateURL() {
		return plateURL;
	}
	public int getRecordID() {
		return recordID;
	}
	public BigDecimal getShould() {
		return should;
	}
	public String getStartTime() {
		return startTime;
	}
	public int getSupportPayType() {
		return supportPayType;
	}
	public BigDecimal getTotal() {
		return total;
	}
}
