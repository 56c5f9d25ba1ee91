/*
 * Stand-in for the app's HTTP JSON API server (what com.sm.api.API reaches through
 * com.sm.net.HttpActions): a small JDK HttpServer on 127.0.0.1 that answers
 * GET <path>?...&c=<controller>&a=<action>&params=<json> with {"success","error","result"}.
 * State lives in memory, seeded from stubs/stub/api/seed.json (read relative to the working
 * directory, the project root). Sessions ride on the cookie SID; SMS codes are printed to the
 * console and kept for lastCode. Image fields point at /attachment/... on this server, which
 * answers every such path with one placeholder PNG; /page/event and /page/article serve HTML.
 */
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	/** Rows per page of every paged list. */
	public static final int PAGE_SIZE = 5;
	static final String SEED = "stubs/stub/api/seed.json";
	static final byte[] PNG = png(32, 32, 0xCCCCCC);

	private final HttpServer server;
	private final String root;
	private final JSONObject db;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
	/** When each mobile was last sent a code: one code a minute, as an SMS service allows. */
	private final Map<String, Long> sentAt = new HashMap<>();
	private final Random random = new Random();

	static class Session {
		String userid;
		Double lat, lng;
	}

	/** A reply with success false and this error. */
	static class Fail extends RuntimeException {
		Fail(String error) {
			super(error);
		}
	}

	private ApiServer(int port) throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		root = "http://127.0.0.1:" + server.getAddress().getPort();
		String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
		db = new JSONObject(seed.replace("{media}", root + "/attachment/thumb/mini/").replace("{root}", root));
		server.createContext("/api", this::api);
		server.createContext("/attachment/", ex -> send(ex, "image/png", PNG));
		server.createContext("/page/", this::page);
		server.start();
	}

	/** Starts on the port (0 = any free port). */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(SEED, e);
		}
	}

	/** The value for API.BASE_URL: it already has a query part. */
	public String baseUrl() {
		return root + "/api?m=wclientapi";
	}

	/** The last SMS code sent to the mobile, or null. */
	public synchronized String lastCode(String mobile) {
		return sent.get(mobile);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}

	// ---- HTTP ----

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String sid = null;
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : h.split(";"))
				if (c.trim().startsWith("SID="))
					sid = c.trim().substring(4);
		JSONObject reply = new JSONObject();
		try {
			synchronized (this) {
				Session s = sid == null ? null : sessions.get(sid);
				if (s == null) {
					sid = UUID.randomUUID().toString().replace("-", "");
					sessions.put(sid, s = new Session());
					ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
				}
				try {
					JSONObject p = new JSONObject(q.getOrDefault("params", "{}"));
					Object result = call(q.get("c") + "/" + q.get("a"), p, s);
					reply.put("success", true).put("error", "").putOpt("result", result);
				} catch (Fail f) {
					reply.put("success", false).put("error", f.getMessage());
				} catch (JSONException | RuntimeException e) {
					e.printStackTrace();
					reply.put("success", false).put("error", "服务器错误：" + e);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void page(HttpExchange ex) throws IOException {
		String id = query(ex.getRequestURI().getRawQuery()).get("id");
		JSONObject row;
		synchronized (this) {
			row = find(ex.getRequestURI().getPath().endsWith("article") ? "articles" : "events", "id", id);
		}
		String html = "<html><head><meta charset=\"utf-8\"/></head><body>"
				+ (row == null ? "" : "<h2>" + row.optString("tit") + "</h2>" + row.optString("html")) + "</body></html>";
		send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++)
						z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(int4(data.length));
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(int4((int) crc.getValue()));
	}

	static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	// ---- actions ----

	private Object call(String action, JSONObject p, Session s) throws JSONException {
		switch (action) {
		case "User/reg": {
			String mobile = p.optString("username");
			if (userBy(mobile) != null)
				throw new Fail("该手机号已注册");
			if (p.optString("password").isEmpty())
				throw new Fail("请输入密码");
			useCode(mobile, p.optString("phonecode"));
			JSONObject u = new JSONObject().put("userid", nextId("users", "userid")).put("username", mobile)
					.put("password", p.optString("password")).put("mobile", mobile).put("favs", new JSONArray())
					.put("notices", new JSONArray());
			db.getJSONArray("users").put(u);
			s.userid = u.getString("userid");
			return user(u);
		}
		case "User/login": {
			JSONObject u = userBy(p.optString("username"));
			if (u == null || !u.optString("password").equals(p.optString("password")))
				throw new Fail("用户名或密码错误");
			s.userid = u.getString("userid");
			return user(u);
		}
		case "User/gotofind": {
			JSONObject u = userBy(p.optString("username"));
			if (u == null)
				throw new Fail("用户不存在");
			return new JSONObject().put("username", u.optString("username")).put("mobile", u.optString("mobile"));
		}
		case "User/sendcode": {
			String mobile = p.optString("mobile");
			if (!mobile.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"))
				throw new Fail("手机号码格式不正确");
			Long last = sentAt.get(mobile);
			if (last != null && System.currentTimeMillis() - last < 60000)
				throw new Fail("验证码发送过于频繁，请稍后再试");
			sentAt.put(mobile, System.currentTimeMillis());
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			sent.put(mobile, code);
			System.out.println("[ApiServer] SMS code for " + mobile + ": " + code);
			return null;
		}
		case "User/findpwd": {
			JSONObject u = userBy(p.optString("username"));
			if (u == null || !p.optString("username").equals(u.optString("mobile")))
				throw new Fail("该手机号未注册");
			if (p.optString("password").isEmpty())
				throw new Fail("请输入密码");
			useCode(u.optString("mobile"), p.optString("phonecode"));
			u.put("password", p.optString("password"));
			return null;
		}
		case "User/repwd": {
			JSONObject u = login(s);
			if (!u.optString("password").equals(p.optString("password_old")))
				throw new Fail("原密码错误");
			if (p.optString("password").isEmpty())
				throw new Fail("请输入新密码");
			u.put("password", p.optString("password"));
			return null;
		}
		case "User/bingdingmobile": {
			JSONObject u = login(s);
			String mobile = p.optString("mobile");
			JSONObject other = userBy(mobile);
			if (other != null && other != u)
				throw new Fail("该手机号已被绑定");
			useCode(mobile, p.optString("phonecode"));
			u.put("mobile", mobile);
			return null;
		}
		case "User/removemobile": {
			JSONObject u = login(s);
			if (u.optString("mobile").isEmpty() || !u.optString("mobile").equals(p.optString("mobile")))
				throw new Fail("不是绑定的手机号");
			useCode(p.optString("mobile"), p.optString("phonecode"));
			u.put("mobile", "");
			return null;
		}
		case "User/comment": {
			JSONObject u = login(s);
			String uid = u.getString("userid");
			return commentInfo(u.optString("username"), rows("comments", c -> c.optString("userid").equals(uid)), p, s);
		}
		case "User/codelist": {
			String uid = login(s).getString("userid"), state = p.optString("qstate");
			List<JSONObject> list = rows("coupons",
					c -> c.optString("userid").equals(uid) && (state.isEmpty() || state.equals(couponState(c))));
			list.sort(Comparator.comparing((JSONObject c) -> Integer.parseInt(c.optString("qid"))).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject c : page(list, p))
				out.put(coupon(c));
			return new JSONObject().put("list", out);
		}
		case "User/notice": {
			JSONObject u = login(s);
			String type = p.optString("type");
			List<JSONObject> list = new ArrayList<>();
			JSONArray all = u.getJSONArray("notices");
			for (int i = 0; i < all.length(); i++)
				if (type.isEmpty() || type.equals(all.getJSONObject(i).optString("type")))
					list.add(all.getJSONObject(i));
			list.sort(Comparator.comparing((JSONObject n) -> n.optString("ctime")).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject n : page(list, p))
				out.put(pick(n, "id", "type", "tit", "info", "ctime"));
			return new JSONObject().put("list", out);
		}
		case "User/readNotice": {
			JSONArray all = login(s).getJSONArray("notices");
			for (int i = 0; i < all.length(); i++)
				all.getJSONObject(i).put("read", true);
			return null;
		}
		case "User/addAdvice": {
			if (p.optString("content").trim().isEmpty())
				throw new Fail("请输入内容");
			if (!db.has("advices"))
				db.put("advices", new JSONArray());
			db.getJSONArray("advices").put(new JSONObject().put("userid", s.userid == null ? "" : s.userid)
					.put("content", p.optString("content")).put("contact", p.optString("contact")).put("ctime", now()));
			System.out.println("[ApiServer] advice: " + p.optString("content") + " / " + p.optString("contact"));
			return null;
		}
		case "Yhq/Collection": {
			JSONArray favs = login(s).getJSONArray("favs");
			String pid = discount(p.optString("pid")).getString("id");
			if (indexOf(favs, pid) < 0)
				favs.put(pid);
			return null;
		}
		case "Yhq/delCollection": {
			JSONArray favs = login(s).getJSONArray("favs");
			int i = indexOf(favs, p.optString("pid"));
			if (i >= 0)
				favs.remove(i);
			return null;
		}
		case "Yhq/CollList": {
			JSONArray favs = login(s).getJSONArray("favs"), out = new JSONArray();
			for (int i = 0; i < favs.length(); i++)
				if (find("discounts", "id", favs.getString(i)) != null)
					out.put(discountRow(find("discounts", "id", favs.getString(i)), s));
			return new JSONObject().put("list", out);
		}
		case "Yhq/lists":
			return new JSONObject().put("data", lists(p, s));
		case "Yhq/detail":
			return detail(discount(p.optString("pid")), s);
		case "Yhq/comment": {
			JSONObject d = discount(p.optString("pid"));
			return commentInfo(d.optString("tit"), rows("comments", c -> c.optString("pid").equals(d.optString("id"))), p, s);
		}
		case "Yhq/addComment":
			return addComment(p, s);
		case "Yhq/getPro":
			return getPro(p, s);
		case "Yhq/getKeyWords": {
			JSONArray k = db.getJSONArray("keywords"), out = new JSONArray();
			for (int i = 0; i < 2; i++) {
				JSONArray words = new JSONArray();
				for (int j = 0; j < Math.min(k.getJSONArray(i).length(), 9 + i); j++)
					words.put(k.getJSONArray(i).getString(j));
				out.put(words);
			}
			return out;
		}
		case "Yhq/saveLandmark":
			try {
				s.lat = Double.valueOf(p.optString("lat"));
				s.lng = Double.valueOf(p.optString("lng"));
			} catch (NumberFormatException e) {
				throw new Fail("坐标无效");
			}
			return null;
		case "Com/info": {
			JSONObject st = store(p.optString("comid"));
			List<JSONObject> cs = rows("comments", c -> comidOf(c).equals(st.optString("comid")));
			JSONArray imgs = new JSONArray();
			for (int i = 0; i < st.getJSONArray("comimg").length(); i++)
				imgs.put(new JSONObject().put("imgurl", st.getJSONArray("comimg").getString(i)));
			return new JSONObject().put("comBase", comBase(st, s)).put("cominfo", st.optString("cominfo"))
					.put("lng", st.getDouble("lng")).put("lat", st.getDouble("lat"))
					.put("com_environment", avg(cs, "environment")).put("com_price", avg(cs, "price"))
					.put("com_service", avg(cs, "service")).put("com_average", avg(cs, null)).put("comimg", imgs);
		}
		case "Com/case": {
			String comid = store(p.optString("comid")).optString("comid");
			JSONArray out = new JSONArray();
			for (JSONObject c : rows("cases", c -> c.optString("comid").equals(comid)))
				out.put(pick(c, "id", "tit", "imgurl"));
			return out;
		}
		case "Com/caseDetail": {
			JSONObject c = find("cases", "id", p.optString("caseid"));
			if (c == null)
				throw new Fail("案例不存在");
			JSONArray imgs = c.getJSONArray("images"), out = new JSONArray();
			for (int i = 0; i < imgs.length(); i++) {
				JSONObject img = imgs.getJSONObject(i);
				out.put(new JSONObject().put("id", c.getString("id") + "-" + (i + 1)).put("nyid", c.getString("id"))
						.put("authorid", c.optString("authorid")).put("author", c.optString("author"))
						.put("imgurl", img.optString("imgurl")).put("imgsize", String.valueOf(PNG.length))
						.put("imgtype", "png").put("imgorigin", c.optString("author")).put("imgorigininfo", "原创")
						.put("imginfo", img.optString("imginfo")).put("imgtime", img.optString("imgtime"))
						.put("imgorder", String.valueOf(i + 1)));
			}
			return out;
		}
		case "Com/comment": {
			String gid = p.optString("comgid");
			return new JSONObject().put("list", commentRows(page(sortComments(
					rows("comments", c -> store(comidOf(c)).optString("comgid").equals(gid))), p), s));
		}
		case "Com/project": {
			String comid = store(p.optString("comid")).optString("comid");
			JSONArray out = new JSONArray();
			for (JSONObject d : rows("discounts", d -> d.optString("comid").equals(comid)))
				out.put(discountRow(d, s));
			return new JSONObject().put("list", out);
		}
		case "Article/list":
			return listOf("articles", p, "id", "typeid", "tit", "author", "ctime", "imgurl");
		case "Article/articleDetail": {
			JSONObject a = find("articles", "id", p.optString("aid"));
			if (a == null)
				throw new Fail("文章不存在");
			return pick(a, "id", "typeid", "tit", "author", "ctime", "imgurl", "html");
		}
		case "Activity/list": {
			JSONObject r = listOf("events", p, "id", "typeid", "tit", "author", "imgurl", "starttime", "endtime", "info", "attention");
			JSONArray list = r.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject e = list.getJSONObject(i);
				String today = LocalDate.now().toString();
				e.put("status", today.compareTo(e.optString("starttime")) < 0 ? "未开始"
						: today.compareTo(e.optString("endtime")) > 0 ? "已结束" : "进行中");
			}
			return r;
		}
		case "Activity/Activitydetail": {
			JSONObject e = find("events", "id", p.optString("aid"));
			if (e == null)
				throw new Fail("活动不存在");
			return new JSONObject().put("baseUrl", root + "/page/event?id=" + e.getString("id")).put("html", e.optString("html"));
		}
		case "Common/area": {
			JSONArray areas = new JSONArray(db.getJSONArray("areas").toString());
			for (int i = 0; i < areas.length(); i++) {
				JSONObject a = areas.getJSONObject(i);
				JSONArray ch = a.getJSONArray("children"), withAll = new JSONArray();
				if (ch.length() > 0)
					withAll.put(new JSONObject().put("id", a.getString("id")).put("name", "全部").put("children", new JSONArray()));
				for (int j = 0; j < ch.length(); j++)
					withAll.put(ch.getJSONObject(j).put("children", new JSONArray()));
				a.put("children", withAll);
			}
			return areas;
		}
		case "Common/category": {
			String qtype = p.optString("qtype");
			JSONArray out = new JSONArray().put(new JSONObject().put("id", "").put("name", "全部"));
			for (JSONObject c : rows("categories", c -> !rows("discounts", d -> d.optString("category").equals(c.optString("id"))
					&& (qtype.isEmpty() || qtype.equals(d.optString("qtype")))).isEmpty()))
				out.put(pick(c, "id", "name"));
			return new JSONObject().put("list", out);
		}
		case "Common/getIndexPic":
			return new JSONObject().put("list", db.getJSONArray("banners"));
		default:
			throw new Fail("未知接口：" + action);
		}
	}

	private JSONArray lists(JSONObject p, Session s) throws JSONException {
		String area = p.optString("businessarea"), cat = p.optString("yhqtype"), qtype = p.optString("qtype"),
				gid = p.optString("comgid"), sort = p.optString("selectType");
		String[] words = p.optString("keyword").trim().split("\\s+");
		List<JSONObject> list = rows("discounts", d -> {
			JSONObject st = store(d.optString("comid"));
			JSONObject c = find("categories", "id", d.optString("category"));
			String text = d.optString("tit") + " " + st.optString("comname") + " " + st.optString("comaddress") + " "
					+ (c == null ? "" : c.optString("name"));
			for (String w : words)
				if (!text.contains(w))
					return false;
			return (qtype.isEmpty() || qtype.equals(d.optString("qtype")))
					&& (cat.isEmpty() || cat.equals(d.optString("category")))
					&& (gid.isEmpty() || gid.equals(st.optString("comgid")))
					&& (area.isEmpty() || area.equals(st.optString("area")) || area.equals(parentArea(st.optString("area"))));
		});
		Comparator<JSONObject> order = null;
		if (sort.equals("2"))
			order = Comparator.comparing((JSONObject d) -> Double.valueOf(avg(commentsOf(d), null))).reversed();
		else if (sort.equals("3"))
			order = Comparator.comparing((JSONObject d) -> d.optInt("buynum")).reversed();
		else if (sort.equals("4"))
			order = Comparator.comparing((JSONObject d) -> d.optString("ctime")).reversed();
		else if (s.lat != null)
			order = Comparator.comparing((JSONObject d) -> meters(store(d.optString("comid")), s));
		if (order != null)
			list.sort(order);
		JSONArray out = new JSONArray();
		for (JSONObject d : page(list, p))
			out.put(discountRow(d, s));
		return out;
	}

	private JSONObject detail(JSONObject d, Session s) throws JSONException {
		JSONObject st = store(d.optString("comid"));
		List<JSONObject> cs = sortComments(commentsOf(d)), storeCs = rows("comments", c -> comidOf(c).equals(st.optString("comid")));
		JSONArray others = new JSONArray();
		for (JSONObject o : rows("discounts", o -> o.optString("comid").equals(st.optString("comid")) && o != d))
			others.put(discountRow(o, s));
		JSONObject u = s.userid == null ? null : find("users", "userid", s.userid);
		JSONObject r = pick(d, "tit", "oldpricestr", "userpricestr", "ourpricestr", "qtype", "indate", "info",
				"ifyouzhi", "ifjiandu", "ifzhengpin", "ifdanbao")
				.put("comBase", comBase(st, s)).put("pid", d.getString("id"))
				.put("buynum", String.valueOf(d.optInt("buynum"))).put("leftnum", String.valueOf(d.optInt("leftnum")))
				.put("pingfen", avg(cs, null)).put("commentnum", String.valueOf(cs.size()))
				.put("hadCollection", u != null && indexOf(u.getJSONArray("favs"), d.getString("id")) >= 0 ? "1" : "0")
				.put("service", avg(storeCs, "service")).put("price", avg(storeCs, "price"))
				.put("environment", avg(storeCs, "environment")).put("comtj", others)
				.put("commentarr", commentRows(cs.subList(0, Math.min(3, cs.size())), s));
		return r.put("carmsg", d.has("carmsg") ? d.getJSONArray("carmsg") : new JSONArray());
	}

	private JSONObject getPro(JSONObject p, Session s) throws JSONException {
		JSONObject u = login(s), d = discount(p.optString("pid"));
		String priceid = p.optString("priceid");
		if (d.has("carmsg") && d.getJSONArray("carmsg").length() > 0 && priceInfo(d, priceid) == null)
			throw new Fail("请选择车型和服务");
		if (d.optInt("leftnum") <= 0)
			throw new Fail("已经领完了");
		d.put("leftnum", d.optInt("leftnum") - 1).put("buynum", d.optInt("buynum") + 1);
		String code = String.format("%08d", random.nextInt(100000000));
		db.getJSONArray("coupons").put(new JSONObject().put("qid", nextId("coupons", "qid")).put("userid", u.getString("userid"))
				.put("pid", d.getString("id")).put("priceid", priceInfo(d, priceid) == null ? "" : priceid).put("qstate", "0")
				.put("code", code).put("endtime", LocalDate.now().plusDays(d.optInt("indate")).toString()));
		return new JSONObject().put("info", "领取成功，优惠码：" + code);
	}

	private Object addComment(JSONObject p, Session s) throws JSONException {
		JSONObject u = login(s);
		JSONObject c = find("coupons", "qid", p.optString("qid"));
		if (c == null || !c.optString("userid").equals(u.getString("userid")) || !c.optString("pid").equals(p.optString("pid")))
			throw new Fail("优惠券不存在");
		if (!"5".equals(couponState(c)))
			throw new Fail("该优惠券不能点评");
		if (p.optString("info").trim().isEmpty())
			throw new Fail("请填写点评内容");
		JSONObject row = new JSONObject().put("id", nextId("comments", "id")).put("pid", c.getString("pid"))
				.put("userid", u.getString("userid")).put("qid", c.getString("qid")).put("info", p.optString("info"))
				.put("ctime", now()).put("rinfo", "").put("rtime", "");
		for (String[] k : new String[][] { { "cservice", "service" }, { "cprice", "price" }, { "chuanjing", "environment" } }) {
			double v;
			try {
				v = Double.parseDouble(p.optString(k[0]));
			} catch (NumberFormatException e) {
				v = -1;
			}
			if (v < 0 || v > 5)
				throw new Fail("评分无效");
			row.put(k[1], v);
		}
		db.getJSONArray("comments").put(row);
		c.put("qstate", "4");
		return null;
	}

	// ---- rows as the client reads them ----

	private JSONObject user(JSONObject u) throws JSONException {
		int unread = 0;
		for (int i = 0; i < u.getJSONArray("notices").length(); i++)
			if (!u.getJSONArray("notices").getJSONObject(i).optBoolean("read"))
				unread++;
		return pick(u, "userid", "username", "mobile").put("unreadnum", String.valueOf(unread));
	}

	private JSONObject discountRow(JSONObject d, Session s) throws JSONException {
		JSONObject st = store(d.optString("comid"));
		return pick(d, "id", "qtype", "tit").put("ourpricemin", d.optString("ourpricestr"))
				.put("oldpricemax", d.optString("oldpricestr")).put("comname", st.optString("comname"))
				.put("comlogo", st.optString("comlogo")).put("distance", distance(st, s))
				.put("buynum", String.valueOf(d.optInt("buynum"))).put("average", avg(commentsOf(d), null))
				.put("leftnum", String.valueOf(d.optInt("leftnum")));
	}

	private JSONObject comBase(JSONObject st, Session s) throws JSONException {
		return pick(st, "comid", "comgid", "comname", "comlogo", "comaddress", "comtel").put("distance", distance(st, s));
	}

	private JSONObject coupon(JSONObject c) throws JSONException {
		JSONObject d = discount(c.optString("pid")), st = store(d.optString("comid"));
		JSONObject[] pi = priceInfo(d, c.optString("priceid"));
		JSONObject cat = find("categories", "id", d.optString("category"));
		return new JSONObject().put("pid", d.getString("id")).put("qid", c.getString("qid")).put("qtype", d.optString("qtype"))
				.put("qstate", couponState(c)).put("tit", d.optString("tit")).put("comid", st.optString("comid"))
				.put("comname", st.optString("comname")).put("comaddress", st.optString("comaddress"))
				.put("qtypestr", pi != null ? pi[0].optString("typename") + " " + pi[1].optString("typename")
						: cat == null ? "" : cat.optString("name"))
				.put("ourpricestr", pi != null ? pi[1].optString("pricestr") : d.optString("ourpricestr"))
				.put("code", c.optString("code")).put("endtime", c.optString("endtime"));
	}

	private JSONObject commentInfo(String tit, List<JSONObject> all, JSONObject p, Session s) throws JSONException {
		return new JSONObject().put("tit", tit).put("average", avg(all, null)).put("commentnum", String.valueOf(all.size()))
				.put("service", avg(all, "service")).put("price", avg(all, "price")).put("environment", avg(all, "environment"))
				.put("list", commentRows(page(sortComments(all), p), s));
	}

	private JSONArray commentRows(List<JSONObject> cs, Session s) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : cs) {
			JSONObject d = discount(c.optString("pid")), st = store(d.optString("comid"));
			JSONObject u = find("users", "userid", c.optString("userid"));
			out.put(pick(c, "info", "ctime", "rinfo", "rtime", "pid").put("username", u == null ? "" : u.optString("username"))
					.put("tit", d.optString("tit")).put("service", fmt(c.optDouble("service")))
					.put("price", fmt(c.optDouble("price"))).put("environment", fmt(c.optDouble("environment")))
					.put("average", avg(List.of(c), null)).put("comname", st.optString("comname"))
					.put("comid", st.optString("comid")).put("qtype", d.optString("qtype")));
		}
		return out;
	}

	private JSONObject listOf(String table, JSONObject p, String... keys) throws JSONException {
		String type = p.optString("typeid");
		List<JSONObject> list = rows(table, r -> type.isEmpty() || type.equals(r.optString("typeid")));
		list.sort(Comparator.comparing((JSONObject r) -> r.optString(r.has("ctime") ? "ctime" : "starttime")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject r : page(list, p))
			out.put(pick(r, keys));
		return new JSONObject().put("list", out);
	}

	// ---- helpers ----

	private JSONObject login(Session s) {
		JSONObject u = s.userid == null ? null : find("users", "userid", s.userid);
		if (u == null)
			throw new Fail("6001");
		return u;
	}

	/** The user whose user name or mobile this is. */
	private JSONObject userBy(String name) {
		if (name.isEmpty())
			return null;
		for (JSONObject u : rows("users", u -> true))
			if (name.equals(u.optString("username")) || name.equals(u.optString("mobile")))
				return u;
		return null;
	}

	private void useCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile)))
			throw new Fail("验证码错误");
		codes.remove(mobile);
	}

	private JSONObject discount(String pid) {
		JSONObject d = find("discounts", "id", pid);
		if (d == null)
			throw new Fail("优惠不存在");
		return d;
	}

	private JSONObject store(String comid) {
		JSONObject st = find("stores", "comid", comid);
		if (st == null)
			throw new Fail("商家不存在");
		return st;
	}

	private String comidOf(JSONObject comment) {
		return discount(comment.optString("pid")).optString("comid");
	}

	private List<JSONObject> commentsOf(JSONObject d) {
		return rows("comments", c -> c.optString("pid").equals(d.optString("id")));
	}

	private static List<JSONObject> sortComments(List<JSONObject> cs) {
		cs.sort(Comparator.comparing((JSONObject c) -> c.optString("ctime"))
				.thenComparing((JSONObject c) -> Integer.valueOf(c.optString("id"))).reversed());
		return cs;
	}

	/** {car type, price info} for the priceid among the discount's car types, or null. */
	private static JSONObject[] priceInfo(JSONObject d, String priceid) {
		JSONArray cars = d.optJSONArray("carmsg");
		for (int i = 0; cars != null && i < cars.length(); i++) {
			JSONArray list = cars.optJSONObject(i).optJSONArray("list");
			for (int j = 0; j < list.length(); j++)
				if (!priceid.isEmpty() && priceid.equals(list.optJSONObject(j).optString("priceid")))
					return new JSONObject[] { cars.optJSONObject(i), list.optJSONObject(j) };
		}
		return null;
	}

	/** A coupon not redeemed by its end date counts as expired ("1"). */
	private static String couponState(JSONObject c) {
		String state = c.optString("qstate");
		return state.equals("0") && c.optString("endtime").compareTo(LocalDate.now().toString()) < 0 ? "1" : state;
	}

	private String parentArea(String id) {
		for (JSONObject a : rows("areas", a -> true))
			for (int i = 0; i < a.optJSONArray("children").length(); i++)
				if (a.optJSONArray("children").optJSONObject(i).optString("id").equals(id))
					return a.optString("id");
		return null;
	}

	private double meters(JSONObject st, Session s) {
		double dLat = Math.toRadians(st.optDouble("lat") - s.lat), dLng = Math.toRadians(st.optDouble("lng") - s.lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(s.lat)) * Math.cos(Math.toRadians(st.optDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "850m" or "1.2km" from the session's landmark; "" before any saveLandmark. */
	private String distance(JSONObject st, Session s) {
		if (s.lat == null)
			return "";
		double m = meters(st, s);
		return m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
	}

	/** Mean of one score key over the comments, or of each comment's three-score mean (key null). */
	private static String avg(List<JSONObject> cs, String key) {
		double sum = 0;
		for (JSONObject c : cs)
			sum += key != null ? c.optDouble(key)
					: (c.optDouble("service") + c.optDouble("price") + c.optDouble("environment")) / 3;
		return fmt(cs.isEmpty() ? 0 : sum / cs.size());
	}

	private static String fmt(double v) {
		return String.format(Locale.US, "%.1f", v);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** A paged list with no rows at all fails; a page past the end of a non-empty list is empty. */
	private static List<JSONObject> page(List<JSONObject> list, JSONObject p) {
		if (list.isEmpty() && p.has("page"))
			throw new Fail("暂无数据");
		int page = Math.max(1, p.optInt("page", 1));
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys)
			out.put(k, row.opt(k) == null ? "" : row.opt(k));
		return out;
	}

	private static int indexOf(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(v))
				return i;
		return -1;
	}

	private List<JSONObject> rows(String table, Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = db.optJSONArray(table);
		for (int i = 0; a != null && i < a.length(); i++)
			if (keep.test(a.optJSONObject(i)))
				out.add(a.optJSONObject(i));
		return out;
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> r = rows(table, row -> row.optString(key).equals(value));
		return r.isEmpty() ? null : r.get(0);
	}

	private String nextId(String table, String key) {
		int max = 0;
		for (JSONObject r : rows(table, r -> true))
			max = Math.max(max, Integer.parseInt(r.optString(key)));
		return String.valueOf(max + 1);
	}
}
