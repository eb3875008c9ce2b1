/*
 * Describes an available app version: name, remark, download URL and size; fileSize is a double,
 * so a value like 12.5 keeps its fraction.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 新版本信息(fileSize 单位 MB)
 */
public class AppVersion implements Serializable {
	private static final long serialVersionUID = 1L;
	private String downloadUrl;
	private double fileSize;
	private String remark;
	private String versionName;

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public double getFileSize() {
		return fileSize;
	}
	public String getRemark() {
		return remark;
	}
	public String getVersionName() {
		return versionName;
	}
}
