// Stand-in of the app's backend: help requests and complaints with the back office's replies, password-free payment agreements.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SettingApi {

	/** A help request (requestType 0) or complaint (1); type 1 no entry record, 2 no exit, 3 a record not parked, 4 other. */
	public static final class Help {
		public int requestID, userID, parkID, type, requestType, state;
		public String plate, content, parkingSpaceCode, recordTime, replyContent;
		public Date requestTime, replyTime;
	}

	/** A password-free payment agreement: freePasswordType 1 Alipay, 2 WeChat; invalid 1 in force, 0 not (yet). */
	public static final class FreePassword {
		public int id, userID, type, invalid;
		public boolean isDefault;
		public String signNo;
	}

	/** The pay channels that offer password-free payment. */
	private static final int[] CHANNELS = {1, 2};

	private SettingApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/public/requesthelp", r -> requestHelp(st, r));
		s.route("/home/replylist", r -> replies(st, r));
		s.route("/home/getSupportFreePassword", r -> Reply.ok("list", freePasswords(st, r.user)));
		s.route("/home/getAppSignUrl", r -> signUrl(st, r));
		s.route("/public/freePasswordSign", r -> {
			for (FreePassword f : st.freePasswords) {
				if (f.signNo.equals(r.need("signNo")) && f.invalid == 0) {
					sign(st, f);
					return Reply.ok().msg("签约成功");
				}
			}
			throw new Fail("签约请求无效或已过期");
		});
		s.route("/home/freePasswordUnSign", r -> unsign(st, r));
		s.route("/home/updatePayFreeType", r -> {
			FreePassword f = inForce(st, r.user.userID, r.i("freePasswordType", 0));
			if (f == null) {
				throw new Fail("该免密支付未签约");
			}
			makeDefault(st, f);
			return Reply.ok().msg("更新默认免密支付类型成功");
		});
	}

	/** Keeps a help request or complaint for the back office (a logged-out one without a user). */
	static Reply requestHelp(State s, Req r) throws Fail {
		Help h = new Help();
		h.plate = r.need("plate").toUpperCase();
		if (!h.plate.matches(s.rules.plateNumberRegExp)) {
			throw new Fail("请选择车牌");
		}
		h.parkID = r.i("parkID", 0);
		if (!s.parks.containsKey(h.parkID)) {
			throw new Fail("请选择停车场");
		}
		h.type = r.i("type", 0);
		if (h.type < 1 || h.type > 4) {
			throw new Fail("请选择帮助内容");
		}
		h.content = r.s("content");
		if (h.content.isEmpty()) {
			throw new Fail("求助内容不能为空");
		}
		h.requestID = s.newID();
		h.userID = r.user == null ? 0 : r.user.userID;
		h.requestType = r.i("requestType", 0);
		h.parkingSpaceCode = r.s("parkingSpaceCode");
		h.recordTime = r.s("recordTime");
		h.requestTime = s.now();
		s.helps.add(h);
		return Reply.ok("requestID", h.requestID).msg("提交成功");
	}

	/** The user's requests of a kind with their replies (RequestReply), newest first, by offset and rows. */
	static Reply replies(State s, Req r) {
		int type = r.i("requestType", 0), offset = Math.max(0, r.i("offset", 0)), rows = r.i("rows", 10);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = s.helps.size() - 1; i >= 0; i--) {
			Help h = s.helps.get(i);
			if (h.userID == r.user.userID && h.requestType == type) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("plate", h.plate);
				m.put("content", h.content);
				m.put("requestTime", h.requestTime);
				m.put("state", h.state);
				m.put("replyContent", h.replyContent);
				m.put("replyTime", h.replyTime);
				list.add(m);
			}
		}
		int from = Math.min(offset, list.size());
		return Reply.ok("requestList", new ArrayList<>(list.subList(from, Math.min(list.size(), from + (rows > 0 ? rows : 10)))));
	}

	/** The back office answers the user's oldest open request; the user gets a replyHelp message. False when none is open. */
	static boolean reply(State s, int userID, String text) {
		for (Help h : s.helps) {
			if (h.userID == userID && h.userID > 0 && h.state == 0) {
				h.state = 1;
				h.replyContent = text;
				h.replyTime = s.now();
				String title = h.requestType == 1 ? "投诉回复" : "求助回复";
				s.push(userID, "replyHelp", title, text, StandInServer.GSON.toJson(Map.of("msg", text, "msgTitle", title,
						"msgTime", h.replyTime, "requestType", h.requestType)));
				return true;
			}
		}
		return false;
	}

	/** The user's agreement of a channel in force, or null. */
	static FreePassword inForce(State s, int userID, int type) {
		for (FreePassword f : s.freePasswords) {
			if (f.userID == userID && f.type == type && f.invalid == 1) {
				return f;
			}
		}
		return null;
	}

	static Map<String, Object> json(FreePassword f, int type) {
		return Map.of("freePasswordType", type, "freepasswordinfoid", f == null ? 0 : f.id, "invalid", f == null ? 0 : f.invalid);
	}

	/** Each channel with the user's agreement in force (AppFreePasswordInfo), the default one first. */
	static List<Map<String, Object>> freePasswords(State s, User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int type : CHANNELS) {
			FreePassword f = inForce(s, u.userID, type);
			list.add(f != null && f.isDefault ? 0 : list.size(), json(f, type));
		}
		return list;
	}

	/** The user's default agreement in force (UserBO.freePasswordInfo), or null. */
	static Map<String, Object> defaultInfo(State s, User u) {
		for (FreePassword f : s.freePasswords) {
			if (f.userID == u.userID && f.invalid == 1 && f.isDefault) {
				return json(f, f.type);
			}
		}
		return null;
	}

	/** Starts signing a channel: the channel's signing page (appSignUrl) completes it. */
	static Reply signUrl(State s, Req r) throws Fail {
		int type = r.i("freePasswordType", 0);
		if (type != 1 && type != 2) {
			throw new Fail("不支持的免密支付类型");
		}
		if (inForce(s, r.user.userID, type) != null) {
			throw new Fail("您已签约该免密支付");
		}
		s.freePasswords.removeIf(f -> f.userID == r.user.userID && f.type == type && f.invalid == 0 && f.signNo != null);
		FreePassword f = new FreePassword();
		f.id = s.newID();
		f.userID = r.user.userID;
		f.type = type;
		f.signNo = UUID.randomUUID().toString().replace("-", "");
		s.freePasswords.add(f);
		return Reply.ok("appSignUrl", s.baseUrl + "/public/freePasswordSign?signNo=" + f.signNo);
	}

	/** The channel confirms a signing: the agreement comes into force, the default when the user has none. */
	static void sign(State s, FreePassword f) {
		f.invalid = 1;
		f.signNo = null;
		if (defaultInfo(s, s.users.get(f.userID)) == null) {
			f.isDefault = true;
		}
	}

	/** Signs the user's started signing of a channel (what the channel's page does); false when none was started. */
	static boolean sign(State s, int userID, int type) {
		for (FreePassword f : s.freePasswords) {
			if (f.userID == userID && f.type == type && f.invalid == 0 && f.signNo != null) {
				sign(s, f);
				return true;
			}
		}
		return false;
	}

	static void makeDefault(State s, FreePassword f) {
		for (FreePassword o : s.freePasswords) {
			if (o.userID == f.userID) {
				o.isDefault = o == f;
			}
		}
	}

	/** Ends an agreement in force; another one in force becomes the default. */
	static Reply unsign(State s, Req r) throws Fail {
		int id = r.i("freePasswordInfoID", 0);
		for (FreePassword f : s.freePasswords) {
			if (f.id == id && f.userID == r.user.userID && f.invalid == 1) {
				f.invalid = 0;
				if (f.isDefault) {
					f.isDefault = false;
					for (FreePassword o : s.freePasswords) {
						if (o.userID == f.userID && o.invalid == 1) {
							makeDefault(s, o);
							break;
						}
					}
				}
				return Reply.ok().msg("解约成功");
			}
		}
		throw new Fail("签约协议状态改变失败");
	}
}
