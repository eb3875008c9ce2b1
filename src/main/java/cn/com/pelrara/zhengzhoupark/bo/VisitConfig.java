/*
 * Holds a park's visitor settings, read under the data key visitConfig, as three integer flags and
 * types that are read-only here.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 停车场的访客设置
 */
public class VisitConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private int humanVisitFlag;
	private int useSelfParkSpaceFlag;
	private int visitorType;

	public int getHumanVisitFlag() {
		return humanVisitFlag;
	}
	public int getUseSelfParkSpaceFlag() {
		return useSelfParkSpaceFlag;
	}
	public int getVisitorType() {
		return visitorType;
	}
}
