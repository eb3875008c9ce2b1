/*
 * Holds a car's certification submission: brand, series and engine text, the review state and
 * remark, and four image paths for the licence and identity documents. Every field is a String
 * except certificateState, an int whose codes are not defined here. The image fields are plain
 * path strings; nothing here checks that they exist or resolves them.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 车辆认证资料
 */
public class AppCarCertificate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carBrand;
	private String carEngine;
	private String carSeries;
	private String certificateRemark;
	private int certificateState;
	private String drivingLicenseImagepath;
	private String idcardConImagepath;
	private String idcardFaceImagepath;
	private String licenseNoImagepath;

	public String getCarBrand() {
		return carBrand;
	}
	public String getCarEngine() {
		return carEngine;
	}
	public String getCarSeries() {
		return carSeries;
	}
	public String getCertificateRemark() {
		return certificateRemark;
	}
	public int getCertificateState() {
		return certificateState;
	}
	public String getDrivingLicenseImagepath() {
		return drivingLicenseImagepath;
	}
	public String getIdcardConImagepath() {
		return idcardConImagepath;
	}
	public String getIdcardFaceImagepath() {
		return idcardFaceImagepath;
	}
	public String getLicenseNoImagepath() {
		return licenseNoImagepath;
	}
}
