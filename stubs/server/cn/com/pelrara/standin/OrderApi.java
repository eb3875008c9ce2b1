// Stand-in of the app's backend: a parked car's order (fee from the time parked and the park's rule), its bills, roadside leave.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.FeeRule;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {

	private OrderApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/askOrder", r -> SpaceApi.withReservation(st, r, askOrder(st, r)));
		s.route("/home/getUnPayBills", r -> unpaidBills(st, r));
		s.route("/home/roadside/applyleave", r -> applyLeave(st, r));
	}

	/** A stay as the app's OrderBO: amount is what is due now, advPaid what was paid before. */
	static Map<String, Object> orderJson(State s, Record r) {
		Park p = s.parks.get(r.parkID);
		Bill last = s.lastPaid(r);
		BigDecimal due = s.due(r);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("orderCode", "P" + r.recordID);
		m.put("plate", r.plate);
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("inTime", r.inTime);
		m.put("systemTime", s.now());
		m.put("parkingTime", s.minutes(r));
		m.put("amount", due);
		m.put("amountPayable", due);
		m.put("advPaid", s.paid(r));
		m.put("isRoadside", p.isRoadSide);
		m.put("isApplyLeave", r.applyLeave ? 1 : 0);
		if (last != null) {
			m.put("oldBillCreateTime", last.payTime);
		}
		return m;
	}

	/** A bill as the app's AppBill; extra carries amountValidTime (ms), inTime, outTime, parkingAmount, parkingTime. */
	static Map<String, Object> billJson(State s, Bill b) {
		if (b.recordID == 0) {
			return SpaceApi.billJson(s, b);
		}
		Park p = s.parks.get(b.parkID);
		FeeRule f = p.feeRule;
		Record r = null;
		for (Record o : s.records) {
			if (o.recordID == b.recordID) {
				r = o;
			}
		}
		Map<String, Object> extra = new LinkedHashMap<>();
		extra.put("amountValidTime", (f.leaveMinutes + f.noticeMinutes) * 60000L);
		extra.put("inTime", r.inTime);
		extra.put("outTime", r.outTime);
		extra.put("parkingAmount", b.total);
		extra.put("parkingTime", s.minutes(r));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("appBillID", b.appBillID);
		m.put("appBillCode", b.appBillCode);
		m.put("type", b.type);
		m.put("status", b.status);
		m.put("title", b.type == 20 ? "欠费账单" : "停车费");
		m.put("createTime", b.payTime != null ? b.payTime : b.createTime);
		m.put("systemTime", s.now());
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("ps1", b.plate);
		m.put("total", b.total);
		m.put("paid", b.paid);
		m.put("parkingTime", s.minutes(r));
		m.put("paymentNoticeMinute", f.noticeMinutes);
		m.put("extra", StandInServer.GSON.toJson(extra));
		return m;
	}

	/**
	 * What a car owes: a bill still to pay (billList), a paid bill within the time to leave (billList), else the stay's
	 * order (orderList, with canAppPay); a car in no park answers its bills left unpaid, or an empty orderList.
	 */
	static Reply askOrder(State s, Req r) throws Fail {
		String plate = r.need("plate");
		if (s.binding(r.user, plate) == null) {
			throw new Fail("您未绑定该车辆");
		}
		Record in = s.openRecord(plate);
		int parkID = r.i("parkID", 0);
		if (in == null || (parkID > 0 && in.parkID != parkID)) {
			List<Map<String, Object>> unpaid = new ArrayList<>();
			for (Bill b : s.bills) {
				if (b.plate.equalsIgnoreCase(plate) && b.status == 1 && b.type == 20) {
					unpaid.add(billJson(s, b));
				}
			}
			return unpaid.isEmpty() ? Reply.ok("orderList", new ArrayList<>()) : Reply.ok("billList", unpaid);
		}
		for (Bill b : s.bills) {
			if (b.recordID == in.recordID && b.status == 1) {
				if (b.userID != r.user.userID) {
					User other = s.users.get(b.userID);
					throw new Fail("账单由" + (other == null ? "" : other.userName) + "创建您无法查看", "otherBill", "1");
				}
				return Reply.ok("billList", List.of(billJson(s, b)));
			}
		}
		if (s.inLeaveTime(in)) {
			return Reply.ok("billList", List.of(billJson(s, s.lastPaid(in))));
		}
		return Reply.ok("orderList", List.of(orderJson(s, in)), "canAppPay", s.parks.get(in.parkID).canAppPay);
	}

	/** Bills to pay on the user's cars (type given: only that type), newest first. */
	static Reply unpaidBills(State s, Req r) {
		int type = r.i("type", 0);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.bills.size() - 1; i >= 0; i--) {
			Bill b = s.bills.get(i);
			if (b.status == 1 && (type == 0 || b.type == type) && s.binding(r.user, b.plate) != null) {
				list.add(billJson(s, b));
			}
		}
		return Reply.ok("billList", list);
	}

	/** A car in a roadside park with nothing to pay asks the attendant to let it go. */
	static Reply applyLeave(State s, Req r) throws Fail {
		Record in = s.openRecord(r.need("plate"));
		if (in == null || in.parkID != r.i("parkID", 0) || s.binding(r.user, in.plate) == null) {
			throw new Fail("未查到该车辆的停车记录");
		}
		if (s.parks.get(in.parkID).isRoadSide != 1) {
			throw new Fail("非路边停车无需申请离场");
		}
		if (s.due(in).signum() > 0) {
			throw new Fail("请先缴纳停车费");
		}
		if (in.applyLeave) {
			throw new Fail("已申请离场,请稍候");
		}
		in.applyLeave = true;
		return Reply.ok().msg("申请离场成功!");
	}
}
