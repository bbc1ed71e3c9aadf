// Stand-in servers for the outside services the app calls (see README.md): the app's back end on
// 127.0.0.1:8888 and, on 127.0.0.1:80, the tracking page, the mobile query, the courier service and
// the outlets SOAP service. Each answers from its own data file in stubs/data.
package com.selsavex.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServers {
	/** Folder of the data files; the setting stubs.data moves it. */
	static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
	private static boolean started = false;

	private static JsonObject backend, parcels, couriers, outlets;
	private static final Map<String, Integer> sessions = new HashMap<String, Integer>();

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(System.getProperty("stubs.backendPort", "8888")),
				Integer.parseInt(System.getProperty("stubs.webPort", "80")));
		System.out.println("stub servers running; data from " + DATA.getAbsolutePath());
	}

	/** Starts both servers once; a port already bound is taken as the servers already running. */
	public static synchronized void start(int backendPort, int webPort) throws IOException {
		if (started) {
			return;
		}
		reset();
		try {
			HttpServer back = HttpServer.create(new InetSocketAddress("127.0.0.1", backendPort), 0);
			back.createContext("/login", ex -> reply(ex, login(ex), "application/json"));
			back.createContext("/sync/expressnum", ex -> reply(ex, sync(ex, "numbers", "expressnum"), "application/json"));
			back.createContext("/sync/expressnumDetail", ex -> reply(ex, sync(ex, "details", "expressnumdetail"), "application/json"));
			back.createContext("/update", ex -> reply(ex, update(ex), "application/json"));
			back.createContext("/stub/reset", ex -> { reset(); reply(ex, "{}", "application/json"); });
			back.setExecutor(Executors.newCachedThreadPool());
			back.start();
			HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", webPort), 0);
			web.createContext("/wap_result.jsp", ex -> reply(ex, trackingPage(query(ex)), "text/html;charset=utf-8"));
			web.createContext("/mobile/mobileapi.do", ex -> reply(ex, mobileQuery(body(ex)), "application/json;charset=utf-8"));
			web.createContext("/app/courier.php", ex -> reply(ex, couriers(query(ex)), "application/json;charset=utf-8"));
			web.createContext("/webService/dts.php", ex -> reply(ex, outlets(body(ex)), "text/xml;charset=utf-8"));
			web.createContext("/stub/event", ex -> reply(ex, addEvent(query(ex)), "application/json"));
			web.createContext("/stub/reset", ex -> { reset(); reply(ex, "{}", "application/json"); });
			web.setExecutor(Executors.newCachedThreadPool());
			web.start();
		} catch (BindException e) {
			System.out.println("stub servers: port in use, using the servers already running");
		}
		started = true;
	}

	/** Reloads every data file, dropping the changes made since. */
	static synchronized void reset() throws IOException {
		backend = load("backend.json");
		parcels = load("parcels.json");
		couriers = load("couriers.json");
		outlets = load("outlets.json");
		sessions.clear();
	}

	private static JsonObject load(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	// ---- the back end ----

	/** Checks the MD5 password and opens a session, kept in the SESSION cookie. */
	private static synchronized String login(HttpExchange ex) throws IOException {
		JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
		JsonObject res = new JsonObject();
		res.addProperty("result", 0);
		for (JsonElement e : backend.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.get("userName").getAsString().equals(str(req, "userName"))
					&& u.get("password").getAsString().equalsIgnoreCase(str(req, "password"))) {
				String token = UUID.randomUUID().toString();
				sessions.put(token, u.get("userId").getAsInt());
				res.addProperty("result", 1);
				res.addProperty("userId", u.get("userId").getAsInt());
				ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
			}
		}
		return res.toString();
	}

	/** The user of the request's session cookie, or null. */
	private static Integer sessionUser(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("SESSION")) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	private static boolean ownsNumber(int userId, int expressNumId) {
		for (JsonElement e : backend.getAsJsonArray("numbers")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("expressNumId").getAsInt() == expressNumId) {
				return n.get("userId").getAsInt() == userId;
			}
		}
		return false;
	}

	/** Rows of the user changed after the given modifyTime, each with its syncType. */
	private static synchronized String sync(HttpExchange ex, String table, String field) throws IOException {
		JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
		Integer user = sessionUser(ex);
		JsonObject res = new JsonObject();
		if (user == null || user != req.get("userId").getAsInt()) {
			res.addProperty("result", 0);
			return res.toString();
		}
		long after = req.get("modifyTime").getAsLong();
		long max = after;
		JsonArray rows = new JsonArray();
		for (JsonElement e : backend.getAsJsonArray(table)) {
			JsonObject row = e.getAsJsonObject();
			int numId = row.get("expressNumId").getAsInt();
			long time = row.get("modifyTime").getAsLong();
			if (ownsNumber(user, numId) && time > after) {
				rows.add(row);
				max = Math.max(max, time);
			}
		}
		res.addProperty("result", 1);
		res.addProperty("userId", user);
		res.addProperty("modifyTime", max);
		res.add(field, rows);
		return res.toString();
	}

	/** Applies adds (0), deletes (1) and changes (2) of numbers for the session's user. */
	private static synchronized String update(HttpExchange ex) throws IOException {
		JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
		Integer user = sessionUser(ex);
		JsonObject res = new JsonObject();
		if (user == null) {
			res.addProperty("result", 0);
			return res.toString();
		}
		JsonArray numbers = backend.getAsJsonArray("numbers");
		long now = System.currentTimeMillis();
		for (JsonElement e : req.has("expressnum") ? req.getAsJsonArray("expressnum") : new JsonArray()) {
			JsonObject change = e.getAsJsonObject();
			int type = change.get("syncType").getAsInt();
			if (type == 0) {
				int id = 0;
				for (JsonElement n : numbers) {
					id = Math.max(id, n.getAsJsonObject().get("expressNumId").getAsInt());
				}
				JsonObject row = new JsonObject();
				row.addProperty("expressNumId", id + 1);
				row.addProperty("userId", user);
				row.addProperty("com", str(change, "com"));
				row.addProperty("expressNum", str(change, "expressNum"));
				row.addProperty("note", str(change, "note"));
				row.addProperty("isFinish", change.has("isFinish") ? change.get("isFinish").getAsInt() : 0);
				row.addProperty("modifyTime", now);
				row.addProperty("syncType", 0);
				numbers.add(row);
				continue;
			}
			int id = change.get("expressNumId").getAsInt();
			if (!ownsNumber(user, id)) {
				continue;
			}
			for (JsonElement n : numbers) {
				JsonObject row = n.getAsJsonObject();
				if (row.get("expressNumId").getAsInt() != id) {
					continue;
				}
				if (type == 2) {
					for (String key : new String[] { "com", "expressNum", "note" }) {
						if (!str(change, key).isEmpty()) {
							row.addProperty(key, str(change, key));
						}
					}
					if (change.has("isFinish")) {
						row.addProperty("isFinish", change.get("isFinish").getAsInt());
					}
				}
				row.addProperty("syncType", type);
				row.addProperty("modifyTime", now);
			}
		}
		res.addProperty("result", 1);
		res.addProperty("modifyTime", now);
		return res.toString();
	}

	// ---- tracking page and mobile query ----

	private static JsonObject parcel(String com, String num) {
		for (JsonElement e : parcels.getAsJsonArray("parcels")) {
			JsonObject p = e.getAsJsonObject();
			if ((com == null || p.get("com").getAsString().equals(com)) && p.get("num").getAsString().equals(num)) {
				return p;
			}
		}
		return null;
	}

	private static boolean signedFor(String text) {
		return text.contains("签收");
	}

	/** The tracking page: the events oldest first, or the no-information page. */
	private static synchronized String trackingPage(Map<String, String> q) {
		JsonObject p = parcel(q.get("id"), q.get("postid"));
		StringBuilder sb = new StringBuilder("<html><head><title>查询结果</title></head><body>\n<form action=\"wap_result.jsp\">\n");
		if (p == null || p.getAsJsonArray("events").size() == 0) {
			sb.append("<p>此单号暂无物流信息，请稍后再查。</p>\n");
		} else {
			sb.append("<p><strong>查询结果如下所示：</strong></p> \n");
			for (JsonElement e : p.getAsJsonArray("events")) {
				JsonArray ev = e.getAsJsonArray();
				sb.append("<p>&middot;").append(ev.get(0).getAsString()).append("<br />")
						.append(ev.get(1).getAsString()).append("</p>\n");
			}
		}
		return sb.append("</form>\n</body></html>\n").toString();
	}

	/** The mobile query: finds a parcel by number alone and answers its lastResult. */
	private static synchronized String mobileQuery(String body) throws IOException {
		int start = body.indexOf("json=");
		int end = body.indexOf("&method=");
		String json = body.substring(start + 5, end > start ? end : body.length());
		if (!json.trim().startsWith("{")) {
			json = URLDecoder.decode(json, "UTF-8");
		}
		String num = JsonParser.parseString(json).getAsJsonObject().get("num").getAsString();
		JsonObject p = parcel(null, num);
		JsonObject res = new JsonObject();
		if (p == null || p.getAsJsonArray("events").size() == 0) {
			res.addProperty("status", "201");
			res.addProperty("message", "快递公司参数异常：单号不存在或者已经过期");
			return res.toString();
		}
		JsonArray data = new JsonArray();
		boolean signed = false;
		for (JsonElement e : p.getAsJsonArray("events")) {
			JsonArray ev = e.getAsJsonArray();
			JsonObject item = new JsonObject();
			item.addProperty("time", ev.get(0).getAsString());
			item.addProperty("context", ev.get(1).getAsString());
			signed = signedFor(ev.get(1).getAsString());
			item.addProperty("status", signed ? "签收" : "在途");
			data.add(item);
		}
		JsonObject last = new JsonObject();
		last.addProperty("com", p.get("com").getAsString());
		last.addProperty("nu", num);
		last.addProperty("state", signed ? "3" : "0");
		last.add("data", data);
		res.addProperty("status", "200");
		res.add("lastResult", last);
		return res.toString();
	}

	/** Gives a parcel a new, newest event: /stub/event?com=&num=&time=&text= */
	private static synchronized String addEvent(Map<String, String> q) {
		JsonObject p = parcel(q.get("com"), q.get("num"));
		if (p == null) {
			p = new JsonObject();
			p.addProperty("com", q.get("com"));
			p.addProperty("num", q.get("num"));
			p.add("events", new JsonArray());
			parcels.getAsJsonArray("parcels").add(p);
		}
		JsonArray ev = new JsonArray();
		ev.add(q.get("time"));
		ev.add(q.get("text"));
		p.getAsJsonArray("events").add(ev);
		return p.toString();
	}

	// ---- couriers ----

	/** Metres between two points on the earth. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Couriers of the city and district, nearest first, each with its distance and range flag. */
	private static synchronized String couriers(Map<String, String> q) {
		String[] map = q.getOrDefault("map", "").split(",");
		JsonObject res = new JsonObject();
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (map.length == 2) {
			double lon = Double.parseDouble(map[0]), lat = Double.parseDouble(map[1]);
			for (JsonElement e : couriers.getAsJsonArray("couriers")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("city").getAsString().equals(q.get("city"))
						&& c.get("district").getAsString().equals(q.get("district"))) {
					long metres = Math.round(distance(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble()));
					JsonObject out = new JsonObject();
					out.addProperty("name", c.get("name").getAsString());
					out.addProperty("mobile", c.get("mobile").getAsString());
					out.addProperty("agent", c.get("agent").getAsString());
					out.addProperty("distance", String.valueOf(metres));
					out.addProperty("inPolygon", metres <= c.get("range").getAsLong() ? 1 : 0);
					found.add(out);
				}
			}
		}
		found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
		JsonArray list = new JsonArray();
		found.forEach(list::add);
		JsonObject msg = new JsonObject();
		msg.add("courier", list);
		res.addProperty("resultCode", found.isEmpty() ? 0 : 1);
		res.add("resultMsg", msg);
		return res.toString();
	}

	// ---- outlets (SOAP) ----

	private static String text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagNameNS("*", tag);
		if (nodes.getLength() == 0) {
			nodes = doc.getElementsByTagName(tag);
		}
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** SOAP method exec: outlets whose area_id, express_company (empty: all) and keyword match. */
	private static synchronized String outlets(String body) throws IOException {
		JsonObject matches = new JsonObject();
		try {
			Document request = parse(text(parse(body), "request"));
			String area = text(request, "area_id");
			String company = text(request, "express_company");
			String keyword = text(request, "detail");
			if ("null".equals(keyword)) {
				keyword = "";
			}
			int i = 0;
			for (JsonElement e : outlets.getAsJsonArray("outlets")) {
				JsonObject o = e.getAsJsonObject();
				boolean matchArea = o.get("area_id").getAsString().equals(area);
				boolean matchCompany = company.isEmpty() || o.get("express_company").getAsString().equals(company);
				boolean matchKeyword = keyword.isEmpty() || o.get("index_shop_name").getAsString().contains(keyword)
						|| o.get("address_detail").getAsString().contains(keyword)
						|| o.get("contact_person").getAsString().contains(keyword);
				if (matchArea && matchCompany && matchKeyword) {
					matches.add(String.valueOf(i++), o);
				}
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		JsonObject result = new JsonObject();
		result.addProperty("matches_count", matches.size());
		result.add("matches", matches);
		JsonObject bodyJson = new JsonObject();
		bodyJson.add("result", result);
		JsonObject response = new JsonObject();
		response.add("body", bodyJson);
		JsonObject root = new JsonObject();
		root.add("response", response);
		String json = root.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><ns1:execResponse xmlns:ns1=\"urn:kuaidihelp_dts\"><return>" + json
				+ "</return></ns1:execResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	// ---- HTTP helpers ----

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].length() > 0) {
					q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
		}
		return q;
	}

	private static void reply(HttpExchange ex, String text, String type) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
