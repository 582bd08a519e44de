// Stand-in for the app's backend: an in-memory HTTP server on 127.0.0.1 serving the paths the app calls, seeded from stubs/seed.json.
package com.zallavan.teast.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallavan.teast.client.util.TrippleDes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"");
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Random random = new Random();
	private JsonArray skills, users, posts, buys, trans;
	private HttpServer http;
	private int seq;

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.load(System.getProperty("stub.seed", "stubs/seed.json"));
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last code "sent" to that mobile. */
	public String smsCode(String mobile) {
		return codes.get(mobile);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
	}

	private void load(String path) throws IOException {
		JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), UTF_8), JsonObject.class);
		skills = seed.getAsJsonArray("skills");
		users = seed.getAsJsonArray("users");
		posts = seed.getAsJsonArray("posts");
		buys = seed.getAsJsonArray("buys");
		trans = seed.getAsJsonArray("trans");
		// 种子里引用的图片用纯色图代替
		List<String> names = new ArrayList<String>();
		for (JsonElement e : skills)
			names.add(s(e, "url").substring("/uploads/".length()));
		int i = 0;
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			u.addProperty("lasttime", now() - 600 * i++ + "");
			names.add(s(u, "avatar"));
			if (u.has("shop"))
				names.addAll(Arrays.asList(s(u.get("shop"), "shop_avatar").split(",")));
		}
		for (JsonElement e : posts)
			names.addAll(Arrays.asList(s(e, "images").split(",")));
		for (String n : names) {
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (i = 0; i < 64 * 64; i++)
				im.setRGB(i % 64, i / 64, n.hashCode() | 0x404040);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(im, "png", o);
			uploads.put(n, o.toByteArray());
		}
	}

	private void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> f = new HashMap<String, byte[]>();
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/"))
				multipart(new String(body, ISO_8859_1), ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), p, f);
			else
				form(new String(body, UTF_8), p);
			if (path.startsWith("/uploads/")) {
				String n = path.substring(9);
				out = uploads.get(n);
				if (out == null && n.endsWith(".thumb.jpg"))
					out = uploads.get(n = n.substring(0, n.length() - 10));
				type = n.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				JsonElement r = route(path, p, f);
				out = r == null ? null : r.toString().getBytes(UTF_8);
			}
			if (out == null) {
				code = 404;
				out = "{\"status\":\"-1\",\"msg\":\"not found\"}".getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = ("{\"status\":\"-1\",\"msg\":\"" + e + "\"}").getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void form(String q, Map<String, String> p) {
		if (q == null || q.isEmpty())
			return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	// body is read as ISO-8859-1 so that each char is one byte
	private static void multipart(String body, String boundary, Map<String, String> p, Map<String, byte[]> f) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), v = part.substring(h + 4);
			if (v.endsWith("\r\n"))
				v = v.substring(0, v.length() - 2);
			Matcher m = NAME.matcher(head);
			if (!m.find())
				continue;
			if (FILE.matcher(head).find()) {
				if (v.length() > 0)
					f.put(m.group(1), v.getBytes(ISO_8859_1));
			} else
				p.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
		}
	}

	private JsonElement route(String path, Map<String, String> p, Map<String, byte[]> f) throws Exception {
		JsonObject u = user(p.get("uid"));
		String m = p.get("mobile");
		double[] c = loc(p, u);
		switch (path) {
		case "/user1/loginAction": {
			JsonObject l = byMobile(m);
			if (l == null)
				return err("用户不存在");
			if (!s(l, "password").equals(dec(p.get("password"))))
				return err("密码错误");
			l.addProperty("lasttime", now() + "");
			return ok("登录成功", "data", pub(l, null));
		}
		case "/user1/getSMSValidate": {
			m = dec(p.get("data"));
			if (m == null)
				return err("参数错误");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(m, code);
			// No SMS goes out from this stub: the code is only printed and kept in codes for check
			// and smsCode.
			System.out.println("[SMS] " + m + " 验证码 " + code);
			return ok("验证码已发送", null, null);
		}
		case "/user1/setNewPwd": {
			JsonObject l = byMobile(m);
			if (!check(m, p.get("validate")))
				return err("验证码错误");
			if (l == null)
				return err("用户不存在");
			l.addProperty("password", dec(p.get("newpwds")));
			return ok("密码重置成功", null, null);
		}
		case "/user1/regAction":
		case "/shop/regShopAction": {
			if (!check(m, p.get("validate")))
				return err("验证码错误");
			if (byMobile(m) != null)
				return err("该手机号已注册");
			JsonObject n = new JsonObject();
			n.addProperty("id", nextId(users));
			for (String k : new String[] { "mobile", "password", "nick", "gender", "birth", "info", "reg_lat", "reg_lng" })
				if (p.get(k) != null && !p.get(k).isEmpty())
					n.addProperty(k, p.get(k));
			n.addProperty("type", p.getOrDefault("type", "3"));
			n.addProperty("lat", p.getOrDefault("shop_lat", p.get("reg_lat")));
			n.addProperty("lng", p.getOrDefault("shop_lng", p.get("reg_lng")));
			n.addProperty("flower", "0");
			n.addProperty("price", "0");
			n.addProperty("skill", "");
			n.addProperty("reg_time", now() + "");
			n.addProperty("lasttime", now() + "");
			List<String> imgs = new ArrayList<String>();
			for (int i = 0; f.containsKey("img" + i); i++)
				imgs.add(save(f.get("img" + i)));
			if (!imgs.isEmpty())
				n.addProperty("avatar", imgs.get(0));
			if (p.containsKey("shop_name")) {
				// 商家注册：填写的用户名作为昵称
				n.addProperty("nick", p.get("username"));
				JsonObject shop = new JsonObject();
				for (String k : new String[] { "shop_name", "shop_info", "shop_address", "shop_city" })
					shop.addProperty(k, p.get(k));
				shop.addProperty("shop_avatar", String.join(",", imgs));
				n.add("shop", shop);
			}
			if (!n.has("nick"))
				n.addProperty("nick", m);
			users.add(n);
			return ok("注册成功", null, null);
		}
		case "/user1/getNearJSON": {
			String skill = p.get("skill");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : list(users))
				if (!"2".equals(s(o, "type")) && o != u && (skill == null || skills(o).contains(skill)))
					l.add(o);
			l.sort(Comparator.comparing((JsonObject o) -> skills(o).isEmpty()).thenComparingDouble(o -> dist(o, c)));
			JsonArray e = new JsonArray(), n = new JsonArray();
			for (JsonObject o : page(l, p))
				(skills(o).isEmpty() ? n : e).add(pub(o, c));
			JsonObject r = ok("", "employee", e);
			r.add("normal", n);
			return r;
		}
		case "/user1/getGlam": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : list(users))
				if (!"2".equals(s(o, "type")))
					l.add(o);
			l.sort(Comparator.comparingInt((JsonObject o) -> -Integer.parseInt(s(o, "flower"))));
			return ok("", "data", pubs(page(l, p), c));
		}
		case "/user1/getUserDetail":
			return u == null ? err("用户不存在") : ok("", "data", detail(u));
		case "/user/getShopDetail": {
			if (u == null || !u.has("shop"))
				return err("商家不存在");
			JsonObject d = detail(u);
			d.add("shopInfo", u.get("shop"));
			return ok("", "data", d);
		}
		case "/user1/saveAction": {
			Matcher d = Pattern.compile("pwd=(.*),uid=(.*)").matcher(String.valueOf(dec(p.get("data"))));
			if (u == null || !d.matches() || !d.group(1).equals(s(u, "password")) || !d.group(2).equals(s(u, "id")))
				return err("验证失败，请重新登录");
			for (String k : new String[] { "nick", "gender", "birth", "price", "info", "skill" })
				if (p.get(k) != null)
					u.addProperty(k, p.get(k));
			if (f.containsKey("newAvatar"))
				u.addProperty("avatar", save(f.get("newAvatar")));
			return ok("修改成功", "user", pub(u, null));
		}
		case "/user1/changePwd": {
			String d = dec(p.get("data"));
			if (u == null || d == null || !d.contains(","))
				return err("参数错误");
			if (!d.substring(0, d.indexOf(',')).equals(s(u, "password")))
				return err("原密码错误");
			u.addProperty("password", d.substring(d.indexOf(',') + 1));
			return ok("修改成功", null, null);
		}
		case "/user1/getSimpleUserByMobileList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String s : String.valueOf(p.get("mobilelist")).split(","))
				if (byMobile(s) != null)
					l.add(byMobile(s));
			return ok("", "data", pubs(l, null));
		}
		case "/user1/uploadLocation":
			if (u == null)
				return err("用户不存在");
			u.addProperty("lat", p.get("lat"));
			u.addProperty("lng", p.get("lng"));
			u.addProperty("lasttime", now() + "");
			return ok("", null, null);
		case "/user/getNearMerchant": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : list(users))
				if ("2".equals(s(o, "type")))
					l.add(o);
			l.sort(Comparator.comparingDouble(o -> dist(o, c)));
			JsonArray a = new JsonArray();
			for (JsonObject o : page(l, p)) {
				JsonObject r = pub(o, c);
				for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("shop").entrySet())
					r.add(e.getKey(), e.getValue());
				a.add(r);
			}
			return ok("", "data", a);
		}
		case "/post/getCircle":
		case "/post/getUserCircle": {
			List<String> who = Arrays.asList(String.valueOf(p.get("userlist")).split(","));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : list(posts)) {
				JsonObject a = user(s(o, "uid"));
				if (a != null && (a == u || path.equals("/post/getCircle") && who.contains(s(a, "mobile"))))
					l.add(0, o);
			}
			JsonArray r = new JsonArray();
			for (JsonObject o : page(l, p)) {
				JsonObject cc = o.deepCopy();
				cc.add("user", pub(user(s(o, "uid")), c));
				for (JsonObject k : list(cc.getAsJsonArray("comments"))) {
					JsonObject a = user(s(k, "uid"));
					k.addProperty("nick", a == null ? "" : s(a, "nick"));
				}
				r.add(cc);
			}
			return ok("", "data", r);
		}
		case "/post/addAction": {
			if (u == null)
				return err("用户不存在");
			JsonObject o = new JsonObject();
			o.addProperty("id", nextId(posts));
			o.addProperty("uid", s(u, "id"));
			o.addProperty("content", p.get("content"));
			List<String> imgs = new ArrayList<String>();
			for (int i = 0; f.containsKey("img" + i); i++)
				imgs.add(save(f.get("img" + i)));
			o.addProperty("images", String.join(",", imgs));
			o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			o.add("comments", new JsonArray());
			posts.add(o);
			return ok("发布成功", null, null);
		}
		case "/post/commentAction":
			for (JsonObject o : list(posts))
				if (s(o, "id").equals(p.get("pid")) && u != null) {
					JsonObject k = new JsonObject();
					k.addProperty("uid", s(u, "id"));
					k.addProperty("content", p.get("content"));
					o.getAsJsonArray("comments").add(k);
					return ok("评论成功", null, null);
				}
			return err("评论失败");
		case "/skill/getAllSkill":
			return skills.deepCopy();
		case "/skill/getSkill": {
			JsonArray a = new JsonArray();
			if (u != null)
				for (String s : skills(u))
					a.add(s);
			return a;
		}
		case "/flower/getCount":
			return u == null ? err("用户不存在") : ok("", "data", new JsonPrimitive(new TrippleDes().encrypt(s(u, "flower"))));
		case "/flower/getBuys":
		case "/flower/getTrans": {
			if (u == null)
				return err("用户不存在");
			List<JsonObject> l = new ArrayList<JsonObject>();
			String id = s(u, "id");
			for (JsonObject o : list(path.endsWith("Buys") ? buys : trans)) {
				o = o.deepCopy();
				if (id.equals(s(o, "uid")))
					l.add(o);
				else if (id.equals(s(o, "from")) || id.equals(s(o, "to"))) {
					// 对方以 {id, nick} 给出，自己只给 id
					String k = id.equals(s(o, "from")) ? "to" : "from";
					JsonObject a = new JsonObject();
					a.addProperty("id", s(o, k));
					a.addProperty("nick", s(user(s(o, k)), "nick"));
					o.add(k, a);
					l.add(o);
				}
			}
			return ok("", "data", new Gson().toJsonTree(page(l, p)));
		}
		case "/flower/gettn":
			// 银联流水号：由用户、金额和时间得出；支付替身不会回调，订单保持未支付
			return ok("", "tn", new JsonPrimitive(System.currentTimeMillis() + "" + p.get("uid") + "x" + p.get("money")));
		}
		return null;
	}

	private JsonObject detail(JsonObject u) {
		int n = 0;
		for (JsonObject o : list(posts))
			if (s(o, "uid").equals(s(u, "id")))
				n++;
		JsonObject d = new JsonObject();
		d.add("user", pub(u, null));
		d.addProperty("postcount", n + "");
		return d;
	}

	// 对外的用户：去掉密码等，加上 uid、距离(米)、技能详情
	private JsonObject pub(JsonObject u, double[] c) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		o.remove("skill");
		o.remove("shop");
		o.addProperty("uid", s(u, "id"));
		o.addProperty("username", s(u, "mobile"));
		o.addProperty("h_pwd", "hx" + s(u, "id"));
		o.addProperty("distance", (c == null ? 0 : Math.round(dist(u, c))) + "");
		JsonArray sd = new JsonArray();
		for (JsonObject k : list(skills))
			if (skills(u).contains(s(k, "id")))
				sd.add(k);
		o.add("skillDetail", sd);
		return o;
	}

	private JsonArray pubs(List<JsonObject> l, double[] c) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(pub(o, c));
		return a;
	}

	private static List<JsonObject> page(List<JsonObject> l, Map<String, String> p) {
		int count = num(p.get("count"), 20), from = (Math.max(1, num(p.get("page"), 1)) - 1) * count;
		return l.subList(Math.min(from, l.size()), Math.min(from + count, l.size()));
	}

	// 调用方的位置：参数 lat/lng，否则取其存储的位置
	private static double[] loc(Map<String, String> p, JsonObject u) {
		try {
			return new double[] { Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")) };
		} catch (Exception e) {
			try {
				return new double[] { Double.parseDouble(s(u, "lat")), Double.parseDouble(s(u, "lng")) };
			} catch (Exception e2) {
				return null;
			}
		}
	}

	private static double dist(JsonObject u, double[] c) {
		double[] d = loc(new HashMap<String, String>(), u);
		if (c == null || d == null)
			return 0;
		double a = Math.pow(Math.sin(Math.toRadians(d[0] - c[0]) / 2), 2) + Math.cos(Math.toRadians(c[0]))
				* Math.cos(Math.toRadians(d[0])) * Math.pow(Math.sin(Math.toRadians(d[1] - c[1]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static List<String> skills(JsonObject u) {
		String s = s(u, "skill");
		return s == null || s.isEmpty() ? new ArrayList<String>() : Arrays.asList(s.split(","));
	}

	private boolean check(String mobile, String code) {
		return code != null && mobile != null && codes.remove(mobile, code);
	}

	private JsonObject user(String id) {
		for (JsonObject o : list(users))
			if (s(o, "id").equals(id))
				return o;
		return null;
	}

	private JsonObject byMobile(String m) {
		for (JsonObject o : list(users))
			if (s(o, "mobile").equals(m))
				return o;
		return null;
	}

	private String save(byte[] data) {
		String n = "up" + (++seq) + "_" + System.currentTimeMillis() + ".jpg";
		uploads.put(n, data);
		return n;
	}

	// 先还原 URL 编码（若仍是编码形式），再 3DES 解密；失败为 null
	private static String dec(String v) {
		try {
			if (v.contains("%"))
				v = URLDecoder.decode(v, UTF_8);
			return new TrippleDes().decrypt(v.replace(' ', '+'));
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonObject ok(String msg, String key, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		o.addProperty("msg", msg);
		if (key != null)
			o.add(key, data);
		return o;
	}

	private static JsonObject err(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "-1");
		o.addProperty("msg", msg);
		return o;
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			l.add(e.getAsJsonObject());
		return l;
	}

	private static String nextId(JsonArray a) {
		int max = 0;
		for (JsonObject o : list(a))
			max = Math.max(max, num(s(o, "id"), 0));
		return String.valueOf(max + 1);
	}

	private static String s(JsonElement o, String k) {
		JsonElement e = o == null ? null : o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
