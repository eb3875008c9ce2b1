/*
 * Holds one content string for a renewal discount rule, exposed only through a getter.
 */
package cn.com.pelrara.zhengzhoupark.bo;

import java.io.Serializable;

/**
 * 续租优惠规则(content 为 RuleItem 列表的 JSON)
 */
public class DelayRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}
}
