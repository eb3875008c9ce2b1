/*
 * Read-only name and usage description of a member card offered at a park; no ID or price is
 * carried.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 停车场可办的会员卡
 */
public class AppParkMemberCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberCardName;
	private String useDesc;

	public String getMemberCardName() {
		return memberCardName;
	}
	public String getUseDesc() {
		return useDesc;
	}
}
