/*
 * Full park record that extends ParkBO's address, ID, name and space count with map coordinates,
 * entrance data, roadside and favourite flags, long-rent and ordinary rent counts and fees, rate
 * text and a uid.
 */
package cn.com.pelrara.zhengzhoupark.bo;

/**
 * 停车场
 */
public class Park extends ParkBO {
	/**
	 * Declared apart from ParkBO's own serialVersionUID, because each serializable class in a
	 * hierarchy is versioned on its own.
	 */
	private static final long serialVersionUID = 1L;
	private int appState;
	private String coordinateEntrance;
	private double coordinateX;
	private double coordinateY;
	private int dataType;
	private int entranceIndex;
	private int isFav;
	private int isRoadSide;
	private int longRentCount;
	private String longRentUnit;
	private double longRentUnitFee;
	private String rateInfo;
	private int rentCount;
	private int rentSwitch;
	private int totalCount;
	private String uid;
	private int unit;
	private double unitFee;

	public int getAppState() {
		return appState;
	}
	public String getCoordinateEntrance() {
		return coordinateEntrance;
	}
	public double getCoordinateX() {
		return coordinateX;
	}
	public double getCoordinateY() {
		return coordinateY;
	}
	public int getDataType() {
		return dataType;
	}
	public int getEntranceIndex() {
		return entranceIndex;
	}
	/**
	 * entranceIndex and isFav are the only settable fields here, so a caller can pick an entrance
	 * or toggle the favourite flag on a loaded park.
	 */
	public void setEntranceIndex(int entranceIndex) {
		this.entranceIndex = entranceIndex;
	}
	public int getIsFav() {
		return isFav;
	}
	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	public int getIsRoadSide() {
		return isRoadSide;
	}
	public int getLongRentCount() {
		return longRentCount;
	}
	public String getLongRentUnit() {
		return longRentUnit;
	}
	public double getLongRentUnitFee() {
		return longRentUnitFee;
	}
	public String getRateInfo() {
		return rateInfo;
	}
	public int getRentCount() {
		return rentCount;
	}
	public int getRentSwitch() {
		return rentSwitch;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public String getUid() {
		return uid;
	}
	public int getUnit() {
		return unit;
	}
	public double getUnitFee() {
		return unitFee;
	}
}
