// Stand-in of the app's backend: in-park maps for finding a car (page zip, map data, QR code points, features, space points, menus).
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Parks with an indoorMap in the seed have one. At start the server builds the files the app downloads: the page zip
 * (map/m.html, shared by all parks; the app unpacks it into its findcar folder and loads map/m.html, then calls
 * initPage(options, data, map, points, features, config)), each park's map.json, and the menu icons.
 */
final class FindCarApi {

	static final String PAGE = "/files/findcar/page.zip";

	static final String PAGE_HTML = """
			<!DOCTYPE html>
			<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><title>室内导航</title>
			<style>body{margin:0;font-family:sans-serif}#tip{padding:8px}</style></head>
			<body><div id="tip">地图加载中</div><svg id="map" width="100%"></svg>
			<script>
			function nearest(p, features, type) {
				var best = null, d = -1;
				(features || []).forEach(function (f) {
					var q = JSON.parse(f.featurePoint), e = (q.x - p.x) * (q.x - p.x) + (q.y - p.y) * (q.y - p.y);
					if (f.type == type && f.floor == p.floor && (d < 0 || e < d)) { d = e; best = {x: q.x, y: q.y, floor: f.floor, pointName: f.name}; }
				});
				return best;
			}
			function initPage(options, data, map, points, features, config) {
				var cur = data.currentPoint || {}, car = data.carPoint || {}, t = String(data.showType), from = null, to = null, tip;
				var floor = cur.floor || car.floor || (config && config.defaultFloor) || map.floors[0].floor;
				var fl = map.floors.filter(function (f) { return f.floor == floor; })[0] || map.floors[0];
				if (t == "1" || t == "6") { from = cur; to = car; tip = "从" + (cur.pointName || "当前位置") + "到" + (car.parkingspace || car.pointName || "车辆位置"); }
				else if (t == "4" || t == "7") { to = cur.x ? cur : car; tip = "车位 " + (to.pointName || to.parkingspace || ""); }
				else if (t != "0") { from = cur; to = nearest(cur, features, t); tip = to ? "前往" + to.pointName : "本层暂无此设施"; }
				else { from = cur.x ? cur : null; to = car.x ? car : null; tip = map.parkName + " " + floor; }
				var s = '<rect width="' + fl.width + '" height="' + fl.height + '" fill="#eee"/>';
				map.spaces.forEach(function (p) { if (p.floor == floor) s += '<rect x="' + (p.x - 10) + '" y="' + (p.y - 16) + '" width="20" height="32" fill="#fff" stroke="#999"/><text x="' + (p.x - 10) + '" y="' + (p.y + 26) + '" font-size="7">' + p.code + '</text>'; });
				map.features.forEach(function (f) { if (f.floor == floor) s += '<circle cx="' + f.x + '" cy="' + f.y + '" r="5" fill="#4a4"/><text x="' + (f.x + 7) + '" y="' + (f.y + 3) + '" font-size="8">' + f.name + '</text>'; });
				if (from && to && from.x) s += '<line x1="' + from.x + '" y1="' + from.y + '" x2="' + to.x + '" y2="' + to.y + '" stroke="#1a98e3" stroke-width="3"/>';
				[[from, "#1a98e3"], [to, "#e33"]].forEach(function (m) { if (m[0] && m[0].x) s += '<circle cx="' + m[0].x + '" cy="' + m[0].y + '" r="6" fill="' + m[1] + '"/>'; });
				var svg = document.getElementById("map");
				svg.setAttribute("viewBox", "0 0 " + fl.width + " " + fl.height);
				svg.innerHTML = s;
				document.getElementById("tip").textContent = tip;
			}
			</script></body></html>
			""";

	private FindCarApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		st.files.put(PAGE, zip("map/m.html", PAGE_HTML.getBytes(StandardCharsets.UTF_8)));
		for (Park p : st.parks.values()) {
			if (p.indoorMap != null) {
				JsonObject map = new JsonObject();
				map.addProperty("parkID", p.parkID);
				map.addProperty("parkName", p.parkName);
				for (String key : new String[] {"floors", "spaces", "features"}) {
					map.add(key, p.indoorMap.get(key));
				}
				st.files.put(mapPath(p), map.toString().getBytes(StandardCharsets.UTF_8));
				for (JsonElement m : p.indoorMap.getAsJsonArray("menus")) {
					st.files.putIfAbsent(iconPath(m), icon(m.getAsJsonObject().get("type").getAsString().hashCode()));
				}
			}
		}
		s.route("/home/parkingspacepoint/package", r -> mapPackage(st, r));
		s.route("/home/parkingspacepoint/pointlist", r -> {
			Park p = mapPark(st, r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : p.indoorMap.getAsJsonArray("qrPoints")) {
				JsonObject q = e.getAsJsonObject();
				list.add(Map.of("parkID", p.parkID, "urlContext", qrUrl(p, q), "pointID", q.get("pointID").getAsInt(), "x", q.get("x").getAsDouble(),
						"y", q.get("y").getAsDouble(), "pointName", q.get("pointName").getAsString(), "floor", q.get("floor").getAsString()));
			}
			return Reply.ok("pointList", list);
		});
		s.route("/home/parkingspacepoint/searchfeature", r -> {
			Park p = mapPark(st, r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : p.indoorMap.getAsJsonArray("features")) {
				JsonObject f = e.getAsJsonObject();
				JsonObject at = new JsonObject();
				at.add("x", f.get("x"));
				at.add("y", f.get("y"));
				list.add(Map.of("featureID", f.get("featureID").getAsInt(), "name", f.get("name").getAsString(), "parkID", p.parkID,
						"type", f.get("type").getAsString(), "floor", f.get("floor").getAsString(), "parkName", p.parkName, "featurePoint", at.toString()));
			}
			return Reply.ok("featureList", list);
		});
		s.route("/home/parkingspacepoint/searchmappoint", r -> {
			Park p = mapPark(st, r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : p.indoorMap.getAsJsonArray("spaces")) {
				JsonObject sp = e.getAsJsonObject();
				String code = sp.get("code").getAsString();
				list.add(Map.of("id", code, "name", code, "floor", sp.get("floor").getAsString(), "parkID", p.parkID));
			}
			return Reply.ok("mapPointList", list);
		});
		s.route("/home/parkingspacepoint/getmenu", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : mapPark(st, r).indoorMap.getAsJsonArray("menus")) {
				JsonObject m = e.getAsJsonObject();
				list.add(Map.of("type", m.get("type").getAsString(), "text", m.get("text").getAsString(), "useType", 0, "icon", st.baseUrl + iconPath(m)));
			}
			return Reply.ok("list", list);
		});
		s.route("/home/parkingspacepoint/parkingspace", r -> spacePoint(st, r));
		// registered after CouponApi's: a find-car point's WeChat code is answered here, any other code there
		s.route("/home/getQRCodeByUrl", r -> {
			for (Park p : st.parks.values()) {
				for (JsonElement e : p.indoorMap == null ? new JsonArray() : p.indoorMap.getAsJsonArray("qrPoints")) {
					JsonObject q = e.getAsJsonObject();
					if (qrUrl(p, q).equals(r.s("codeUrl"))) {
						String data = String.join(",", "findcar", "" + p.parkID, q.get("floor").getAsString(), q.get("x").getAsString(),
								q.get("y").getAsString(), q.get("pointID").getAsString(), q.get("pointName").getAsString());
						return Reply.ok("qrCode", Map.of("dataType", 1, "data", data, "ticket", qrUrl(p, q).substring(qrUrl(p, q).lastIndexOf('/') + 1)));
					}
				}
			}
			return CouponApi.qrCode(st, r);
		});
	}

	static String mapPath(Park p) {
		return "/files/findcar/" + p.parkID + "/map.json";
	}

	static String iconPath(JsonElement menu) {
		return "/files/findcar/icon/menu-" + menu.getAsJsonObject().get("type").getAsString() + ".png";
	}

	/** The WeChat code printed at a QR point of the park (the app caches it as Point2DCode.urlContext). */
	static String qrUrl(Park p, JsonObject q) {
		return "http://weixin.qq.com/q/standin-findcar-" + p.parkID + "-" + q.get("pointID").getAsInt();
	}

	static Park mapPark(State s, Req r) throws Fail {
		Park p = s.parks.get(r.i("parkID", 0));
		if (p == null || p.indoorMap == null) {
			throw new Fail("该车场暂无场内地图");
		}
		return p;
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Where the page and the map data are, with their md5, and a version of each point list (changes with its content). */
	static Reply mapPackage(State s, Req r) throws Fail {
		Park p = mapPark(s, r);
		JsonObject config = new JsonObject();
		JsonArray floors = new JsonArray();
		for (JsonElement f : p.indoorMap.getAsJsonArray("floors")) {
			floors.add(f.getAsJsonObject().get("floor"));
		}
		config.add("floors", floors);
		config.add("defaultFloor", floors.get(0));
		return Reply.ok("map_url", s.baseUrl + mapPath(p), "map_md5", md5(s.files.get(mapPath(p))), "page_url", s.baseUrl + PAGE,
				"page_md5", md5(s.files.get(PAGE)), "qr_last", p.indoorMap.get("qrPoints").toString().hashCode() & 0x7fffffff,
				"feature_last", p.indoorMap.get("features").toString().hashCode() & 0x7fffffff,
				"mapPoint_last", p.indoorMap.get("spaces").toString().hashCode() & 0x7fffffff, "config", config);
	}

	static JsonObject find(Park p, String list, String key, String value) {
		for (JsonElement e : p.indoorMap.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A map position as ParkingSpacePoint: featurePoint "floor-x-y". */
	static Map<String, Object> point(JsonObject o, String name) {
		String floor = o.get("floor").getAsString();
		return Map.of("featurePoint", floor + "-" + o.get("x").getAsInt() + "-" + o.get("y").getAsInt(), "floor", floor, "name", name);
	}

	/**
	 * Where a space is on the park's map (parkingSpacePoint) and where the entrance is (parkEntrancePoint); with a plate
	 * whose car stands in a known space of the park, that space.
	 */
	static Reply spacePoint(State s, Req r) throws Fail {
		Park p = mapPark(s, r);
		String code = r.s("parkingSpaceCode");
		Record in = r.s("plate").isEmpty() ? null : s.openRecord(r.s("plate"));
		if (in != null && in.parkID == p.parkID && !in.spaceCode.isEmpty()) {
			code = in.spaceCode;
		}
		JsonObject space = find(p, "spaces", "code", code), entrance = find(p, "features", "type", "1");
		if (space == null) {
			throw new Fail("未找到车位" + code + "的位置");
		}
		Reply reply = Reply.ok("parkingSpacePoint", point(space, code));
		return entrance == null ? reply : reply.put("parkEntrancePoint", point(entrance, entrance.get("name").getAsString()));
	}

	/** A zip of one file; fixed entry times keep its md5 the same from start to start. */
	static byte[] zip(String name, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry(name);
			entry.setTime(946684800000L);
			zip.putNextEntry(entry);
			zip.write(content);
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** A menu icon: a round mark in a colour of its own. */
	static byte[] icon(int seed) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.6f, 0.9f));
		g.fillOval(2, 2, 44, 44);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
