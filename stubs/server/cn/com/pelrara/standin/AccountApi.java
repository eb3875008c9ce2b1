// Stand-in of the app's backend: SMS codes, login, phone binding, the user's profile and head picture, messages per device.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Msg;
import cn.com.pelrara.standin.State.Sms;
import cn.com.pelrara.standin.State.User;
import cn.com.pelrara.util.PasswordEncryptor;
import cn.com.pelrara.util.RequestSigner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountApi {

	/** functionType of /public/v3api/smscode: 1 login, 4 bind a phone, 5 check the old phone. */
	static final int FOR_LOGIN = 1, FOR_BIND = 4, FOR_OLD_TEL = 5;
	private static final String[] SIGNED = {"telNO", "randomString", "functionType", "codeSendType", "loginAppType"};

	private AccountApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/public/v3api/smscode", r -> smsCode(st, r));
		s.route("/public/login", r -> login(st, r));
		s.route("/public/logout", r -> logout(r));
		s.route("/home/telBind", r -> telBind(st, r));
		s.route("/home/checkOldTel", r -> checkOldTel(st, r));
		s.route("/home/updateUserInfo", r -> updateUserInfo(r));
		s.route("/home/changeHeadPic", r -> changeHeadPic(st, r));
		s.route("/home/getIosMsgByUser", r -> messages(st, r));
		s.route("/home/updateIosMsgByUser", r -> markRead(st, r));
	}

	/** The user as the app's UserBO. */
	static Map<String, Object> userJson(State s, User u, String token) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userID", u.userID);
		m.put("userName", u.userName);
		m.put("telNo", u.telNo);
		m.put("headImagePath", u.headImagePath);
		m.put("extraState", u.extraState);
		m.put("appToken", token);
		m.put("cars", CarApi.carsOf(s, u));
		m.put("freePasswordInfo", SettingApi.defaultInfo(s, u));
		return m;
	}

	/** The login password of a code, as the client computes it: PasswordEncryptor of phone, code and AppConfig.getDefaultPassword(). */
	static String password(String tel, String code) {
		return PasswordEncryptor.encrypt(tel, code, defaultPassword());
	}

	/** The app's default password (AppConfig is reached by name: it joins the build with the start). */
	static String defaultPassword() {
		try {
			return (String) Class.forName("cn.com.pelrara.mobilepark.confusion.AppConfig").getMethod("getDefaultPassword").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("AppConfig.getDefaultPassword() unavailable", e);
		}
	}

	/** Records a code (printed on the console) after checking the sign, the number and the limits. */
	static Reply smsCode(State s, Req r) throws Fail {
		String tel = r.need("telNO");
		int function = r.i("functionType", FOR_LOGIN), sendType = r.i("codeSendType", 0);
		Map<String, String> signed = new HashMap<>();
		for (String k : SIGNED) {
			if (r.p.containsKey(k)) {
				signed.put(k, r.p.get(k));
			}
		}
		boolean signOk = false;
		for (String key : s.rules.signKeys) {
			signOk |= RequestSigner.sign(signed, key).equals(r.s("sign"));
		}
		if (!signOk) {
			throw new Fail("签名错误");
		}
		if (!tel.matches(s.rules.telNumberRegExp)) {
			throw new Fail("手机号码格式不正确");
		}
		User owner = s.userByTel(tel);
		if (function == FOR_BIND && owner != null && owner != r.user) {
			throw new Fail("该手机号已被其他用户绑定");
		}
		if (function == FOR_OLD_TEL && (r.user == null || !tel.equals(r.user.telNo))) {
			throw new Fail("手机号与当前账号不符");
		}
		long now = s.now().getTime();
		Calendar today = Calendar.getInstance();
		today.setTime(s.now());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		int textsToday = 0;
		for (Sms c : s.sms) {
			if (c.tel.equals(tel)) {
				if (c.functionType == function && now - c.time < 60000L) {
					throw new Fail("验证码已发送,请稍后再试", "errorType", 1);
				}
				if (c.codeSendType == 0 && c.time >= today.getTimeInMillis()) {
					textsToday++;
				}
			}
		}
		if (sendType == 0 && textsToday >= s.rules.smsDailyLimit) {
			throw new Fail("今日短信验证码次数已达上限,请使用语音验证码", "errorType", 2);
		}
		s.issueCode(tel, function, sendType);
		return Reply.ok().msg(sendType == 1 ? "请注意接听语音电话" : "验证码已发送");
	}

	/** pwd is the code's password (PasswordEncryptor of phone and code) or the one of the last login; a new phone makes a user. */
	static Reply login(State s, Req r) throws Fail {
		String tel = r.need("username"), pwd = r.need("pwd");
		User u = s.userByTel(tel);
		Sms code = s.validCode(tel, FOR_LOGIN);
		boolean byCode = code != null && pwd.equals(password(tel, code.code));
		if (!byCode && (u == null || !pwd.equals(u.password))) {
			throw new Fail("验证码错误或已失效");
		}
		if (byCode) {
			code.used = true;
		}
		if (u == null) {
			u = s.newUser(tel);
		}
		u.password = pwd;
		return Reply.ok("appUser", userJson(s, u, s.newToken(u))).msg("登录成功");
	}

	/** Ends the session of the request's token and stops the device's messages (logout sends loginType 0, deviceToken). */
	static Reply logout(Req r) {
		if (r.user != null) {
			r.user.tokens.remove(r.s("appToken"));
			r.user.devices.remove(r.s("deviceToken"));
		}
		return Reply.ok();
	}

	/** Binds (or, after /home/checkOldTel, changes to) a phone by its code; the login password follows the phone. */
	static Reply telBind(State s, Req r) throws Fail {
		String code = r.need("smscode"), tel = r.need("telNo");
		User u = r.user, other = s.userByTel(tel);
		if (!tel.matches(s.rules.telNumberRegExp)) {
			throw new Fail("手机号格式不正确");
		}
		if (other != null && other != u) {
			throw new Fail("该手机号已被其他用户绑定");
		}
		boolean change = u.telNo != null && !u.telNo.isEmpty() && !u.telNo.equals(tel);
		if (change && s.now().getTime() - u.oldTelCheckedAt > 30 * 60000L) {
			throw new Fail("请先验证原手机号");
		}
		Sms c = s.validCode(tel, FOR_BIND);
		if (c == null || !c.code.equals(code)) {
			throw new Fail("验证码错误");
		}
		c.used = true;
		u.telNo = tel;
		u.oldTelCheckedAt = 0;
		u.password = password(tel, code);
		return Reply.ok("newPsw", u.password);
	}

	static Reply checkOldTel(State s, Req r) throws Fail {
		String code = r.need("smscode"), tel = r.need("telNo");
		if (!tel.equals(r.user.telNo)) {
			throw new Fail("手机号与当前账号不符");
		}
		Sms c = s.validCode(tel, FOR_OLD_TEL);
		if (c == null || !c.code.equals(code)) {
			throw new Fail("验证码错误");
		}
		c.used = true;
		r.user.oldTelCheckedAt = s.now().getTime();
		return Reply.ok();
	}

	static Reply updateUserInfo(Req r) throws Fail {
		String name = r.need("username");
		if (name.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 36) {
			throw new Fail("昵称过长");
		}
		r.user.userName = name;
		return Reply.ok();
	}

	/** Keeps the uploaded picture and serves it under the path answered in headPic. */
	static Reply changeHeadPic(State s, Req r) throws Fail {
		byte[] pic = r.files.get("headPic");
		if (pic == null || pic.length == 0) {
			throw new Fail("请选择头像图片");
		}
		r.user.headImagePath = s.saveFile("head", r.user.userID + ".jpg", pic);
		return Reply.ok("headPic", r.user.headImagePath);
	}

	/** The user's messages after lastMsgID not yet read on this device (AppMsg objects in msgList). */
	static Reply messages(State s, Req r) throws Fail {
		String device = r.need("deviceToken");
		int last = r.i("lastMsgID", 0);
		r.user.devices.add(device);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Msg m : s.msgs) {
			if (m.userID == r.user.userID && m.msgID > last && !m.readBy.contains(device)) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("msgID", m.msgID);
				o.put("msgType", m.msgType);
				o.put("msgTitle", m.msgTitle);
				o.put("msgContent", m.msgContent);
				o.put("msgData", m.msgData);
				o.put("msgTime", m.msgTime);
				o.put("imgUrls", m.imgUrls);
				o.put("detailContents", m.detailContents);
				o.put("localShowType", 0);
				o.put("msgTypeFlag", 0);
				list.add(o);
			}
		}
		return Reply.ok("msgList", list, "count", list.size());
	}

	/** Marks the user's messages minID..maxID read on this device. */
	static Reply markRead(State s, Req r) throws Fail {
		String device = r.need("deviceToken");
		int min = r.i("minID", 0), max = r.i("maxID", -1), n = 0;
		for (Msg m : s.msgs) {
			if (m.userID == r.user.userID && m.msgID >= min && m.msgID <= max && m.readBy.add(device)) {
				n++;
			}
		}
		return Reply.ok("count", n);
	}
}
