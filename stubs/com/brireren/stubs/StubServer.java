// Stand-in for the two servers the SDK talks to that tests cannot reach: the platform
// server (/publishv1/) and the welvavan account, pay and float-window server (/welvavan/).
// Billing never charges: pay answers unpaid unless a test sets `paid`.
package com.brireren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public volatile boolean paid;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final JSONObject apps;
    private final List<JSONObject> notices;
    private final Map<String, JSONObject> accounts = new HashMap<>(), roles = new HashMap<>();
    private final Map<String, JSONObject> gifts = new LinkedHashMap<>(), coupons = new LinkedHashMap<>();
    private final Map<String, List<String>> owned = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), keys = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private int orders;

    public static StubServer start() {
        try {
            String url = new JSONObject(read("src/main/assets/XMConfig")).getString("serverUrl");
            StubServer s = new StubServer(url, new JSONObject(read("stubs/stub-data.json")));
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private StubServer(String url, JSONObject data) throws Exception {
        base = url.replaceAll("/+$", "");
        apps = data.getJSONObject("apps");
        notices = items(data.getJSONArray("notices"));
        List<JSONObject> players = items(data.getJSONArray("accounts"));
        for (JSONObject a : players) {
            List<String> mine = new ArrayList<>();
            for (int n = a.optInt("repeat", 1); n > 0; n--) {
                for (Object id : items(a.getJSONArray("coupons"))) mine.add(String.valueOf(id));
            }
            accounts.put(a.getString("account"), a);
            owned.put(a.getString("account"), mine);
        }
        index(data.getJSONArray("gifts"), gifts);
        index(data.getJSONArray("coupons"), coupons);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized JSONObject role(String account) {
        return roles.get(account);
    }

    public synchronized int clicks(String name) {
        return clicks.getOrDefault(name, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p);
            }
            if (reply == null) {
                code = 404;
                reply = "not found: " + ex.getRequestURI().getPath();
            }
        } catch (Exception e) {
            code = 500;
            reply = e.toString();
        }
        byte[] out = reply.toString().getBytes(UTF_8);
        String type = reply instanceof JSONObject ? "application/json" : code == 200 ? "text/html" : "text/plain";
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/publishv1/init": return init(p);
            case "/publishv1/login": return platformLogin(p);
            case "/publishv1/payinit": return !tokens.containsKey(p.get("token")) ? fail("token无效")
                    : ok("data", json("order_id", "XM" + (100000 + ++orders),
                            "callback_url", base + "/publishv1/paynotify"));
            case "/welvavan/login": return login(p);
            case "/welvavan/click":
                clicks.merge(p.getOrDefault("name", ""), 1, Integer::sum);
                return ok();
            case "/welvavan/exchange": return exchange(p);
            default:
        }
        if (!path.startsWith("/welvavan/")) return null;
        String acc = keys.get(p.get("key"));
        if (acc == null) return fail("登录已失效，请重新登录");
        List<String> mine = owned.get(acc);
        switch (path.substring(10)) {
            case "role":
                JSONObject role = new JSONObject();
                for (String k : new String[] {"role_id", "role_name", "role_level", "zone_id", "zone_name"}) {
                    role.put(k, p.getOrDefault(k, ""));
                }
                roles.put(acc, role);
                return ok();
            case "notice":
                return ok("data", new JSONArray(page(notices, p)));
            case "msgcount": return ok("count", accounts.get(acc).optInt("msgCount"));
            case "gifts":
                JSONArray data = new JSONArray();
                for (JSONObject g : gifts.values()) data.put(gift(acc, g));
                return ok("data", data);
            case "giftcode": return giftCode(acc, gifts.get(p.get("id")));
            case "coupons":
                JSONArray center = new JSONArray();
                for (JSONObject c : coupons.values()) {
                    boolean skip = "1".equals(p.get("type")) && !c.optBoolean("gameRelated");
                    if (!skip && !mine.contains(c.getString("id"))) center.put(copy(c, "gameRelated"));
                }
                return ok("data", center);
            case "acquirecoupon":
                JSONObject c = coupons.get(p.get("id"));
                if (c == null) return fail("优惠券不存在");
                if (!c.optBoolean("canAcquire")) return fail("未满足领取条件");
                if (mine.contains(c.getString("id"))) return fail("已领取过该优惠券");
                mine.add(c.getString("id"));
                return ok();
            case "mycoupons":
                List<String> got = page(mine, p);
                JSONArray list = new JSONArray();
                for (String id : got) list.put(myCoupon(coupons.get(id)));
                int next = num(p, "start", 0) + got.size();
                return ok("couponList", list, "start", next, "more", next < mine.size() ? 1 : 0);
            case "pay": return paid ? ok("msg", "支付成功") : fail("未支付：计费服务不可用");
            default: return null;
        }
    }

    private JSONObject init(Map<String, String> p) throws Exception {
        JSONObject app = apps.optJSONObject(p.getOrDefault("package_id", ""));
        if (app == null) return fail("未知的package_id");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, p.get("package_id"));
        return ok("msg", "", "data", json("token", token, "sdk_flag", app.getString("channel"),
                "ad_params", app.opt("adParams")));
    }

    private JSONObject platformLogin(Map<String, String> p) throws Exception {
        String pkg = p.get("package_id"), acc = keys.get(p.get("sdk_token"));
        if (pkg == null || !pkg.equals(tokens.get(p.get("token")))) return fail("token无效");
        boolean uidOk = acc != null && accounts.get(acc).getString("uid").equals(p.get("sdk_uid"));
        if (!uidOk) return fail("登录验证失败");
        JSONObject app = apps.getJSONObject(pkg);
        String user = pkg + "_" + p.get("sdk_uid"), time = "" + System.currentTimeMillis() / 1000;
        BigInteger md5 = new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((user + time + app.getString("appKey")).getBytes(UTF_8)));
        return ok("data", json("user_id", user, "sdk_flag", app.getString("channel"), "timestamp", time,
                "sign", String.format("%032x", md5), "user_name", acc));
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(p.getOrDefault("account", ""));
        if (a == null || !a.getString("password").equals(p.get("password"))) return fail("账号或密码错误");
        String key = UUID.randomUUID().toString().replace("-", ""), device = p.get("device_code");
        keys.put(key, a.getString("account"));
        if (device == null || device.isEmpty()) device = UUID.randomUUID().toString();
        return ok("token", json("key", key, "uid", a.getString("uid"), "device_code", device),
                "user", json("uid", a.get("uid"), "account", a.get("account"), "nick", a.get("nick")));
    }

    private JSONObject gift(String acc, JSONObject g) throws Exception {
        String code = codes.get(acc + "/" + g.getString("id"));
        boolean unmet = items(g.getJSONArray("unmet")).contains(acc);
        return copy(g, "unmet").put("collectionStatus", unmet ? 0 : code != null ? 2 : 1).putOpt("redeemCode", code);
    }

    private JSONObject giftCode(String acc, JSONObject g) throws Exception {
        if (g == null) return fail("礼包不存在");
        JSONObject view = gift(acc, g);
        if (view.getInt("collectionStatus") == 0) return fail("未达标");
        String code = view.optString("redeemCode", null);
        if (code == null) {
            if (g.getInt("remain") <= 0) return fail("礼包已领完");
            StringBuilder sb = new StringBuilder();
            while (sb.length() < 10) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            codes.put(acc + "/" + g.getString("id"), code = sb.toString());
            g.put("remain", g.getInt("remain") - 1);
        }
        return ok("redeemCode", code, "exchangeMethod", g.getString("exchangeMethod"));
    }

    private static JSONObject myCoupon(JSONObject c) throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        long start = LocalDate.parse(c.getString("startTime")).atStartOfDay(zone).toInstant().toEpochMilli();
        long end = LocalDate.parse(c.getString("endTime")).atTime(23, 59, 59).atZone(zone).toInstant().toEpochMilli();
        return json("id", c.get("id"), "title", c.get("couponName"), "detail", c.get("detail"),
                "decrease", c.get("decrease"), "doorsill", c.get("doorSill"), "starTime", start, "endTime", end);
    }

    private String exchange(Map<String, String> p) {
        String acc = keys.get(p.get("token"));
        String body = acc == null ? "<p>登录已过期，请重新登录</p>" : "<p>账号：" + acc
                + "</p><a href=\"mqqwpa://im/chat?chat_type=wpa&uin=10000\">联系客服</a>";
        return "<html><head><meta charset=\"utf-8\"><title>兑换</title></head><body>" + body + "</body></html>";
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int from = Math.min(Math.max(num(p, "start", 0), 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(num(p, "count", 20), 0))));
    }

    private static void index(JSONArray a, Map<String, JSONObject> into) throws Exception {
        for (int i = 0; i < a.length(); i++) into.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(JSONArray a) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add((T) a.get(i));
        return list;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JSONObject copy(JSONObject o, String drop) throws Exception {
        JSONObject c = new JSONObject(o.toString());
        c.remove(drop);
        return c;
    }

    private static JSONObject json(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.putOpt((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(Object... kv) throws Exception {
        return json(kv).put("status", 1);
    }

    private static JSONObject fail(String msg) throws Exception {
        return json("status", 0, "msg", msg);
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path), UTF_8);
    }
}
