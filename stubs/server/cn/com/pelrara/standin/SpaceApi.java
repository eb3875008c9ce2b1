// Stand-in of the app's backend: parking spaces (owned, published for rent, long-rented from the park), reservations, rent orders and renewals.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A space is seeded in its park ("spaces"): held by an owner (ownerTel, leased until validEndTime, renewed by
 * the park's rules) who may publish it for rent by the hour (rentType 0), or held by the park and offered for
 * long rent (rentType 1, per week/month/quarter/year). The park's "spaceRules" give keep and pay times, the
 * overtime factor, renewal windows and limits, renewal rules, the pay channels. States change with the clock:
 * {@link #tick} runs before every answer.
 */
final class SpaceApi {

	/** Bill types of the spaces: 4 an owner's renewal, 5 a stay on a reserved space (by its record), 6 a long rent, 12 its renewal. */
	static final int BILL_RENEW_SPACE = 4, BILL_RENT_STAY = 5, BILL_LONG_RENT = 6, BILL_LONG_RENEW = 12;
	/** Reservation states: 1 long rent locked until paid, 3 in force, 4 cancelled, 5 finished. */
	static final int LOCKED = 1, ACTIVE = 3, CANCELLED = 4, FINISHED = 5;

	static final class Space {
		int parkingSpaceID, unit = 60, useType = 1, chargeType, paymentUnit = 3, validDays;
		double unitFee, price;
		String parkingSpaceCode, regionName = "", ownerTel;
		JsonObject rent, longRent;
		// kept
		int parkID;
		Date validEndTime;
		Rent offer;
	}

	/** What a space is offered for: rentType 0 by its owner (type 1 daily slot, 2 continuous), 1 long by the park. */
	static final class Rent {
		int rentID, rentType, type, longRentTimeType;
		BigDecimal unitFee;
		String startTime, endTime, timePeriod = "";
		boolean paused;
		Date createTime, longRentEndTime;
		Space space;
	}

	static final class Reservation {
		int reservationID, userID, state, recordID;
		String plate, tel = "";
		Rent rent;
		Date createTime, startTime, endTime;
		long remindedAt;
	}

	/** A change of a user's balance: type 1 rent income (of a paid stay bill), 3 a withdrawal (exchangeStatus 1 pending, 2 done, 3 returned, 4 cancelled). */
	static final class Change {
		int type, userID, exchangeStatus = 0;
		BigDecimal amount;
		Date time;
		String account = "", name = "", reason = "";
		Bill bill;
		Reservation reservation;
	}

	/** The area's part of the state. */
	static final class Book {
		final List<Space> spaces = new ArrayList<>();
		final Map<Integer, Rent> rents = new LinkedHashMap<>();
		final List<Reservation> reservations = new ArrayList<>();
		final List<Change> changes = new ArrayList<>();
	}

	private SpaceApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		load(st);
		s.route("/public/apiV3/getRentParkingspaces", r -> rentables(st, r));
		s.route("/home/rent/renttime", r -> Reply.ok("rentTime", rentableJson(st, offer(st, r), null)));
		s.route("/home/getUnreservedBindPlateByPark", r -> unreservedPlates(st, r));
		s.route("/home/rent/parkingspace/reservation", r -> reserve(st, r));
		s.route("/home/rent/parkingspace/cancelreservation", r -> cancel(st, r));
		s.route("/home/rent/longrentfee", r -> longRentFee(st, r, false));
		s.route("/home/rent/renewal", r -> longRentFee(st, r, true));
		s.route("/home/longRentOrder/add", r -> addLongRentBill(st, r, false));
		s.route("/home/longRentRenewal/add", r -> addLongRentBill(st, r, true));
		s.route("/home/rent/rentinfo", r -> Reply.ok("rentInfo", rentInfoJson(st, ownSpace(st, r))));
		s.route("/home/rent/publishrentinfo", r -> publish(st, r));
		s.route("/home/rent/stoprent", r -> pause(st, r));
		s.route("/home/rent/remindtenant", r -> remind(st, r));
	}

	// ---- seed, clock

	private static void load(State s) {
		Calendar today = day(s.now(), 0);
		for (Park p : s.parks.values()) {
			for (JsonObject o : p.spaces) {
				Space sp = StandInServer.GSON.fromJson(o, Space.class);
				sp.parkID = p.parkID;
				sp.validEndTime = day(today.getTime(), sp.validDays).getTime();
				s.spaceBook.spaces.add(sp);
				if (sp.longRent != null) {
					Rent o1 = StandInServer.GSON.fromJson(sp.longRent, Rent.class);
					o1.rentType = 1;
					o1.unitFee = sp.longRent.get("unitFee").getAsBigDecimal();
					o1.longRentEndTime = day(today.getTime(), sp.longRent.get("days").getAsInt()).getTime();
					offer(s, sp, o1);
				} else if (sp.rent != null) {
					Rent o1 = StandInServer.GSON.fromJson(sp.rent, Rent.class);
					o1.unitFee = sp.rent.get("unitFee").getAsBigDecimal();
					o1.startTime = format(s.now());
					o1.endTime = format(new Date(s.now().getTime() + sp.rent.get("hours").getAsLong() * 3600000L));
					offer(s, sp, o1);
				}
			}
		}
	}

	private static void offer(State s, Space sp, Rent o) {
		o.rentID = s.newID();
		o.space = sp;
		o.createTime = s.now();
		sp.offer = o;
		s.spaceBook.rents.put(o.rentID, o);
	}

	static int rule(State s, int parkID, String key, int def) {
		JsonElement e = s.parks.get(parkID).spaceRules.get(key);
		return e == null ? def : e.getAsInt();
	}

	/** Clock and gate events: entries and exits of reserved cars, lapsed locks and keep times, ended rents, incomes of paid stays. */
	static void tick(State s) {
		Date now = s.now();
		for (Reservation v : s.spaceBook.reservations) {
			Space sp = v.rent.space;
			if (v.rent.rentType == 0 && v.state == ACTIVE) {
				Record in = record(s, v);
				if (in == null && now.after(deadline(s, v))) {
					close(s, v, CANCELLED, "预约已超时取消");
				} else if (in != null && in.outTime != null) {
					close(s, v, FINISHED, "车辆已离场,车位租用结束");
				}
			} else if (v.rent.rentType == 1 && v.state == LOCKED) {
				if (paidBill(s, v, BILL_LONG_RENT) != null) {
					v.state = ACTIVE;
				} else if (now.getTime() > v.createTime.getTime() + rule(s, sp.parkID, "longRentPayMinutes", 15) * 60000L) {
					close(s, v, CANCELLED, "车位锁定时间已到,租用已取消");
				}
			} else if (v.rent.rentType == 1 && v.state == ACTIVE && !now.before(rentEnd(s, v))) {
				close(s, v, FINISHED, "车位长租已到期");
			}
		}
		for (Bill b : s.bills) {
			Reservation v = b.recordID > 0 ? byRecord(s, b.recordID) : null;
			User owner = v == null ? null : owner(s, v.rent.space);
			if (owner != null && b.status >= 2 && b.paid.signum() > 0 && change(s, b) == null) {
				Change c = new Change();
				c.type = 1;
				c.userID = owner.userID;
				c.amount = b.paid;
				c.time = b.payTime;
				c.bill = b;
				c.reservation = v;
				s.spaceBook.changes.add(c);
			}
		}
	}

	private static void close(State s, Reservation v, int state, String why) {
		v.state = state;
		for (Bill b : s.bills) {
			if (b.reservationID == v.reservationID && b.status <= 1) {
				b.status = 4;
			}
		}
		Map<String, Object> m = msg(s, v, why);
		String type = state == FINISHED ? "reservationFinished" : "reservationCanceled";
		if (state == FINISHED && v.recordID > 0) {
			Record in = recordOf(s, v.recordID);
			Bill last = in == null ? null : s.lastPaid(in);
			m.put("billCode", last == null ? "" : last.appBillCode);
		}
		push(s, v.userID, type, state == FINISHED ? "车位租用结束" : "预约已取消", why, m);
		User owner = owner(s, v.rent.space);
		if (owner != null) {
			push(s, owner.userID, state == FINISHED ? "parkingSpaceFinished" : "parkingSpaceReservationCanceled",
					state == FINISHED ? "车位租用结束" : "预约已取消", v.plate + why, m);
		}
	}

	private static Map<String, Object> msg(State s, Reservation v, String text) {
		Space sp = v.rent.space;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", text);
		m.put("parkID", sp.parkID);
		m.put("parkName", s.parks.get(sp.parkID).parkName);
		m.put("parkingSpaceID", sp.parkingSpaceID);
		m.put("parkingSpaceCode", sp.parkingSpaceCode);
		m.put("plate", v.plate);
		m.put("reservationID", v.reservationID);
		m.put("rentID", v.rent.rentID);
		m.put("parkAppState", s.parks.get(sp.parkID).appState);
		return m;
	}

	private static void push(State s, int userID, String type, String title, String text, Map<String, Object> m) {
		m.put("msgTitle", title);
		m.put("msgTime", s.now());
		s.push(userID, type, title, text, StandInServer.GSON.toJson(m));
	}

	// ---- look-ups

	static Space space(State s, int parkingSpaceID) {
		for (Space sp : s.spaceBook.spaces) {
			if (sp.parkingSpaceID == parkingSpaceID) {
				return sp;
			}
		}
		return null;
	}

	static User owner(State s, Space sp) {
		return sp.ownerTel == null ? null : s.userByTel(sp.ownerTel);
	}

	/** The lease's end: the seeded one, or the day after the end of its last paid renewal. */
	static Date validEnd(State s, Space sp) {
		Date end = sp.validEndTime;
		for (Bill b : s.bills) {
			if (b.type == BILL_RENEW_SPACE && b.parkingSpaceID == sp.parkingSpaceID && b.status >= 2 && b.status <= 3
					&& day(b.endTime, 1).getTime().after(end)) {
				end = day(b.endTime, 1).getTime();
			}
		}
		return end;
	}

	/** The space of the request (parkingSpaceID) when the user holds it. */
	static Space ownSpace(State s, Req r) throws Fail {
		tick(s);
		Space sp = space(s, r.i("parkingSpaceID", 0));
		if (sp == null || owner(s, sp) != r.user) {
			throw new Fail("未找到您的车位信息");
		}
		return sp;
	}

	static Rent offer(State s, Req r) throws Fail {
		tick(s);
		Rent o = s.spaceBook.rents.get(r.i("rentID", 0));
		if (o == null || o.space.offer != o) {
			throw new Fail("该车位已不再出租");
		}
		return o;
	}

	static Reservation reservation(State s, int id) {
		for (Reservation v : s.spaceBook.reservations) {
			if (v.reservationID == id) {
				return v;
			}
		}
		return null;
	}

	/** The reservation in force (or locked) on a space, or null. */
	static Reservation current(State s, Space sp) {
		for (Reservation v : s.spaceBook.reservations) {
			if (v.rent.space == sp && (v.state == ACTIVE || v.state == LOCKED)) {
				return v;
			}
		}
		return null;
	}

	static Reservation byRecord(State s, int recordID) {
		for (Reservation v : s.spaceBook.reservations) {
			if (v.recordID == recordID) {
				return v;
			}
		}
		return null;
	}

	private static Record recordOf(State s, int recordID) {
		for (Record r : s.records) {
			if (r.recordID == recordID) {
				return r;
			}
		}
		return null;
	}

	/** The stay of a short reservation: its car's first entry into the park between booking and the keep deadline. */
	static Record record(State s, Reservation v) {
		if (v.recordID > 0) {
			return recordOf(s, v.recordID);
		}
		for (Record r : s.records) {
			if (r.plate.equalsIgnoreCase(v.plate) && r.parkID == v.rent.space.parkID && !r.inTime.before(v.createTime)
					&& !r.inTime.after(deadline(s, v))) {
				v.recordID = r.recordID;
				r.spaceCode = v.rent.space.parkingSpaceCode;
				push(s, v.userID, "parkingSpaceEntered", "车辆已入场", "您的车辆" + v.plate + "已进入预约车位所在停车场", msg(s, v, "车辆已入场"));
				return r;
			}
		}
		return null;
	}

	/** A short reservation must be used by the later of the window start and the booking, plus the keep time. */
	static Date deadline(State s, Reservation v) {
		long from = Math.max(v.startTime.getTime(), v.createTime.getTime());
		return new Date(from + rule(s, v.rent.space.parkID, "reservationKeepTime", 30) * 60000L);
	}

	/** The reservation a stay is on (linking a reserved car's entry), or null. */
	static Reservation reservationOf(State s, Record r) {
		Reservation v = byRecord(s, r.recordID);
		if (v != null) {
			return v;
		}
		for (Reservation o : s.spaceBook.reservations) {
			if (o.rent.rentType == 0 && o.state == ACTIVE && o.recordID == 0 && record(s, o) == r) {
				return o;
			}
		}
		return null;
	}

	static Bill paidBill(State s, Reservation v, int type) {
		for (Bill b : s.bills) {
			if (b.reservationID == v.reservationID && b.type == type && b.status >= 2 && b.status <= 3) {
				return b;
			}
		}
		return null;
	}

	static Bill openBill(State s, int type, int reservationID, int parkingSpaceID) {
		for (Bill b : s.bills) {
			if (b.type == type && b.status <= 1 && (reservationID > 0 ? b.reservationID == reservationID : b.parkingSpaceID == parkingSpaceID)) {
				return b;
			}
		}
		return null;
	}

	static Change change(State s, Bill b) {
		for (Change c : s.spaceBook.changes) {
			if (c.bill == b) {
				return c;
			}
		}
		return null;
	}

	// ---- times

	static Calendar day(Date d, int plusDays) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, plusDays);
		return c;
	}

	static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static Date parse(String text, String pattern) throws Fail {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			return f.parse(text);
		} catch (ParseException e) {
			throw new Fail("时间格式错误:" + text);
		}
	}

	private static int minuteOfDay(String time) throws Fail {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(time, "yyyy-MM-dd HH:mm:ss"));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Whether a day is one of a slot rent's repeat days: "0" the day it starts, "8" Monday..Friday, "9" Saturday and Sunday, else "1".."7" (Monday..Sunday). */
	private static boolean repeatDay(Rent o, Calendar day) throws Fail {
		int dow = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		switch (o.timePeriod) {
			case "0":
				return day.getTime().equals(day(parse(o.startTime, "yyyy-MM-dd HH:mm:ss"), 0).getTime());
			case "8":
				return dow <= 5;
			case "9":
				return dow >= 6;
			default:
				return ("," + o.timePeriod + ",").contains("," + dow + ",");
		}
	}

	/**
	 * The rent's current or next window {start, end} from now, or null when it has none left. A long rent's is its
	 * rent period: from when it was leased (to its end) or offered (to the park's longRentEndTime).
	 */
	static Date[] window(State s, Rent o) throws Fail {
		Date now = s.now();
		if (o.rentType == 1) {
			Reservation v = current(s, o.space);
			Date[] w = v != null && v.rent == o ? new Date[] {v.createTime, rentEnd(s, v)} : new Date[] {o.createTime, o.longRentEndTime};
			return w[1].after(now) ? w : null;
		}
		if (o.type == 2) {
			Date start = parse(o.startTime, "yyyy-MM-dd HH:mm:ss"), end = parse(o.endTime, "yyyy-MM-dd HH:mm:ss");
			return end.after(now) ? new Date[] {start, end} : null;
		}
		int from = minuteOfDay(o.startTime), to = minuteOfDay(o.endTime);
		for (int d = -1; d <= 7; d++) {
			Calendar day = day(now, d);
			if (repeatDay(o, day)) {
				Date start = new Date(day.getTimeInMillis() + from * 60000L);
				Date end = new Date(day.getTimeInMillis() + (to > from ? to : to + 1440) * 60000L);
				if (end.after(now)) {
					return new Date[] {start, end};
				}
			}
		}
		return null;
	}

	/** A long rent's period: one unit (week, month, quarter, year) from a start. */
	static Date longEnd(Rent o, Date start) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		switch (o.longRentTimeType) {
			case 1:
				c.add(Calendar.DATE, 7);
				break;
			case 3:
				c.add(Calendar.MONTH, 3);
				break;
			case 4:
				c.add(Calendar.YEAR, 1);
				break;
			default:
				c.add(Calendar.MONTH, 1);
		}
		return c.getTime();
	}

	/** The end of a long rent: of its last paid period, or of the first one while it is locked. */
	static Date rentEnd(State s, Reservation v) {
		Date end = longEnd(v.rent, v.createTime);
		for (Bill b : s.bills) {
			if (b.reservationID == v.reservationID && b.status >= 2 && b.status <= 3 && b.endTime != null && b.endTime.after(end)) {
				end = b.endTime;
			}
		}
		return end;
	}

	/** Renewal of a long rent is open within the park's renewDays before its end, while the park still offers the space that long. */
	static boolean renewable(State s, Reservation v) {
		Date end = rentEnd(s, v);
		long days = rule(s, v.rent.space.parkID, "renewDays", 7);
		return v.state == ACTIVE && end.getTime() - s.now().getTime() <= days * 86400000L
				&& !longEnd(v.rent, end).after(v.rent.longRentEndTime);
	}

	// ---- the rent fee of a stay on a reserved space (State.due asks here)

	/**
	 * What a stay on a reserved space costs: started units of the unit fee until the window ends, after it
	 * started units at rentOvertimeTimes the fee; null when the stay is on no reservation.
	 */
	static BigDecimal rentFee(State s, Record r) {
		Reservation v = reservationOf(s, r);
		if (v == null) {
			return null;
		}
		long at = (r.outTime != null ? r.outTime : s.now()).getTime();
		long in = Math.max(0, Math.min(at, v.endTime.getTime()) - r.inTime.getTime()) / 60000L;
		long over = Math.max(0, at - Math.max(v.endTime.getTime(), r.inTime.getTime())) / 60000L;
		int unit = v.rent.space.unit;
		BigDecimal fee = v.rent.unitFee.multiply(BigDecimal.valueOf((in + unit - 1) / unit));
		BigDecimal extra = v.rent.unitFee.multiply(BigDecimal.valueOf(rule(s, v.rent.space.parkID, "rentOvertimeTimes", 2)))
				.multiply(BigDecimal.valueOf((over + unit - 1) / unit));
		return fee.add(extra).setScale(2, RoundingMode.HALF_UP);
	}

	/** askOrder's answer with the reservation (RentableParkingSpace) of the car's stay, when it is on one. */
	static Reply withReservation(State s, Req r, Reply reply) {
		Record in = s.openRecord(r.s("plate"));
		Reservation v = in == null ? null : reservationOf(s, in);
		if (reply.success && v != null) {
			Map<String, Object> m = reservationRentJson(s, v);
			reply.put("reservation", m).put("rentParkingSpace", m);
		}
		return reply;
	}

	// ---- JSON

	/** An offer (or a reservation's terms) as the app's RentableParkingSpace. */
	static Map<String, Object> rentableJson(State s, Rent o, Reservation v) throws Fail {
		Space sp = o.space;
		Park p = s.parks.get(sp.parkID);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("rentID", o.rentID);
		m.put("rentType", o.rentType);
		m.put("type", o.type);
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("parkingSpaceID", sp.parkingSpaceID);
		m.put("parkingSpaceCode", sp.parkingSpaceCode);
		m.put("unitFee", o.unitFee);
		m.put("unit", sp.unit);
		m.put("coordinateX", p.coordinateX);
		m.put("coordinateY", p.coordinateY);
		m.put("appState", p.appState);
		m.put("systemTime", s.now());
		m.put("reservationKeepTime", rule(s, p.parkID, "reservationKeepTime", 30));
		m.put("rentOvertimeTimes", rule(s, p.parkID, "rentOvertimeTimes", 2));
		m.put("timePeriod", o.timePeriod);
		if (o.rentType == 0) {
			Date[] w = v != null ? new Date[] {v.startTime, v.endTime} : window(s, o);
			m.put("startTime", w == null ? null : w[0]);
			m.put("endTime", w == null ? null : w[1]);
		} else {
			m.put("longRentTimeType", o.longRentTimeType);
			m.put("longRentEndTime", o.longRentEndTime);
			m.put("longRentPayMinutes", rule(s, p.parkID, "longRentPayMinutes", 15));
			if (o.type == 1) {
				m.put("startTime", parse(o.startTime, "HH:mm"));
				m.put("endTime", parse(o.endTime, "HH:mm"));
			}
		}
		return m;
	}

	/** A reservation as RentableParkingSpace: its terms, booking time, overtime so far, end of a long rent. */
	static Map<String, Object> reservationRentJson(State s, Reservation v) {
		try {
			Map<String, Object> m = rentableJson(s, v.rent, v);
			m.put("reservationID", v.reservationID);
			m.put("createTime", v.createTime);
			if (v.rent.rentType == 0) {
				Record in = record(s, v);
				long at = in == null ? 0 : (in.outTime != null ? in.outTime : s.now()).getTime();
				m.put("overTimeMinutes", Math.max(0, (at - v.endTime.getTime()) / 60000L));
			} else {
				m.put("rentEndTime", rentEnd(s, v));
			}
			return m;
		} catch (Fail f) {
			throw new IllegalStateException(f);
		}
	}

	/** A reservation as the app's ParkingSpaceReservationBO, seen by a user. */
	static Map<String, Object> reservationJson(State s, Reservation v, User u) {
		Space sp = v.rent.space;
		Park p = s.parks.get(sp.parkID);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("reservationID", v.reservationID);
		m.put("rentID", v.rent.rentID);
		m.put("rentType", v.rent.rentType);
		m.put("type", v.rent.type);
		m.put("state", v.state);
		m.put("rentState", rentState(s, sp));
		m.put("plate", v.plate);
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("parkingSpaceCode", sp.parkingSpaceCode);
		m.put("useType", sp.useType);
		m.put("appState", p.appState);
		m.put("coordinateX", p.coordinateX);
		m.put("coordinateY", p.coordinateY);
		m.put("createTime", v.createTime);
		m.put("startTime", v.startTime);
		m.put("endTime", v.endTime);
		m.put("systemTime", s.now());
		m.put("reservationKeepTime", rule(s, p.parkID, "reservationKeepTime", 30));
		m.put("myCreatedBill", v.userID == u.userID ? 1 : 0);
		if (v.rent.rentType == 0) {
			Record in = record(s, v);
			m.put("enterRecordID", in == null ? 0 : in.recordID);
			m.put("leaveRecordID", in != null && in.outTime != null ? in.recordID : 0);
			Bill last = in == null ? null : s.lastPaid(in);
			if (last != null) {
				m.put("billTime", last.payTime);
				m.put("amountValidTime", p.feeRule.leaveMinutes * 60000L);
				m.put("advancedPaid", s.paid(in));
			}
		} else {
			Bill first = paidBill(s, v, BILL_LONG_RENT);
			m.put("billTime", first == null ? null : first.payTime);
			m.put("rentEndTime", rentEnd(s, v));
			m.put("renewalFlag", renewable(s, v) ? 1 : 0);
		}
		return m;
	}

	/**
	 * The rent state of an owned space, as ParkSpaceRentInfoBO.state / AppParkingSpace.rentState, with its remark:
	 * -1 not rentable, 0 no rent set, 1 published, 2 published for a later window, 3 its time is over, 4 reserved,
	 * 5 the tenant's car is in, 6 it is due within 15 minutes, 7 overtime, 8 paused, 9 the lease expired.
	 */
	static Object[] rentStateOf(State s, Space sp) {
		Reservation v = current(s, sp);
		Date now = s.now();
		if (s.parks.get(sp.parkID).rentSwitch == 0 || sp.useType != 1 || sp.ownerTel == null) {
			return new Object[] {-1, ""};
		}
		if (v != null && v.rent.rentType == 0) {
			Record in = record(s, v);
			if (in == null) {
				return new Object[] {4, v.plate};
			}
			long left = v.endTime.getTime() - now.getTime();
			return new Object[] {left < 0 ? 7 : left <= 15 * 60000L ? 6 : 5, v.plate};
		}
		if (!now.before(validEnd(s, sp))) {
			return new Object[] {9, "车位已过期,不能出租"};
		}
		Rent o = sp.offer;
		if (o == null) {
			return new Object[] {0, "未设置出租信息"};
		}
		if (o.paused) {
			return new Object[] {8, "已暂停发布出租信息"};
		}
		try {
			Date[] w = window(s, o);
			if (w == null) {
				return new Object[] {3, "出租时间已结束"};
			}
			return w[0].after(now) ? new Object[] {2, "已发布,可租时间" + format(w[0]).substring(5, 16) + "起"} : new Object[] {1, "已发布,等待租用"};
		} catch (Fail f) {
			return new Object[] {3, "出租时间已结束"};
		}
	}

	static int rentState(State s, Space sp) {
		return (Integer) rentStateOf(s, sp)[0];
	}

	/** An owned space as the app's AppParkingSpace. */
	static Map<String, Object> spaceJson(State s, Space sp) {
		Park p = s.parks.get(sp.parkID);
		Object[] state = rentStateOf(s, sp);
		Date validEnd = validEnd(s, sp);
		boolean expired = !s.now().before(validEnd);
		User owner = owner(s, sp);
		java.util.Set<String> regions = new java.util.HashSet<>();
		for (Space o : s.spaceBook.spaces) {
			if (o.parkID == sp.parkID) {
				regions.add(o.regionName);
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("parkingSpaceID", sp.parkingSpaceID);
		m.put("parkingSpaceCode", sp.parkingSpaceCode);
		m.put("userID", owner == null ? 0 : owner.userID);
		m.put("useType", sp.useType);
		m.put("regionName", sp.regionName);
		m.put("regionNum", regions.size());
		m.put("rentState", state[0]);
		m.put("rentRemark", state[1]);
		m.put("plate", (Integer) state[0] >= 4 && (Integer) state[0] <= 7 ? state[1] : "");
		m.put("status", expired ? 1 : 0);
		m.put("overdue", expired ? 1 : 0);
		m.put("validEndTime", validEnd);
		m.put("chargeType", sp.chargeType);
		m.put("price", sp.price);
		m.put("paymentUnit", sp.paymentUnit);
		m.put("supportPayType", rule(s, p.parkID, "supportPayType", 0));
		return m;
	}

	/** An owned space's rent as the app's ParkSpaceRentInfoBO (pauseFlag -1 no toggle, 0 published, 1 paused). */
	static Map<String, Object> rentInfoJson(State s, Space sp) {
		Object[] state = rentStateOf(s, sp);
		int st = (Integer) state[0];
		Rent o = sp.offer;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("parkID", sp.parkID);
		m.put("parkingSpaceID", sp.parkingSpaceID);
		m.put("state", Math.max(st, 0));
		m.put("pauseFlag", st == 1 || st == 2 ? 0 : st == 8 ? 1 : -1);
		m.put("rentRemark", st >= 4 && st <= 7 ? "" : state[1]);
		m.put("tenantPlate", st >= 4 && st <= 7 ? state[1] : "");
		m.put("unit", sp.unit);
		m.put("unitFee", o == null || o.rentType != 0 ? BigDecimal.valueOf(sp.unitFee) : o.unitFee);
		m.put("timePeriod", "");
		if (o != null && o.rentType == 0) {
			m.put("rentID", o.rentID);
			m.put("type", o.type);
			m.put("timePeriod", o.timePeriod);
			m.put("startTime", o.startTime);
			m.put("endTime", o.endTime);
		}
		return m;
	}

	// ---- finding and reserving

	/** Rentable spaces of a park by rent type (-1 any), nearest first from the user's point, paged by offset and rows. */
	static Reply rentables(State s, Req r) throws Fail {
		tick(s);
		int parkID = r.i("parkID", 0), rentType = r.i("rentType", 0), offset = r.i("offset", 0), rows = r.i("rows", 10);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Rent o : s.spaceBook.rents.values()) {
			Space sp = o.space;
			if (sp.offer == o && !o.paused && (rentType == -1 || o.rentType == rentType) && (parkID <= 0 || sp.parkID == parkID)
					&& current(s, sp) == null && (o.rentType == 1 || window(s, o) != null)) {
				list.add(rentableJson(s, o, null));
			}
		}
		double x = r.d("coordX", 0), y = r.d("coordY", 0);
		list.sort((a, b) -> Double.compare(State.distance(x, y, (Double) a.get("coordinateX"), (Double) a.get("coordinateY")),
				State.distance(x, y, (Double) b.get("coordinateX"), (Double) b.get("coordinateY"))));
		return Reply.ok("rentableParkingSpaceList", list.subList(Math.min(offset, list.size()), Math.min(offset + rows, list.size())));
	}

	/** The first free offer of a park by rent type (RentableParkingSpace), or null: the park's detail shows it. */
	static Map<String, Object> firstOffer(State s, Park p, int rentType) throws Fail {
		tick(s);
		for (Rent o : s.spaceBook.rents.values()) {
			if (o.space.parkID == p.parkID && o.space.offer == o && !o.paused && o.rentType == rentType && current(s, o.space) == null
					&& (rentType == 1 || window(s, o) != null)) {
				return rentableJson(s, o, null);
			}
		}
		return null;
	}

	/** The user's cars that hold no reservation in the park. */
	static Reply unreservedPlates(State s, Req r) {
		tick(s);
		int parkID = r.i("parkID", 0);
		List<Map<String, Object>> cars = new ArrayList<>();
		for (Map<String, Object> car : CarApi.carsOf(s, r.user)) {
			boolean reserved = false;
			for (Reservation v : s.spaceBook.reservations) {
				reserved |= (v.state == ACTIVE || v.state == LOCKED) && v.plate.equals(car.get("plateNo")) && v.rent.space.parkID == parkID;
			}
			if (!reserved) {
				cars.add(car);
			}
		}
		return Reply.ok("appCars", cars);
	}

	/**
	 * Reserves an offer for one of the user's plates, or for another person's plate and phone (newPlate, tel;
	 * status TELNO_IS_UNREGISTERED when the phone has no user yet). A car already in the park gets isPresence 1
	 * and no reservation; a space taken answers status PARKINGSPACE_IS_RESERVED. A long rent is locked for the
	 * park's longRentPayMinutes until its fee is paid.
	 */
	static Reply reserve(State s, Req r) throws Fail {
		Rent o = offer(s, r);
		Space sp = o.space;
		String plate, tel = r.s("tel");
		if (r.s("newPlate").isEmpty()) {
			plate = r.need("plate").toUpperCase();
			if (s.binding(r.user, plate) == null) {
				throw new Fail("您未绑定该车辆");
			}
		} else {
			plate = r.s("newPlate").toUpperCase();
			if (!tel.matches(s.rules.telNumberRegExp)) {
				throw new Fail("手机号码格式不正确");
			}
			if (!plate.matches(s.rules.plateNumberRegExp)) {
				throw new Fail("车牌号:" + plate + "格式错误");
			}
		}
		if (owner(s, sp) == r.user) {
			throw new Fail("不能租用自己的车位");
		}
		if (o.paused || current(s, sp) != null) {
			throw new Fail("该车位已被预约", "status", "PARKINGSPACE_IS_RESERVED");
		}
		for (Reservation v : s.spaceBook.reservations) {
			if ((v.state == ACTIVE || v.state == LOCKED) && v.plate.equals(plate) && v.rent.rentType == o.rentType) {
				throw new Fail("车辆" + plate + "已有" + (o.rentType == 0 ? "预约的车位" : "租用的车位"));
			}
		}
		Date[] w = o.rentType == 0 ? window(s, o) : null;
		if (o.rentType == 0 && w == null) {
			throw new Fail("该车位已不在出租时间内");
		}
		Record in = s.openRecord(plate);
		if (o.rentType == 0 && in != null && in.parkID == sp.parkID) {
			return Reply.ok("isPresence", 1).msg("车辆" + plate + "已在停车场内,请先缴纳停车费");
		}
		Reservation v = new Reservation();
		v.reservationID = s.newID();
		v.userID = r.user.userID;
		v.plate = plate;
		v.tel = tel;
		v.rent = o;
		v.createTime = s.now();
		v.state = o.rentType == 0 ? ACTIVE : LOCKED;
		v.startTime = w != null ? w[0] : v.createTime;
		v.endTime = w != null ? w[1] : longEnd(o, v.createTime);
		s.spaceBook.reservations.add(v);
		String text = o.rentType == 0
				? "预约成功,请于" + format(deadline(s, v)).substring(5, 16) + "前入场"
				: "车位已锁定,请在" + rule(s, sp.parkID, "longRentPayMinutes", 15) + "分钟内完成支付";
		push(s, v.userID, "reservationSucceed", o.rentType == 0 ? "预约成功" : "租用成功", text, msg(s, v, text));
		User owner = owner(s, sp);
		if (owner != null) {
			push(s, owner.userID, "parkingSpaceReserved", "车位已被预约", "您的车位" + sp.parkingSpaceCode + "已被" + plate + "预约", msg(s, v, text));
		}
		Reply reply = Reply.ok("reservationID", v.reservationID).msg(text);
		if (!tel.isEmpty() && s.userByTel(tel) == null) {
			reply.put("status", "TELNO_IS_UNREGISTERED").msg("手机号" + tel + "尚未注册,已为车辆" + plate + "预约成功,请分享告知对方");
		}
		return reply;
	}

	/** The booker cancels a short reservation whose car has not entered, or a long rent not paid yet. */
	static Reply cancel(State s, Req r) throws Fail {
		tick(s);
		Reservation v = reservation(s, r.i("reservationID", 0));
		if (v == null || v.userID != r.user.userID || (v.state != ACTIVE && v.state != LOCKED)) {
			throw new Fail("未找到该预约");
		}
		if (v.rent.rentType == 0 && record(s, v) != null) {
			throw new Fail("车辆已入场,不能取消预约");
		}
		if (v.rent.rentType == 1 && v.state == ACTIVE) {
			throw new Fail("租用已生效,不能取消");
		}
		close(s, v, CANCELLED, "预约已取消");
		return Reply.ok().msg("取消成功");
	}

	/**
	 * The fee of a long rent (list of one LongRentFee): its first period while locked, or (renewal) the next
	 * period; appBill is the bill already made for it and not paid yet.
	 */
	static Reply longRentFee(State s, Req r, boolean renewal) throws Fail {
		tick(s);
		Reservation v = reservation(s, r.i("reservationID", 0));
		if (v == null || v.rent.rentType != 1 || v.userID != r.user.userID) {
			throw new Fail("未找到该租用信息");
		}
		if (!renewal && v.state != LOCKED) {
			throw new Fail(v.state == ACTIVE ? "该车位租金已支付" : "车位锁定时间已到，请重新租用");
		}
		if (renewal && !renewable(s, v)) {
			throw new Fail(v.state == ACTIVE ? "未到续租时间或已超出车位可租期限" : "该租用已结束");
		}
		Rent o = v.rent;
		Date start = renewal ? rentEnd(s, v) : v.createTime;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("parkID", o.space.parkID);
		m.put("createTime", start);
		m.put("systemTime", s.now());
		m.put("longRentPayMinutes", rule(s, o.space.parkID, "longRentPayMinutes", 15));
		m.put("longRentTimeType", o.longRentTimeType);
		m.put("unitFee", o.unitFee);
		m.put("rentEndTime", longEnd(o, start));
		m.put("type", o.type);
		m.put("payType", rule(s, o.space.parkID, "supportPayType", 0));
		if (o.type == 1) {
			m.put("startTime", parse(o.startTime, "HH:mm"));
			m.put("endTime", parse(o.endTime, "HH:mm"));
		}
		Bill b = openBill(s, renewal ? BILL_LONG_RENEW : BILL_LONG_RENT, v.reservationID, 0);
		if (b != null) {
			m.put("appBill", billJson(s, b));
		}
		return Reply.ok("list", List.of(m));
	}

	/** The bill of a long rent's first period or of its renewal (fee must be the unit fee), then its payment. */
	static Reply addLongRentBill(State s, Req r, boolean renewal) throws Fail {
		longRentFee(s, r, renewal);
		Reservation v = reservation(s, r.i("reservationID", 0));
		if (r.d("fee", -1) != v.rent.unitFee.doubleValue()) {
			throw new Fail("租金有误,请重新查询", "isAppFinish", 1);
		}
		Bill b = openBill(s, renewal ? BILL_LONG_RENEW : BILL_LONG_RENT, v.reservationID, 0);
		if (b == null) {
			Date start = renewal ? rentEnd(s, v) : v.createTime;
			b = newBill(s, renewal ? BILL_LONG_RENEW : BILL_LONG_RENT, v.rent.space, v.plate, v.rent.unitFee, r.user);
			b.reservationID = v.reservationID;
			b.startTime = start;
			b.endTime = longEnd(v.rent, start);
		}
		return prepay(s, b, r.i("payType", 1));
	}

	// ---- publishing an owned space

	/** Sets and publishes the rent of an owned space: type 1 a daily slot on repeat days (timePeriod), 2 continuous. */
	static Reply publish(State s, Req r) throws Fail {
		Space sp = ownSpace(s, r);
		int state = rentState(s, sp);
		if (state == -1) {
			throw new Fail("该车位不支持出租");
		}
		if (state == 9) {
			throw new Fail("车位已过期,不能出租");
		}
		if (state >= 4 && state <= 7) {
			throw new Fail("车位已被预约,暂不能修改出租信息");
		}
		BigDecimal fee;
		try {
			fee = new BigDecimal(r.need("unitFee"));
		} catch (NumberFormatException e) {
			throw new Fail("单价格式错误");
		}
		if (fee.signum() <= 0) {
			throw new Fail("单价需大于0");
		}
		Rent o = new Rent();
		o.type = r.i("type", 0);
		o.unitFee = fee.setScale(2, RoundingMode.HALF_UP);
		o.startTime = r.need("startTime");
		o.endTime = r.need("endTime");
		Date start = parse(o.startTime, "yyyy-MM-dd HH:mm:ss"), end = parse(o.endTime, "yyyy-MM-dd HH:mm:ss");
		if (o.type == 1) {
			o.timePeriod = r.need("timePeriod");
			if (!o.timePeriod.matches("[0-9](,[1-7])*")) {
				throw new Fail("重复方式错误");
			}
			int from = minuteOfDay(o.startTime), to = minuteOfDay(o.endTime);
			if (from == to || (to > from && to - from < 60) || (to < from && to + 1440 - from < 60)) {
				throw new Fail("开始时间与结束时间需至少相隔1个小时");
			}
		} else if (o.type == 2) {
			if (end.getTime() - start.getTime() < 3600000L) {
				throw new Fail("开始时间与结束时间需至少相隔1个小时");
			}
			if (!end.after(s.now())) {
				throw new Fail("结束时间须在当前时间之后");
			}
		} else {
			throw new Fail("请选择出租方式");
		}
		offer(s, sp, o);
		if (window(s, o) == null) {
			sp.offer = null;
			throw new Fail("出租时间已过,请重新设置");
		}
		return Reply.ok("rentID", o.rentID).msg("已成功发布出租信息");
	}

	static Reply pause(State s, Req r) throws Fail {
		Space sp = ownSpace(s, r);
		int state = rentState(s, sp);
		if (state != 1 && state != 2) {
			throw new Fail(state >= 4 && state <= 7 ? "车位已被预约,不能暂停" : "车位未在发布出租");
		}
		sp.offer.paused = true;
		return Reply.ok().msg("已暂停发布出租信息");
	}

	/** The owner asks the tenant whose car overstays (or is about to) to leave; once in 5 minutes. */
	static Reply remind(State s, Req r) throws Fail {
		tick(s);
		Rent o = s.spaceBook.rents.get(r.i("rentID", 0));
		Reservation v = o == null ? null : current(s, o.space);
		if (v == null || owner(s, o.space) != r.user || record(s, v) == null || rentState(s, o.space) < 6) {
			throw new Fail("当前没有需要提醒的车主");
		}
		if (s.now().getTime() - v.remindedAt < 5 * 60000L) {
			throw new Fail("已经提醒过车主，若5分钟后未驶离可再次发送提醒消息");
		}
		v.remindedAt = s.now().getTime();
		String text = "您租用的车位" + o.space.parkingSpaceCode + "租用时间" + (v.endTime.before(s.now()) ? "已到" : "即将到期") + ",请尽快驶离";
		push(s, v.userID, "reservationRemind", "车位到期提醒", text, msg(s, v, text));
		return Reply.ok().msg("已提醒车主尽快驶离");
	}

	// ---- bills and payments

	static Bill newBill(State s, int type, Space sp, String ps1, BigDecimal total, User u) {
		Bill b = new Bill();
		b.appBillID = s.newID();
		b.appBillCode = String.format("S%tY%<tm%<td%d", s.now(), b.appBillID);
		b.type = type;
		b.status = 1;
		b.parkID = sp.parkID;
		b.parkingSpaceID = sp.parkingSpaceID;
		b.plate = ps1;
		b.userID = u.userID;
		b.total = total;
		b.createTime = s.now();
		s.bills.add(b);
		return b;
	}

	/** A space bill without a stay (types 4, 6, 12) as the app's AppBill; extra holds the period (startTime, endTime). */
	static Map<String, Object> billJson(State s, Bill b) {
		Park p = s.parks.get(b.parkID);
		Map<String, Object> extra = new LinkedHashMap<>();
		extra.put("startTime", b.startTime);
		extra.put("endTime", b.endTime);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("appBillID", b.appBillID);
		m.put("appBillCode", b.appBillCode);
		m.put("type", b.type);
		m.put("status", b.status);
		m.put("title", b.type == BILL_RENEW_SPACE ? "车位续费" : b.type == BILL_LONG_RENT ? "车位长租" : "车位续租");
		m.put("createTime", b.payTime != null ? b.payTime : b.createTime);
		m.put("systemTime", s.now());
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("ps1", b.plate);
		m.put("total", b.total);
		m.put("paid", b.paid);
		m.put("supportPayType", rule(s, p.parkID, "supportPayType", 0));
		m.put("paymentNoticeMinute", p.feeRule.noticeMinutes);
		m.put("extra", StandInServer.GSON.toJson(extra));
		return m;
	}

	/** The reservation (RentableParkingSpace) a bill is for: its long rent, or the reserved stay it pays. */
	static Map<String, Object> billReservation(State s, Bill b) {
		Reservation v = b.reservationID > 0 ? reservation(s, b.reservationID) : b.recordID > 0 ? byRecord(s, b.recordID) : null;
		return v == null ? null : reservationRentJson(s, v);
	}

	/**
	 * A payment of a bill by a channel (payType 1 Alipay, 2 WeChat, 6 BestPay): the order with the channel's
	 * payload and the server's sign of it, or finishPay 1 when nothing is left to pay.
	 */
	static Reply prepay(State s, Bill b, int payType) throws Fail {
		BigDecimal due = b.total.subtract(b.paid);
		b.payType = payType;
		if (due.signum() <= 0) {
			paid(s, b);
			return Reply.ok("finishPay", 1, "orderCode", b.appBillCode);
		}
		return Reply.ok("order", OrderApi.channelOrder(s, b, payType, due, s.parks.get(b.parkID).parkName + "-" + b.plate));
	}

	/** The channel's notice that a bill is paid in full: space bills are then done (3), a stay's bill paid (2) until the car leaves. */
	static void paid(State s, Bill b) {
		b.paid = b.total;
		b.payTime = s.now();
		b.status = b.recordID > 0 ? 2 : 3;
		tick(s);
	}
}
