/*
 * Adds nothing to SimpleMsg and inherits its content, time and title, but keeps its own
 * serialVersionUID.
 */
package cn.com.pelrara.zhengzhoupark.bo;

/**
 * 简单消息(同 SimpleMsg)
 */
public class SimpleLuLuMsg extends SimpleMsg {
	private static final long serialVersionUID = 1L;
}
