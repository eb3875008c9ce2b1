// Stand-in of the app's backend: what the server keeps, in memory, seeded from stubs/server/seed.json.
package cn.com.pelrara.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The server's state. Seeded: rules, cities (weather, driving limits), parks (fee rules, member cards, rentable
 * spaces), app versions, cars already in parks. Kept: users, SMS codes, tokens, cars and bindings, parking records,
 * messages, uploaded files. Each area adds its maps here; the area classes (AccountApi, CarApi ...) answer from them.
 * All access happens under the server's lock on this object.
 */
public final class State {

	/** Rules read from the seed. */
	public static final class Rules {
		public List<String> signKeys = new ArrayList<>();
		public int smsDailyLimit = 10;
		public int smsValidMinutes = 10;
		public String telNumberRegExp, plateNumberRegExp;
		public double nearMeters = 1000;
	}

	public static final class City {
		public String name;
		public double coordX, coordY;
		/** Tail numbers not allowed to drive, Monday..Sunday ("" = none). */
		public List<String> limits = new ArrayList<>();
		/** A cycle of days: weather, high, low, wash (洗车指数). */
		public List<JsonObject> weather = new ArrayList<>();
	}

	public static final class FeeRule {
		/** leaveMinutes: time to leave after paying; noticeMinutes: grace after it before a fee is due again. */
		public int freeMinutes, firstMinutes, unitMinutes = 60, leaveMinutes = 15, noticeMinutes = 5;
		public double firstFee, unitFee, dayMax;
	}

	public static final class Park {
		public int parkID, totalCount, appState, isRoadSide, rentSwitch, orgID, canAppPay = 1;
		/** Pay channels for its stays (OrderBO.supportPayType): 0 Alipay and WeChat, else bits 1 Alipay, 2 WeChat, 32 Bestpay. */
		public int supportPayType;
		public String parkName, address, city, orgName, uid;
		public double coordinateX, coordinateY;
		public FeeRule feeRule;
		public List<JsonObject> memberCards = new ArrayList<>(), spaces = new ArrayList<>(), authTypes = new ArrayList<>();
		public List<Discount> discounts = new ArrayList<>();
		/** Plates the park has as fixed users' cars, with their auth type. */
		public Map<String, Integer> fixedPlates = new HashMap<>();
		/** Visitors it takes (VisitConfig: humanVisitFlag, visitorType, useSelfParkSpaceFlag), or null. */
		public JsonObject visitConfig;
		/** Entrances "lng,lat,type;...", services (ParkServiceItem), the in-park map for finding cars (floors, spaces, features, QR points, menus). */
		public String coordinateEntrance = "";
		public List<JsonObject> services = new ArrayList<>();
		public JsonObject indoorMap;
		/** Rules of its spaces (SpaceApi): keep, pay and renewal times, limits, renewal rules, pay channels. */
		public JsonObject spaceRules = new JsonObject();
	}

	/** A kind of coupon a park (or a business in it) gives: discountType 1 minutes off, 2 money off. */
	public static final class Discount {
		public int discountID, parkID, discountType, validDays = 30, stock;
		/** Use rules (0 = no limit): at most maxUseCount in one payment; joinUseFlag 1: only with the kinds in joinUseDisIDs. giveFlag bits: 1 give, 2 lend. */
		public int maxUseCount, joinUseFlag, giveFlag = 3;
		public String joinUseDisIDs = "";
		public double value;
		public String discountName, businessName;
		/** Printed codes ("PID<park>,<code>" QR), each good once. */
		public List<String> codes = new ArrayList<>();
	}

	/** A coupon held by a user for a plate. */
	public static final class Coupon {
		public int eleDiscountID, discountID, userID, fromUserID, hasused;
		/** A lent coupon: who lent it and for which plate (0 when not lent). */
		public int lenderID;
		public String lenderPlate = "";
		public String plate, discountCode = "", unique = "";
		public Date time, validTime;
	}

	/** A WeChat QR code the server issued: dataType 0 a coupon to take, 1 a find-car point; data is JSON. */
	public static final class QrCode {
		public String url, ticket;
		public int dataType;
		public JsonObject data;
	}

	public static final class Version {
		public int versionCode, appType;
		public String versionName, remark, fileName;
		public double fileSize;
	}

	public static final class User {
		public int userID, extraState;
		/** 1: fees are paid from the balance when it suffices. */
		public int paymentFlag;
		public String telNo, userName, headImagePath = "", password;
		public final Set<String> tokens = new HashSet<>(), devices = new HashSet<>();
		public long oldTelCheckedAt;
	}

	public static final class Car {
		public int carID, isLock;
		/** -1 none, 0 refused, 1 passed, 2 in review. */
		public int certificateState = -1, certifiedUserID;
		/** The owner certificate sent (AppCarCertificate fields), or null. */
		public Map<String, Object> certificate;
		public String plate, carBrand = "", carModel = "";
	}

	/** A user's tie to a car: userType 1 own, 2 shared to him by shareFrom (userID 0: shared to a phone not registered yet). */
	public static final class Binding {
		public int userID, userType, shareFrom;
		public String plate, tel;
		public Date time;
	}

	/** A stay in a park: open while outTime is null. */
	public static final class Record {
		public int recordID, parkID;
		public String plate, spaceCode = "";
		public Date inTime, outTime;
		public boolean applyLeave;
	}

	/** A bill: type 1 parking fee, 10 arrears paid together, 20 fee left unpaid at the exit; status 1 to pay, 2 paid (car inside), 3 paid and left, 4 cancelled. */
	public static final class Bill {
		public int appBillID, type, status, recordID, parkID, userID;
		public String appBillCode, plate;
		public BigDecimal total, paid = BigDecimal.ZERO;
		public Date createTime, payTime;
		/** Space bills (SpaceApi): the reservation or space paid for, the period, the channel. */
		public int reservationID, parkingSpaceID, payType;
		public Date startTime, endTime;
		/** Stay bills (OrderApi): coupons and member-card rules (JSON) applied, their worth, the arrears paid along, hidden by the user. */
		public final List<Coupon> coupons = new ArrayList<>();
		public String cardRules = "";
		public BigDecimal freeMoney = BigDecimal.ZERO, memberFreeMoney = BigDecimal.ZERO;
		public final List<Bill> covers = new ArrayList<>();
		public boolean deleted;
	}

	public static final class Sms {
		public String tel, code;
		public int functionType, codeSendType;
		public long time;
		public boolean used;
	}

	/** A message for a user, fetched per device. */
	public static final class Msg {
		public int msgID, userID;
		public String msgType, msgTitle, msgContent, msgData, imgUrls = "", detailContents = "";
		public Date msgTime;
		public final Set<String> readBy = new HashSet<>();
	}

	public Rules rules = new Rules();
	public List<City> cities = new ArrayList<>();
	public final Map<Integer, Park> parks = new LinkedHashMap<>();
	public List<Version> versions = new ArrayList<>();

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final List<Sms> sms = new ArrayList<>();
	public final Map<String, Car> cars = new LinkedHashMap<>();
	public final List<Binding> bindings = new ArrayList<>();
	public final List<Record> records = new ArrayList<>();
	public final List<Bill> bills = new ArrayList<>();
	public final List<Coupon> coupons = new ArrayList<>();
	public List<QrCode> qrCodes = new ArrayList<>();
	/** Park auth applications: "userID:parkID:authTypeID" -> state. */
	public final Map<String, Integer> authStates = new HashMap<>();
	public final List<Msg> msgs = new ArrayList<>();
	/** Favourite parks as "userID:parkID". */
	public final Set<String> favorites = new HashSet<>();
	/** Users a park passed for an auth type, with the plates the park lets in for them (ParkApi). */
	public final List<ParkApi.ParkUser> parkUsers = new ArrayList<>();
	/** Invoices issued for paid bills (InvoiceApi). */
	public final List<InvoiceApi.Invoice> invoices = new ArrayList<>();
	/** Spaces, their rents, reservations and balance changes (SpaceApi). */
	public final SpaceApi.Book spaceBook = new SpaceApi.Book();
	/** Visits registered by parks' users (VisitorApi); help requests, password-free payment agreements (SettingApi). */
	public final List<VisitorApi.Visit> visits = new ArrayList<>();
	public final List<SettingApi.Help> helps = new ArrayList<>();
	public final List<SettingApi.FreePassword> freePasswords = new ArrayList<>();
	/** Uploaded files by the path they are served under. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Parks' member cards, bound to a user or not (CardApi). */
	public final List<CardApi.Card> memberCards = new ArrayList<>();

	/** The server's address, set when it starts (for URLs it hands out). */
	public String baseUrl = "";
	/** Added to the real clock; tests move time on with {@link #advanceMinutes}. */
	public long clockOffset;
	private int nextID = 1000;
	private final Random random = new Random();

	public Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	public void advanceMinutes(long minutes) {
		clockOffset += minutes * 60000L;
	}

	public int newID() {
		return nextID++;
	}

	// ---- seed

	static State fromSeed() throws IOException {
		return fromSeed(seedPath());
	}

	static State fromSeed(Path file) throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		State s = new State();
		com.google.gson.Gson g = StandInServer.GSON;
		s.rules = g.fromJson(seed.get("rules"), Rules.class);
		s.cities = g.fromJson(seed.get("cities"), new com.google.gson.reflect.TypeToken<List<City>>() {
		}.getType());
		List<Park> parks = g.fromJson(seed.get("parks"), new com.google.gson.reflect.TypeToken<List<Park>>() {
		}.getType());
		for (Park p : parks) {
			s.parks.put(p.parkID, p);
			for (Discount d : p.discounts) {
				d.parkID = p.parkID;
			}
		}
		s.versions = g.fromJson(seed.get("versions"), new com.google.gson.reflect.TypeToken<List<Version>>() {
		}.getType());
		s.qrCodes = g.fromJson(seed.get("qrCodes"), new com.google.gson.reflect.TypeToken<List<QrCode>>() {
		}.getType());
		for (com.google.gson.JsonElement e : seed.getAsJsonArray("carsInParks")) {
			JsonObject o = e.getAsJsonObject();
			Record r = s.enter(o.get("plate").getAsString(), o.get("parkID").getAsInt());
			r.inTime = new Date(r.inTime.getTime() - o.get("minutesAgo").getAsLong() * 60000L);
		}
		return s;
	}

	/** The seed beside the sources: -Dstandin.seed, else stubs/server/seed.json of the project the classes were built in, else of the working directory. */
	static Path seedPath() {
		if (System.getProperty("standin.seed") != null) {
			return Paths.get(System.getProperty("standin.seed"));
		}
		try {
			Path classes = Paths.get(State.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			Path p = classes.getParent().getParent().resolve("stubs/server/seed.json");
			if (Files.exists(p)) {
				return p;
			}
		} catch (Exception ignored) {
			// fall back to the working directory
		}
		return Paths.get("stubs/server/seed.json");
	}

	// ---- users, codes, tokens

	public User userByTel(String tel) {
		for (User u : users.values()) {
			if (tel.equals(u.telNo)) {
				return u;
			}
		}
		return null;
	}

	public User newUser(String tel) {
		User u = new User();
		u.userID = newID();
		u.telNo = tel;
		u.userName = tel.length() > 4 ? "用户" + tel.substring(tel.length() - 4) : tel;
		users.put(u.userID, u);
		for (Binding b : bindings) {
			if (b.userID == 0 && tel.equals(b.tel)) {
				b.userID = u.userID;
			}
		}
		return u;
	}

	/** The user a request names, if its appToken (or, without a token, its pwd) matches; else null. */
	public User authenticate(String userID, String appToken, String pwd) {
		User u;
		try {
			u = users.get(Integer.parseInt(userID));
		} catch (NumberFormatException e) {
			return null;
		}
		if (u == null) {
			return null;
		}
		if (!appToken.isEmpty() && !appToken.equals("null")) {
			return u.tokens.contains(appToken) ? u : null;
		}
		return !pwd.isEmpty() && pwd.equals(u.password) ? u : null;
	}

	public String newToken(User u) {
		String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		u.tokens.add(t);
		return t;
	}

	public Sms issueCode(String tel, int functionType, int codeSendType) {
		Sms s = new Sms();
		s.tel = tel;
		s.functionType = functionType;
		s.codeSendType = codeSendType;
		s.code = String.format("%06d", random.nextInt(1000000));
		s.time = now().getTime();
		sms.add(s);
		System.out.println("[stand-in SMS] " + (codeSendType == 1 ? "语音" : "短信") + " to " + tel + ": 验证码 " + s.code);
		return s;
	}

	/** The latest unused, unexpired code of this kind sent to this phone. */
	public Sms validCode(String tel, int functionType) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			Sms s = sms.get(i);
			if (s.tel.equals(tel) && s.functionType == functionType) {
				boolean fresh = now().getTime() - s.time <= rules.smsValidMinutes * 60000L;
				return !s.used && fresh ? s : null;
			}
		}
		return null;
	}

	public String lastSmsCode(String tel) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i).tel.equals(tel)) {
				return sms.get(i).code;
			}
		}
		return null;
	}

	// ---- cars, parks, records

	public Car car(String plate) {
		Car c = cars.get(plate.toUpperCase());
		if (c == null) {
			c = new Car();
			c.carID = newID();
			c.plate = plate.toUpperCase();
			cars.put(c.plate, c);
		}
		return c;
	}

	public Binding binding(User u, String plate) {
		for (Binding b : bindings) {
			if (b.userID == u.userID && b.plate.equalsIgnoreCase(plate)) {
				return b;
			}
		}
		return null;
	}

	public List<Binding> bindingsOf(User u) {
		List<Binding> list = new ArrayList<>();
		for (Binding b : bindings) {
			if (b.userID == u.userID) {
				list.add(b);
			}
		}
		return list;
	}

	public Binding bind(int userID, String plate, int userType, int shareFrom) {
		Binding b = new Binding();
		b.userID = userID;
		b.plate = car(plate).plate;
		b.userType = userType;
		b.shareFrom = shareFrom;
		b.time = now();
		bindings.add(b);
		return b;
	}

	/** The open record of a car, or null when it is in no park. */
	public Record openRecord(String plate) {
		for (Record r : records) {
			if (r.outTime == null && r.plate.equalsIgnoreCase(plate)) {
				return r;
			}
		}
		return null;
	}

	public int freeSpaces(Park p) {
		int in = 0;
		for (Record r : records) {
			if (r.outTime == null && r.parkID == p.parkID) {
				in++;
			}
		}
		return Math.max(0, p.totalCount - in);
	}

	/** The park's gate lets a car in (the parks' side of the backend; tests and the seed call it). */
	public Record enter(String plate, int parkID) {
		Record r = new Record();
		r.recordID = newID();
		r.plate = car(plate).plate;
		r.parkID = parkID;
		r.inTime = now();
		records.add(r);
		carMsg(r, 1);
		VisitorApi.carAt(this, r, 1);
		Car c = car(plate);
		User owner = users.get(c.certifiedUserID);
		if (c.certificateState == 1 && owner != null && (owner.extraState & 1) == 1 && parks.get(parkID).isRoadSide == 0) {
			lock(c, r, owner, 1);
		}
		return r;
	}

	/** The park's gate lets a car out; a locked car is held (its owners get "exitLockedCar") and null is returned. */
	public Record leave(String plate) {
		Record r = openRecord(plate);
		if (r == null) {
			return null;
		}
		if (car(plate).isLock == 1) {
			for (Binding b : bindings) {
				if (b.plate.equals(r.plate)) {
					String text = "您锁定的车辆" + r.plate + "正在" + parks.get(r.parkID).parkName + "出口尝试离场";
					push(b.userID, "exitLockedCar", "车辆异常离场", text, StandInServer.GSON.toJson(Map.of("plate", r.plate, "parkID", r.parkID,
							"parkName", parks.get(r.parkID).parkName, "lockflag", 1, "msg", text, "msgTitle", "车辆出场未解锁", "msgTime", now())));
				}
			}
			return null;
		}
		BigDecimal due = due(r);
		r.outTime = now();
		for (Bill b : bills) {
			if (b.recordID == r.recordID && b.status == 2) {
				b.status = 3;
			} else if (b.recordID == r.recordID && b.status == 1 && b.type == 1) {
				b.status = 4;
			}
		}
		if (due.signum() > 0) {
			Bill b = newBill(r, 20, due);
			for (Binding o : bindings) {
				if (o.plate.equals(r.plate) && o.userType == 1) {
					b.userID = o.userID;
				}
			}
		}
		carMsg(r, 2);
		VisitorApi.carAt(this, r, 2);
		return r;
	}

	/** Locks (1) or unlocks (0) a parked car; the other users of the car are told. */
	public void lock(Car c, Record r, User by, int flag) {
		c.isLock = flag;
		Park p = parks.get(r.parkID);
		String text = "车辆" + c.plate + "已在" + p.parkName + (flag == 1 ? "锁定" : "解锁");
		for (Binding o : bindings) {
			if (o.plate.equals(c.plate) && o.userID != by.userID) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("plate", c.plate);
				m.put("parkID", p.parkID);
				m.put("parkName", p.parkName);
				m.put("lockflag", flag);
				m.put("msg", text);
				m.put("msgTitle", flag == 1 ? "锁车通知" : "解锁通知");
				m.put("msgTime", now());
				push(o.userID, "lockCarMsg", (String) m.get("msgTitle"), text, StandInServer.GSON.toJson(m));
			}
		}
	}

	public Bill newBill(Record r, int type, BigDecimal total) {
		Bill b = new Bill();
		b.appBillID = newID();
		b.appBillCode = String.format("B%tY%<tm%<td%d", now(), b.appBillID);
		b.type = type;
		b.status = 1;
		b.recordID = r.recordID;
		b.parkID = r.parkID;
		b.plate = r.plate;
		b.total = total;
		b.createTime = now();
		bills.add(b);
		return b;
	}

	/** What a stay has paid so far. */
	public BigDecimal paid(Record r) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Bill b : bills) {
			if (b.recordID == r.recordID && b.status >= 2) {
				sum = sum.add(b.paid);
			}
		}
		return sum;
	}

	/** The last paid bill of a stay, or null. */
	public Bill lastPaid(Record r) {
		Bill last = null;
		for (Bill b : bills) {
			if (b.recordID == r.recordID && b.status >= 2 && b.status <= 3 && (last == null || b.payTime.after(last.payTime))) {
				last = b;
			}
		}
		return last;
	}

	public long minutes(Record r) {
		return ((r.outTime != null ? r.outTime : now()).getTime() - r.inTime.getTime()) / 60000L;
	}

	/**
	 * What the stay owes now: unpaid, the fee of the whole stay; paid, nothing within the time to leave (plus grace),
	 * after it the overtime since the payment by units, capped per day.
	 */
	public BigDecimal due(Record r) {
		Park p = parks.get(r.parkID);
		Bill last = lastPaid(r);
		if (last == null) {
			BigDecimal rent = SpaceApi.rentFee(this, r);
			return rent != null ? rent : fee(p, minutes(r));
		}
		if (inLeaveTime(r)) {
			return BigDecimal.ZERO;
		}
		FeeRule f = p.feeRule;
		long since = ((r.outTime != null ? r.outTime : now()).getTime() - last.payTime.getTime()) / 60000L;
		double fee = (since / 1440) * (f.dayMax > 0 ? f.dayMax : 1440 / f.unitMinutes * f.unitFee);
		double rest = ((since % 1440) + f.unitMinutes - 1) / f.unitMinutes * f.unitFee;
		return BigDecimal.valueOf(fee + (f.dayMax > 0 ? Math.min(f.dayMax, rest) : rest)).setScale(2, RoundingMode.HALF_UP);
	}

	/** Whether a paid stay is still inside the time to leave (plus grace) of its last payment. */
	public boolean inLeaveTime(Record r) {
		Bill b = lastPaid(r);
		FeeRule f = parks.get(r.parkID).feeRule;
		Date at = r.outTime != null ? r.outTime : now();
		return b != null && at.getTime() < b.payTime.getTime() + (f.leaveMinutes + f.noticeMinutes) * 60000L;
	}

	private void carMsg(Record r, int type) {
		Park p = parks.get(r.parkID);
		for (Binding b : bindings) {
			if (b.plate.equals(r.plate)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("plate", r.plate);
				m.put("parkID", p.parkID);
				m.put("parkName", p.parkName);
				m.put("carID", car(r.plate).carID);
				m.put("type", type);
				m.put("recordID", r.recordID);
				m.put("recordTime", type == 1 ? r.inTime : r.outTime);
				m.put("appState", p.appState);
				m.put("carState", carState(b));
				m.put("parkingSpaceCode", r.spaceCode);
				m.put("messageSourceType", p.isRoadSide);
				m.put("msgTitle", type == 1 ? "车辆入场" : "车辆离场");
				m.put("msgTime", now());
				// the park is named as the app names it: only while the car is in or to its certified users
				String text = "您的车辆" + r.plate + "于" + String.format("%tF %<tT", m.get("recordTime")) + (type == 1 ? "进入" : "离开")
						+ ((carState(b) & 3) != 0 ? p.parkName : "***停车场");
				push(b.userID, "carMsg", (String) m.get("msgTitle"), text, StandInServer.GSON.toJson(m));
			}
		}
	}

	/** Bits: 1 the car is in a park, 2 its owner certificate passed for this user (his own, or the certified owner shared it). */
	public int carState(Binding b) {
		return (openRecord(b.plate) != null ? 1 : 0) | (certified(b) ? 2 : 0);
	}

	public boolean certified(Binding b) {
		Car c = car(b.plate);
		return c.certificateState == 1 && (b.userID == c.certifiedUserID || b.shareFrom == c.certifiedUserID);
	}

	/** The back office's review of an owner certificate: 1 passed, 0 refused. */
	public void reviewCertificate(String plate, int userID, int state) {
		Car c = car(plate);
		c.certificateState = state;
		c.certifiedUserID = userID;
		if (c.certificate != null) {
			c.certificate.put("certificateState", state);
		}
		if (state != 2) {
			String text = "您的车辆" + c.plate + "车主认证" + (state == 1 ? "已通过" : "未通过");
			push(userID, "carAuthMsg", "车主认证", text, StandInServer.GSON.toJson(Map.of("plate", c.plate, "certificateState", state,
					"msg", text, "msgTitle", "车主认证", "msgTime", now())));
		}
	}

	/** The fee of a stay of this many minutes under the park's rule: free time, a first period, then units, capped per day. */
	public BigDecimal fee(Park p, long minutes) {
		FeeRule f = p.feeRule;
		if (minutes <= f.freeMinutes) {
			return BigDecimal.ZERO;
		}
		double total = (minutes / 1440) * dayFee(f, 1440) + dayFee(f, minutes % 1440);
		return BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP);
	}

	private static double dayFee(FeeRule f, long minutes) {
		if (minutes <= 0) {
			return 0;
		}
		long units = (Math.max(0, minutes - f.firstMinutes) + f.unitMinutes - 1) / f.unitMinutes;
		double fee = f.firstFee + units * f.unitFee;
		return f.dayMax > 0 ? Math.min(f.dayMax, fee) : fee;
	}

	/** The rule in words, as parks show it. */
	public static String rateInfo(FeeRule f) {
		StringBuilder s = new StringBuilder();
		if (f.freeMinutes > 0) {
			s.append(f.freeMinutes).append("分钟内免费,");
		}
		if (f.firstMinutes > 0) {
			s.append("首").append(f.firstMinutes).append("分钟").append(money(f.firstFee)).append("元,之后");
		}
		s.append("每").append(f.unitMinutes).append("分钟").append(money(f.unitFee)).append("元");
		if (f.dayMax > 0) {
			s.append(",每日最高").append(money(f.dayMax)).append("元");
		}
		return s.toString();
	}

	private static String money(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	/** Distance in metres between two (longitude, latitude) points. */
	public static double distance(double x1, double y1, double x2, double y2) {
		double r = Math.PI / 180, a = Math.sin((y2 - y1) * r / 2), b = Math.sin((x2 - x1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(y1 * r) * Math.cos(y2 * r) * b * b));
	}

	public List<Park> parksNear(double x, double y, double meters) {
		List<Park> list = new ArrayList<>();
		for (Park p : parks.values()) {
			if (distance(x, y, p.coordinateX, p.coordinateY) <= meters) {
				list.add(p);
			}
		}
		list.sort((a, b) -> Double.compare(distance(x, y, a.coordinateX, a.coordinateY), distance(x, y, b.coordinateX, b.coordinateY)));
		return list;
	}

	/** The city named (or, failing that, the one nearest to the point). */
	public City city(String name, double x, double y) {
		City best = null;
		for (City c : cities) {
			if (!name.isEmpty() && (name.contains(c.name) || c.name.contains(name))) {
				return c;
			}
			if (best == null || distance(x, y, c.coordX, c.coordY) < distance(x, y, best.coordX, best.coordY)) {
				best = c;
			}
		}
		return best;
	}

	/** A park as the app's Park object. */
	public Map<String, Object> parkJson(Park p) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("parkID", p.parkID);
		m.put("parkName", p.parkName);
		m.put("address", p.address);
		m.put("coordinateX", p.coordinateX);
		m.put("coordinateY", p.coordinateY);
		m.put("dataType", 0);
		m.put("uid", p.uid);
		m.put("totalCount", p.totalCount);
		m.put("spaceCount", freeSpaces(p));
		m.put("appState", p.appState);
		m.put("isRoadSide", p.isRoadSide);
		m.put("rentSwitch", p.rentSwitch);
		m.put("unitFee", p.feeRule.unitFee);
		m.put("unit", p.feeRule.unitMinutes);
		m.put("rateInfo", rateInfo(p.feeRule));
		return m;
	}

	// ---- messages

	/** A message for a user (none for a share still waiting for its phone to register). */
	public Msg push(int userID, String msgType, String title, String content, String msgData) {
		if (userID == 0) {
			return null;
		}
		Msg m = new Msg();
		m.msgID = newID();
		m.userID = userID;
		m.msgType = msgType;
		m.msgTitle = title;
		m.msgContent = content;
		m.msgData = msgData;
		m.msgTime = now();
		msgs.add(m);
		return m;
	}

	public String saveFile(String dir, String name, byte[] content) {
		String path = "/files/" + dir + "/" + newID() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(path, content);
		return path;
	}
}
