/*
 * Orders ServiceItemBO, ParkInfoBO and CarMsg lists by message time for MsgStorage's readers. Each
 * branch handles one class pair and compares the times in epoch milliseconds, returning only 1 or
 * -1. A pair of mixed classes, a missing time on either side, or equal times all give 0.
 */
package cn.com.pelrara.zhengzhoupark.msg;

import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkInfoBO;
import cn.com.pelrara.zhengzhoupark.bo.ServiceItemBO;

import java.util.Comparator;

/**
 * 消息时间对比类。
 */
public class MsgTimeComparator implements Comparator<Object> {
	/**
	 * 默认0为逆序，1为顺序。
	 */
	private int sortOrder = 0;// Default backward order

	/**
	 * 构造函数。
	 */
	public MsgTimeComparator(int sortOrder) {// 0-invert order, 1- positive sort order
		// Any value other than 0 sorts ascending, not just 1.
		this.sortOrder = sortOrder;
	}

	/**
	 * 比较函数。
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		int ret = 0;
		// compare ServiceItemBO
		if (lhs instanceof ServiceItemBO && rhs instanceof ServiceItemBO) {
			ServiceItemBO tlhs = (ServiceItemBO) lhs;
			ServiceItemBO trhs = (ServiceItemBO) rhs;
			// Example with order 0: lhs at 1000 ms and rhs at 2000 ms give 2000 - 1000 > 0, so the
			// result is 1, which places lhs after rhs and puts the newer item first. With order 1
			// the same pair returns -1.
			if (tlhs.getMsgTime() != null && trhs.getMsgTime() != null && trhs.getMsgTime().getTime() != tlhs.getMsgTime().getTime()) {
				if (sortOrder == 0) {// invert sort order
					if ((trhs.getMsgTime().getTime() - tlhs.getMsgTime().getTime()) > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				} else {
					if ((tlhs.getMsgTime().getTime() - trhs.getMsgTime().getTime()) > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				}
			} else {
				ret = 0;
			}
		}
		// compare ParkInfoBO
		else if (lhs instanceof ParkInfoBO && rhs instanceof ParkInfoBO) {
			ParkInfoBO tlhs = (ParkInfoBO) lhs;
			ParkInfoBO trhs = (ParkInfoBO) rhs;
			// Same rule as the ServiceItemBO branch, applied to ParkInfoBO times.
			if (tlhs.getMsgTime() != null && trhs.getMsgTime() != null && trhs.getMsgTime().getTime() != tlhs.getMsgTime().getTime()) {
				if (sortOrder == 0) {// invert sort order
					if ((trhs.getMsgTime().getTime() - tlhs.getMsgTime().getTime()) > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				} else {
					if ((tlhs.getMsgTime().getTime() - trhs.getMsgTime().getTime()) > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				}
			} else {
				ret = 0;
			}
		}
		// compare CarMsg
		else if (lhs instanceof CarMsg && rhs instanceof CarMsg) {
			CarMsg tlhs = (CarMsg) lhs;
			CarMsg trhs = (CarMsg) rhs;
			// Same rule again for CarMsg; the three branches must stay in step for all lists to
			// sort alike.
			if (tlhs.getMsgTime() != null && trhs.getMsgTime() != null && trhs.getMsgTime().getTime() != tlhs.getMsgTime().getTime()) {
				if (sortOrder == 0) {// invert sort order
					if ((trhs.getMsgTime().getTime() - tlhs.getMsgTime().getTime()) > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				} else {
					if ((tlhs.getMsgTime().getTime() - trhs.getMsgTime().getTime()) > 0) {
						ret = 1;
					} else {
						ret = -1;
					}
				}
			} else {
				ret = 0;
			}
		}
		return ret;
	}
}
