package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend, which can't be had: one small HTTP server on 127.0.0.1 that answers
 * the main API (api/ApiService: parameter apiRequest = {"Header":{..},"Data":{..}}, answer
 * {"Meta":{"Status","Message"},"Response","TotalSize"}), the watch/device server under /watch
 * (api/ApiService2: plain form fields and a Cookie header, answer {success, error_desc, obj}), the Qiniu
 * upload stand-in (/upload, /files/), placeholder images (/img/) and the H5 pages the WebViews open.
 * It also stands in for two outside web services the app names by URL (assets/appConfig.properties): Baidu's
 * place search (/place/search, on the seeded places: by name in a city, or around a point) and Face++ ID card
 * recognition (/cardpp/v1/ocridcard).
 *
 * Records are kept in memory per kind, seeded from data.json next to this class. Each API path is one row
 * of the data file's route table: an operation, the kind it works on and options.
 *   operations: list (paged by PageIndex/PageSize), all, get, add, set, del, default, inc, append, prune,
 *               obj (a template of the data file), search, schedule, collect+/collect-/collects, pay (Alipay,
 *               WeChat: prepared only, the order stays unpaid), balance (from the user's balance and points),
 *               paystatus, discount, cart*, redeem, coupon, eval, clear, start (a shared instrument), apply (a
 *               benefit-fund application), give (a health card to a friend), and the account rules (login,
 *               register, code, imgcode, imgvalid, reset, token, logout, password, me, cookie, imei, qiniu, ...)
 *   Key>Field   the request key Key stands for the record field Field ("-": not a field, ignored)
 *   Key<Field   (list) the record's Field is at most the request's Key (a coupon's threshold, the order's amount)
 *   Field=v     a fixed value: filters lists and details, is written by add and set
 *   Key@kind    the request key names a record of kind, whose fields the new record takes
 *               (Key@kind:Field: the record is also kept whole under Field; Key@kind|Field: only its Field, over
 *               what the others lend)
 *   !Key        a required request key (else MISSING_PARAMETER)
 *   +NAME       the object template NAME is laid over the answer; param=NAME: sent as "ResponParam"
 *   auth        a signed-in user is needed (always so for the kinds listed under "owned")
 *   anon        signed out too: the records of no user (an anonymous donation and its payment)
 *   price=F     (add) the new order is priced from the field F it takes from what it names
 *   memberprice=F  (add) and for a member (the user's VipGrade above 0) from F
 *   nullempty   (list) an empty answer has "Response" null
 *   near        (list, all) with a position sent (Latitude, Longitude), only the records within 50 km of it
 *   staged      (list) the Status asked for is the order's stage, the index of its kind's statuses (orderStatus)
 *   newest      (list, all, "@kind?..&newest") the newest records first (the user's own kinds always so)
 *   lower       the older lower-case envelope {"meta":{"status","msg"},"response"}; both: the two at once
 * A route row "path?Key=v" answers the requests of that path whose Key is v (a hospital's service account, TechCd 4).
 * Start: java -cp ... server.Server [port]   (default 18080, the port assets/appConfig.properties names)
 */
public class Server {

    static final int OK = 0, PHONE_ERROR_REG = 1, MISSING_PARAMETER = 2, CODE_ERROR = 3, PHONE_ERROR = 6,
            TOKEN_TIMEOUT_ERROR = 100, NOT_FOUND = 404, REFUSED = 4;

    /** Request keys that page or locate rather than filter. */
    static final Set<String> NO_FILTER = new HashSet<String>(java.util.Arrays.asList("PageIndex", "PageSize",
            "pageIndex", "pageSize", "Longitude", "Latitude", "longitude", "latitude", "Lng", "Lat", "Latlon",
            "OrderBy", "TimeStamp", "CityName", "ChatTime", "ChatTimeOldest", "Keywords", "KeyWord", "Keyword"));

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final String url;

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
    private final Map<String, String> routes = new HashMap<String, String>();
    private JsonObject aliases, refs, keys, objects, pages, collect, coded;
    private final Set<String> owned = new HashSet<String>();

    private final Map<String, String> codes = new HashMap<String, String>();      // phone -> SMS code
    private final Map<String, String> imgCodes = new HashMap<String, String>();   // image key or device -> code
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();   // token -> user id
    private final Set<String> uploadTokens = new HashSet<String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        load();
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public String url() {
        return url;
    }

    /** The last code texted to the phone (what its owner reads off it), or null. */
    public String sms(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in at " + s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed data

    private void load() throws IOException {
        InputStream in = Server.class.getResourceAsStream("/server/data.json");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{url}", url);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("routes").entrySet()) {
            routes.put(e.getKey(), e.getValue().getAsString());
        }
        aliases = data.getAsJsonObject("alias");
        refs = data.getAsJsonObject("refs");
        keys = data.getAsJsonObject("keys");
        objects = data.getAsJsonObject("objects");
        pages = data.getAsJsonObject("pages");
        collect = data.getAsJsonObject("collect");
        coded = data.getAsJsonObject("coded");
        for (JsonElement e : data.getAsJsonArray("owned")) {
            owned.add(e.getAsString());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("kinds").entrySet()) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            int last = 0;
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                rows.add(r.getAsJsonObject());
                last = Math.max(last, r.getAsJsonObject().has("Id") ? r.getAsJsonObject().get("Id").getAsInt() : 0);
            }
            kinds.put(e.getKey(), rows);
            lastIds.put(e.getKey(), last);
        }
    }

    private List<JsonObject> rows(String kind) {
        List<JsonObject> rows = kinds.get(kind);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            kinds.put(kind, rows);
            lastIds.put(kind, 0);
        }
        return rows;
    }

    private JsonObject insert(String kind, JsonObject rec) {
        int id = lastIds.containsKey(kind) ? lastIds.get(kind) + 1 : 1;
        lastIds.put(kind, id);
        rec.addProperty("Id", id);
        rows(kind).add(rec);
        return rec;
    }

    // ---------------------------------------------------------------- HTTP

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/upload")) {
            upload(ex);
            return;
        }
        if (path.startsWith("/files/")) {
            byte[] b = files.get(path.substring(7));
            if (b == null) {
                send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                        : "application/octet-stream", b);
            }
            return;
        }
        if (path.startsWith("/img/") || path.startsWith("/watch/img/")) {
            send(ex, 200, "image/png", png(path));
            return;
        }
        Map<String, String> form = form(ex);
        if (path.equals("/place/search")) {
            sendJson(ex, places(form));
            return;
        }
        if (path.equals("/cardpp/v1/ocridcard")) {
            // Face++ ID card recognition: it can't read a photo, so it finds no card in any
            JsonObject o = new JsonObject();
            o.addProperty("request_id", Long.toHexString(random.nextLong()));
            o.add("cards", new JsonArray());
            // time_used is always 0 here, whereas Face++ reports how many milliseconds the
            // recognition took.
            o.addProperty("time_used", 0);
            sendJson(ex, o);
            return;
        }
        if (path.startsWith("/watch/")) {
            sendJson(ex, watch(ex, path.substring(6), form));
            return;
        }
        String page = path.startsWith("/h5/") ? path.substring(3) : path;
        if (page.startsWith("/PageConf/") || page.startsWith("/GetVipContent/") || page.startsWith("/VipServiceClause/")
                || page.startsWith("/ValidImg/")) {
            html(ex, page.substring(1));
            return;
        }
        String spec = routes.get(path);
        if (spec == null) {
            sendJson(ex, envelope(new Call("ok", null, null), NOT_FOUND, "没有这个接口: " + path, null, 0));
            return;
        }
        JsonObject req;
        try {
            req = form.containsKey("apiRequest") ? JsonParser.parseString(form.get("apiRequest")).getAsJsonObject()
                    : new JsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        JsonObject header = req.has("Header") && req.get("Header").isJsonObject() ? req.getAsJsonObject("Header")
                : new JsonObject();
        JsonObject data = req.has("Data") && req.get("Data").isJsonObject() ? req.getAsJsonObject("Data")
                : new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonPrimitive() && routes.containsKey(path + "?" + e.getKey() + "=" + norm(e.getValue()))) {
                spec = routes.get(path + "?" + e.getKey() + "=" + norm(e.getValue()));   // the row for this value
            }
        }
        sendJson(ex, api(new Call(spec, header, data)));
    }

    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        if ("POST".equals(ex.getRequestMethod())) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        }
        return form;
    }

    private static void parseForm(String s, Map<String, String> form) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            form.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- main API

    /** One API request: its route row taken apart, the Header and Data it carries, and who sent it. */
    final class Call {
        final String op, kind;
        final Map<String, String> map = new LinkedHashMap<String, String>();  // request key -> field
        final Map<String, String> refs = new HashMap<String, String>();       // request key -> kind it names
        final JsonObject fixed = new JsonObject();
        final List<String> required = new ArrayList<String>();
        final List<String> args = new ArrayList<String>();
        final List<String> merges = new ArrayList<String>();
        boolean auth, lower, both, anon;
        String param, lowlist, itemsKey, itemsKind, price, memberPrice;
        final JsonObject header, data;
        JsonObject user;

        Call(String spec, JsonObject header, JsonObject data) {
            String[] t = spec.trim().split("\\s+");
            op = t[0];
            String k = null;
            for (int i = 1; i < t.length; i++) {
                String w = t[i];
                if (w.equals("auth")) {
                    auth = true;
                } else if (w.equals("lower")) {
                    lower = true;
                } else if (w.equals("both")) {
                    both = true;
                } else if (w.equals("anon")) {
                    anon = true;
                } else if (w.startsWith("price=")) {
                    price = w.substring(6);
                } else if (w.startsWith("memberprice=")) {
                    memberPrice = w.substring(12);
                } else if (w.startsWith("param=")) {
                    param = w.substring(6);
                } else if (w.startsWith("lowlist=")) {
                    lowlist = w.substring(8);
                } else if (w.startsWith("items=")) {
                    itemsKey = w.substring(6, w.indexOf('@'));
                    itemsKind = w.substring(w.indexOf('@') + 1);
                } else if (w.startsWith("+")) {
                    merges.add(w.substring(1));
                } else if (w.contains("@")) {
                    refs.put(w.substring(0, w.indexOf('@')), w.substring(w.indexOf('@') + 1));
                } else if (w.startsWith("!")) {
                    required.add(w.substring(1));
                } else if (w.contains(">")) {
                    map.put(w.substring(0, w.indexOf('>')), w.substring(w.indexOf('>') + 1));
                } else if (w.contains("<")) {
                    map.put(w.substring(0, w.indexOf('<')), w.substring(w.indexOf('<')));   // "<Field": at most
                } else if (w.contains("=")) {
                    fixed.add(w.substring(0, w.indexOf('=')), literal(w.substring(w.indexOf('=') + 1)));
                } else if (k == null) {
                    k = w;
                } else {
                    args.add(w);
                }
            }
            kind = k;
            this.header = header;
            this.data = data;
        }

        String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double num(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The record field a request key stands for. */
        String field(String key) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
            return keys.has(key) ? keys.get(key).getAsString() : key;
        }
    }

    static JsonElement literal(String v) {
        try {
            return new JsonPrimitive(Integer.parseInt(v));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(v);
        }
    }

    /** Operations that need a signed-in user whatever their kind. */
    static final Set<String> NEEDS_USER = new HashSet<String>(java.util.Arrays.asList("me", "logout", "password", "checkpass",
            "cookie", "imei", "token", "collect+", "collect-", "collects", "balance", "pay", "paystatus", "redeem", "coupon",
            "eval", "discount", "withdraw"));

    private JsonObject api(Call c) {
        for (String k : c.required) {
            if (blank(c.data.get(k))) {
                return envelope(c, MISSING_PARAMETER, "缺少参数" + k, null, 0);
            }
        }
        String token = first(c.header, "Token", "Tokenid", "TokenId", "token");
        if (token != null && tokens.containsKey(token)) {
            c.user = byId("users", tokens.get(token));
        }
        if (c.user != null) {
            // the care centres' membership can be refunded (IsOverdue 1) once its year is out (CanRefundTime)
            c.user.addProperty("IsOverdue", num(c.user, "VipGrade") > 0 && System.currentTimeMillis() >= num(c.user, "CanRefundTime") ? 1 : 0);
        }
        if ((c.auth || (owned.contains(c.kind) || NEEDS_USER.contains(c.op)) && !c.anon) && c.user == null) {
            return envelope(c, TOKEN_TIMEOUT_ERROR, "登录已过期，请重新登录", null, 0);
        }
        try {
            return run(c);
        } catch (Refusal r) {
            return envelope(c, r.status, r.getMessage(), null, 0);
        }
    }

    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private JsonObject run(Call c) {
        String op = c.op;
        if (op.equals("list") || op.equals("all")) {
            if (c.args.contains("weekday")) {   // the day asked, in days from today (Type): its weekday, 1 Monday .. 7 Sunday
                c.data.addProperty("Type", java.time.LocalDate.now().plusDays((long) c.num("Type")).getDayOfWeek().getValue());
            }
            List<JsonObject> found = select(c, c.kind, true);
            if (c.args.contains("near") && c.num("Latitude") != 0) {
                found.removeIf(r -> metres(c, r) > 50000);   // a nearby map: the records within 50 km of the position sent
            }
            int total = found.size();
            if (found.isEmpty() && c.args.contains("nullempty")) {
                return envelope(c, OK, "", JsonNull.INSTANCE, 0);   // "Response" null, as the coupon list reads it
            }
            return envelope(c, OK, "", out(c, c.kind, op.equals("list") ? page(c, found) : found), total);
        }
        if (op.equals("search")) {
            String type = c.str("Type");
            if (!objects.getAsJsonObject("searchTypes").has(type)) {
                throw new Refusal(MISSING_PARAMETER, "缺少参数Type");
            }
            JsonObject data = c.data.deepCopy();
            data.remove("Type");
            Call q = new Call("list " + objects.getAsJsonObject("searchTypes").get(type).getAsString(), c.header, data);
            q.user = c.user;
            return run(q);
        }
        if (op.equals("get")) {
            JsonObject rec = one(c);
            return envelope(c, OK, "", merged(c, rec), 0);
        }
        if (op.equals("add") || op.equals("withdraw")) {
            JsonObject rec = null;
            for (Map.Entry<String, String> m : c.map.entrySet()) {
                if (m.getValue().equals("Id") && c.num(m.getKey()) > 0) {
                    rec = one(c);   // add-or-update: an id given means the record is changed
                }
            }
            if (rec != null) {
                write(c, rec);
            } else if (op.equals("withdraw")) {
                double amt = c.num("Amt");
                if (amt <= 0 || amt > num(c.user, "DrawAmt") + 1e-9) {
                    throw new Refusal(REFUSED, "可提现金额不足");
                }
                c.user.addProperty("DrawAmt", num(c.user, "DrawAmt") - amt);
                c.user.addProperty("LeftAmt", num(c.user, "LeftAmt") - amt);   // what is drawn leaves the balance
                rec = create(c);
                rec.addProperty("Amt", amt);
                rec.addProperty("FlowCd", 1);   // the app's flow codes: 1 money out, 2 money in
                rec.addProperty("CashStatus", 0);
                rec.addProperty("IncomeDesc", "提现到" + c.str("BankName"));
            } else {
                // the card entry used: the use form's CashOrderItemId, or the visit form's ticked card (PackageId)
                String used = c.num("CashOrderItemId") > 0 ? "CashOrderItemId" : c.num("PackageId") > 0 ? "PackageId" : null;
                JsonObject item = used != null ? cardItem(c, used) : null;
                rec = create(c);
                if (item != null) {
                    useCard(item, rec);
                }
            }
            return envelope(c, OK, "成功", merged(c, rec), 0);
        }
        if (op.equals("set") || op.equals("inc") || op.equals("append") || op.equals("prune")) {
            JsonObject rec = one(c);
            if (op.equals("set")) {
                write(c, rec);
            } else if (op.equals("inc")) {
                rec.addProperty(c.args.get(0), (long) num(rec, c.args.get(0)) + 1);
            } else {
                Map.Entry<String, String> m = listMapping(c);
                JsonElement now = rec.get(m.getValue());
                if (op.equals("append")) {
                    rec.add(m.getValue(), appended(now, c.data.getAsJsonArray(m.getKey()), c.args.contains("byday") || (now != null && now.isJsonObject())));
                } else if (now != null) {
                    // the items named in the request leave the list (or each day's list)
                    Set<String> ids = new HashSet<String>(Arrays.asList(c.str(m.getKey()).split(",")));
                    List<JsonArray> lists = new ArrayList<JsonArray>();
                    if (now.isJsonArray()) {
                        lists.add(now.getAsJsonArray());
                    } else {
                        for (Map.Entry<String, JsonElement> d : now.getAsJsonObject().entrySet()) {
                            lists.add(d.getValue().getAsJsonArray());
                        }
                    }
                    for (JsonArray items : lists) {
                        for (JsonElement e : items.deepCopy()) {
                            if (ids.contains(norm(e.getAsJsonObject().get("Id")))) {
                                items.remove(e);
                            }
                        }
                    }
                }
            }
            return envelope(c, OK, "成功", merged(c, rec), 0);
        }
        if (op.equals("del")) {
            String key = idKey(c);
            Set<String> ids = new HashSet<String>();
            for (String s : c.str(key).split(",")) {
                ids.add(norm(literal(s.trim())));
            }
            String f = idField(c, key);
            int n = 0;
            for (JsonObject r : select(c, c.kind, false)) {
                if (ids.contains(norm(r.get(f)))) {
                    rows(c.kind).remove(r);
                    n++;
                }
            }
            if (n == 0) {
                throw new Refusal(NOT_FOUND, "记录不存在");
            }
            return envelope(c, OK, "删除成功", null, 0);
        }
        if (op.equals("default")) {
            JsonObject rec = one(c);
            for (JsonObject r : select(c, c.kind, false)) {
                r.addProperty("DefaultFlag", 0);
            }
            rec.addProperty("DefaultFlag", 1);
            return envelope(c, OK, "成功", null, 0);
        }
        if (op.equals("ok")) {
            return envelope(c, OK, "成功", null, 0);
        }
        if (op.equals("none")) {
            throw new Refusal(REFUSED, "暂不支持该功能");
        }
        if (op.equals("obj")) {
            JsonElement o = expand(c, objects.get(c.kind), null, 0);
            if (c.kind.equals("grade")) {
                // the next grade: the first whose growth value (ScoreVal) is above the user's; none past the top grade
                JsonObject g = o.getAsJsonObject();
                for (JsonElement e : g.getAsJsonArray("ConfigureList")) {
                    if (num(e.getAsJsonObject(), "ScoreVal") > num(g, "AllVal") && norm(g.get("DifferGradeName")).isEmpty()) {
                        g.add("DifferGradeName", e.getAsJsonObject().get("GradeName"));
                        g.addProperty("DifferVal", (long) (num(e.getAsJsonObject(), "ScoreVal") - num(g, "AllVal")));
                    }
                }
            }
            return envelope(c, OK, "", o, 0);
        }
        if (op.equals("schedule")) {
            return envelope(c, OK, "", schedule(c), 0);
        }
        if (op.equals("collect+") || op.equals("collect-") || op.equals("collects")) {
            return collection(c);
        }
        if (op.equals("pay") || op.equals("balance") || op.equals("paystatus") || op.equals("discount")) {
            return pay(c);
        }
        if (op.startsWith("cart")) {
            return cart(c);
        }
        if (op.equals("start")) {
            return start(c);
        }
        if (op.equals("redeem") || op.equals("coupon") || op.equals("eval")) {
            return exchange(c);
        }
        if (op.equals("apply")) {
            // a benefit-fund application waits for its review (the answer 0: received; 1 refused and 2 granted are the
            // reviewers' word); one for the user themself (RequestType 1) makes them an applicant under review (IsHelp 1)
            for (JsonObject r : rows(c.kind)) {
                if (!c.str("IdCardNo").isEmpty() && c.data.get("IdCardNo").equals(r.get("IdCardNo")) && num(r, "Status") == 1) {
                    throw new Refusal(REFUSED, "该身份证号已提交过申请");
                }
            }
            create(c).addProperty("Status", 1);
            if (c.num("RequestType") == 1) {
                c.user.addProperty("IsHelp", 1);
            }
            return envelope(c, OK, "提交成功", new JsonPrimitive(0), 0);
        }
        if (op.equals("give")) {
            return give(c);
        }
        if (op.equals("clear")) {
            // all the user's records of the kind go (the message list; the messages themselves stay)
            rows(c.kind).removeAll(select(c, c.kind, false));
            return envelope(c, OK, "清除成功", null, 0);
        }
        return account(c);
    }

    private List<JsonObject> page(Call c, List<JsonObject> found) {
        if (!c.data.has("PageIndex") && !c.data.has("pageIndex")) {
            return found;
        }
        int total = found.size();
        int index = Math.max(1, (int) Math.max(c.num("PageIndex"), c.num("pageIndex")));
        int size = (int) Math.max(c.num("PageSize"), c.num("pageSize"));
        size = size > 0 ? size : 10;
        return found.subList(Math.min(total, (index - 1) * size), Math.min(total, index * size));
    }

    /** Records of a kind that match the route's fixed values and, with filter, the request's filter keys. */
    private List<JsonObject> select(Call c, String kind, boolean filter) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        boolean writes = c.op.equals("set") || c.op.equals("default") || c.op.equals("pay") || c.op.equals("balance")
                || c.op.equals("discount") || c.op.equals("eval") || c.op.equals("add");
        for (JsonObject r : rows(kind)) {
            if (owned.contains(kind) && (c.user == null ? !c.anon || r.has("UserId")
                    : !norm(r.get("UserId")).equals(norm(c.user.get("Id"))))) {
                continue;
            }
            boolean ok = true;
            for (Map.Entry<String, JsonElement> f : c.fixed.entrySet()) {
                // on a change the fixed values are what is written, not a filter
                ok &= writes || Arrays.stream(norm(f.getValue()).split(",")).anyMatch(v -> holds(r.get(f.getKey()), v));
            }
            if (ok && (!filter || matches(c, r))) {
                found.add(r);
            }
        }
        if (owned.contains(kind) || c.args.contains("newest")) {
            Collections.reverse(found);   // the newest first
        }
        return found;
    }

    private boolean matches(Call c, JsonObject r) {
        for (Map.Entry<String, JsonElement> e : c.data.entrySet()) {
            String key = e.getKey();
            if (key.equals("Keywords") || key.equals("KeyWord") || key.equals("Keyword")) {
                if (!blank(e.getValue()) && !mentions(r, e.getValue().getAsString())) {
                    return false;
                }
                continue;
            }
            if (NO_FILTER.contains(key) || blank(e.getValue()) || !e.getValue().isJsonPrimitive()) {
                continue;
            }
            String f = c.field(key);
            if (f.equals("-")) {
                continue;
            }
            if (f.startsWith("<")) {
                if (num(r, f.substring(1)) > c.num(key) + 1e-9) {
                    return false;
                }
                continue;
            }
            String want = norm(e.getValue());
            if (c.args.contains("staged") && f.equals("Status")) {
                // the list asks for a stage (1 paid, 2 awaiting evaluation, 3 complete): the status its kind gives it
                JsonArray st = objects.getAsJsonObject("orderStatus").getAsJsonArray(norm(c.fixed.get("OrderKind")));
                want = Integer.parseInt(want) < st.size() ? norm(st.get(Integer.parseInt(want))) : want;
            }
            // a field named by the route must match; a same-named field only where the record has one
            if ((c.map.containsKey(key) || r.has(f)) && !holds(r.get(f), want)) {
                return false;
            }
        }
        return true;
    }

    /** A keyword is found in one of the record's own values (not in the records or objects it holds). */
    private static boolean mentions(JsonObject r, String word) {
        for (Map.Entry<String, JsonElement> f : r.entrySet()) {
            if (f.getValue().isJsonPrimitive() && f.getValue().getAsString().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The request key that names the record: one mapped to Id, else Id/id/OrderId.., else another mapped key. */
    private String idKey(Call c) {
        for (Map.Entry<String, String> m : c.map.entrySet()) {
            if (m.getValue().equals("Id") && c.data.has(m.getKey())) {
                return m.getKey();
            }
        }
        for (String k : ID_KEYS) {
            if (c.data.has(k) && !"-".equals(c.map.get(k))) {
                return k;
            }
        }
        for (Map.Entry<String, String> m : c.map.entrySet()) {
            if (!m.getValue().equals("-") && c.data.has(m.getKey()) && c.data.get(m.getKey()).isJsonPrimitive()) {
                return m.getKey();
            }
        }
        throw new Refusal(MISSING_PARAMETER, "缺少参数Id");
    }

    static final List<String> ID_KEYS = Arrays.asList("Id", "id", "ID", "OrderId", "orderId", "IdList", "OrderIds");

    private static String idField(Call c, String key) {
        if (c.map.containsKey(key)) {
            return c.map.get(key);
        }
        return ID_KEYS.contains(key) ? "Id" : key;
    }

    /**
     * A record's item list with the request's items added, each given the next Id (a link sent as Value is its
     * PhotoPath too); byDay keeps the items as a map from the day (midnight, ms) to that day's list.
     */
    private static JsonElement appended(JsonElement now, JsonArray add, boolean byDay) {
        int last = 0;
        List<JsonArray> lists = new ArrayList<JsonArray>();
        if (now != null && now.isJsonArray()) {
            lists.add(now.getAsJsonArray());
        } else if (now != null && now.isJsonObject()) {
            for (Map.Entry<String, JsonElement> d : now.getAsJsonObject().entrySet()) {
                lists.add(d.getValue().getAsJsonArray());
            }
        }
        for (JsonArray items : lists) {
            for (JsonElement e : items) {
                last = Math.max(last, (int) num(e.getAsJsonObject(), "Id"));
            }
        }
        JsonArray fresh = new JsonArray();
        for (JsonElement e : add) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("Id", ++last);
            if (!item.has("PhotoPath") && item.has("Value") && item.get("Value").getAsString().startsWith("http")) {
                item.add("PhotoPath", item.get("Value"));
            }
            fresh.add(item);
        }
        if (!byDay) {
            JsonArray all = now != null && now.isJsonArray() ? now.getAsJsonArray() : new JsonArray();
            all.addAll(fresh);
            return all;
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int f : new int[] {java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE, java.util.Calendar.SECOND, java.util.Calendar.MILLISECOND}) {
            day.set(f, 0);
        }
        JsonObject map = now != null && now.isJsonObject() ? now.getAsJsonObject() : new JsonObject();
        String key = String.valueOf(day.getTimeInMillis());
        JsonArray today = map.has(key) ? map.getAsJsonArray(key) : new JsonArray();
        today.addAll(fresh);
        map.add(key, today);
        return map;
    }

    /** The request list and the record list that append and prune work on (the route's mapping to a list field). */
    private static Map.Entry<String, String> listMapping(Call c) {
        for (Map.Entry<String, String> m : c.map.entrySet()) {
            if (!m.getValue().equals("Id") && !m.getValue().equals("-")) {
                return m;
            }
        }
        throw new IllegalStateException("no list field in route");
    }

    /** The one record a detail, change or payment names by its id key. */
    private JsonObject one(Call c) {
        String key = idKey(c);
        if (blank(c.data.get(key))) {
            throw new Refusal(MISSING_PARAMETER, "缺少参数" + key);
        }
        String f = idField(c, key);
        String want = norm(c.data.get(key));
        for (JsonObject r : select(c, c.kind, false)) {
            if (want.equals(norm(r.get(f)))) {
                return r;
            }
        }
        throw new Refusal(NOT_FOUND, "记录不存在");
    }

    private JsonObject create(Call c) {
        JsonObject rec = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.data.entrySet()) {
            if (!c.field(e.getKey()).equals("-")) {
                rec.add(c.field(e.getKey()), c.args.contains("byday") && e.getValue().isJsonArray()
                        ? appended(null, e.getValue().getAsJsonArray(), true) : e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> f : c.fixed.entrySet()) {
            rec.add(f.getKey(), f.getValue());
        }
        // what the new record names by id (service, doctor, hospital, address, ...) lends it its fields; the service
        // bought first, so its price is the order's (not the price of the doctor named with it), then the address, so
        // the contact (FullName, Telephone) is the address's (not the doctor's), then the doctor booked, so a booking
        // has the doctor's title (not what the hospital or department records hold)
        List<Map.Entry<String, JsonElement>> lenders = new ArrayList<Map.Entry<String, JsonElement>>(c.data.entrySet());
        List<String> ahead = Arrays.asList("DoctId", "AddressId", "ServiceId");
        lenders.sort((a, b) -> Integer.compare(ahead.indexOf(b.getKey()), ahead.indexOf(a.getKey())));
        for (Map.Entry<String, JsonElement> e : lenders) {
            String kind = c.refs.containsKey(e.getKey()) ? c.refs.get(e.getKey()) : refs.has(e.getKey()) ? refs.get(e.getKey()).getAsString() : null;
            String whole = kind != null && kind.contains(":") ? kind.substring(kind.indexOf(':') + 1) : null;   // Key@kind:Field
            kind = whole != null ? kind.substring(0, kind.indexOf(':')) : kind;
            String only = kind != null && kind.contains("|") ? kind.substring(kind.indexOf('|') + 1) : null;   // Key@kind|Field
            kind = only != null ? kind.substring(0, kind.indexOf('|')) : kind;
            if (kind != null && !blank(e.getValue()) && !c.field(e.getKey()).equals("-")) {   // a key the route drops names nothing
                JsonObject ref = byKey(c, kind, e.getValue());
                if (ref == null) {
                    throw new Refusal(NOT_FOUND, "记录不存在: " + e.getKey());
                }
                JsonObject shown = out(c, kind, ref).getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : shown.entrySet()) {
                    if ((only == null ? !rec.has(f.getKey()) : f.getKey().equals(only)) && !NOT_LENT.contains(f.getKey()) && !f.getValue().isJsonArray() && !f.getValue().isJsonObject()) {
                        rec.add(f.getKey(), f.getValue());
                    }
                }
                if (whole != null) {
                    rec.add(whole, shown);   // the named record is also kept whole, as the order's details show it
                }
            }
        }
        if (rec.has("GiveTel")) {
            // a card bought for a friend's phone: GiveId is the friend's when the phone is registered, else 0
            JsonObject friend = userByPhone(rec.get("GiveTel").getAsString());
            rec.addProperty("GiveId", friend == null ? 0 : friend.get("Id").getAsInt());
            rec.addProperty("MsgContent", giftMessage(c.user, rec.get("CashName")));   // the SMS that tells the friend
        }
        if (c.itemsKey != null && c.data.has(c.itemsKey)) {
            // an order of several goods: each named by Id and Num, priced from its record
            JsonArray detail = new JsonArray();
            double total = 0;
            for (JsonElement e : c.data.getAsJsonArray(c.itemsKey)) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = byKey(c, c.itemsKind, item.has("Id") ? item.get("Id") : item.get("DrugId"));
                if (goods == null) {
                    throw new Refusal(NOT_FOUND, "商品不存在");
                }
                JsonObject d = out(c, c.itemsKind, goods).getAsJsonObject();
                d.add("Num", item.get("Num"));
                detail.add(d);
                total += num(goods, "Price") * num(item, "Num");
                if (!rec.has("Name")) {
                    rec.add("Name", main(goods));
                }
            }
            if (c.num("CarryType") == 2) {
                total += num(objects.getAsJsonObject("drugParam"), "CityPrice");   // delivery in the city: the fee the form shows
            }
            rec.add("OrderDetail", detail);
            rec.addProperty("TotalAmt", total);
        }
        if (c.user != null) {
            rec.addProperty("UserId", c.user.get("Id").getAsInt());
        }
        rec.addProperty("AddTime", System.currentTimeMillis());
        named(rec);
        insert(c.kind, rec);
        if (c.price != null && rec.has(c.price)) {
            rec.add("TotalAmt", rec.get(c.price));   // the price of what it names (an expert's package: RegAmt, as the form shows)
        }
        if (c.memberPrice != null && c.user != null && num(c.user, "VipGrade") > 0 && rec.has(c.memberPrice)) {
            rec.add("TotalAmt", rec.get(c.memberPrice));   // a member pays the member price the form shows him
        }
        if (c.kind.equals("orders")) {
            priceOrder(rec);
            for (String id : c.str("CusCoupIdList").split(",")) {   // the coupons the order form chose
                try {
                    if (!id.trim().isEmpty()) {
                        discount(c, rec, new JsonPrimitive(id.trim()));
                    }
                } catch (Refusal r) {
                    rows(c.kind).remove(rec);   // a coupon refused: no order
                    throw r;
                }
            }
            mileCost(c, rec);
        }
        return rec;
    }

    /** Fields a named record does not lend to the one made from it: they are the new record's own. */
    static final Set<String> NOT_LENT = new HashSet<String>(Arrays.asList("Id", "UserId", "Status", "OrderId", "OrderNo",
            "ObjId", "IsCollection", "EvalFlag", "AddTime"));

    static final String[] PRICES = {"TotalAmt", "Price", "CashPrice", "hsi_price", "RegAmt", "VipFee"};

    private void priceOrder(JsonObject rec) {
        double price = 0;
        for (String p : PRICES) {
            if (num(rec, p) > 0) {
                price = num(rec, p) * (p.equals("TotalAmt") || num(rec, "Num") <= 0 ? 1 : num(rec, "Num"));
                break;
            }
        }
        rec.addProperty("TotalAmt", price);
        rec.addProperty("TrueAmt", price);
        rec.addProperty("OrderNo", String.format("GT%d%06d", System.currentTimeMillis() / 1000, rec.get("Id").getAsInt()));
        rec.addProperty("OrderDateTime", System.currentTimeMillis());
        rec.addProperty("ScoreAmt", 0.0);   // points: none until paid with them
        rec.addProperty("MileCost", 0.0);   // the 里程费: none unless mileCost finds one
        if (!rec.has("Name") || rec.get("Name").isJsonNull()) {
            rec.add("Name", main(rec));
        }
        if (!rec.has("Status")) {
            rec.addProperty("Status", orderStatus(rec, 0));   // unpaid until paid
        }
    }

    /**
     * The 里程费 of an order naming a technician and an address, as the order form counts it: beyond the free
     * kilometres from the technician (at her hospital's point) to the address, (whole km + 1 - FreeKm) x KmPrice,
     * added to what is paid after any coupon.
     */
    private void mileCost(Call c, JsonObject order) {
        JsonObject tech = byKey(c, "doctors", c.data.get("TechId")), address = byKey(c, "addresses", c.data.get("AddressId"));
        if (tech == null || address == null) {
            return;
        }
        JsonObject at = out(c, "doctors", tech).getAsJsonObject(), param = objects.getAsJsonObject("createParam");
        double km = metres(num(at, "Latitude"), num(at, "Longitude"), num(address, "Latitude"), num(address, "Longitude")) / 1000;
        double fee = km > num(param, "FreeKm") ? ((int) km + 1 - num(param, "FreeKm")) * num(param, "KmPrice") : 0;
        order.addProperty("MileCost", fee);
        order.addProperty("TotalAmt", num(order, "TotalAmt") + fee);
        order.addProperty("TrueAmt", num(order, "TrueAmt") + fee);
    }

    /**
     * An order kind's status when unpaid (0) or paid (1); each kind of order counts its statuses its own way. Kinds
     * that wait for an evaluation also name that status (2) and the one it leads to (3).
     */
    private int orderStatus(JsonObject order, int which) {
        JsonObject st = objects.getAsJsonObject("orderStatus");
        String kind = order.has("OrderKind") ? order.get("OrderKind").getAsString() : "";
        return st.has(kind) ? st.getAsJsonArray(kind).get(which).getAsInt() : which + 1;
    }

    /** The first name-like value of a record, to title what is made from it. */
    private static JsonElement main(JsonObject r) {
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if ((e.getKey().endsWith("Name") || e.getKey().endsWith("_name") || e.getKey().equals("Title"))
                    && e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                return e.getValue();
            }
        }
        return new JsonPrimitive("订单");
    }

    private void write(Call c, JsonObject rec) {
        String key = idKey(c);
        for (Map.Entry<String, JsonElement> e : c.data.entrySet()) {
            if (!e.getKey().equals(key) && !e.getKey().equals("OrderId") && !c.field(e.getKey()).equals("-")) {
                rec.add(c.field(e.getKey()), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> f : c.fixed.entrySet()) {
            rec.add(f.getKey(), f.getValue());
        }
        named(rec);
    }

    /** The coded fields the app writes (an id type, a relation) get the names the dictionary gives their codes. */
    private void named(JsonObject rec) {
        for (Map.Entry<String, JsonElement> e : coded.entrySet()) {
            JsonArray to = e.getValue().getAsJsonArray();
            for (JsonObject d : kinds.get("dictionary")) {
                if (rec.has(e.getKey()) && d.get("Key").getAsString().equals(to.get(1).getAsString())
                        && d.getAsJsonObject("Map").has(norm(rec.get(e.getKey())))) {
                    rec.add(to.get(0).getAsString(), d.getAsJsonObject("Map").get(norm(rec.get(e.getKey()))));
                }
            }
        }
    }

    /** A record's output with the route's "+template" objects laid over it. */
    private JsonElement merged(Call c, JsonObject rec) {
        JsonObject o = out(c, c.kind, rec).getAsJsonObject();
        for (String m : c.merges) {
            for (Map.Entry<String, JsonElement> e : expand(c, objects.get(m), rec, 0).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull() || !o.has(e.getKey())) {   // nothing found keeps the record's own value
                    o.add(e.getKey(), e.getValue());
                }
            }
        }
        return o;
    }

    /** A record as the app reads it: the stored fields plus the other names the beans use for them. */
    private JsonElement out(Call c, String kind, Object what) {
        return out(c, kind, what, 0);
    }

    private JsonElement out(Call c, String kind, Object what, int depth) {
        if (what instanceof List) {
            JsonArray a = new JsonArray();
            for (Object r : (List<?>) what) {
                a.add(out(c, kind, r, depth));
            }
            return a;
        }
        JsonObject r = ((JsonObject) what).deepCopy();
        r.remove("Password");
        r.remove("PayPassword");
        for (Map.Entry<String, JsonElement> e : ((JsonObject) what).entrySet()) {
            // a seed record's "@kind?.." value is the list it names (a hospital's services, a centre's doctors ..)
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("[@#]{1,2}[a-z]+(\\?.*)?")
                    && kinds.containsKey(e.getValue().getAsString().replaceAll("^[@#]+|\\?.*$", ""))) {
                r.add(e.getKey(), depth < 3 ? expand(c, e.getValue(), (JsonObject) what, depth + 1) : new JsonArray());
            }
        }
        if (kind.equals("doctors")) {
            consult(c.user, r);
            // the doctor's hospital lends its address (HospAddress), which her booking form shows under the hospital's name
            JsonObject hospital = r.has("HospId") ? byKey(c, "hospitals", r.get("HospId")) : null;
            if (hospital != null && hospital.has("Address") && !r.has("HospAddress")) {
                r.add("HospAddress", hospital.get("Address"));
            }
            if (hospital != null && hospital.has("Latitude")) {   // she is found at her hospital: its point is hers
                r.add("Latitude", hospital.get("Latitude"));
                r.add("Longitude", hospital.get("Longitude"));
            }
        }
        if (r.has("Distance") && r.has("Latitude") && c.num("Latitude") != 0) {
            r.addProperty("Distance", Math.round(metres(c, r)));   // a place's, in metres from the position the request sends
        }
        if (kind.equals("incomes")) {
            // the month's total: the user's money in (FlowCd 2) less money out (FlowCd 1) in the record's month
            double total = 0;
            for (JsonObject i : rows(kind)) {
                if (norm(i.get("UserId")).equals(norm(r.get("UserId")))
                        && String.format("%tY%<tm", (long) num(i, "AddTime")).equals(String.format("%tY%<tm", (long) num(r, "AddTime")))) {
                    total += num(i, "FlowCd") == 1 ? -num(i, "Amt") : num(i, "Amt");
                }
            }
            r.addProperty("MonthAmtTotal", total);
        }
        JsonObject alias = aliases.has(kind) ? aliases.getAsJsonObject(kind) : new JsonObject();
        for (Map.Entry<String, JsonElement> a : alias.entrySet()) {
            for (String from : a.getValue().getAsString().split("\\|")) {   // "A|B": the first of them the record holds
                if (!r.has(a.getKey()) && r.has(from)) {
                    r.add(a.getKey(), r.get(from));
                }
            }
        }
        if (c.user != null) {
            for (Map.Entry<String, JsonElement> t : collect.entrySet()) {
                if (t.getValue().getAsString().equals(kind)) {
                    r.addProperty("IsCollection", collected(c.user, t.getKey(), r.get("Id")) ? 1 : 0);
                    if (r.has("IsSelected")) {   // a health class reads its 已收藏 from IsSelected
                        r.add("IsSelected", r.get("IsCollection"));
                    }
                }
            }
        }
        return r;
    }

    /**
     * An expert's video-consult package as the user holds it, from their paid expert orders with him: ServStatus
     * -1 none, 0 bought (paid, waiting for the doctor), 2 in service; LeftSevTime its minutes, RefOrderId the order.
     */
    private void consult(JsonObject user, JsonObject doctor) {
        JsonObject held = null;
        for (JsonObject o : rows("orders")) {
            if (user != null && norm(o.get("UserId")).equals(norm(user.get("Id"))) && norm(o.get("OrderKind")).equals("expert")
                    && norm(o.get("DoctId")).equals(norm(doctor.get("Id"))) && (num(o, "Status") == 1 || num(o, "Status") == 2)) {
                held = o;
            }
        }
        doctor.addProperty("ServStatus", held == null ? -1 : num(held, "Status") == 1 ? 0 : 2);
        doctor.add("LeftSevTime", doctor.get("ServLength"));
        doctor.addProperty("RefOrderId", held == null ? 0 : held.get("Id").getAsInt());
    }

    private boolean collected(JsonObject user, String type, JsonElement id) {
        for (JsonObject r : rows("collections")) {
            if (norm(r.get("UserId")).equals(norm(user.get("Id"))) && norm(r.get("CollId")).equals(type)
                    && norm(r.get("ObjId")).equals(norm(id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An object template from the data file, filled in: "@kind" (or "@kind?Field=v&..", v may be "%Key") is the list
     * of that kind's records, "@@kind?.." the first of them ("@@kind?..|Field" one field of it), "#kind?.." their
     * number ("#kind?..|Field" the sum of that field), "$" the signed-in user and "$Field" a field of theirs, "%Key"
     * the request's value, "&" the record the template is laid over and "&Field" a field of it ("&Field.Sub" a field
     * of that), "@@packitem|Field" a field of the package item that record (a consult order) was made on.
     */
    private JsonElement expand(Call c, JsonElement t, JsonObject self, int depth) {
        if (t == null || t.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) {
                o.add(e.getKey(), expand(c, e.getValue(), self, depth));
            }
            return o;
        }
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) {
                a.add(expand(c, e, self, depth));
            }
            return a;
        }
        if (!t.getAsJsonPrimitive().isString()) {
            return t;
        }
        String s = t.getAsString();
        if (s.startsWith("$")) {
            if (c.user == null) {
                return s.length() == 1 ? JsonNull.INSTANCE : new JsonPrimitive(0);
            }
            JsonElement v = s.length() == 1 ? out(c, "users", c.user) : c.user.get(s.substring(1));
            return v == null ? new JsonPrimitive("") : v;
        }
        if (s.startsWith("%")) {
            JsonElement v = c.data.get(s.substring(1));
            return v == null ? JsonNull.INSTANCE : v;
        }
        if (s.startsWith("&")) {
            JsonElement v = self == null ? null : s.length() == 1 ? out(c, c.kind, self) : self;
            for (String f : s.length() == 1 ? new String[0] : s.substring(1).split("\\.")) {   // "&A.B": field B of field A
                v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(f) : null;
            }
            return v == null ? JsonNull.INSTANCE : v;
        }
        if (s.startsWith("@") || s.startsWith("#")) {
            boolean single = s.startsWith("@@");
            String spec = s.substring(single ? 2 : 1);
            String field = spec.contains("|") ? spec.substring(spec.indexOf('|') + 1) : null;
            spec = field == null ? spec : spec.substring(0, spec.indexOf('|'));
            String kind = spec.contains("?") ? spec.substring(0, spec.indexOf('?')) : spec;
            if (kind.equals("cartgroups")) {
                return cartGroups(c);
            }
            if (kind.equals("drugstobuy")) {
                return drugsToBuy(c);
            }
            if (kind.equals("familydoctor")) {
                return familyDoctor(c);
            }
            if (kind.equals("packitem")) {
                return packItem(self, field);
            }
            StringBuilder q = new StringBuilder("all " + kind);
            if (spec.contains("?")) {
                for (String cond : spec.substring(spec.indexOf('?') + 1).split("(?<!=)&")) {
                    String v = cond.substring(cond.indexOf('=') + 1);
                    v = v.startsWith("&") && self != null ? norm(self.get(v.substring(1))) : v;   // "Key=&Field": the record's own Field (a drug's pharmacy by its PharId)
                    if (v.startsWith("%")) {
                        String key = v.substring(1);
                        v = c.str(key);
                        if (blank(new JsonPrimitive(v))) {
                            if (single && field == null && cond.startsWith("Id=") && c.data.has(key)) {
                                return JsonNull.INSTANCE;   // the record of id 0 is none
                            }
                            continue;   // a condition on a value the request did not send is dropped
                        }
                    }
                    q.append(' ').append(cond, 0, cond.indexOf('=') + 1).append(v.replace(' ', '_'));
                }
            }
            // an object answer's lists (the search over every kind) are filtered by the request's keyword, as the lists are,
            // and what any answer names is measured from its position
            JsonObject words = new JsonObject();
            for (String k : new String[] {"Keywords", "KeyWord", "Keyword", "Latitude", "Longitude"}) {
                if ((c.op.equals("obj") || k.endsWith("itude")) && c.data.has(k)) {
                    words.add(k, c.data.get(k));
                }
            }
            Call sub = new Call(q.toString(), c.header, words);
            sub.user = c.user;
            List<JsonObject> found = select(sub, kind, words.size() > 0);
            if (s.startsWith("#") && field != null) {
                double sum = 0;
                for (JsonObject r : found) {
                    sum += num(r, field);
                }
                return new JsonPrimitive(sum);
            }
            if (s.startsWith("#")) {
                return new JsonPrimitive(found.size());
            }
            if (single) {
                if (found.isEmpty()) {
                    return field == null ? JsonNull.INSTANCE : new JsonPrimitive(0);
                }
                JsonObject o = out(sub, kind, found.get(0), depth).getAsJsonObject();
                return field == null ? o : o.get(field);
            }
            return out(sub, kind, found, depth);
        }
        return t;
    }

    private JsonObject envelope(Call c, int status, String message, JsonElement response, int total) {
        JsonObject env = new JsonObject();
        if (!c.lower || c.both) {
            JsonObject meta = new JsonObject();
            meta.addProperty("Status", status);
            meta.addProperty("Message", message);
            env.add("Meta", meta);
            if (response != null) {
                env.add("Response", response);
            }
            env.addProperty("TotalSize", total);
        }
        if (c.lower || c.both) {
            JsonObject meta = new JsonObject();
            meta.addProperty("status", status);
            meta.addProperty("msg", message);
            env.add("meta", meta);
            if (response != null) {
                // the older screens read the list itself where the newer ones read an object holding it
                env.add("response", c.lowlist != null && response.isJsonObject() ? response.getAsJsonObject().get(c.lowlist) : response);
            }
        }
        if (c.param != null && status == OK) {
            env.add("ResponParam", expand(c, objects.get(c.param), null, 0));
        }
        return env;
    }

    private JsonObject byKey(Call c, String kind, JsonElement id) {
        String alias = aliases.has(kind) && aliases.getAsJsonObject(kind).has("Id") ? aliases.getAsJsonObject(kind).get("Id").getAsString() : "Id";
        for (JsonObject r : rows(kind)) {
            if (owned.contains(kind) && (c.user == null || !norm(r.get("UserId")).equals(norm(c.user.get("Id"))))) {
                continue;
            }
            if (norm(id).equals(norm(r.get("Id"))) || norm(id).equals(norm(r.get(alias)))
                    || (r.has("DevNo") && norm(id).equals(norm(r.get("DevNo"))))) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- time slots

    /**
     * A doctor's or worker's bookable half hours for the next seven days, 8:00 to 18:00: Status 1 where the
     * time is past or an order already holds it, else 0. Shapes: list (TechTimeResult list), map (day -> list),
     * techmap (TechTimeResult: day -> list).
     */
    private JsonObject schedule(Call c) {
        String who = c.str("id").isEmpty() ? c.str("Id") : c.str("id");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        Set<String> held = new HashSet<String>();
        for (JsonObject o : rows("orders")) {
            if (who.equals(norm(o.get("TechId"))) || who.equals(norm(o.get("DoctId"))) || who.equals(norm(o.get("temId")))) {
                held.add(norm(o.get("AppointTimeStamp")));
                held.add(norm(o.get("ExptTime")));
            }
        }
        JsonObject map = new JsonObject();
        JsonArray all = new JsonArray();
        for (int d = 0; d < 7; d++) {
            JsonArray slots = new JsonArray();
            long start = day.getTimeInMillis();
            for (int half = 16; half < 36; half++) {
                long t = start + half * 30L * 60 * 1000;
                JsonObject slot = new JsonObject();
                slot.addProperty("Status", t < now || held.contains(String.valueOf(t)) ? 1 : 0);
                slot.addProperty("isselect", 0);
                slot.addProperty("PointTimeStamp", t);
                slots.add(slot);
                all.add(slot);
            }
            map.add(String.valueOf(start), slots);
            day.add(java.util.Calendar.DATE, 1);
        }
        JsonObject o = new JsonObject();
        if (c.kind.equals("map")) {
            return map;
        }
        if (c.kind.equals("techmap")) {
            o.add("TechTimeResult", map);
            return o;
        }
        JsonObject param = new JsonObject();
        param.addProperty("BeginTime", 8 * 60);   // minutes of the day, as DateTimeUtil.formatTime reads them
        param.addProperty("EndTime", 18 * 60);
        o.add("TechTimeParam", param);
        o.add("TechTimeResult", all);
        return o;
    }

    // ---------------------------------------------------------------- shared instruments

    /**
     * A shared instrument (Keywords: its DevNo) started in the mode chosen (Mode: its ModeNo, which names its
     * channel) with a bought use (Type 1, the instrument's DevLeftCnt) or a member's free one (Type 2, the user's
     * VipLeftCount): status 0 and the channel, the use added to the usage records; else why not: 1 in use (a use
     * started less than its length ago), 11 no such instrument, 12 no use left, 18 no such mode or not enabled.
     */
    private JsonObject start(Call c) {
        JsonObject dev = byKey(c, "sharedevices", c.data.get("Keywords"));
        JsonObject mode = null;
        for (JsonElement m : dev != null && dev.has("DevMode") ? dev.getAsJsonArray("DevMode") : new JsonArray()) {
            if (norm(m.getAsJsonObject().get("ModeNo")).equals(c.str("Mode")) && num(m.getAsJsonObject(), "IsEnabled") == 1) {
                mode = m.getAsJsonObject();
            }
        }
        boolean busy = false;
        for (JsonObject r : rows("devrecords")) {
            busy |= dev != null && norm(r.get("hdu_dev_id")).equals(norm(dev.get("Id")))
                    && num(r, "hdu_dev_usetime") + num(r, "hdu_dev_uselong") * 60000 > System.currentTimeMillis();
        }
        JsonObject uses = c.num("Type") == 2 ? c.user : dev;
        String left = c.num("Type") == 2 ? "VipLeftCount" : "DevLeftCnt";
        int status = dev == null ? 11 : mode == null ? 18 : busy ? 1 : num(uses, left) < 1 ? 12 : 0;
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (status == 0) {
            uses.addProperty(left, (long) num(uses, left) - 1);
            JsonObject use = create(c);
            use.add("hdu_recid", use.get("Id"));
            use.add("hdu_dev_id", dev.get("Id"));
            use.add("hdu_dev_usetime", use.get("AddTime"));
            use.add("hdu_dev_uselong", dev.get("ServLength"));
            use.add("ChannelNo", mode.get("ModeNo"));
            use.addProperty("hdu_swiftnumber", String.format("SW%04d", use.get("Id").getAsInt()));
            o.add("channel", mode.get("ModeNo"));
        }
        return envelope(c, OK, status == 0 ? "开启成功" : "开启失败", o, 0);
    }

    // ---------------------------------------------------------------- collections

    private JsonObject collection(Call c) {
        String type = norm(c.data.get("CollId"));
        if (!collect.has(type)) {
            throw new Refusal(MISSING_PARAMETER, "缺少参数CollId");
        }
        String kind = collect.get(type).getAsString();
        if (c.op.equals("collects")) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject r : select(c, "collections", false)) {
                JsonObject obj = norm(r.get("CollId")).equals(type) ? byKey(c, kind, r.get("ObjId")) : null;
                if (obj != null) {
                    found.add(obj);
                }
            }
            JsonArray a = out(c, kind, page(c, found)).getAsJsonArray();
            for (JsonElement e : a) {
                e.getAsJsonObject().add("ObjId", e.getAsJsonObject().get("Id"));
            }
            return envelope(c, OK, "", a, found.size());
        }
        if (byKey(c, kind, c.data.get("ObjId")) == null) {
            throw new Refusal(NOT_FOUND, "记录不存在");
        }
        boolean had = collected(c.user, type, c.data.get("ObjId"));
        if (c.op.equals("collect+")) {
            if (!had) {
                JsonObject rec = new JsonObject();
                rec.addProperty("UserId", c.user.get("Id").getAsInt());
                rec.add("CollId", c.data.get("CollId"));
                rec.add("ObjId", c.data.get("ObjId"));
                insert("collections", rec);
            }
            return envelope(c, OK, "收藏成功", null, 0);
        }
        for (JsonObject r : new ArrayList<JsonObject>(rows("collections"))) {
            if (norm(r.get("UserId")).equals(norm(c.user.get("Id"))) && norm(r.get("CollId")).equals(type)
                    && norm(r.get("ObjId")).equals(norm(c.data.get("ObjId")))) {
                rows("collections").remove(r);
            }
        }
        return envelope(c, OK, had ? "已取消收藏" : "未收藏", null, 0);
    }

    // ---------------------------------------------------------------- payment

    /** A coupon of the user's taken off an order: the pay screen's discount, and each coupon an order form names. */
    private void discount(Call c, JsonObject order, JsonElement couponId) {
        double amt = num(order, "TrueAmt");
        JsonObject coupon = byKey(c, "coupons", couponId);
        if (coupon == null || num(coupon, "Status") != 2) {
            throw new Refusal(111, "优惠券不可用");
        }
        if (amt < num(coupon, "LimitAmt")) {
            throw new Refusal(111, "未达到优惠券使用金额");
        }
        coupon.addProperty("Status", 1);   // the app's coupon states: 1 used, 2 unused
        order.add("CoupId", coupon.get("Id"));
        order.add("CoupName", coupon.get("CoupName"));
        order.addProperty("CoupAmt", num(order, "CoupAmt") + Math.min(amt, num(coupon, "Amt")));
        order.addProperty("TrueAmt", Math.max(0, amt - num(coupon, "Amt")));
    }

    /**
     * pay: a third-party payment (Alipay, WeChat) is only prepared: the order stays unpaid, as the billing
     * stand-ins never pay. balance: paying from the user's own balance (and points) goes through.
     * paystatus: an order's status by its number. discount: a coupon of the user's taken off an order.
     */
    private JsonObject pay(Call c) {
        if (c.op.equals("paystatus")) {
            for (JsonObject r : select(c, "orders", false)) {
                if (norm(r.get("OrderNo")).equals(c.str("TradeNo"))) {
                    JsonObject o = new JsonObject();
                    o.add("Status", r.get("Status"));
                    o.add("OrderNo", r.get("OrderNo"));
                    return envelope(c, OK, "", o, 0);
                }
            }
            throw new Refusal(NOT_FOUND, "订单不存在");
        }
        JsonObject order = one(c);
        if (num(order, "Status") != orderStatus(order, 0)) {
            throw new Refusal(120, "订单状态不能支付");
        }
        double amt = num(order, "TrueAmt");
        if (c.op.equals("discount")) {
            discount(c, order, c.data.get("couponId"));
            return envelope(c, OK, "成功", out(c, "orders", order), 0);
        }
        JsonObject o = new JsonObject();
        if (c.op.equals("pay")) {
            o.addProperty("Res", "partner=\"standin\"&out_trade_no=\"" + order.get("OrderNo").getAsString()
                    + "\"&subject=\"" + main(order).getAsString() + "\"&total_fee=\"" + amt + "\"");
            o.add("OrderNo", order.get("OrderNo"));
            o.addProperty("TrueAmt", amt);
            return envelope(c, OK, "", o, 0);
        }
        String pass = c.str("PassWord");
        if (!pass.isEmpty() && !pass.equals(c.user.get("Password").getAsString())) {
            throw new Refusal(REFUSED, "支付密码错误");
        }
        // the balance part: BalAmt when sent (or the key the route maps to it: VipOrderPayWithCash sends it as
        // CashVal), else all that is not paid in cash or points (100 points a yuan)
        String balKey = "BalAmt";
        for (Map.Entry<String, String> m : c.map.entrySet()) {
            balKey = m.getValue().equals("BalAmt") ? m.getKey() : balKey;
        }
        double score = c.num("ScoreVal");
        double cash = balKey.equals("CashVal") ? 0 : c.num("CashVal");
        double bal = c.data.has(balKey) ? c.num(balKey) : Math.max(0, amt - cash - score / 100);
        bal = Math.min(bal, Math.max(0, amt - score / 100));
        if (bal > num(c.user, "LeftAmt") + 1e-9 || score > num(c.user, "LeftVal")) {
            throw new Refusal(REFUSED, "余额不足");
        }
        c.user.addProperty("LeftAmt", num(c.user, "LeftAmt") - bal);
        c.user.addProperty("DrawAmt", Math.min(num(c.user, "DrawAmt"), num(c.user, "LeftAmt")));   // never above the balance
        c.user.addProperty("LeftVal", (long) (num(c.user, "LeftVal") - score));
        double rest = Math.max(0, amt - bal - score / 100);
        order.addProperty("YueVal", bal);
        order.addProperty("BalanceAmt", bal);   // the order's detail reads 余额支付 from it
        order.addProperty("ScoreVal", (long) score);
        order.addProperty("CashVal", rest);
        order.addProperty("TrueAmt", rest);
        if (rest < 0.005) {
            order.addProperty("Status", orderStatus(order, 1));   // paid; what is left is paid by Alipay or WeChat
            if (norm(order.get("OrderKind")).equals("cash")) {
                issueCard(order);
            }
            if (norm(order.get("OrderKind")).equals("mind")) {
                thank(order, c.user);
            }
            if (norm(order.get("OrderKind")).equals("bill") && num(order, "BillCd") == 9) {
                join(order, c.user);
            }
        }
        o.addProperty("PayAmt", rest);
        o.addProperty("CashPrice", rest);
        o.addProperty("TrueAmt", rest);
        o.add("Status", order.get("Status"));
        o.add("OrderNo", order.get("OrderNo"));
        return envelope(c, OK, rest < 0.005 ? "支付成功" : "", o, 0);
    }

    /**
     * A paid health-card order puts the card among its buyer's cards: unused, with all its services left (carditems);
     * one bought for a friend's phone (GiveTel) is given as CashCardGive gives it.
     */
    private void issueCard(JsonObject order) {
        JsonObject card = order.deepCopy();
        card.add("OrderId", order.get("Id"));
        card.add("CashId", order.get("PackId"));
        int all = 0;
        for (JsonObject item : rows("cashpackitems")) {
            if (norm(item.get("CashId")).equals(norm(order.get("PackId")))) {
                all += (int) num(item, "Num");
                JsonObject mine = item.deepCopy();   // the card's own count of each service
                mine.add("OrderId", order.get("Id"));
                mine.add("UserId", order.get("UserId"));
                mine.add("CashName", order.get("CashName"));   // the card's name, as the visit form offers it
                insert("carditems", mine);
            }
        }
        card.addProperty("AllNum", all);
        card.addProperty("LeftNum", all);
        card.addProperty("UseNum", 0);
        insert("cashcards", card);
        if (order.has("GiveTel") && !order.get("GiveTel").getAsString().isEmpty()) {
            JsonObject friend = userByPhone(order.get("GiveTel").getAsString());
            card.addProperty("GiveFlag", 1);
            if (friend != null) {
                handOver(card, friend);
            }
        }
    }

    /** A paid thank-you gift is listed on its doctor's page, the newest first, under the giver's masked name. */
    private void thank(JsonObject order, JsonObject user) {
        JsonObject gift = new JsonObject();
        gift.add("DoctId", order.get("DoctId"));
        gift.addProperty("UserName", user.get("NickName").getAsString().replaceAll("(?<=^.).*", "**"));
        gift.add("PhotoPath", user.get("PhotoPath"));
        gift.add("TrueAmt", order.get("TotalAmt"));
        gift.add("Message", order.get("Message"));
        gift.addProperty("AddTime", System.currentTimeMillis());
        insert("rewards", gift);
        rows("rewards").remove(gift);
        rows("rewards").add(0, gift);
    }

    /** A care-centre membership bought (a bill of BillCd 9 for a grade's fee): that grade, refundable a year from now. */
    private void join(JsonObject order, JsonObject user) {
        for (JsonObject g : rows("vipgrades")) {
            if (num(g, "VipFee") == num(order, "TotalAmt")) {
                for (String f : new String[] {"VipGrade", "VipFee", "VipFreeCount"}) {
                    user.add(f, g.get(f));
                }
                user.add("VipLeftCount", g.get("VipFreeCount"));
                user.addProperty("CanRefundTime", System.currentTimeMillis() + 365L * 86400000L);
            }
        }
    }

    /** The health card's service a visit is booked on (CashOrderItemId), while it has as many uses left. */
    private JsonObject cardItem(Call c, String key) {
        JsonObject item = byKey(c, "carditems", c.data.get(key));
        if (item == null) {
            throw new Refusal(NOT_FOUND, "健康卡项目不存在");
        }
        if (num(item, "Num") < Math.max(1, c.num("Num"))) {
            throw new Refusal(REFUSED, "使用的数量不能超过剩余的次数");
        }
        return item;
    }

    /** A visit booked on a health card: the card pays its service (a 里程费 is left to pay), and the service and the card count the uses. */
    private void useCard(JsonObject item, JsonObject order) {
        int n = (int) Math.max(1, num(order, "Num"));
        item.addProperty("Num", (int) num(item, "Num") - n);
        for (JsonObject card : rows("cashcards")) {
            if (norm(card.get("OrderId")).equals(norm(item.get("OrderId"))) && norm(card.get("UserId")).equals(norm(item.get("UserId")))) {
                card.addProperty("LeftNum", (int) num(card, "LeftNum") - n);
                card.addProperty("UseNum", (int) num(card, "UseNum") + n);
                card.addProperty("Status", num(card, "LeftNum") > 0 ? 5 : 6);   // the app's card states: 5 in use, 6 used up
                order.add("CashPackageId", card.get("Id"));   // the order's detail reads 套餐卡抵扣
            }
        }
        order.addProperty("TrueAmt", num(order, "MileCost"));   // the card pays the service, not its 里程费
        if (num(order, "MileCost") == 0) {
            order.addProperty("Status", orderStatus(order, 1));
        }
    }

    /**
     * An unused health card given to a friend's phone, confirmed with the giver's password: a registered friend
     * gets it, with its services, among their cards (GiveId: theirs), else it waits for them to sign up (GiveId 0).
     */
    private JsonObject give(Call c) {
        if (!c.str("PassWord").equals(c.user.get("Password").getAsString())) {
            throw new Refusal(REFUSED, "密码错误");
        }
        JsonObject card = one(c);
        if (num(card, "GiveFlag") != 0 || num(card, "Status") != 2) {
            throw new Refusal(REFUSED, "该卡不能赠送");
        }
        JsonObject friend = userByPhone(c.str("ObjTel"));
        write(c, card);
        card.addProperty("GiveFlag", 1);
        card.addProperty("GiveId", 0);
        if (friend != null) {
            handOver(card, friend);
        }
        JsonObject o = new JsonObject();
        o.add("GiveId", card.get("GiveId"));
        o.addProperty("MsgContent", giftMessage(c.user, main(card)));
        return envelope(c, OK, "赠送成功", o, 0);
    }

    /** The SMS that tells a friend of the health card (its name) given to their phone. */
    private static String giftMessage(JsonObject giver, JsonElement card) {
        return giver.get("NickName").getAsString() + "送您一张" + card.getAsString() + "，登录健康服务即可使用。";
    }

    /** A given card (and its services) passes to the friend it was given to. */
    private void handOver(JsonObject card, JsonObject friend) {
        card.add("GiveId", friend.get("Id"));
        JsonObject theirs = card.deepCopy();
        theirs.add("UserId", friend.get("Id"));
        insert("cashcards", theirs);
        for (JsonObject item : rows("carditems")) {
            if (norm(item.get("OrderId")).equals(norm(card.get("OrderId"))) && norm(item.get("UserId")).equals(norm(card.get("UserId")))) {
                item.add("UserId", friend.get("Id"));
            }
        }
    }

    // ---------------------------------------------------------------- cart, points, coupons, evaluations

    /**
     * The user's cart, one entry a shop (its MercId; a pharmacy for drugs) with the goods in CartsList; only the
     * rows the request's IdList names when it sends one (the ticked rows; an unticked one is sent as 0).
     */
    private JsonArray cartGroups(Call c) {
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        Call q = new Call("all cart", c.header, new JsonObject());
        q.user = c.user;
        List<JsonObject> items = select(q, "cart", false);
        Collections.reverse(items);
        List<String> ticked = Arrays.asList(c.str("IdList").split(","));
        for (JsonObject r : items) {
            if (c.data.has("IdList") && !ticked.contains(norm(r.get("Id")))) {
                continue;
            }
            String key = norm(r.get("BuyCd")) + "/" + norm(r.get("MercId"));
            JsonObject shop = shops.get(key);
            if (shop == null) {
                shop = new JsonObject();
                shop.add("MercId", r.get("MercId"));
                shop.add("MercName", r.get("MercName"));
                shop.add("BuyCd", r.get("BuyCd"));
                shop.add("CartsList", new JsonArray());
                shops.put(key, shop);
            }
            shop.getAsJsonArray("CartsList").add(out(q, "cart", r));
        }
        JsonArray a = new JsonArray();
        for (JsonObject shop : shops.values()) {
            a.add(shop);
        }
        return a;
    }

    /** The drugs a drug order form lists (DrugIdList), one of each to begin with (a drug's own Num is its stock). */
    private JsonArray drugsToBuy(Call c) {
        Call q = new Call("all drugs Id=" + c.str("DrugIdList"), c.header, new JsonObject());
        q.user = c.user;
        JsonArray drugs = out(q, "drugs", select(q, "drugs", false)).getAsJsonArray();
        for (JsonElement d : drugs) {
            d.getAsJsonObject().addProperty("Num", 1);
        }
        return drugs;
    }

    /**
     * The family-doctor home as the user holds it: ShowFlag 2 with the packages of their paid package orders
     * (UserPackList), each with the doctors of the consults asked under it (DoctList: the doctor, ItemCd the consult's
     * kind, OrderId its order); else 3 with the packages whose service is over (CompleteOrders); else 1. RecPackList:
     * the packages on sale.
     */
    private JsonObject familyDoctor(Call c) {
        JsonArray mine = new JsonArray(), over = new JsonArray();
        List<JsonObject> orders = c.user == null ? new ArrayList<JsonObject>() : select(c, "orders", false);
        for (JsonObject o : orders) {
            int status = (int) num(o, "Status");
            if (!norm(o.get("OrderKind")).equals("pack") || status != 1 && status != 3 && status != 4) {
                continue;
            }
            JsonObject pack = o.getAsJsonObject("PackDetail").deepCopy();
            JsonArray doctors = new JsonArray();
            for (JsonObject e : orders) {
                if (norm(e.get("OrderKind")).equals("employ") && norm(e.get("PacgId")).equals(norm(pack.get("Id"))) && num(e, "Status") != 7) {
                    JsonObject d = out(c, "doctors", byKey(c, "doctors", e.get("TechId"))).getAsJsonObject();
                    d.add("ItemCd", e.get("ItemCd"));
                    d.add("OrderId", e.get("Id"));
                    doctors.add(d);
                }
            }
            pack.add("DoctList", doctors);
            pack.add("ServiceList", new JsonArray());
            (status == 1 ? mine : over).add(pack);
        }
        JsonObject home = new JsonObject();
        home.addProperty("ShowFlag", mine.size() > 0 ? 2 : over.size() > 0 ? 3 : 1);
        home.add("UserPackList", mine);
        home.add("CompleteOrders", over);
        home.add("RecPackList", expand(c, new JsonPrimitive("@packs"), null, 0));
        return home;
    }

    /** A field of the item of its family-doctor package (PacgId) that a consult order was made on (ItemCd), else 0. */
    private JsonElement packItem(JsonObject order, String field) {
        JsonObject pack = order == null ? null : byId("packs", (int) num(order, "PacgId"));
        for (JsonElement e : pack == null ? new JsonArray() : pack.getAsJsonArray("ItemList")) {
            if (norm(e.getAsJsonObject().get("ItemCd")).equals(norm(order.get("ItemCd"))) && e.getAsJsonObject().has(field)) {
                return e.getAsJsonObject().get(field);
            }
        }
        return new JsonPrimitive(0);
    }

    /** Per cart code (BuyCd 1..4): the kind of the goods, and their name, shop id and shop name fields. */
    private static final String[] CART_KINDS = {null, "packs", "hskpitems", "drugs", "nursingpacks"};
    private static final String[][] CART_FIELDS = {null, {"Name", "Id", "Name"}, {"ItemName", "MercId", "MercName"},
            {"DrugName", "PharId", "PharName"}, {"PackName", "NursId", "NursName"}};

    private JsonObject cart(Call c) {
        if (c.op.equals("cartset")) {
            // BuyCd, the app's cart codes: 1 a family-doctor package (its own shop), 2 a housekeeping item (its
            // merchant is the shop), 3 a drug (its pharmacy), 4 a nursing-home package (its home)
            int buy = (int) c.num("BuyCd");
            boolean drug = buy == 3;
            JsonObject goods = buy < 1 || buy > 4 ? null : byKey(c, CART_KINDS[buy], c.data.get("GdsId"));
            if (goods == null) {
                throw new Refusal(NOT_FOUND, "商品不存在");
            }
            JsonObject item = null;
            for (JsonObject r : select(c, "cart", false)) {
                if (norm(r.get("GdsId")).equals(c.str("GdsId")) && norm(r.get("BuyCd")).equals(norm(c.data.get("BuyCd")))) {
                    item = r;
                }
            }
            int n = (int) c.num("GdsNum");
            if (n <= 0) {
                rows("cart").remove(item);
            } else if (item != null) {
                item.addProperty("GdsNum", n);
                item.addProperty("Num", n);
            } else {
                item = new JsonObject();
                item.addProperty("UserId", c.user.get("Id").getAsInt());
                for (String k : new String[] {"GdsId", "GdsPid", "BuyCd"}) {
                    item.add(k, c.data.get(k));
                }
                item.addProperty("GdsNum", n);
                item.addProperty("Num", n);
                item.add("ServiceId", goods.get("Id"));
                item.add("ServiceName", goods.get(CART_FIELDS[buy][0]));
                item.add("MercId", goods.get(CART_FIELDS[buy][1]));
                item.add("MercName", goods.get(CART_FIELDS[buy][2]));
                item.addProperty("ValidFlag", 1);
                if (drug) {
                    item.add("ServiceOne", goods.get("FactName"));
                    item.add("ServiceTwo", goods.get("Standard"));
                }
                for (String k : new String[] {"PhotoPath", "Price", "Standard", "UnitCd"}) {
                    if (goods.has(k)) {
                        item.add(k, goods.get(k));
                    }
                }
                insert("cart", item);
            }
            return envelope(c, OK, "成功", cartGroups(c), 0);
        }
        if (c.op.equals("cartorder")) {
            // the cart rows the request's entries name become one order (all when it names none): an entry of
            // drugs names its pharmacy's drugs in DrugList, another entry its row by Id
            Set<String> named = new HashSet<String>();
            if (c.data.has("CartOrders") && c.data.get("CartOrders").isJsonArray()) {
                for (JsonElement e : c.data.getAsJsonArray("CartOrders")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonArray drugs = o.has("DrugList") && o.get("DrugList").isJsonArray() ? o.getAsJsonArray("DrugList") : new JsonArray();
                    for (JsonElement d : drugs) {
                        named.add(norm(o.get("BuyCd")) + "/" + norm(o.get("MercId")) + "/" + norm(d.getAsJsonObject().get("Id")));
                    }
                    if (drugs.size() == 0) {
                        named.add(norm(o.get("Id")));
                    }
                }
            }
            JsonArray detail = new JsonArray();
            double total = 0;
            for (JsonObject r : select(c, "cart", false)) {
                if (named.isEmpty() || named.contains(norm(r.get("Id")))
                        || named.contains(norm(r.get("BuyCd")) + "/" + norm(r.get("MercId")) + "/" + norm(r.get("ServiceId")))) {
                    detail.add(out(c, "cart", r));
                    total += num(r, "Price") * num(r, "GdsNum");
                    rows("cart").remove(r);
                }
            }
            if (detail.size() == 0) {
                throw new Refusal(NOT_FOUND, "购物车是空的");
            }
            JsonObject order = new JsonObject();
            order.addProperty("UserId", c.user.get("Id").getAsInt());
            order.addProperty("OrderKind", "cart");
            order.add("Name", main(detail.get(0).getAsJsonObject()));
            order.add("OrderDetail", detail);
            order.addProperty("TotalAmt", total);
            order.addProperty("AddTime", System.currentTimeMillis());
            insert("orders", order);
            priceOrder(order);
            return envelope(c, OK, "成功", out(c, "orders", order), 0);
        }
        return envelope(c, OK, "", cartGroups(c), 0);
    }

    private JsonObject exchange(Call c) {
        if (c.op.equals("redeem")) {
            // points for a gift of the mall
            JsonObject item = one(c);
            if (num(item, "RestNum") <= 0) {
                throw new Refusal(REFUSED, "已兑换完");
            }
            if (num(c.user, "LeftVal") < num(item, "IntgVal")) {
                throw new Refusal(REFUSED, "积分不足");
            }
            c.user.addProperty("LeftVal", (long) (num(c.user, "LeftVal") - num(item, "IntgVal")));
            item.addProperty("RestNum", (long) num(item, "RestNum") - 1);
            JsonObject rec = new JsonObject();
            rec.addProperty("UserId", c.user.get("Id").getAsInt());
            rec.add("CmdtId", item.get("Id"));
            rec.add("CmdtName", item.get("CmdtName"));
            rec.add("PhotoPath", item.get("SurfacePlot"));
            rec.add("IntgVal", item.get("IntgVal"));
            rec.add("VoltName", c.user.get("NickName"));
            rec.addProperty("AddTime", System.currentTimeMillis());
            insert("exchanges", rec);
            return envelope(c, OK, "兑换成功", out(c, "exchanges", rec), 0);
        }
        if (c.op.equals("coupon")) {
            // a code of the coupon codes the data file lists gives the user that coupon, once
            JsonObject code = null;
            for (JsonObject r : rows("couponcodes")) {
                if (norm(r.get("Code")).equalsIgnoreCase(c.str("Text").trim())) {
                    code = r;
                }
            }
            if (code == null) {
                throw new Refusal(CODE_ERROR, "兑换码无效");
            }
            for (JsonObject r : select(c, "coupons", false)) {
                if (norm(r.get("Code")).equals(norm(code.get("Code")))) {
                    throw new Refusal(REFUSED, "该兑换码已使用");
                }
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("UserId", c.user.get("Id").getAsInt());
            for (String k : new String[] {"Code", "Type", "CoupName", "Amt", "LimitAmt", "Content"}) {
                rec.add(k, code.get(k));
            }
            rec.addProperty("Status", 2);
            rec.addProperty("BeginDate", System.currentTimeMillis());
            rec.addProperty("EndDate", System.currentTimeMillis() + (long) num(code, "Days") * 86400000L);
            insert("coupons", rec);
            return envelope(c, OK, "兑换成功", out(c, "coupons", rec), 1);
        }
        // eval: an evaluation of what the order (or service record) was for; the order is then evaluated
        JsonObject rec = one(c);
        if (num(rec, "EvalFlag") == 1 || num(rec, "eval_flag") == 1) {
            throw new Refusal(REFUSED, "该订单已评价");
        }
        JsonObject e = new JsonObject();
        for (Map.Entry<String, JsonElement> d : c.data.entrySet()) {
            if (!c.field(d.getKey()).equals("-")) {
                e.add(d.getKey(), d.getValue());
            }
        }
        e.add("OrderId", rec.get("Id"));
        // what is evaluated: the kind's goods the data file names (a family-doctor package ..), else the doctor
        String[] of = objects.getAsJsonObject("evalOf").has(norm(rec.get("OrderKind")))
                ? objects.getAsJsonObject("evalOf").get(norm(rec.get("OrderKind"))).getAsString().split(":") : null;
        JsonElement who = of != null ? rec.get(of[1]) : rec.has("TechId") ? rec.get("TechId") : rec.get("DoctId");
        e.addProperty("ObjKind", of != null ? of[0] : who != null ? "doctors" : c.kind);
        e.add("ObjId", who != null ? who : rec.get("Id"));
        String phone = c.user.get("Telephone").getAsString();
        e.add("CustName", c.user.get("NickName"));
        e.addProperty("CustTel", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        if (e.has("Labels") && !e.has("EvalLabels")) {
            e.add("EvalLabels", e.get("Labels"));
        }
        if (e.has("EvalLabels")) {
            // the labels chosen, by their ids, as the evaluation list shows them
            Call q = new Call("all evallabels LabelId=" + norm(e.get("EvalLabels")).replace(' ', '_'), c.header, new JsonObject());
            e.add("EvalLabelList", out(q, "evallabels", select(q, "evallabels", false)));
        }
        e.addProperty("AddTime", System.currentTimeMillis());
        insert("evaluations", e);
        rec.addProperty("EvalFlag", 1);
        rec.addProperty("eval_flag", 1);
        JsonArray st = objects.getAsJsonObject("orderStatus").getAsJsonArray(norm(rec.get("OrderKind")));
        if (st != null && st.size() > 3 && num(rec, "Status") == st.get(2).getAsInt()) {
            rec.add("Status", st.get(3));   // it awaited its evaluation: it is complete now
        }
        return envelope(c, OK, "评价成功", null, 0);
    }

    // ---------------------------------------------------------------- account rules

    private JsonObject account(Call c) {
        String op = c.op;
        String phone = c.str("PhoneNumber");
        if (op.equals("exists")) {
            if (userByPhone(phone) != null) {
                throw new Refusal(PHONE_ERROR_REG, "该手机号已注册");
            }
            return envelope(c, OK, "", null, 0);
        }
        if (op.equals("imgcode")) {
            String key = hex(8);
            String code = String.format("%04d", random.nextInt(10000));
            imgCodes.put(key, code);
            imgCodes.put("device:" + first(c.header, "DeviceId"), code);
            return envelope(c, OK, "", new JsonPrimitive(url + "/h5/ValidImg/" + key), 0);
        }
        if (op.equals("code") || op.equals("imgvalid") || op.equals("pattcode")) {
            JsonObject patient = null;
            if (op.equals("pattcode")) {
                patient = one(c);   // the code goes to the patient's own phone
                phone = patient.get("Telephone").getAsString();
            }
            if (op.equals("imgvalid") && !c.str("ImgValidCode").equals(imgCodes.get("device:" + first(c.header, "DeviceId")))) {
                throw new Refusal(CODE_ERROR, "图形验证码错误");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, code);
            JsonObject o = new JsonObject();
            o.addProperty("Code", code);
            o.addProperty("Telephone", phone);
            return envelope(c, OK, "验证码已发送：" + code, o, 0);
        }
        if (op.equals("register") || op.equals("reset") || op.equals("bindpatt")) {
            if (!c.str("CaptchaCode").equals(codes.get(phone))) {
                throw new Refusal(CODE_ERROR, "验证码错误");
            }
            JsonObject u = userByPhone(phone);
            if (op.equals("register")) {
                if (u != null) {
                    throw new Refusal(PHONE_ERROR_REG, "该手机号已注册");
                }
                u = new JsonObject();
                u.addProperty("Telephone", phone);
                u.addProperty("NickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                u.addProperty("Password", c.str("Password"));
                for (Map.Entry<String, JsonElement> e : objects.getAsJsonObject("newUser").entrySet()) {
                    u.add(e.getKey(), e.getValue());
                }
                insert("users", u);
                u.add("UserId", u.get("Id"));
                // a chat (VoIP) account of their own, named from the id as the seeded user's is
                u.addProperty("VoipAccount", String.format("user%04d", u.get("Id").getAsInt()));
                u.addProperty("VoipPwd", hex(4));
                for (JsonObject card : new ArrayList<JsonObject>(rows("cashcards"))) {
                    if (phone.equals(norm(card.get("GiveTel"))) && num(card, "GiveFlag") == 1 && num(card, "GiveId") == 0) {
                        handOver(card, u);   // the health cards given to this phone before it signed up
                    }
                }
            } else if (op.equals("reset")) {
                if (u == null) {
                    throw new Refusal(PHONE_ERROR, "该手机号未注册");
                }
                u.addProperty("Password", c.str("Password"));
            } else {
                codes.remove(phone);
                JsonObject p = one(c);
                p.addProperty("Telephone", phone);
                p.addProperty("BindFlag", 1);
                return envelope(c, OK, "绑定成功", out(c, "patients", p), 0);
            }
            codes.remove(phone);
            return envelope(c, OK, op.equals("register") ? "注册成功" : "密码已重置", op.equals("register") ? login(c, u) : null, 0);
        }
        if (op.equals("login")) {
            JsonObject u = userByPhone(phone);
            if (u == null) {
                throw new Refusal(PHONE_ERROR, "该手机号未注册");
            }
            if (!c.str("Password").equals(u.get("Password").getAsString())) {
                throw new Refusal(REFUSED, "密码错误");
            }
            return envelope(c, OK, "登录成功", login(c, u), 0);
        }
        if (op.equals("token")) {
            return envelope(c, OK, "", null, 0);
        }
        if (op.equals("logout")) {
            tokens.values().remove(c.user.get("Id").getAsInt());
            return envelope(c, OK, "已退出", null, 0);
        }
        if (op.equals("password")) {
            if (!c.str("Pwd").equals(c.user.get("Password").getAsString())) {
                throw new Refusal(REFUSED, "原密码错误");
            }
            c.user.addProperty("Password", c.str("NewPwd"));
            return envelope(c, OK, "修改成功", null, 0);
        }
        if (op.equals("checkpass")) {
            if (!c.str("PassWord").equals(c.user.get("Password").getAsString())) {
                throw new Refusal(REFUSED, "密码错误");
            }
            return envelope(c, OK, "", null, 0);
        }
        if (op.equals("me")) {
            // SaveUserSingleInfo: Type says which field Text changes; SaveUserInfo: the fields themselves
            JsonObject fields = objects.getAsJsonObject("userFields");
            if (c.data.has("Type") && fields.has(c.str("Type"))) {
                c.user.add(fields.get(c.str("Type")).getAsString(), c.data.get("Text"));
            } else {
                for (Map.Entry<String, JsonElement> e : c.data.entrySet()) {
                    c.user.add(e.getKey(), e.getValue());
                }
            }
            for (Map.Entry<String, JsonElement> f : c.fixed.entrySet()) {
                c.user.add(f.getKey(), f.getValue());   // ChangeUserInfo: ID photos sent, the check waits for review (2)
            }
            return envelope(c, OK, "保存成功", out(c, "users", c.user), 0);
        }
        if (op.equals("point")) {
            // a done task's reward (Id: its OperNo), claimed once: its points (积分) and growth (成长值) go to the user
            JsonObject task = null;
            for (JsonObject t : rows("tasks")) {
                if (norm(t.get("OperNo")).equals(c.str("Id")) && num(t, "ClickCd") == 1) {
                    task = t;
                }
            }
            if (task == null) {
                throw new Refusal(REFUSED, "该任务奖励不可领取");
            }
            int val = (int) num(task, "ScoreVal");
            c.user.addProperty("LeftVal", (long) num(c.user, "LeftVal") + val);
            c.user.addProperty("AllVal", (long) num(c.user, "AllVal") + val);
            task.addProperty("ClickCd", 2);
            JsonObject score = new JsonObject();
            score.add("UserId", c.user.get("Id"));
            score.addProperty("AddTime", System.currentTimeMillis());
            score.add("ChangeCont", task.get("TaskName"));
            score.addProperty("ScoreVal", val);
            insert("scores", score);
            return envelope(c, OK, "领取成功", null, 0);
        }
        if (op.equals("vipback")) {
            // the membership fee back to the balance once its year is out (else 88 and the day it can be), and the membership ends
            if (num(c.user, "VipGrade") <= 0) {
                throw new Refusal(REFUSED, "您还不是会员");
            }
            if (num(c.user, "IsOverdue") != 1) {
                throw new Refusal(88, String.format("%tF", (long) num(c.user, "CanRefundTime")));
            }
            c.user.addProperty("LeftAmt", num(c.user, "LeftAmt") + num(c.user, "VipFee"));
            c.user.addProperty("DrawAmt", num(c.user, "DrawAmt") + num(c.user, "VipFee"));
            for (String f : new String[] {"VipGrade", "VipFee", "VipFreeCount", "VipLeftCount", "IsOverdue", "CanRefundTime"}) {
                c.user.addProperty(f, 0);
            }
            return envelope(c, OK, "退款成功", null, 0);
        }
        if (op.equals("cookie")) {
            String cookie = cookie(c.user);
            JsonObject o = new JsonObject();
            o.addProperty("Cookie", cookie);
            return envelope(c, OK, "", o, 0);
        }
        if (op.equals("imei")) {
            c.user.addProperty("Imei15", c.str("Keywords"));
            return envelope(c, OK, "绑定成功", out(c, "users", c.user), 0);
        }
        if (op.equals("qiniu")) {
            String t = "upload-" + hex(12);
            uploadTokens.add(t);
            JsonObject o = new JsonObject();
            o.addProperty("Token", t);
            o.addProperty("UrlPrefix", url + "/files/");
            return envelope(c, OK, "", o, 0);
        }
        if (op.equals("time")) {
            JsonObject o = new JsonObject();
            o.addProperty("CurrentTime", System.currentTimeMillis());
            return envelope(c, OK, "", o, 0);
        }
        throw new IllegalStateException("unknown operation " + op);
    }

    /**
     * The watch server's cookie for a user: their id and a digest of their stored password, so that it stays
     * good across restarts of this server (the app keeps it until sign-out) and ends with a password change.
     */
    private static String cookie(JsonObject user) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(("watch:" + user.get("Id").getAsString() + ":"
                    + user.get("Password").getAsString()).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("sessionid=" + user.get("Id").getAsString() + "-");
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject login(Call c, JsonObject u) {
        String token = hex(16);
        tokens.put(token, u.get("Id").getAsInt());
        u.addProperty("Token", token);
        c.user = u;
        return out(c, "users", u).getAsJsonObject();
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : rows("users")) {
            if (phone.length() > 0 && phone.equals(u.get("Telephone").getAsString())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject byId(String kind, int id) {
        for (JsonObject r : rows(kind)) {
            if (r.has("Id") && r.get("Id").getAsInt() == id) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- watch / device server

    /** ApiService2: /api/device/IMEI[/..], /api/person/self, /api/locationdata; the cookie names the user. */
    private JsonObject watch(HttpExchange ex, String path, Map<String, String> form) {
        JsonObject res = new JsonObject();
        JsonObject user = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String v = part.trim();
            if (v.matches("sessionid=\\d+-[0-9a-f]+")) {
                JsonObject u = byId("users", Integer.parseInt(v.substring(10, v.indexOf('-'))));
                if (u != null && cookie(u).equals(v)) {
                    user = u;
                }
            }
        }
        if (user == null) {
            return watchAnswer(res, "请先登录");
        }
        int uid = user.get("Id").getAsInt();
        if (path.equals("/api/person/self")) {
            JsonObject o = new JsonObject();
            o.addProperty("avatar_url", "/img/avatar" + uid + ".png");
            o.add("name", user.get("NickName"));
            res.add("obj", o);
            return watchAnswer(res, null);
        }
        String imei = path.startsWith("/api/device/") ? path.substring(12).split("/")[0]
                : form.containsKey("device") ? form.get("device") : "";
        JsonObject dev = null;
        for (JsonObject d : rows("devices")) {
            if (d.get("imei").getAsString().equals(imei)) {
                dev = d;
            }
        }
        if (dev == null || !imei.equals(user.has("Imei15") ? user.get("Imei15").getAsString() : "")) {
            return watchAnswer(res, "设备不存在或未绑定");
        }
        String sub = path.startsWith("/api/device/") ? path.substring(12 + imei.length()).replaceAll("^/|/$", "") : "";
        if (path.equals("/api/locationdata")) {
            res.add("objs", dev.get("track"));
        } else if (sub.isEmpty()) {
            // the watch reads its battery when asked: the reading's time, on the watch server's clock (Beijing time
            // written as UTC, 8 hours ahead, as the app takes it)
            dev.getAsJsonObject("remaining_power_updated_at").addProperty("$date", System.currentTimeMillis() + 8 * 3600000L);
            res.add("obj", dev);
        } else if (sub.equals("get_wifi")) {
            res.add("objs", dev.get("wifi"));
        } else if (sub.equals("data/locationdata")) {
            // the watch locates itself every frequency_location minutes: its place is that of the last such reading
            long every = dev.get("frequency_location").getAsLong() * 60000;
            dev.getAsJsonObject("location").getAsJsonObject("locationdata").getAsJsonObject("time_begin")
                    .addProperty("$date", System.currentTimeMillis() / every * every + 8 * 3600000L);
            res.add("obj", dev.get("location"));
        } else if (sub.equals("edit")) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                dev.add(e.getKey(), formValue(dev.get(e.getKey()), e.getValue()));
            }
        } else if (sub.startsWith("sos_numbers/") || sub.startsWith("fences/")) {
            String list = sub.startsWith("sos") ? "sos_numbers" : "fences";
            int seq = Integer.parseInt(sub.substring(sub.indexOf('/') + 1));
            JsonArray items = dev.getAsJsonArray(list);
            JsonObject item = null;
            for (JsonElement e : items) {
                if (e.getAsJsonObject().get("seqid").getAsInt() == seq) {
                    item = e.getAsJsonObject();
                }
            }
            if (form.containsKey("clear")) {   // the app clears a fence with clear=0, a number with clear=1
                items.remove(item);
            } else {
                if (item == null) {
                    // a new entry starts as the watch keeps a blank one (its switches booleans, its times 0)
                    item = objects.getAsJsonObject(list.equals("fences") ? "newFence" : "newSosNumber").deepCopy();
                    item.addProperty("seqid", seq);
                    items.add(item);
                }
                for (Map.Entry<String, String> e : form.entrySet()) {
                    item.add(e.getKey(), e.getKey().equals("safe_area") ? polygon(e.getValue()) : formValue(item.get(e.getKey()), e.getValue()));
                }
            }
        } else if (sub.equals("restart") || sub.equals("restore")) {
            dev.addProperty("online", true);
        } else {
            return watchAnswer(res, "没有这个接口");
        }
        return watchAnswer(res, null);
    }

    private static JsonObject watchAnswer(JsonObject res, String error) {
        res.addProperty("success", error == null);
        res.addProperty("error_desc", error == null ? "" : error);
        return res;
    }

    /** A fence's area as the app sends it ("lng,lat;" its corners, the first again at the end) as the watch keeps it. */
    private static JsonObject polygon(String points) {
        JsonArray ring = new JsonArray();
        for (String p : points.split(";")) {
            JsonArray point = new JsonArray();
            for (String v : p.split(",")) {
                point.add(Double.parseDouble(v.trim()));
            }
            ring.add(point);
        }
        JsonArray rings = new JsonArray();
        rings.add(ring);
        JsonObject area = new JsonObject();
        area.addProperty("type", "Polygon");
        area.add("coordinates", rings);
        return area;
    }

    /** A form field as JSON, typed like the value it replaces (the app sends 1/0 for switches the watch keeps as booleans). */
    private static JsonElement formValue(JsonElement was, String v) {
        if (was != null && was.isJsonPrimitive() && was.getAsJsonPrimitive().isBoolean()) {
            return new JsonPrimitive(v.equals("1") || v.equalsIgnoreCase("true"));
        }
        if (v.equals("true") || v.equals("false")) {
            return new JsonPrimitive(Boolean.parseBoolean(v));
        }
        if (v.matches("-?\\d{1,9}")) {
            return new JsonPrimitive(Integer.parseInt(v));
        }
        return new JsonPrimitive(v);
    }

    // ---------------------------------------------------------------- uploads, images, pages

    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(ex.getRequestBody());
        JsonObject o = new JsonObject();
        // Only a token that the qiniu operation issued is accepted, and it carries no policy,
        // signature or deadline, whereas Qiniu checks a signed upload policy and its expiry.
        if (!uploadTokens.contains(q.get("token"))) {
            o.addProperty("error", "bad token");
            send(ex, 401, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash;
        try {
            StringBuilder sb = new StringBuilder();
            // hash is the plain SHA-1 of the body in lower-case hex, whereas Qiniu's hash is its
            // etag, a URL-safe Base64 of a prefixed SHA-1, so the two never agree for the same
            // file.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                sb.append(String.format("%02x", b));
            }
            hash = sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // without a key the file is kept under its hash, as Qiniu does
        String key = q.get("key") == null || q.get("key").isEmpty() ? hash : q.get("key");
        files.put(key, body);
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        sendJson(ex, o);
    }

    /** Baidu's place search (v1): the seeded places in the region (a city) whose names hold the query. */
    private JsonObject places(Map<String, String> form) {
        // Only query, region, location and radius are read: the ak key is never checked and every
        // match comes back in one answer, whereas Baidu's place search refuses a request without a
        // valid ak and pages its results through page_size and page_num.
        String query = form.containsKey("query") ? form.get("query") : "";
        String region = form.containsKey("region") ? form.get("region").replaceAll("市$", "") : "";
        // a circle search (location "lat,lng", radius in metres) answers the places within it, the nearest first
        String[] at = form.containsKey("location") ? form.get("location").split(",") : null;
        double radius = form.containsKey("radius") ? Double.parseDouble(form.get("radius")) : 1000;
        List<JsonObject> places = new ArrayList<JsonObject>(rows("places"));
        if (at != null) {
            places.sort((a, b) -> Double.compare(metres(a, at), metres(b, at)));
        }
        JsonArray results = new JsonArray();
        for (JsonObject p : places) {
            if ((at != null ? metres(p, at) <= radius : !query.isEmpty()) && p.get("name").getAsString().contains(query)
                    && p.get("city").getAsString().startsWith(region)) {
                JsonObject r = p.deepCopy();
                r.remove("city");
                results.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("results", results);
        return o;
    }

    /** Metres from the place to the point {lat, lng}. */
    private static double metres(JsonObject place, String[] at) {
        JsonObject l = place.getAsJsonObject("location");
        return metres(l.get("lat").getAsDouble(), l.get("lng").getAsDouble(), Double.parseDouble(at[0]), Double.parseDouble(at[1]));
    }

    /** Metres from the record (Latitude, Longitude) to the position the request sends. */
    private static double metres(Call c, JsonObject r) {
        return metres(num(r, "Latitude"), num(r, "Longitude"), c.num("Latitude"), c.num("Longitude"));
    }

    /** Metres between two points (on the sphere, near the second point). */
    private static double metres(double lat, double lng, double toLat, double toLng) {
        return 111195 * Math.hypot(lat - toLat, (lng - toLng) * Math.cos(Math.toRadians(toLat)));
    }

    private void html(HttpExchange ex, String page) throws IOException {
        String title, text;
        if (page.startsWith("ValidImg/") && imgCodes.containsKey(page.substring(9))) {
            title = "图形验证码";
            text = imgCodes.get(page.substring(9));
        } else if (pages.has(page)) {
            title = pages.getAsJsonArray(page).get(0).getAsString();
            text = pages.getAsJsonArray(page).get(1).getAsString();
        } else {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A small one-colour PNG; the colour comes from the name, so different images look different. */
    static byte[] png(String name) throws IOException {
        int w = 16, h = 16, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[4096];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long v = crc.getValue();
        out.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }

    // ---------------------------------------------------------------- values

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String first(JsonObject o, String... names) {
        for (String n : names) {
            if (o != null && o.has(n) && !o.get(n).isJsonNull() && !o.get(n).getAsString().isEmpty()) {
                return o.get(n).getAsString();
            }
        }
        return null;
    }

    /** No value: absent, null, empty, 0 or -1 (the app sends 0 or -1 for "all"); digits such as a code "0000" are one. */
    static boolean blank(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return true;
        }
        if (!e.isJsonPrimitive()) {
            return false;
        }
        String s = norm(e);
        return s.isEmpty() || (s.equals("0") || s.equals("-1")) && !e.getAsString().trim().matches("0\\d+");
    }

    /** A record's value is the one wanted, or a list holding it (a department's HospIds: the hospitals that have it). */
    static boolean holds(JsonElement have, String want) {
        if (have != null && have.isJsonArray()) {
            for (JsonElement e : have.getAsJsonArray()) {
                if (norm(e).equals(want)) {
                    return true;
                }
            }
            return false;
        }
        return norm(have).equals(want);
    }

    /** A value as text, numbers without a needless ".0", so that 3 and 3.0 and "3" compare equal. */
    static String norm(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (!e.isJsonPrimitive()) {
            return e.toString();
        }
        String s = e.getAsString().trim();
        try {
            double d = Double.parseDouble(s);
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
            return String.valueOf(d);
        } catch (NumberFormatException x) {
            return s;
        }
    }

    static double num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
