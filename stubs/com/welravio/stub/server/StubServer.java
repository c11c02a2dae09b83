/*
 * Stand-in for the app's backend server (its feed API, account service, uploads, downloads, share
 * pages and the analytics collector), which can't be had here. A small HTTP server on 127.0.0.1 at
 * PORT (the port res/xml/config.xml names), serving the seed data in stubs/server-data and keeping in
 * memory what the app sends. JDK only: it uses no Android class.
 */
package com.welravio.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class StubServer {

	public static final int PORT = Integer.getInteger("stub.port", 18080); // another port only for parallel test runs
	public static final String BASE = "http://127.0.0.1:" + PORT;
	/** The message the app treats as an expired login (Constants.INEFFECTIVE_TOKEN). */
	static final String INEFFECTIVE_TOKEN = "Token已过期，请重新登录！";
	static final String[] FILTER_SKIP = {"terminal", "mode", "menuId", "categoryId", "pageSize", "currentPage", "lat", "lon"};

	private static HttpServer server;
	private static String greeting = System.getProperty("stub.greeting");
	private static boolean forceUpgrade = Boolean.getBoolean("stub.forceUpgrade");
	private static long tokenMillis = Long.getLong("stub.tokenHours", 72) * 3600000L;

	private static Map<String, Object> seed;
	private static List<Map<String, Object>> items, members, comments;
	private static Map<String, Object[]> tokens;
	private static Map<String, String> smsCodes;
	private static Set<String> verifiedPhones, favourites, follows;
	private static Map<String, Set<String>> likes, votes;
	private static Map<String, byte[]> uploads;
	private static Map<String, List<Map<String, Object>>> records;
	private static String lastSmsCode;
	private static int nextId;
	private static final Random RANDOM = new Random();

	/** Starts the server with fresh seed data; does nothing if it already runs. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stub server on " + BASE + " (data: " + dataDir().toAbsolutePath() + ")");
	}

	/** Adds a feed.greeting entry to the config (null message removes it); forceUpgrade asks for an upgrade. */
	public static synchronized void setGreeting(String message, boolean upgrade) {
		greeting = message;
		forceUpgrade = upgrade;
	}

	/** The sms code issued last (tests read it as a phone would). */
	public static synchronized String lastSmsCode() {
		return lastSmsCode;
	}

	/** Makes every issued token expired. */
	public static synchronized void expireTokens() {
		for (Object[] t : tokens.values())
			t[1] = 0L;
	}

	/** What the app sent that is only kept: report, feedback, activitysignup, credit, link, hit. */
	public static synchronized List<Map<String, Object>> records(String kind) {
		return new ArrayList<>(records.getOrDefault(kind, Collections.emptyList()));
	}

	// ---------------------------------------------------------------- data

	static Path dataDir() {
		return Paths.get(System.getProperty("stub.data", "stubs/server-data"));
	}

	private static void load() throws IOException {
		String text = new String(Files.readAllBytes(dataDir().resolve("seed.json")), StandardCharsets.UTF_8);
		seed = (Map<String, Object>) times(Json.parse(text.replace("{base}", BASE)));
		members = maps(seed.get("members"));
		comments = new ArrayList<>();
		tokens = new HashMap<>();
		smsCodes = new HashMap<>();
		verifiedPhones = new HashSet<>();
		favourites = new LinkedHashSet<>();
		follows = new LinkedHashSet<>();
		likes = new HashMap<>();
		votes = new HashMap<>();
		uploads = new HashMap<>();
		records = new HashMap<>();
		nextId = 1000;
		items = new ArrayList<>();
		Map<String, Object> defaults = map(seed.get("defaults"));
		for (Map<String, Object> it : maps(seed.get("items"))) {
			Map<String, Object> m = new LinkedHashMap<>();
			Object d1 = defaults.get(s(it, "menuId")), d2 = defaults.get(s(it, "menuId") + "/" + s(it, "categoryId"));
			if (d1 != null)
				m.putAll(map(d1));
			if (d2 != null)
				m.putAll(map(d2));
			m.putAll(it);
			int copies = num(m.remove("copies"), 0);
			items.add(m);
			// "copies" repeats an item (an archive long enough to page through), each an hour older
			for (int k = 1; k <= copies; k++) {
				Map<String, Object> c = new LinkedHashMap<>(m);
				c.put("id", s(m, "id") + "-" + k);
				c.put("title", s(m, "title") + " " + k);
				c.put("date", shift(s(m, "date"), -k));
				items.add(c);
			}
		}
		for (Map<String, Object> c : maps(seed.get("comments"))) {
			c.put("id", String.valueOf(nextId++));
			comments.add(c);
		}
		comments.sort(Comparator.comparing((Map<String, Object> c) -> s(c, "date")).reversed());
	}

	/** Replaces "@h<hours>" strings with the time that many hours from now. */
	private static Object times(Object o) {
		if (o instanceof Map)
			((Map<String, Object>) o).replaceAll((k, v) -> times(v));
		else if (o instanceof List)
			((List<Object>) o).replaceAll(StubServer::times);
		else if (o instanceof String && ((String) o).startsWith("@h"))
			return fmt(System.currentTimeMillis() + (long) (Double.parseDouble(((String) o).substring(2)) * 3600000));
		return o;
	}

	static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static long time(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String shift(String date, int hours) {
		return fmt(time(date) + hours * 3600000L);
	}

	// ---------------------------------------------------------------- http

	private static void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath();
		Object[] answer;
		try {
			synchronized (StubServer.class) {
				answer = route(ex, path, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = new Object[] {500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)};
		}
		byte[] out = (byte[]) answer[2];
		ex.getResponseHeaders().set("Content-Type", (String) answer[1]);
		ex.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Object[] route(HttpExchange ex, String path, byte[] body) {
		Map<String, Object> form = new HashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), form);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8);
		if (type.startsWith("multipart/"))
			multipart(body, type, form, files);
		else if (text.trim().startsWith("{"))
			form.put("json", text);
		else
			form(text, form);
		Map<String, Object> q = new HashMap<>();
		if (form.get("json") != null) {
			try {
				q = map(Json.parse((String) form.get("json")));
			} catch (RuntimeException e) {
				// an unparsable body is answered as a request without fields
			}
		}
		if (Boolean.getBoolean("stub.log"))
			System.err.println("stub: " + path + " " + form);
		if (path.equals("/config"))
			return json(config());
		if (path.equals("/api") || path.equals("/account")) {
			Object r;
			try {
				r = mode(ex, q);
			} catch (Fail f) {
				r = map("status", "failure", "message", f.getMessage());
			}
			return json(r);
		}
		if (path.startsWith("/upload/"))
			return json(upload(form, files));
		if (path.startsWith("/files/")) {
			Object[] f = file(path.substring(7));
			String range = ex.getRequestHeaders().getFirst("Range"); // "bytes=START-END", as a segmented download asks
			if (range == null || !range.matches("bytes=\\d+-\\d+") || (Integer) f[0] != 200)
				return f;
			byte[] all = (byte[]) f[2];
			String[] se = range.substring(6).split("-");
			int start = Integer.parseInt(se[0]), end = Math.min(Integer.parseInt(se[1]), all.length - 1);
			if (start > end)
				return new Object[] {416, "text/plain", new byte[0]};
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
			return new Object[] {206, f[1], Arrays.copyOfRange(all, start, end + 1)};
		}
		if (path.equals("/download/video")) {
			String src = s(form, "srcUrl");
			if (src == null)
				for (Map<String, Object> it : items)
					for (Map<String, Object> e : maps(it.get("episodes")))
						if (e.get("id").equals(form.get("id")))
							src = s(e, "videoUrl");
			return src != null && src.startsWith(BASE + "/files/") ? file(src.substring(BASE.length() + 7)) : notFound();
		}
		if (path.startsWith("/track")) {
			Map<String, Object> hit = new HashMap<>(form);
			hit.put("path", path);
			record("hit", hit);
			return new Object[] {200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)};
		}
		if (path.equals("/contact"))
			return json(Arrays.asList(map("Content", seed.get("contact"))));
		if (path.startsWith("/page/") || path.startsWith("/share/"))
			return page(path, form);
		return notFound();
	}

	private static Object[] json(Object o) {
		return new Object[] {200, "application/json; charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8)};
	}

	private static Object[] notFound() {
		return new Object[] {404, "text/plain", new byte[0]};
	}

	private static Object[] file(String name) {
		byte[] b = uploads.get(name);
		Path p = dataDir().resolve("files").resolve(name);
		try {
			if (b == null && !name.contains("..") && Files.isRegularFile(p))
				b = Files.readAllBytes(p);
		} catch (IOException e) {
			b = null;
		}
		if (b == null)
			return notFound();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
				: ext.equals("mp4") ? "video/mp4" : ext.equals("wav") ? "audio/wav" : "application/octet-stream";
		return new Object[] {200, type, b};
	}

	/** Web pages the app opens: item pages (?id=), share pages, the ad, guides. */
	private static Object[] page(String path, Map<String, Object> form) {
		Map<String, Object> it = item(s(form, "id"));
		String title = it != null ? s(it, "title") : path.substring(path.lastIndexOf('/') + 1);
		String text = it != null && it.get("summary") != null ? s(it, "summary") : "<p>" + path + "</p>";
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + text + "</body></html>";
		return new Object[] {200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8)};
	}

	private static void form(String s, Map<String, Object> form) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e <= 0)
				continue;
			String v = kv.substring(e + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception x) {
				// a raw (not encoded) value is taken as it is
			}
			form.put(kv.substring(0, e), v);
		}
	}

	private static void multipart(byte[] body, String type, Map<String, Object> form, Map<String, byte[]> files) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName != null)
				files.put(name + "\n" + fileName, data.getBytes(StandardCharsets.ISO_8859_1));
			else if (name != null)
				form.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?<![a-zA-Z])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---------------------------------------------------------------- config

	private static Map<String, Object> config() {
		List<Object> services = new ArrayList<>();
		for (Map<String, Object> e : maps(seed.get("config")))
			services.add(map("id", e.get("id"), "url", e.get("url"), "params", new HashMap<>()));
		if (greeting != null) {
			Map<String, Object> g = map("id", "feed.greeting", "url", "");
			Map<String, Object> p = map("title", "提示", "message", greeting, "forceUpgrade", String.valueOf(forceUpgrade),
					"upgradeUrl", BASE + "/files/upgrade.apk");
			g.put("params", p);
			for (Map.Entry<String, Object> e : p.entrySet())
				g.put("params." + e.getKey(), e.getValue());
			services.add(g);
		}
		return map("status", "success", "message", "success", "problems", "",
				"base", map("dataSource", new ArrayList<>(), "services", services));
	}

	// ---------------------------------------------------------------- modes

	static final class Fail extends RuntimeException {
		Fail(String message) {
			super(message, null, false, false);
		}
	}

	private static Object mode(HttpExchange ex, Map<String, Object> q) {
		String mode = String.valueOf(q.get("mode")), id = s(q, "id"), menuId = s(q, "menuId");
		switch (mode) {
		case "launcher":
			return ok(map("items", seed.get("launcher")));
		case "config":
			return ok(map("items", seed.get("credit")));
		case "home": {
			Map<String, Object> h = map(seed.get("home"));
			return ok(map("dataModel", Arrays.asList(map("type", "topItem", "items", views(h.get("topItem"))),
					map("type", "menuItem", "menuItems", menuItems(h.get("menuItem"))),
					map("type", "recommendItem", "items", views(h.get("recommendItem"))))));
		}
		case "mainmenu":
		case "personalmenu":
			return ok(map("menuItems", menuItems(map(seed.get("home")).get("menuItem"))));
		case "livecategory":
			return ok(map("type", "slide", "menuId", "live", "items", seed.get("livecategory")));
		case "find": {
			List<Object> cats = new ArrayList<>();
			for (Map<String, Object> c : maps(seed.get("find")))
				cats.add(map("title", c.get("title"), "menuItems", menuItems(c.get("menuItems"))));
			return ok(map("menuCategory", cats));
		}
		case "fusionmedia":
			return ok(map("menuItems", menuItems(seed.get("fusionmedia"))));
		case "category": {
			Map<String, Object> c = map(map(seed.get("categories")).get(id));
			if (c.isEmpty())
				throw new Fail("内容不存在");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> ci : maps(c.get("items"))) {
				Map<String, Object> v = new LinkedHashMap<>(ci);
				// "programs" names the list whose first items a category shows (VOD home)
				if (ci.get("programs") instanceof String)
					v.put("programs", views(page(select((String) ci.get("programs"), s(map(ci.get("params")), "id")), 0, 4)));
				out.add(v);
			}
			// a category's menuId names the list its items are in (VOD categories: vodlist)
			return ok(map("type", c.get("type"), "menuId", c.getOrDefault("menuId", id), "items", out));
		}
		case "content":
		case "pollingactivity":
			return contentList(q, select(menuId, s(q, "categoryId")));
		case "filtercontent":
			return filter(q);
		case "search":
			return search(q);
		case "summary":
			return summary(ex, q);
		case "spotlight": {
			Map<String, Object> topic = map(map(seed.get("spotlights")).get(id));
			if (topic.isEmpty())
				throw new Fail("内容不存在");
			List<Object> tags = new ArrayList<>();
			for (Map<String, Object> t : maps(topic.get("tags"))) {
				List<Object> vs = views(t.get("items"));
				tags.add(map("title", t.get("title"), "tagNumber", String.valueOf(vs.size()), "tagTotal", String.valueOf(vs.size()), "items", vs));
			}
			return ok(map("title", topic.get("title"), "topBigUrl", topic.get("topBigUrl"), "tags", tags));
		}
		case "live":
		case "broadcast":
		case "activitylive": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : maps(map(seed.get("channels")).get(mode)))
				out.add(channel(c));
			return ok(map("items", out));
		}
		case "channelline":
			return epg(s(q, "channelId"), num(q.get("day"), 0));
		case "photolive": {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : maps(seed.get("photolive")))
				if (p.get("channel").equals(id))
					out.add(p);
			return paged(newest(out), q, 10);
		}
		case "follow":
		case "allresponselist": {
			String cid = id != null ? id : s(q, "questionId");
			return followPage(cid, "activitylive".equals(menuId), q);
		}
		case "sendfollow":
			return sendFollow(ex, q);
		case "deletefollow": {
			Map<String, Object> c = find(comments, id);
			if (c == null)
				throw new Fail("评论不存在");
			String me = member(ex, q, false);
			if (me != null && !me.equals(c.get("memberId")))
				throw new Fail("只能删除自己的评论");
			comments.remove(c);
			return ok(commentCounts(s(c, "contentId")));
		}
		case "report":
			record(mode, q);
			return ok(map());
		case "sendfavorites":
		case "deletefavorites": {
			String me = member(ex, q, true);
			if (item(id) == null)
				throw new Fail("内容不存在");
			if (mode.equals("sendfavorites"))
				favourites.add(me + "|" + id);
			else
				favourites.remove(me + "|" + id);
			return ok(map());
		}
		case "myfavorites": {
			String me = member(ex, q, true);
			List<Map<String, Object>> out = new ArrayList<>();
			for (String f : favourites)
				if (f.startsWith(me + "|") && item(f.substring(me.length() + 1)) != null)
					out.add(0, item(f.substring(me.length() + 1)));
			return contentList(q, out);
		}
		case "sendnewslike":
		case "sendlike": {
			String me = member(ex, q, true);
			if (item(id) == null)
				throw new Fail("内容不存在");
			likes.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(me);
			return ok(map("likeCount", likes.get(id).size(), "likeUser", users(likes.get(id), me)));
		}
		case "publishquestion":
			// a help question to a department, kept as a post of the hangfeng section
			q.put("menuId", "hangfeng");
			q.put("categoryId", q.get("departmentId"));
			// fall through
		case "publish":
		case "addpaiker":
			return publish(ex, q, mode.equals("addpaiker"));
		case "deletepublish":
		case "deletemoments":
		case "deletepaiker": {
			Map<String, Object> it = item(id);
			if (it == null)
				throw new Fail("内容不存在");
			String me = member(ex, q, false);
			if (me != null && !me.equals(it.get("memberId")))
				throw new Fail("只能删除自己的内容");
			items.remove(it);
			comments.removeIf(c -> id.equals(c.get("contentId")));
			return ok(map());
		}
		case "mypublish": {
			String me = member(ex, q, true);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> it : items)
				if (me.equals(it.get("memberId")))
					out.add(it);
			return contentList(q, newest(out));
		}
		case "personalcenter":
			return personalCenter(q);
		case "followandunfollow": {
			String a = s(q, "followMemberId"), b = s(q, "followedMemberId");
			if (find(members, a) == null || find(members, b) == null || a.equals(b))
				throw new Fail("用户不存在");
			if ("unfollow".equals(menuId))
				follows.remove(a + ">" + b);
			else
				follows.add(a + ">" + b);
			return ok(map("fansCount", fans(b).size()));
		}
		case "updatesignature": {
			Map<String, Object> m = find(members, member(ex, q, true));
			m.put("signature", s(q, "signature"));
			return ok(map());
		}
		case "credit": {
			Map<String, Object> m = find(members, member(ex, q, true));
			for (Map<String, Object> c : maps(seed.get("credit")))
				if (c.get("actionType").equals(q.get("action")))
					m.put("credit", num(m.get("credit"), 0) + num(c.get("addCount"), 0));
			record(mode, q);
			return ok(map("credit", m.get("credit")));
		}
		case "signin": {
			Map<String, Object> m = byName(s(q, "name"));
			if (m == null || !String.valueOf(q.get("password")).equalsIgnoreCase(s(m, "password")))
				throw new Fail("用户名或密码错误");
			return account(m, token(m));
		}
		case "signup":
			return signup(q);
		case "fetchsmscode": {
			String phone = s(q, "phone");
			if (phone == null || !phone.matches("1\\d{10}"))
				throw new Fail("请输入正确的手机号");
			lastSmsCode = String.format("%06d", RANDOM.nextInt(1000000));
			smsCodes.put(phone, lastSmsCode);
			return ok(map(), "验证码已发送");
		}
		case "checksmscode": {
			String phone = s(q, "phone");
			if (phone == null || !String.valueOf(q.get("verifyCode")).equals(smsCodes.get(phone)))
				throw new Fail("验证码错误");
			verifiedPhones.add(phone);
			return ok(map());
		}
		case "forgotpassword": {
			Map<String, Object> m = byName(s(q, "phone"));
			if (m == null)
				throw new Fail("该手机号未注册");
			if (!verifiedPhones.remove(s(q, "phone")))
				throw new Fail("请先验证手机号");
			m.put("password", s(q, "password"));
			return ok(map(), "密码已重置");
		}
		case "updateAll":
		case "update":
			return update(ex, q);
		case "sendpolling":
			return vote(ex, q);
		case "pollingrank": {
			Map<String, Object> d = detail(poll(id), null);
			List<Map<String, Object>> ranked = (List<Map<String, Object>>) d.get("pollingItems");
			ranked.sort(Comparator.comparingInt(c -> num(c.get("rank"), 0)));
			return ok(d);
		}
		case "searchpollingitem":
		case "searchcandidate": {
			String key = s(q, "keyword");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : pollItems(poll(id)))
				if (key == null || s(c, "name").contains(key) || key.equals(c.get("pollingItemId")))
					out.add(c);
			return ok(map("id", id, "pollingItems", out, "authority", poll(id).get("authority")));
		}
		case "link": {
			record(mode, q);
			Map<String, Object> it = item(id);
			if (it != null)
				it.put("clickCount", num(it.get("clickCount"), 0) + 1);
			return ok(map());
		}
		case "feedback":
			if (s(q, "content") == null || s(q, "content").trim().isEmpty())
				throw new Fail("请填写反馈内容");
			record(mode, q);
			return ok(map(), "感谢您的反馈");
		case "activitysignup": {
			if (s(q, "signupName") == null || s(q, "signupCellphone") == null)
				throw new Fail("请填写姓名和电话");
			for (Map<String, Object> r : records(mode))
				if (String.valueOf(r.get("activityId")).equals(s(q, "activityId")) && r.get("signupCellphone").equals(q.get("signupCellphone")))
					throw new Fail("该手机号已报名");
			record(mode, q);
			return ok(map(), "报名成功");
		}
		case "weather":
			return ok(seed.get("weather"));
		case "followlink":
			return ok(map("items", Arrays.asList(map("followLink", BASE + "/page/follow.html?branchId=" + s(q, "branchId")))));
		case "myfollows":
			return followsOf(s(q, "memberId"), q);
		default:
			// MyFollowListContentFragment sends the user id as the mode; LotteryContentFragment a menu id
			if (find(members, mode) != null)
				return followsOf(mode, q);
			if (!select(mode, null).isEmpty())
				return contentList(q, select(mode, null));
			throw new Fail("unknown mode " + mode);
		}
	}

	// ---------------------------------------------------------------- lists

	private static List<Map<String, Object>> select(String menuId, String categoryId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> it : items)
			if (String.valueOf(menuId).equals(it.get("menuId"))
					&& (categoryId == null || categoryId.isEmpty() || categoryId.equals("all") || categoryId.equals(it.get("categoryId"))))
				out.add(it);
		return newest(out);
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> list) {
		list.sort(Comparator.comparing((Map<String, Object> it) -> s(it, "date")).reversed());
		return list;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		return new ArrayList<>(all.subList(Math.min(page * size, all.size()), Math.min((page + 1) * size, all.size())));
	}

	/** One page of a list: content.items, currentPage, totalPage, nextPage. */
	private static Map<String, Object> paged(List<?> all, Map<String, Object> q, int size) {
		size = num(q.get("pageSize"), size);
		int cur = num(q.get("currentPage"), 0), total = (all.size() + size - 1) / size;
		boolean next = cur + 1 < total;
		Map<String, Object> r = ok(map("items", page(all, cur, size)));
		r.put("currentPage", cur);
		r.put("totalPage", total);
		r.put("nextPage", next);
		r.put("isNextPage", next);
		return r;
	}

	private static Map<String, Object> contentList(Map<String, Object> q, List<Map<String, Object>> list) {
		Map<String, Object> r = paged(views(list), q, 15);
		if (num(q.get("currentPage"), 0) == 0) {
			List<Map<String, Object>> banner = new ArrayList<>();
			for (Map<String, Object> it : list)
				if (Boolean.TRUE.equals(it.get("banner")))
					banner.add(it);
			map(r.get("content")).put("galleryItems", views(banner));
		}
		return r;
	}

	private static Object filter(Map<String, Object> q) {
		double lat = dbl(q.get("lat")), lon = dbl(q.get("lon"));
		List<Map<String, Object>> out = new ArrayList<>();
		next: for (Map<String, Object> it : select(s(q, "menuId"), null)) {
			Map<String, Object> c = map(it.get("commodity"));
			double d = Double.isNaN(lat) ? Double.NaN : distance(lat, lon, dbl(c.get("latitude")), dbl(c.get("longitude")));
			for (Map.Entry<String, Object> f : q.entrySet()) {
				String v = String.valueOf(f.getValue());
				if (Arrays.asList(FILTER_SKIP).contains(f.getKey()) || v.isEmpty() || v.equals("all"))
					continue;
				if (f.getKey().equals("distance") ? !(d <= dbl(v)) : !v.equals(map(it.get("filters")).get(f.getKey())))
					continue next;
			}
			Map<String, Object> v = new LinkedHashMap<>(it);
			if (!Double.isNaN(d))
				v.put("distance", Math.round(d));
			out.add(v);
		}
		if (!Double.isNaN(lat))
			out.sort(Comparator.comparingDouble(v -> num(v.get("distance"), Integer.MAX_VALUE)));
		return contentList(q, out);
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Object search(Map<String, Object> q) {
		String key = s(q, "keyword") != null ? s(q, "keyword") : s(q, "title"), type = s(q, "searchType"), day = s(q, "day");
		String menuId = s(q, "menuId"), cat = s(q, "categoryId");
		Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		if (day != null && !day.equals("all"))
			from.add(Calendar.DAY_OF_MONTH, num(day, 0));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> it : items) {
			String nav = String.valueOf(it.get("nav")), text = s(it, "title") + " " + s(it, "description") + " " + s(it, "content");
			boolean kind = type == null || type.equals("all") || (type.equals("article") ? nav.equals("news") || nav.equals("web")
					: type.equals("diagram") ? nav.equals("photo") : type.equals("video") && nav.equals("player"));
			if ((key == null || text.contains(key)) && kind && (day == null || day.equals("all") || time(s(it, "date")) >= from.getTimeInMillis())
					&& (menuId == null || menuId.equals("home") || menuId.equals(it.get("menuId")))
					&& (cat == null || cat.isEmpty() || cat.equals(it.get("categoryId"))) && !nav.equals("post"))
				out.add(it);
		}
		return contentList(q, newest(out));
	}

	private static Object personalCenter(Map<String, Object> q) {
		String viewer = s(q, "memberId"), target = s(q, "personalCenterMemberId") != null ? s(q, "personalCenterMemberId") : viewer;
		if (find(members, target) == null)
			throw new Fail("用户不存在");
		String menuId = String.valueOf(q.get("menuId"));
		if (menuId.equals("followlist") || menuId.equals("fanslist")) {
			Set<String> ids = new LinkedHashSet<>();
			for (String f : follows)
				if (menuId.equals("followlist") ? f.startsWith(target + ">") : f.endsWith(">" + target))
					ids.add(f.split(">")[menuId.equals("followlist") ? 1 : 0]);
			return paged(users(ids, viewer), q, 15);
		}
		List<Map<String, Object>> posts = new ArrayList<>();
		for (Map<String, Object> it : items)
			if (target.equals(it.get("memberId")))
				posts.add(it);
		Map<String, Object> r = contentList(q, newest(posts));
		map(r.get("content")).put("user", user(target, viewer));
		return r;
	}

	// ---------------------------------------------------------------- items

	static Map<String, Object> item(String id) {
		return find(items, id);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
		for (Map<String, Object> m : list)
			if (m.get("id").equals(id))
				return m;
		return null;
	}

	private static List<Object> views(Object ids) {
		List<Object> out = new ArrayList<>();
		for (Object o : (List<Object>) ids) {
			Map<String, Object> it = o instanceof String ? item((String) o) : (Map<String, Object>) o;
			if (it != null)
				out.add(view(it, null));
		}
		return out;
	}

	/** An item as the lists show it, with its counts, comments, likes and owner as they are now. */
	private static Map<String, Object> view(Map<String, Object> it, String viewer) {
		Map<String, Object> v = new LinkedHashMap<>(it);
		String id = s(it, "id");
		v.put("targetView", map("id", id, "menuId", it.get("menuId"), "type", it.get("nav"), "linkUrl", it.get("linkUrl")));
		v.putAll(commentCounts(id));
		Set<String> lk = likes.getOrDefault(id, Collections.emptySet());
		v.put("likeCount", lk.size());
		v.put("likeUser", users(lk, viewer));
		if (it.get("memberId") != null)
			v.put("user", user(s(it, "memberId"), viewer));
		if (it.get("candidates") != null)
			v.put("pollingItems", pollItems(it));
		if (v.get("description") == null && v.get("content") != null)
			v.put("description", v.get("content")); // a post's text, as the post_2 rows read it
		return v;
	}

	/** An item's detail page (mode summary). */
	private static Map<String, Object> detail(Map<String, Object> it, String viewer) {
		Map<String, Object> v = view(it, viewer);
		List<Object> gallery = list(it.get("gallery"));
		if (gallery.isEmpty())
			for (Object u : list(it.get("imageUrls")))
				gallery.add(map("imageUrl", u, "description", it.get("title")));
		v.put("galleryItems", gallery);
		List<Map<String, Object>> related = select(s(it, "menuId"), s(it, "categoryId"));
		related.remove(it);
		v.put("recommendItems", views(page(related, 0, 3)));
		v.put("type", it.get("nav"));
		return v;
	}

	private static Map<String, Object> commentCounts(String id) {
		List<Object> hot = new ArrayList<>();
		for (Map<String, Object> c : commentsOf(id))
			if (hot.size() < 3)
				hot.add(follow(c));
		return map("id", id, "followCount", commentsOf(id).size(), "hotFollows", hot);
	}

	private static List<Map<String, Object>> commentsOf(String contentId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : comments)
			if (c.get("contentId").equals(contentId))
				out.add(c);
		return out;
	}

	private static Map<String, Object> follow(Map<String, Object> c) {
		Map<String, Object> it = item(s(c, "contentId"));
		Map<String, Object> f = map("id", c.get("id"), "content", c.get("content"), "date", c.get("date"), "star", num(c.get("star"), 0),
				"user", user(s(c, "memberId"), null),
				"targetView", map("id", c.get("contentId"), "menuId", c.get("menuId"), "type", it == null ? null : it.get("nav")));
		if (it != null)
			f.put("original", it.get("title"));
		if (c.get("toMemberId") != null)
			f.put("toUser", user(s(c, "toMemberId"), null));
		return f;
	}

	private static Object followPage(String contentId, boolean live, Map<String, Object> q) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : commentsOf(contentId))
			list.add(follow(c));
		Map<String, Object> r = paged(list, q, live ? 10 : 15);
		if (live) {
			// live-event comments are open until the event is over
			Map<String, Object> ch = channelById(contentId);
			boolean open = ch != null && !"over".equals(channel(ch).get("status"));
			r.put("authority", open);
			r.put("isAuthority", open);
		}
		return r;
	}

	private static Object followsOf(String memberId, Map<String, Object> q) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : comments)
			if (c.get("memberId").equals(memberId))
				list.add(follow(c));
		return paged(list, q, 15);
	}

	private static Object sendFollow(HttpExchange ex, Map<String, Object> q) {
		String me = member(ex, q, true), id = s(q, "id"), text = s(q, "content");
		boolean live = "activitylive".equals(q.get("menuId"));
		if (text == null || text.trim().isEmpty())
			throw new Fail("评论内容不能为空");
		if (live ? channelById(id) == null : item(id) == null)
			throw new Fail("内容不存在");
		if (live && !(Boolean) map(followPage(id, true, map())).get("authority"))
			throw new Fail("直播已结束");
		Map<String, Object> c = map("id", String.valueOf(nextId++), "contentId", id, "menuId", q.get("menuId"), "memberId", me,
				"content", text, "date", fmt(System.currentTimeMillis()), "star", q.get("star"), "toMemberId", q.get("memberParentId"));
		comments.add(0, c);
		return live ? followPage(id, true, map()) : ok(commentCounts(id));
	}

	private static Object summary(HttpExchange ex, Map<String, Object> q) {
		String id = s(q, "id"), menuId = s(q, "menuId");
		if (q.get("pollingItemId") != null) {
			Map<String, Object> poll = poll(id);
			for (Map<String, Object> c : pollItems(poll))
				if (c.get("pollingItemId").equals(q.get("pollingItemId"))) {
					c.put("authority", poll.get("authority"));
					return ok(c);
				}
			throw new Fail("内容不存在");
		}
		Map<String, Object> ch = channelById(id), it = item(id) != null ? item(id) : item(menuId);
		if (ch != null && (it == null || "activitylive".equals(menuId))) {
			Map<String, Object> c = channel(ch);
			return ok(map("id", id, "title", c.get("title"), "type", "live", "channel", c.get("channelId"), "description", c.get("description"),
					"summary", c.get("description"), "videoUrl", c.get("videoPlayUrl"), "videoPlayUrl", c.get("videoPlayUrl"),
					"thumbUrl", c.get("imageUrl"), "clickCount", c.get("clickCount")));
		}
		if (it == null)
			throw new Fail("内容不存在");
		it.put("clickCount", num(it.get("clickCount"), 0) + 1);
		return ok(detail(it, member(ex, q, false)));
	}

	private static Object publish(HttpExchange ex, Map<String, Object> q, boolean paiker) {
		String me = member(ex, q, true), id = String.valueOf(nextId++), text = s(q, "content") == null ? "" : s(q, "content");
		String menuId = paiker ? "paiker" : s(q, "menuId"), cat = s(q, "categoryId");
		// the app sends text, pictures or a video: a post with none of them is refused
		if (text.trim().isEmpty() && !list(q.get("images")).stream().anyMatch(i -> i != null)
				&& !(paiker || q.get("videos") == null ? Arrays.asList(q.get("videoUrl")) : list(q.get("videos"))).stream().anyMatch(v -> v != null && !String.valueOf(v).isEmpty()))
			throw new Fail("请填写内容");
		Map<String, Object> it = new LinkedHashMap<>();
		Map<String, Object> defaults = map(seed.get("defaults"));
		it.putAll(map(defaults.get(menuId)));
		it.putAll(map(defaults.get(menuId + "/" + cat)));
		if (it.get("type") == null)
			it.putAll(map(defaults.get("expose")));
		List<Object> pics = new ArrayList<>(), videos = new ArrayList<>();
		for (Object name : list(q.get("images")))
			if (name != null)
				pics.add(BASE + "/files/up/" + id + "/" + name);
		List<Object> names = paiker || q.get("videos") == null ? Arrays.asList(q.get("videoUrl")) : list(q.get("videos"));
		for (Object name : names)
			if (name != null && !String.valueOf(name).isEmpty()) {
				String url = BASE + "/files/up/" + id + "/" + name;
				videos.add(map("srcUrl", url, "videoPlayUrl", url, "pictureUrl", BASE + "/files/video.png", "fileSize", 0));
				pics.add(BASE + "/files/video.png");
			}
		it.putAll(map("id", id, "menuId", menuId, "categoryId", cat, "memberId", me, "title", text.length() > 20 ? text.substring(0, 20) : text,
				"content", text, "date", fmt(System.currentTimeMillis()), "thumbUrls", pics, "videos", videos,
				"contentType", videos.isEmpty() ? (pics.isEmpty() ? "text" : "image") : "video"));
		items.add(it);
		return map("status", "success", "message", "发布成功", "id", id);
	}

	/** A multipart upload of a post's picture or video (fields id and fileName, or the part's file name). */
	private static Object upload(Map<String, Object> form, Map<String, byte[]> files) {
		if (files.isEmpty())
			return map("status", "failure", "message", "no file");
		List<Object> urls = new ArrayList<>();
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			String name = s(form, "fileName") != null && files.size() == 1 ? s(form, "fileName") : f.getKey().split("\n")[1];
			String key = "up/" + (form.get("id") != null ? form.get("id") + "/" : "") + name.replaceAll("[/\\\\]", "_");
			uploads.put(key, f.getValue());
			urls.add(BASE + "/files/" + key);
			Map<String, Object> it = item(s(form, "id"));
			for (Map<String, Object> v : maps(it == null ? null : it.get("videos")))
				if (v.get("srcUrl").equals(BASE + "/files/" + key))
					v.put("fileSize", f.getValue().length);
		}
		return map("status", "success", "message", "success", "url", urls.get(0), "urls", urls);
	}

	// ---------------------------------------------------------------- members

	/**
	 * The member a request acts for: a sent Authorization token must be live, otherwise the memberId
	 * in the body is trusted (the app sends no token on those calls). required: no member is a failure.
	 */
	private static String member(HttpExchange ex, Map<String, Object> q, boolean required) {
		String token = ex.getRequestHeaders().getFirst("Authorization");
		String me = null;
		if (token != null) {
			Object[] t = tokens.get(token);
			if (t == null || (Long) t[1] < System.currentTimeMillis())
				throw new Fail(INEFFECTIVE_TOKEN);
			me = (String) t[0];
		} else if (find(members, q.get("memberId")) != null)
			me = s(q, "memberId");
		if (me == null && required)
			throw new Fail(INEFFECTIVE_TOKEN);
		return me;
	}

	private static String token(Map<String, Object> m) {
		String t = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
		tokens.put(t, new Object[] {m.get("id"), System.currentTimeMillis() + tokenMillis});
		return t;
	}

	private static Map<String, Object> byName(String name) {
		for (Map<String, Object> m : members)
			if (name != null && (name.equals(m.get("name")) || name.equals(m.get("phone"))))
				return m;
		return null;
	}

	private static Map<String, Object> account(Map<String, Object> m, String token) {
		Map<String, Object> r = map("status", "success", "message", "success", "token", token);
		for (String k : new String[] {"id", "nickname", "email", "phone", "gender", "signature", "credit", "avatarImg"})
			if (m.get(k) != null)
				r.put(k, m.get(k));
		return r;
	}

	private static Object signup(Map<String, Object> q) {
		String name = s(q, "name") != null ? s(q, "name") : s(q, "phone"), phone = s(q, "phone");
		if (name == null || s(q, "password") == null)
			throw new Fail("请填写用户名和密码");
		if (byName(name) != null || byName(phone) != null)
			throw new Fail("该用户已注册");
		if (phone != null && !String.valueOf(q.get("verifyCode")).equals(smsCodes.get(phone)))
			throw new Fail("验证码错误");
		Map<String, Object> m = map("id", String.valueOf(nextId++), "name", name, "phone", phone, "password", q.get("password"),
				"nickname", name, "email", q.get("email"), "gender", q.get("gender"), "signature", "", "credit", 0,
				"avatarImg", BASE + "/files/avatar.png");
		members.add(m);
		avatar(m, s(q, "avatar"));
		return account(m, token(m));
	}

	private static Object update(HttpExchange ex, Map<String, Object> q) {
		Map<String, Object> m = find(members, member(ex, q, true));
		if (q.get("oldPassword") != null && !String.valueOf(q.get("oldPassword")).equalsIgnoreCase(s(m, "password")))
			throw new Fail("原密码错误");
		for (String k : new String[] {"nickname", "password", "email", "phone", "gender"})
			if (q.get(k) != null)
				m.put(k, q.get(k));
		if (q.get("name") != null)
			m.put("nickname", q.get("name"));
		avatar(m, s(q, "avatar"));
		return account(m, ex.getRequestHeaders().getFirst("Authorization"));
	}

	/** Keeps a base64 avatar as a file and points avatarImg at it. */
	private static void avatar(Map<String, Object> m, String base64) {
		if (base64 == null || base64.isEmpty())
			return;
		String key = "up/avatar-" + m.get("id") + "-" + nextId++ + ".png";
		uploads.put(key, Base64.getMimeDecoder().decode(base64));
		m.put("avatarImg", BASE + "/files/" + key);
	}

	private static Map<String, Object> user(String id, String viewer) {
		Map<String, Object> m = find(members, id);
		if (m == null)
			return map("uid", id);
		boolean att = viewer != null && follows.contains(viewer + ">" + id);
		int attention = 0;
		for (String f : follows)
			if (f.startsWith(id + ">"))
				attention++;
		return map("uid", id, "uName", m.get("nickname"), "uHead", m.get("avatarImg"), "signature", m.get("signature"),
				"credit", m.get("credit"), "attentionCount", attention, "fansCount", fans(id).size(), "attention", att, "isAttention", att);
	}

	private static List<Object> users(Collection<String> ids, String viewer) {
		List<Object> out = new ArrayList<>();
		for (String id : ids)
			out.add(user(id, viewer));
		return out;
	}

	private static List<String> fans(String id) {
		List<String> out = new ArrayList<>();
		for (String f : follows)
			if (f.endsWith(">" + id))
				out.add(f);
		return out;
	}

	// ---------------------------------------------------------------- polls

	private static Map<String, Object> poll(String id) {
		Map<String, Object> p = item(id);
		if (p == null || p.get("candidates") == null)
			throw new Fail("内容不存在");
		return p;
	}

	private static int votes(Map<String, Object> poll, Map<String, Object> c) {
		return num(c.get("votes"), 0) + votes.getOrDefault(poll.get("id") + "/" + c.get("pollingItemId"), Collections.emptySet()).size();
	}

	private static List<Map<String, Object>> pollItems(Map<String, Object> poll) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : maps(poll.get("candidates"))) {
			int rank = 1, n = votes(poll, c);
			for (Map<String, Object> o : maps(poll.get("candidates")))
				if (votes(poll, o) > n)
					rank++;
			Map<String, Object> v = new LinkedHashMap<>(c);
			v.putAll(map("id", poll.get("id"), "title", c.get("name"), "videoPlayUrl", c.get("videoUrl"), "curVoteNumber", String.valueOf(n),
					"rank", String.valueOf(rank), "targetView", map("id", poll.get("id"), "pollingId", poll.get("id"),
							"pollingItemId", c.get("pollingItemId"), "menuId", poll.get("menuId"), "type", "polling")));
			out.add(v);
		}
		return out;
	}

	private static Object vote(HttpExchange ex, Map<String, Object> q) {
		Map<String, Object> poll = poll(s(q, "id"));
		String me = member(ex, q, false), voter = me != null ? "member " + me : "device " + q.get("deviceId");
		if ("Y".equals(poll.get("authority")) && me == null)
			throw new Fail(INEFFECTIVE_TOKEN);
		long now = System.currentTimeMillis();
		if (now < time(s(poll, "voteBeginTime")) || now > time(s(poll, "voteEndTime")))
			throw new Fail("不在投票时间内");
		for (Map<String, Object> c : pollItems(poll))
			if (c.get("pollingItemId").equals(q.get("pollingItemId"))) {
				if (!votes.computeIfAbsent(poll.get("id") + "/" + c.get("pollingItemId"), k -> new HashSet<>()).add(voter))
					throw new Fail("您已经投过票了");
				for (Map<String, Object> v : pollItems(poll))
					if (v.get("pollingItemId").equals(c.get("pollingItemId")))
						return ok(map("curVoteNumber", v.get("curVoteNumber"), "rank", v.get("rank")), "投票成功");
			}
		throw new Fail("内容不存在");
	}

	// ---------------------------------------------------------------- channels

	private static Map<String, Object> channelById(String id) {
		for (Object list : map(seed.get("channels")).values())
			for (Map<String, Object> c : (List<Map<String, Object>>) list)
				if (c.get("id").equals(id))
					return c;
		return null;
	}

	/** A channel or live event as the lists show it; an event's state comes from its begin and end. */
	private static Map<String, Object> channel(Map<String, Object> c) {
		Map<String, Object> v = new LinkedHashMap<>(c);
		v.remove("programs");
		v.put("channelId", c.get("id"));
		v.put("thumbUrls", Arrays.asList(c.get("imageUrl")));
		if (c.get("begin") != null) {
			long now = System.currentTimeMillis();
			v.put("date", c.get("begin"));
			v.put("status", now < time(s(c, "begin")) ? "unstart" : now > time(s(c, "end")) ? "over" : "ongoing");
		}
		return v;
	}

	/** A channel's programme guide for today + day (day 0, -1, ...); past programmes can be replayed. */
	private static Object epg(String channelId, int day) {
		Map<String, Object> c = channelById(channelId); // a channel it doesn't know has no programmes
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, day);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		List<Object> programs = new ArrayList<>();
		for (Object p : list(c == null ? null : c.get("programs"))) {
			String[] hm = String.valueOf(p).split(" ", 2);
			String start = date + " " + hm[0]; // the guide shows what follows the space: "HH:mm"
			programs.add(map("name", hm[1], "start", start, "ppt", "", "play", time(start + ":00") < System.currentTimeMillis(),
					"videoPlayUrl", c.get("videoPlayUrl") + "?start=" + start.replace(' ', 'T')));
		}
		return map("status", "success", "message", "success", "programs", programs);
	}

	private static List<Object> menuItems(Object keys) {
		List<Object> out = new ArrayList<>();
		for (Object k : (List<Object>) keys) {
			Map<String, Object> t = map(map(seed.get("menus")).get(k));
			String icon = BASE + "/files/" + (k.equals("live") || k.equals("activitylive") ? "live.png" : "icon.png");
			out.add(map("title", t.get("title"), "leftIcon", icon, "icon", icon, "code", k, "targetView", t));
		}
		return out;
	}

	// ---------------------------------------------------------------- helpers

	private static void record(String kind, Map<String, Object> q) {
		Map<String, Object> r = new LinkedHashMap<>(q);
		r.put("time", fmt(System.currentTimeMillis()));
		records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
	}

	private static Map<String, Object> ok(Object content) {
		return ok(content, "success");
	}

	private static Map<String, Object> ok(Object content, String message) {
		return map("status", "success", "message", message, "content", content);
	}

	static Map<String, Object> map(Object... kv) {
		if (kv.length == 1)
			return kv[0] instanceof Map ? (Map<String, Object>) kv[0] : new LinkedHashMap<>();
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static <T> List<T> list(Object o) {
		return o instanceof List ? new ArrayList<>((List<T>) o) : new ArrayList<>();
	}

	static List<Map<String, Object>> maps(Object o) {
		return list(o);
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? null : String.valueOf(v);
	}

	static int num(Object o, int def) {
		try {
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double dbl(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** A small JSON reader (lenient: stray commas, as in the app's hand-built filter bodies) and writer. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		/**
		 * Only the first value is read and any text after it is ignored, whereas standard JSON
		 * rejects a document with trailing content; for example, '{"a":1} xyz' parses here as
		 * {a=1}.
		 */
		static Object parse(String s) {
			return new Json(s).value();
		}

		private void skip() {
			while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ','))
				i++;
		}

		private Object value() {
			skip();
			// Commas are skipped wherever whitespace may stand, so '[,1,,2]' and '{"a":1 "b":2}'
			// both parse here, while standard JSON requires exactly one comma between members and
			// none elsewhere.
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				for (i++, skip(); s.charAt(i) != '}'; skip()) {
					String k = (String) value();
					skip();
					i++; // ':'
					m.put(k, value());
				}
				i++;
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				for (i++, skip(); s.charAt(i) != ']'; skip())
					l.add(value());
				i++;
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				// Raw control characters such as a newline are kept inside a string here, while
				// standard JSON only allows them escaped; an escape letter outside "nrtbfu" (for
				// example \x) gives that letter itself instead of an error.
				for (i++; (c = s.charAt(i++)) != '"'; b.append(c))
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("nrtbf".indexOf(c) >= 0)
							c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
					}
				return b.toString();
			}
			int st = i;
			while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String t = s.substring(st, i);
			if (t.equals("true") || t.equals("false"))
				return Boolean.valueOf(t);
			if (t.equals("null"))
				return null;
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(b, o);
			return b.toString();
		}

		private static void write(StringBuilder b, Object o) {
			if (o instanceof Map) {
				b.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (b.charAt(b.length() - 1) != '{')
						b.append(',');
					write(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
				}
				b.append('}');
			} else if (o instanceof Collection) {
				b.append('[');
				for (Object e : (Collection<?>) o) {
					if (b.charAt(b.length() - 1) != '[')
						b.append(',');
					write(b, e);
				}
				b.append(']');
			} else if (o instanceof String) {
				b.append('"');
				for (char c : ((String) o).toCharArray())
					if (c == '"' || c == '\\')
						b.append('\\').append(c);
					else if (c < 0x20)
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
				b.append('"');
			} else if (o instanceof Double && (Double) o == Math.rint((Double) o))
				b.append(((Double) o).longValue());
			else
				b.append(o);
		}
	}
}
