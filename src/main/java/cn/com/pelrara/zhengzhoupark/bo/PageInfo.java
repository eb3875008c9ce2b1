/*
 * Read-only paging state with the current page and the total page count, both 0 when unset.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int currentPage;
	private int totalPage;

	public int getCurrentPage() {
		return currentPage;
	}
	public int getTotalPage() {
		return totalPage;
	}
}
