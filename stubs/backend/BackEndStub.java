// Stand-in for the shop's back end (MyApplication.base_url, the *.php endpoints of http/APIService) and for
// WeChat's OAuth server (MyApplication.wx_url, sns/oauth2/*, sns/userinfo): in-memory state seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zentafen.tqlm.utils.Encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackEndStub implements HttpHandler {

    private static final String[] INTERNAL = {"cat", "mid", "listed"};

    private static class User {
        String number, phone, password, name, head, token, openid;
        int sex;
        List<String> collected = new ArrayList<>();
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final Random random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, String> wxRefreshTokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, String> parentCat = new HashMap<>();

    private BackEndStub(int port) throws IOException {
        InputStream in = BackEndStub.class.getResourceAsStream("seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
        for (JsonElement c : seed.getAsJsonArray("cats")) {
            String cid = c.getAsJsonObject().get("cid").getAsString();
            parentCat.put(cid, cid);
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("cat_ids")) {
                parentCat.put(s.getAsJsonObject().get("cid").getAsString(), cid);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static BackEndStub start(int port) {
        try {
            return new BackEndStub(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        BackEndStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BackEndStub listening on " + stub.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        JsonObject answer;
        int status = 200;
        try {
            answer = path.contains("/sns/") ? wx(name, query(ex.getRequestURI().getRawQuery()))
                    : shop(name, request(new String(body, "UTF-8")));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
            status = 500;
        }
        if (answer == null && status == 200) status = 404;
        String text = answer == null ? "" : path.contains("/sns/") ? answer.toString()
                : "{\"data\":\"" + Encrypt.encode(answer.toString()) + "\"}";
        byte[] out = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** {"a": Encrypt.encode(json)} -> json; getKefu.php sends its "a" unencoded. */
    private static JsonObject request(String body) {
        try {
            String a = JsonParser.parseString(body).getAsJsonObject().get("a").getAsString();
            try {
                return JsonParser.parseString(Encrypt.decode(a)).getAsJsonObject();
            } catch (RuntimeException e) {
                return JsonParser.parseString(a).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private JsonObject shop(String name, JsonObject r) {
        User u;
        String phone = s(r, "a");
        int appId = i(r, "appId", 2) == 1 ? 1 : 2;
        JsonObject data = new JsonObject();
        switch (name) {
            case "smsSend.php":
                if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
                String code = String.valueOf(1000 + random.nextInt(9000));
                smsCodes.put(phone, code);
                System.out.println("BackEndStub sms code for " + phone + ": " + code);
                return ok("验证码已发送", null);
            case "register.php":
                if (byPhone(phone) != null) return fail("该手机号已注册");
                if (!rightCode(phone, s(r, "b"))) return fail("验证码错误");
                if (s(r, "c").isEmpty()) return fail("请输入密码");
                newUser(phone).password = s(r, "c");
                return ok("注册成功", null);
            case "login.php":
                u = byPhone(phone);
                if (u == null) return fail("该手机号未注册");
                if (!s(r, "b").equals(u.password)) return fail("密码错误");
                return login(u);
            case "forgetPassword.php":
                u = byPhone(phone);
                if (u == null) return fail("该手机号未注册");
                if (s(r, "c").isEmpty()) return fail("请输入新密码");
                if (!rightCode(phone, s(r, "b"))) return fail("验证码错误");
                u.password = s(r, "c");
                return ok("密码重置成功", null);
            case "modifyPassword.php":
                u = auth(r, "d");
                if (u == null) return stale();
                if (!s(r, "b").equals(u.password)) return fail("原密码错误");
                if (s(r, "c").isEmpty()) return fail("请输入新密码");
                u.password = s(r, "c");
                return ok("修改成功", null);
            case "modifyNickname.php":
                u = auth(r, "a");
                if (u == null) return stale();
                if (s(r, "b").isEmpty()) return fail("昵称不能为空");
                u.name = s(r, "b");
                return ok("修改成功", null);
            case "feedback.php":
                if (!phone.isEmpty() && auth(r, "a") == null) return stale();
                if (s(r, "b").isEmpty()) return fail("请输入建议或意见");
                feedbacks.add(s(r, "b"));
                return ok("提交成功", null);
            case "bindWechat.php":
                u = auth(r, "e");
                if (u == null) return stale();
                if (s(r, "b").isEmpty()) return fail("微信授权失败");
                User owner = byOpenid(s(r, "b"));
                if (owner != null && owner != u) return fail("该微信已绑定其他账号");
                u.openid = s(r, "b");
                return ok("绑定成功", null);
            case "wechatLogin.php":
                u = phone.isEmpty() ? null : byOpenid(phone);
                return u == null ? answer("-6", "请先绑定手机号", null) : login(u);
            case "bindMobile.php":
                String openid = s(r, "c");
                if (openid.isEmpty()) return fail("微信授权失败");
                if (!rightCode(phone, s(r, "b"))) return fail("验证码错误");
                u = byPhone(phone);
                if (u == null) {
                    JsonObject p = profile(openid);
                    u = newUser(phone);
                    u.name = p.get("nickname").getAsString();
                    u.head = p.get("headimgurl").getAsString();
                    u.sex = p.get("sex").getAsInt();
                }
                owner = byOpenid(openid);
                if (owner != null) owner.openid = null;
                u.openid = openid;
                return login(u);
            case "getKefu.php":
                data.addProperty("b", seed.get("qq").getAsString());
                return ok("", data);
            case "guide.php":
                return ok("", seed.get("guide"));
            case "hotLabel.php":
                return ok("", shopSeed(appId).get("hot"));
            case "not.php":
                return ok("", page(list(seed.getAsJsonArray("notices")), r));
            case "cat.php":
                return ok("", seed.get("cats"));
            case "index.php":
                JsonObject sd = shopSeed(appId);
                if (i(r, "pageNumber", 1) == 1) {
                    JsonArray cats = new JsonArray();
                    for (JsonElement c : seed.getAsJsonArray("cats")) {
                        JsonObject cat = c.getAsJsonObject().deepCopy();
                        cat.remove("cat_ids");
                        cats.add(cat);
                    }
                    data.add("topList", sd.get("topList"));
                    data.add("catList", cats);
                    data.add("middleList", sd.get("middleList"));
                }
                List<JsonObject> hot = goods(appId);
                sort(hot, appId == 2 ? "volume" : "sold_quantity", "2");
                data.add(appId == 2 ? "tbProductList" : "productList", page(hot, r));
                return ok("", data);
            case "catList.php":
            case "midList.php":
                boolean mid = name.equals("midList.php");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : goods(mid ? 2 : appId)) {
                    if (mid ? s(g, "mid").equals(s(r, "cat_id"))
                            : s(r, "cat_id").equals(s(g, "cat")) || s(r, "cat_id").equals(parentCat.get(s(g, "cat")))) {
                        found.add(g);
                    }
                }
                return ok("", page(sorted(found, mid ? 2 : appId, r), r));
            case "search.php":
            case "sousuo.php":
                int shop = name.equals("search.php") ? 2 : 1;
                found = new ArrayList<>();
                for (JsonObject g : goods(shop)) {
                    if (s(g, shop == 2 ? "title" : "goods_name").contains(s(r, "name"))) found.add(g);
                }
                return ok("", page(sorted(found, shop, r), r));
            case "regoods.php":
                u = null;
                if (!phone.isEmpty() && (u = auth(r, "a")) == null) return stale();
                String id = r.has("goodsId") ? s(r, "goodsId") : s(r, "goods_id");
                JsonObject g = find(appId, id);
                if (g == null) return answer("0", "商品不存在", null);
                JsonObject goods = strip(g);
                goods.addProperty("status", u != null && u.collected.contains(appId + ":" + id(id)) ? 1 : 0);
                List<JsonObject> similar = new ArrayList<>();
                for (JsonObject o : goods(appId)) {
                    if (o != g && parentCat.get(s(o, "cat")).equals(parentCat.get(s(g, "cat")))) similar.add(o);
                }
                data.add(appId == 2 ? "tbGoods" : "goods", goods);
                data.add(appId == 2 ? "tbSimilarGoods" : "similarGoods", page(similar, r));
                return ok("", data);
            case "add.php":
                u = auth(r, "a");
                if (u == null) return stale();
                if (find(appId, s(r, "b")) == null) return fail("商品不存在");
                String key = appId + ":" + id(s(r, "b"));
                u.collected.remove(key);
                u.collected.add(0, key);
                return ok("收藏成功", null);
            case "cancleCollection.php":
                u = auth(r, "a");
                if (u == null) return stale();
                for (String one : s(r, "b").split(",")) {
                    u.collected.remove(appId + ":" + id(one));
                }
                return ok("取消收藏成功", null);
            case "getCollection.php":
            case "getRecommend.php":
                u = auth(r, "a");
                if (u == null) return stale();
                JsonArray items = new JsonArray();
                if (name.equals("getCollection.php")) {
                    for (String k : u.collected) {
                        int app = Integer.parseInt(k.substring(0, 1));
                        items.add(collectionItem(app, find(app, k.substring(2))));
                    }
                    return ok("", page(list(items), r));
                }
                for (int app = 1; app <= 2; app++) {
                    for (JsonObject o : goods(app)) {
                        if (!u.collected.contains(app + ":" + id(s(o, app == 2 ? "num_iid" : "goods_id")))) {
                            items.add(collectionItem(app, o));
                        }
                    }
                }
                List<JsonObject> rec = list(items);
                sort(rec, "sold_quantity", "2");
                return ok("", page(rec, r));
            default:
                return null;
        }
    }

    private JsonObject wx(String name, Map<String, String> q) {
        String openid;
        JsonObject o = new JsonObject();
        switch (name) {
            case "access_token":
                String code = q.containsKey("code") ? q.get("code") : "";
                if (code.isEmpty()) return wxError(40029, "invalid code");
                // Any non-empty code is accepted, may be used again, and always maps to the same
                // openid through its hash, whereas WeChat's server accepts each code only once.
                openid = "oWx" + String.format("%08x", code.hashCode());
                String refresh = token();
                wxRefreshTokens.put(refresh, openid);
                o.addProperty("refresh_token", refresh);
                break;
            case "refresh_token":
                openid = wxRefreshTokens.get(q.get("refresh_token"));
                if (openid == null) return wxError(40030, "invalid refresh_token");
                o.addProperty("refresh_token", q.get("refresh_token"));
                break;
            case "userinfo":
                openid = wxTokens.get(q.get("access_token"));
                if (openid == null || !openid.equals(q.get("openid"))) return wxError(40001, "invalid access_token");
                return profile(openid);
            default:
                return null;
        }
        String access = token();
        wxTokens.put(access, openid);
        o.addProperty("access_token", access);
        // expires_in is reported as 7200, but tokens stored in this stub never expire, unlike
        // WeChat's, which stop working after that many seconds.
        o.addProperty("expires_in", 7200);
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u" + openid);
        return o;
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    /** The WeChat profile of an openid. */
    private static JsonObject profile(String openid) {
        JsonObject o = new JsonObject();
        o.addProperty("openid", openid);
        o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        o.addProperty("sex", (openid.hashCode() & 1) + 1);
        o.addProperty("headimgurl", "https://img.example/wx/" + openid + ".png");
        o.addProperty("unionid", "u" + openid);
        return o;
    }

    private User newUser(String phone) {
        User u = new User();
        u.number = String.valueOf(10001 + users.size());
        u.phone = phone;
        u.name = "用户" + phone.substring(phone.length() - 4);
        u.head = "";
        users.add(u);
        return u;
    }

    private JsonObject login(User u) {
        u.token = token();
        JsonObject d = new JsonObject();
        d.addProperty("a", u.number);
        d.addProperty("b", u.phone);
        d.addProperty("c", u.name);
        d.addProperty("d", u.head);
        d.addProperty("e", u.openid == null ? "0" : "1");
        d.addProperty("f", u.token);
        d.addProperty("g", u.sex);
        d.addProperty("h", 1);
        return ok("登录成功", d);
    }

    private boolean rightCode(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User byOpenid(String openid) {
        for (User u : users) if (openid.equals(u.openid)) return u;
        return null;
    }

    /** The user whose number is under key, when userToken is that user's token. */
    private User auth(JsonObject r, String key) {
        for (User u : users) {
            if (u.number.equals(s(r, key))) return u.token != null && u.token.equals(s(r, "userToken")) ? u : null;
        }
        return null;
    }

    private JsonObject shopSeed(int appId) {
        return seed.getAsJsonObject(appId == 1 ? "pdd" : "tb");
    }

    private List<JsonObject> goods(int appId) {
        return list(shopSeed(appId).getAsJsonArray("goods"));
    }

    private JsonObject find(int appId, String id) {
        for (JsonObject g : goods(appId)) {
            if (s(g, appId == 1 ? "goods_id" : "num_iid").equals(id(id))) return g;
        }
        return null;
    }

    /** A goods as getCollection.php / getRecommend.php show it (MineCollectionBean; prices in cents but min_order_price). */
    private static JsonObject collectionItem(int appId, JsonObject g) {
        if (appId == 1) {
            JsonObject o = strip(g);
            o.addProperty("channel", 1);
            return o;
        }
        JsonObject o = new JsonObject();
        o.add("goods_id", g.get("num_iid"));
        o.add("goods_name", g.get("title"));
        o.add("goods_thumbnail_url", g.get("pict_url"));
        o.addProperty("min_order_price", g.get("min_order_price").getAsDouble());
        o.addProperty("min_group_price", Math.round(100 * g.get(g.get("hasTicket").getAsInt() == 1 ? "reserve_price" : "zk_final_price").getAsDouble()));
        o.addProperty("coupon_discount", Math.round(100 * g.get("coupon_discount").getAsDouble()));
        o.add("goods_discount", g.get("goods_discount"));
        o.add("hasTicket", g.get("hasTicket"));
        o.add("user_type", g.get("user_type"));
        o.add("sold_quantity", g.get("volume"));
        o.addProperty("channel", 2);
        return o;
    }

    /** Sorted by the request's sales, time or price ("1" up, "2" down), when given. */
    private static List<JsonObject> sorted(List<JsonObject> goods, int appId, JsonObject r) {
        String[][] keys = {{"sales", appId == 2 ? "volume" : "sold_quantity"}, {"time", "listed"}, {"price", "min_order_price"}};
        for (String[] k : keys) {
            if (!s(r, k[0]).isEmpty()) sort(goods, k[1], s(r, k[0]));
        }
        return goods;
    }

    private static void sort(List<JsonObject> goods, final String field, final String upOrDown) {
        Collections.sort(goods, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = Double.compare(x.get(field).getAsDouble(), y.get(field).getAsDouble());
                return "2".equals(upOrDown) ? -c : c;
            }
        });
    }

    /** The page pageNumber (from 1) of pageSize items, without the seed's internal keys. */
    private static JsonArray page(List<JsonObject> items, JsonObject r) {
        int size = i(r, "pageSize", 10);
        int from = (i(r, "pageNumber", 1) - 1) * size;
        JsonArray a = new JsonArray();
        for (int k = Math.max(from, 0); k < Math.min(from + size, items.size()); k++) a.add(strip(items.get(k)));
        return a;
    }

    private static JsonObject strip(JsonObject g) {
        JsonObject o = g.deepCopy();
        for (String k : INTERNAL) o.remove(k);
        return o;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static int i(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(id(s(o, key)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A number as the app may send it ("5600001", 5600001, 5.600001E6) in one form. */
    private static String id(String s) {
        try {
            return new BigDecimal(s.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return s.trim();
        }
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static JsonObject answer(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return answer("1", msg, data);
    }

    private static JsonObject fail(String msg) {
        return answer("0", msg, null);
    }

    private static JsonObject stale() {
        return answer("-2", "登录过期，请从新登录", null);
    }
}
