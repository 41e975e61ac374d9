/*
 * Stand-in for the app's backend (NOT the real server): a small in-memory HTTP server on 127.0.0.1
 * that answers the *.do actions, the picture uploads, the shop RPC (apps_android.php) and the
 * member key (api.php?type=key_get) in the shapes the app's callers and parser/JsonParser read, and
 * serves the usage agreement (about/xieyi_app.html, the file stub/server/xieyi_app.html). Members,
 * goods sources, car sources, vehicles, pictures, keys and card applications live in memory only.
 * Shops, goods type names and the version code come from a JSON seed: stub/server/seed.json on the
 * class path, or the file named by "-seed FILE" or -Dstub.server.seed=FILE.
 *
 * Run: java -cp <classes>:<gson> stub.server.StandInServer [-port 8089] [-seed seed.json]
 * In-process: StandInServer s = StandInServer.start(port); s.url(); s.stop();
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	public static final int DEFAULT_PORT = 8089;
	/** Rows per page of the *.do lists (the app sends no page size). */
	private static final int PAGE = 10;
	private static final Pattern PART_NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

	private final HttpServer http;
	private final JsonObject seed;
	private final List<JsonObject> members = new ArrayList<JsonObject>();
	private final List<JsonObject> goods = new ArrayList<JsonObject>();
	private final List<JsonObject> carSources = new ArrayList<JsonObject>();
	private final List<JsonObject> cars = new ArrayList<JsonObject>();
	private final List<byte[]> pics = new ArrayList<byte[]>();
	/** "userid|b_id" of each Regcard. */
	private final Set<String> cards = new HashSet<String>();
	/** The userid of each key that api.php?type=key_get issued. */
	private final Map<String, String> keys = new HashMap<String, String>();

	private StandInServer(int port, JsonObject seed) throws IOException {
		this.seed = seed;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with the seed named by -Dstub.server.seed, else the class path one. */
	public static StandInServer start(int port) throws IOException {
		return start(port, System.getProperty("stub.server.seed"));
	}

	/** Starts a server on 127.0.0.1:port with the seed file seedFile (null = the class path seed). */
	public static StandInServer start(int port, String seedFile) throws IOException {
		try (InputStream in = seedFile != null ? Files.newInputStream(Paths.get(seedFile))
				: StandInServer.class.getResourceAsStream("seed.json")) {
			return new StandInServer(port, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** "http://127.0.0.1:PORT/", the value for AppContext.hostUrl. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("stub.server.port", DEFAULT_PORT);
		String seedFile = System.getProperty("stub.server.seed");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-port"))
				port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("-seed"))
				seedFile = args[i + 1];
		}
		System.out.println("Stand-in backend at " + start(port, seedFile).url());
	}

	// ---------------------------------------------------------------- dispatch

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/upload/")) {
				int id = Integer.parseInt(last.substring(0, last.indexOf('.')));
				send(ex, 200, "image/jpeg", pics.get(id - 1));
				return;
			}
			if (path.equals("/about/xieyi_app.html")) {
				try (InputStream in = StandInServer.class.getResourceAsStream("xieyi_app.html")) {
					send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
				}
				return;
			}
			String raw = ex.getRequestURI().getRawQuery();
			Map<String, String> p = query(raw, StandardCharsets.UTF_8);
			String method = p.get("method");
			if ("checkCarno".equals(method) || "checkPhone".equals(method))
				p = query(raw, Charset.forName("GBK"));
			List<Integer> picIds = storePics(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host != null ? "http://" + host + "/" : url();
			String reply;
			if (last.equals("api.php") && "key_get".equals(p.get("type"))) {
				JsonObject m = find(members, "userid", p.get("userid"));
				if (m == null || !str(m, "pwd").equals(p.get("password"))) {
					send(ex, 403, "text/plain", new byte[0]);
					return;
				}
				String key = UUID.randomUUID().toString();
				keys.put(key, p.get("userid"));
				send(ex, 200, "text/plain; charset=utf-8", key.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (last.equals("apps_android.php")) {
				reply = shop(JsonParser.parseString(p.get("url")).getAsJsonObject()).toString();
			} else if ((last + "?" + method).equals("picload.do?getversion")) {
				reply = version();
			} else {
				JsonObject r = action(last + "?" + method, p, picIds, base);
				if (r == null) {
					send(ex, 404, "application/json; charset=utf-8", rc(-1).toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = r.toString();
			}
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			// Unparsable numbers, unknown ids and the like: the app's "save failed" code.
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", rc(-1).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject action(String route, Map<String, String> p, List<Integer> picIds, String base) {
		switch (route) {
		case "MemberAction.do?userLoad": return userLoad(p);
		case "MemberAction.do?register": return register(p);
		case "MemberAction.do?checkUserName": return rc(find(members, "userid", p.get("userName")) != null ? 1 : 0);
		case "MemberAction.do?checkPhone": return rc(find(members, "phone", p.get("phone")) != null ? 1 : 0);
		case "MemberAction.do?getNearPerson": return list(near(members, p), p, true);
		case "GoodsSourceManagerAction.do?queryAllGoodsSource": return list(newest(goods, o -> true), p, false);
		case "GoodsSourceManagerAction.do?queryAllGoodsSourceByType": return list(newest(goods, byArea(p)), p, false);
		case "GoodsSourceManagerAction.do?queryAllUsersByLocation": return list(near(goods, p), p, false);
		case "GoodsSourceManagerAction.do?queryAllGoodsSourceByMid": return list(newest(goods, byMid(p)), p, false);
		case "GoodsSourceManagerAction.do?updateClick": return updateClick(p);
		case "GoodsSourceManagerAction.do?saveGoodsSource": return saveGoodsSource(p, picIds, base);
		case "GoodsSourceManagerAction.do?updateGoodsSource": return updateGoodsSource(p, picIds, base);
		case "CarSourceManagerAction.do?queryAllCarSource": return list(newest(carSources, o -> true), p, false);
		case "CarSourceManagerAction.do?queryAllCarSourceByWhere": return list(newest(carSources, byArea(p)), p, false);
		case "CarSourceManagerAction.do?queryAllCarSourceByMid": return list(newest(carSources, byMid(p)), p, false);
		case "CarSourceManagerAction.do?saveCar": return saveCar(p, picIds, base, null);
		case "CarSourceManagerAction.do?updateMyCar": return saveCar(p, picIds, base, p.get("carid"));
		case "CarSourceManagerAction.do?saveCarSource": return saveCarSource(p, base);
		case "CarSourceManagerAction.do?updateCarSource": return updateCarSource(p, picIds, base);
		case "CarManagerAction.do?queryMyAllcar": return rc(1, array(newest(cars, byMid(p)), false));
		case "CarManagerAction.do?queryMycar": return list(newest(cars, byMid(p)), p, false);
		case "CarManagerAction.do?checkCarno": return rc(find(cars, "carno", p.get("carno")) != null ? 1 : 0);
		case "CarManagerAction.do?queryCarsourceByCarno": {
			JsonObject car = find(cars, "carno", p.get("carno"));
			return car != null ? rc(1, car) : rc(-1);
		}
		default: return null;
		}
	}

	// ---------------------------------------------------------------- MemberAction

	private JsonObject userLoad(Map<String, String> p) {
		JsonObject m = find(members, "userid", p.get("userName"));
		if (m == null)
			return rc(2);
		if (!str(m, "pwd").equals(p.get("pwd")))
			return rc(3);
		return rc(1, pub(m));
	}

	private JsonObject register(Map<String, String> p) {
		if (find(members, "userid", p.get("userid")) != null)
			return rc(2);
		JsonObject m = new JsonObject();
		m.addProperty("mid", members.size() + 1);
		m.addProperty("userid", p.get("userid"));
		m.addProperty("pwd", p.get("pwd"));
		m.addProperty("uname", p.get("realName"));
		m.addProperty("phone", p.get("phone"));
		m.addProperty("mtype", p.get("memberType"));
		m.addProperty("cp", p.get("productName"));
		m.addProperty("city", p.get("city"));
		m.addProperty("rank", 0);
		m.addProperty("xinyong", "0");
		m.addProperty("money", "0");
		m.addProperty("scores", "0");
		m.addProperty("longitude", dbl(p.get("longitude")));
		m.addProperty("latitude", dbl(p.get("latitude")));
		members.add(m);
		return rc(1, pub(m));
	}

	/** A member as sent to the app: without the stored password. */
	private static JsonObject pub(JsonObject m) {
		JsonObject c = m.deepCopy();
		c.remove("pwd");
		return c;
	}

	// ---------------------------------------------------------------- GoodsSourceManagerAction

	private JsonObject updateClick(Map<String, String> p) {
		JsonObject g = find(goods, "hid", p.get("hid"));
		if (g == null)
			return rc(-1);
		g.addProperty("click", g.get("click").getAsInt() + 1);
		return rc(1);
	}

	private JsonObject saveGoodsSource(Map<String, String> p, List<Integer> picIds, String base) {
		JsonObject m = find(members, "mid", p.get("mid"));
		if (m == null)
			return rc(-2);
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		for (JsonObject g : goods) {
			if (str(g, "mid").equals(p.get("mid")) && p.get("fromwhere").equals(str(g, "fromwhere"))
					&& g.get("senddate").getAsLong() >= today)
				return rc(-4);
		}
		JsonObject g = new JsonObject();
		g.addProperty("hid", goods.size() + 1);
		g.addProperty("mid", m.get("mid").getAsInt());
		g.addProperty("postname", str(m, "uname"));
		g.addProperty("posttel", str(m, "phone"));
		g.addProperty("senddate", now());
		g.addProperty("iscold", 0);
		g.addProperty("click", 0);
		g.addProperty("status", 0);
		g.addProperty("ischeck", 0);
		g.addProperty("arcrank", 0);
		fillGoods(g, p, picIds, base);
		goods.add(g);
		return rc(1);
	}

	private JsonObject updateGoodsSource(Map<String, String> p, List<Integer> picIds, String base) {
		JsonObject g = find(goods, "hid", p.get("hid"));
		if (g == null)
			return rc(-1);
		fillGoods(g, p, picIds, base);
		return rc(1);
	}

	private void fillGoods(JsonObject g, Map<String, String> p, List<Integer> picIds, String base) {
		g.addProperty("reid", num(p.get("reid")));
		g.addProperty("typeid", num(p.get("typeid")));
		JsonElement name = seed.getAsJsonObject("goodsTypes").get(p.get("typeid"));
		g.addProperty("typename", name != null ? name.getAsString() : "");
		for (String k : Arrays.asList("fromwhere", "moreaddress", "towhere", "moreaddress2", "weight", "volume", "body"))
			g.addProperty(k, p.get(k));
		if (!empty(p.get("validdate")))
			g.addProperty("validdate", num(p.get("validdate")));
		g.addProperty("tariffs", dbl(p.get("tariffs")));
		g.addProperty("longitude", dbl(p.get("longitude")));
		g.addProperty("latitude", dbl(p.get("latitude")));
		if (!picIds.isEmpty())
			g.addProperty("filepath", picUrl(base, picIds.get(0)));
	}

	// ---------------------------------------------------------------- CarSourceManagerAction / CarManagerAction

	/** saveCar (carid null) and updateMyCar (carid of the vehicle, or null to add one): replies the vehicle. */
	private JsonObject saveCar(Map<String, String> p, List<Integer> picIds, String base, String carid) {
		if (find(members, "mid", p.get("mid")) == null)
			return rc(-2);
		JsonObject c = carid != null ? find(cars, "carid", carid) : null;
		if (c == null) {
			c = new JsonObject();
			c.addProperty("carid", cars.size() + 1);
			c.addProperty("mid", num(p.get("mid")));
			c.addProperty("carpic", "");
			c.addProperty("senddate", now());
			cars.add(c);
		}
		c.addProperty("carno", p.get("carno"));
		c.addProperty("type", p.get("type"));
		c.addProperty("length", p.get("length"));
		c.addProperty("weight", p.get("weight"));
		c.addProperty("years", p.get("year"));
		c.addProperty("address", p.get("address"));
		c.addProperty("outside", p.get("outside"));
		if (!picIds.isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (Integer id : picIds)
				ids.append(ids.length() > 0 ? "," : "").append(id);
			c.addProperty("carpic", ids.toString());
			c.addProperty("filepath", picUrl(base, picIds.get(0)));
		}
		return rc(1, c);
	}

	private JsonObject saveCarSource(Map<String, String> p, String base) {
		JsonObject m = find(members, "mid", p.get("mid"));
		if (m == null)
			return rc(-2);
		JsonObject s = new JsonObject();
		s.addProperty("cid", carSources.size() + 1);
		s.addProperty("mid", m.get("mid").getAsInt());
		s.addProperty("carid", num(p.get("carid")));
		s.addProperty("iscold", num(p.get("iscold")));
		s.addProperty("postname", str(m, "uname"));
		s.addProperty("posttel", str(m, "phone"));
		s.addProperty("pass", p.get("pass"));
		s.addProperty("senddate", now());
		s.addProperty("ischeck", 0);
		s.addProperty("longitude", dbl(p.get("longitude")));
		s.addProperty("latitude", dbl(p.get("latitude")));
		if (!empty(p.get("carpic")))
			s.addProperty("filepath", picUrl(base, Integer.parseInt(p.get("carpic"))));
		fillCarSource(s, p);
		carSources.add(s);
		return rc(1);
	}

	private JsonObject updateCarSource(Map<String, String> p, List<Integer> picIds, String base) {
		JsonObject s = find(carSources, "cid", p.get("cid"));
		if (s == null)
			return rc(-1);
		fillCarSource(s, p);
		if (!picIds.isEmpty())
			s.addProperty("filepath", picUrl(base, picIds.get(0)));
		return rc(1);
	}

	private static void fillCarSource(JsonObject s, Map<String, String> p) {
		for (String k : Arrays.asList("carno", "usertype", "fromwhere", "towhere", "body"))
			s.addProperty(k, p.get(k));
		s.addProperty("linetype", num(p.get("linetype")));
		s.addProperty("fromdate", num(p.get("fromdate")));
	}

	// ---------------------------------------------------------------- picload.do, apps_android.php

	/** getversion: the seed's version code. */
	private String version() {
		JsonObject v = new JsonObject();
		v.add("versioncode", seed.get("versioncode"));
		return v.toString();
	}

	private JsonObject shop(JsonObject rq) {
		String userid = keys.get(str(rq, "userToken"));
		if ("Regcard".equals(str(rq, "method"))) {
			if (userid == null || find(seedShops(), "b_id", str(rq, "b_id")) == null)
				return rc(-1);
			cards.add(userid + "|" + str(rq, "b_id"));
			return rc(1);
		}
		// ShowBinfor
		List<JsonObject> found = new ArrayList<JsonObject>();
		String keyword = str(rq, "b_jname");
		for (JsonObject s : seedShops()) {
			if (area(str(rq, "b_city"), str(s, "bcity")) && (empty(str(rq, "b_type")) || str(rq, "b_type").equals(str(s, "btype")))
					&& (empty(keyword) || String.valueOf(str(s, "b_jname")).contains(keyword))) {
				JsonObject c = s.deepCopy();
				c.addProperty("b_U_sate", cards.contains(userid + "|" + str(s, "b_id")) ? "1" : "0");
				found.add(c);
			}
		}
		JsonObject r = new JsonObject();
		r.add("showtable", array(slice(found, (int) num(str(rq, "pageNum")), (int) num(str(rq, "frist"))), false));
		return r;
	}

	private List<JsonObject> seedShops() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("shops"))
			list.add(e.getAsJsonObject());
		return list;
	}

	// ---------------------------------------------------------------- shared helpers

	private static JsonObject rc(int code) {
		JsonObject r = new JsonObject();
		r.addProperty("resultcode", code);
		return r;
	}

	private static JsonObject rc(int code, JsonElement content) {
		JsonObject r = rc(code);
		r.add("resultContent", content);
		return r;
	}

	/** One 0-based page ("page", default 0) of rows; an empty array ends the app's paging. */
	private static JsonObject list(List<JsonObject> rows, Map<String, String> p, boolean members) {
		return rc(1, array(slice(rows, (int) num(p.get("page")), PAGE), members));
	}

	private static List<JsonObject> slice(List<JsonObject> rows, int page, int size) {
		if (size <= 0)
			size = PAGE;
		int from = Math.min(rows.size(), page * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	private static JsonArray array(List<JsonObject> rows, boolean members) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows)
			a.add(members ? pub(o) : o);
		return a;
	}

	private static List<JsonObject> newest(List<JsonObject> rows, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : rows)
			if (keep.test(o))
				out.add(o);
		Collections.reverse(out);
		return out;
	}

	/** Rows with a location (not 0,0), nearest first to the request's latitude/longitude. */
	private static List<JsonObject> near(List<JsonObject> rows, Map<String, String> p) {
		double lat = dbl(p.get("latitude")), lon = dbl(p.get("longitude"));
		List<JsonObject> out = newest(rows, o -> o.get("latitude").getAsDouble() != 0 || o.get("longitude").getAsDouble() != 0);
		out.sort(Comparator.comparingDouble(o -> distance(lat, lon, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())));
		return out;
	}

	/** Great-circle distance in km (haversine). */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private static Predicate<JsonObject> byMid(Map<String, String> p) {
		return o -> str(o, "mid").equals(p.get("mid"));
	}

	private static Predicate<JsonObject> byArea(Map<String, String> p) {
		return o -> area(p.get("fromwhere"), str(o, "fromwhere")) && area(p.get("towhere"), str(o, "towhere"));
	}

	/** GB/T 2260: PP0000 covers the province PPxxxx, PPCC00 the city PPCCxx; empty or "null" matches all. */
	private static boolean area(String want, String code) {
		if (empty(want))
			return true;
		if (code == null)
			return false;
		if (want.length() == 6 && want.endsWith("0000"))
			return code.startsWith(want.substring(0, 2));
		if (want.length() == 6 && want.endsWith("00"))
			return code.startsWith(want.substring(0, 4));
		return code.equals(want);
	}

	private static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject o : rows)
			if (value != null && value.equals(str(o, key)))
				return o;
		return null;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private static long num(String s) {
		return empty(s) ? 0 : Long.parseLong(s.trim());
	}

	private static double dbl(String s) {
		return empty(s) ? 0 : Double.parseDouble(s.trim());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String picUrl(String base, int id) {
		return base + "upload/" + id + ".jpg";
	}

	/** Query parameters; a repeated name keeps its last non-empty value (the shop RPC sends "url" twice). */
	private static Map<String, String> query(String raw, Charset cs) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), cs);
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), cs);
				if (!v.isEmpty() || !p.containsKey(k))
					p.put(k, v);
			}
		}
		return p;
	}

	/** Stores the multipart file parts pic, pic0..picN of the request body; returns their picture ids in body order. */
	private List<Integer> storePics(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		List<Integer> ids = new ArrayList<Integer>();
		if (type == null || !type.startsWith("multipart/form-data"))
			return ids;
		byte[] delim = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0 && pos + delim.length + 1 < data.length && data[pos + delim.length] != '-') {
			int start = pos + delim.length + 2;
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(data, delim, headEnd + 4);
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher m = PART_NAME.matcher(head);
			if (m.find() && m.group(1).matches("pic\\d*") && head.contains("filename=") && next >= 0) {
				pics.add(Arrays.copyOfRange(data, headEnd + 4, next));
				ids.add(pics.size());
			}
			pos = next;
		}
		return ids;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
