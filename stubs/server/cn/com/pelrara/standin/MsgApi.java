// Stand-in of the app's backend: the push channel's side of messages, and parks' notices to their followers.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.State.Msg;
import cn.com.pelrara.standin.State.Park;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MsgApi {

	private MsgApi() {
	}

	/** What the push channel hands the app's push service (its extra "body"): custom holds MsgType, MsgData and MsgID. */
	static String pushBody(Msg m) {
		JsonObject custom = new JsonObject();
		custom.addProperty("MsgType", m.msgType);
		custom.addProperty("MsgData", m.msgData);
		custom.addProperty("MsgID", String.valueOf(m.msgID));
		JsonObject body = new JsonObject();
		body.addProperty("custom", custom.toString());
		JsonObject root = new JsonObject();
		root.add("body", body);
		return root.toString();
	}

	/** The user's newest message, or null. */
	static Msg newest(State s, int userID) {
		for (int i = s.msgs.size() - 1; i >= 0; i--) {
			if (s.msgs.get(i).userID == userID) {
				return s.msgs.get(i);
			}
		}
		return null;
	}

	/**
	 * A park's notice (parkMsg) to the users following the park; its page (HTML) is served and linked as the detail.
	 * Answers how many users were sent it.
	 */
	static int parkNotice(State s, int parkID, String title, String text, String page) {
		Park p = s.parks.get(parkID);
		String url = s.baseUrl + s.saveFile("notice", parkID + ".html", page.getBytes(StandardCharsets.UTF_8));
		int n = 0;
		for (String f : s.favorites) {
			if (f.endsWith(":" + parkID)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("parkID", parkID);
				m.put("parkName", p.parkName);
				m.put("parkImageUrl", "");
				m.put("imgUrl", "");
				m.put("detailUrl", url);
				m.put("msg", text);
				m.put("msgTitle", title);
				m.put("msgTime", s.now());
				Msg msg = s.push(Integer.parseInt(f.substring(0, f.indexOf(':'))), "parkMsg", title, "【" + p.parkName + "】" + text,
						StandInServer.GSON.toJson(m));
				msg.detailContents = StandInServer.GSON.toJson(List.of(Map.of("title", "查看详情", "url", url)));
				n++;
			}
		}
		return n;
	}
}
