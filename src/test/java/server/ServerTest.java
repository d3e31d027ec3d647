/*
 * Starts the local Server before each test and talks to it over real HTTP as the app's client
 * does. Every call carries one apiRequest field holding JSON with a Header and a Data object. The
 * header has device fields, an optional Token, and an MD5 Hash of the Data JSON followed by the
 * timestamp. The tests cover sign-up with an SMS code and login, paged and filtered doctor lists,
 * ordering, paying and cancelling, collections, refused requests and their status codes, the watch
 * cookie, and uploads. They rely on the server's seeded user, doctors, orders and wallet.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/** Drives the backend stand-in over HTTP the way api/ApiService does: one apiRequest = {Header, Data}. */
public class ServerTest {

    /**
     * Passwords are sent as the MD5 hex of the plain text. PHONE is already registered on the
     * server, which the first sign-up check expects (status 1).
     */
    static final String PHONE = "13800000001", PASSWORD = md5("123456");

    Server server;

    @Before
    public void start() throws Exception {
        // A fresh server per test keeps the orders, balance and collections changed by one test
        // out of the others.
        server = Server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void signUpWithTheSentCodeThenSignIn() throws Exception {
        // Status 1 means the number is taken and 0 means it is free.
        assertEquals(1, status(post("/api/user/PhoneNumberExists", null, "PhoneNumber", PHONE)));
        assertEquals(0, status(post("/api/user/PhoneNumberExists", null, "PhoneNumber", "13911112222")));
        // The reply returns the sent code, so the test can complete the registration with it.
        String code = post("/api/user/SendCaptCha", null, "PhoneNumber", "13911112222")
                .getAsJsonObject("Response").get("Code").getAsString();

        // Picks a code that is guaranteed to differ from the real one.
        String wrong = code.equals("123456") ? "654321" : "123456";
        // A wrong code gives status 3, and the right one gives 0.
        assertEquals(3, status(post("/api/user/PhoneRegister", null,
                "PhoneNumber", "13911112222", "CaptchaCode", wrong, "Password", md5("secret"))));
        assertEquals(0, status(post("/api/user/PhoneRegister", null,
                "PhoneNumber", "13911112222", "CaptchaCode", code, "Password", md5("secret"))));

        // A wrong password gives status 4.
        assertEquals(4, status(post("/api/user/PhoneLogin", null, "PhoneNumber", "13911112222", "Password", md5("nope"))));
        JsonObject user = post("/api/user/PhoneLogin", null, "PhoneNumber", "13911112222", "Password", md5("secret"))
                .getAsJsonObject("Response");
        assertEquals("13911112222", user.get("Telephone").getAsString());
        // The token travels only in the header, with no data, and status 0 means it is accepted.
        assertEquals(0, status(post("/api/user/ValidUserToken", user.get("Token").getAsString())));
    }

    @Test
    public void doctorListPagesAndFilters() throws Exception {
        // City 350200 holds four doctors. A page size of 3 gives 3 on page 1 and the last one, Id
        // 4, on page 2.
        JsonObject page1 = get("/api/homedoctor/GetTechnicianOnlineByPage", null,
                "PageIndex", 1, "PageSize", 3, "CityId", 350200, "OnlineStatus", 0, "Longitude", 118.1, "Latitude", 24.4);
        assertEquals(4, page1.get("TotalSize").getAsInt());
        assertEquals(3, page1.getAsJsonArray("Response").size());
        JsonArray page2 = get("/api/homedoctor/GetTechnicianOnlineByPage", null,
                "PageIndex", 2, "PageSize", 3, "CityId", 350200).getAsJsonArray("Response");
        assertEquals(1, page2.size());
        assertEquals(4, page2.get(0).getAsJsonObject().get("Id").getAsInt());

        // Filtering by hospital 2 must return two doctors, each with HospId 2.
        JsonArray hosp2 = get("/api/technician/GetDoctorListByPage", null, "PageIndex", 1, "CityId", 350200, "HospId", 2)
                .getAsJsonArray("Response");
        assertEquals(2, hosp2.size());
        for (JsonElement d : hosp2) {
            assertEquals(2, d.getAsJsonObject().get("HospId").getAsInt());
        }
    }

    @Test
    public void orderIsStoredPaidOnlyFromTheBalanceAndCancelled() throws Exception {
        String token = login();
        JsonObject order = post("/api/visitorder/CreateVisitOrder10", token, "ServiceId", 1, "Num", 2, "TechId", 4,
                "AddressId", 1, "CityId", 350200, "AppointTimeStamp", System.currentTimeMillis()).getAsJsonObject("Response");
        int id = order.get("OrderId").getAsInt();
        // Two of service 1 cost 398, that is 199 each.
        assertEquals(398.0, order.get("TrueAmt").getAsDouble(), 0.001);
        assertEquals("上门康复理疗", order.get("ServiceName").getAsString());
        assertTrue(ids(get("/api/visitorder/GetVisitOrderListByType", token, "PageIndex", 1, "PageSize", 10, "Type", 1)).contains("," + id + ","));

        // Alipay is only prepared: the order stays unpaid
        assertNotNull(post("/api/visitorder/AlipayVisitOrder", token, "Id", id).getAsJsonObject("Response").get("Res"));
        // Looking the order up by its trade number still gives status 1.
        assertEquals(1, get("/api/wallet/GetOrderStatusByOrderNo", token, "TradeNo", order.get("OrderNo").getAsString())
                .getAsJsonObject("Response").get("Status").getAsInt());

        // part from the balance (500): the rest is left to pay, the balance goes down
        JsonObject paid = post("/api/order/OrderPayWithCashOrBalance", token, "OrderId", id, "CashVal", 98.0, "BalAmt", 300.0, "OrderType", 1);
        assertEquals(98.0, paid.getAsJsonObject("Response").get("PayAmt").getAsDouble(), 0.001);
        assertEquals(200.0, get("/api/wallet/GetWalletHome", token).getAsJsonObject("Response").get("LeftAmt").getAsDouble(), 0.001);
        // Paying the remaining 98 from the balance gives status 2 and leaves 102.
        assertEquals(2, post("/api/order/OrderPayWithCashOrBalance", token, "OrderId", id, "CashVal", 0, "BalAmt", 98.0)
                .getAsJsonObject("Response").get("Status").getAsInt());
        // the seeded unpaid order of 120 is more than the 102 left
        assertEquals(4, status(post("/api/order/OrderPayWithCashOrBalance", token, "OrderId", 2, "CashVal", 0, "BalAmt", 120.0)));

        // This reply uses the lower-case meta/status envelope, not Meta/Status.
        JsonObject cancelled = post("/api/visitorder/CancelVisitOrder", token, "OrderId", id);
        assertEquals(0, cancelled.getAsJsonObject("meta").get("status").getAsInt());
        // The cancelled order reads status 7 and no longer appears in the type 2 list.
        assertEquals(7, get("/api/visitorder/GetVisitOrderDetailById", token, "id", id).getAsJsonObject("Response").get("Status").getAsInt());
        assertFalse(ids(get("/api/visitorder/GetVisitOrderListByType", token, "PageIndex", 1, "PageSize", 10, "Type", 2)).contains("," + id + ","));
    }

    @Test
    public void collectionIsAddedAndRemoved() throws Exception {
        String token = login();
        // The same ObjId and CollId pair both adds the entry and removes it later.
        assertEquals(0, status(post("/api/collection/AddCollection", token, "ObjId", 3, "CollId", 8)));
        JsonObject list = get("/api/collection/GetNewUserCollectionList", token, "PageIndex", 1, "PageSize", 10, "CollId", 8);
        assertTrue(ids(list).contains(",3,"));
        // The doctor detail's IsCollection flag follows the collection: 1 after adding and 0 after
        // deleting.
        assertEquals(1, get("/api/technician/GetDoctorInfoByDoctId", token, "Id", 3).getAsJsonObject("Response").get("IsCollection").getAsInt());

        assertEquals(0, status(post("/api/collection/DeleteCollection", token, "ObjId", 3, "CollId", 8)));
        assertFalse(ids(get("/api/collection/GetNewUserCollectionList", token, "PageIndex", 1, "PageSize", 10, "CollId", 8)).contains(",3,"));
        assertEquals(0, get("/api/technician/GetDoctorInfoByDoctId", token, "Id", 3).getAsJsonObject("Response").get("IsCollection").getAsInt());
    }

    @Test
    public void refusals() throws Exception {
        // Status 4 means a wrong password, 100 a missing or unknown token, and 2 a request that
        // lacks a required field (no Password, or no OrderId).
        assertEquals(4, status(post("/api/user/PhoneLogin", null, "PhoneNumber", PHONE, "Password", md5("wrong"))));
        assertEquals(100, status(get("/api/info/GetAddressList", null, "DefaultFlag", 0)));
        assertEquals(100, status(get("/api/info/GetAddressList", "no-such-token", "DefaultFlag", 0)));
        assertEquals(2, status(post("/api/user/PhoneLogin", null, "PhoneNumber", PHONE)));
        assertEquals(2, status(post("/api/visitorder/CancelVisitOrder", login())));
    }

    @Test
    public void watchTakesTheCookieAndUploadsAreServedBack() throws Exception {
        // The watch endpoints take the cookie from GetSwCookie. A wrong cookie gets success false,
        // and a form post to edit/ changes values that the next GET reads back, with fall_enable 0
        // as false.
        String cookie = get("/api/smartwatch/GetSwCookie", login()).getAsJsonObject("Response").get("Cookie").getAsString();
        String device = server.url() + "/watch/api/device/865000000000001";
        assertFalse(JsonParser.parseString(http("GET", device, "bad", null)).getAsJsonObject().get("success").getAsBoolean());
        http("POST", device + "/edit/", cookie, "step_objective=8000&fall_enable=0");
        JsonObject watch = JsonParser.parseString(http("GET", device, cookie, null)).getAsJsonObject().getAsJsonObject("obj");
        assertEquals(8000, watch.get("step_objective").getAsInt());
        assertFalse(watch.get("fall_enable").getAsBoolean());

        // The upload token from GetQiNiuToken allows a raw POST under a key. The same bytes are
        // then served at UrlPrefix plus that key.
        JsonObject qiniu = get("/api/user/GetQiNiuToken", null).getAsJsonObject("Response");
        String token = qiniu.get("Token").getAsString();
        JsonObject up = JsonParser.parseString(http("POST", server.url() + "/upload?key=a.png&token=" + token, null, "photo")).getAsJsonObject();
        assertEquals("a.png", up.get("key").getAsString());
        assertEquals("photo", http("GET", qiniu.get("UrlPrefix").getAsString() + "a.png", null, null));
    }

    // ------------------------------------------------------------ the client side, as ApiService sends it

    String login() throws Exception {
        return post("/api/user/PhoneLogin", null, "PhoneNumber", PHONE, "Password", PASSWORD)
                .getAsJsonObject("Response").get("Token").getAsString();
    }

    /**
     * Handles both reply envelopes the server uses: Meta/Status and meta/status.
     */
    static int status(JsonObject answer) {
        return answer.has("Meta") ? answer.getAsJsonObject("Meta").get("Status").getAsInt()
                : answer.getAsJsonObject("meta").get("status").getAsInt();
    }

    /**
     * Each id is wrapped in commas, so a check such as ",3," cannot match inside ",13," or ",31,".
     */
    static String ids(JsonObject answer) {
        StringBuilder sb = new StringBuilder(",");
        for (JsonElement e : answer.getAsJsonArray("Response")) {
            sb.append(e.getAsJsonObject().get("Id").getAsInt()).append(',');
        }
        return sb.toString();
    }

    JsonObject get(String path, String token, Object... data) throws Exception {
        return send("GET", path, token, data);
    }

    JsonObject post(String path, String token, Object... data) throws Exception {
        return send("POST", path, token, data);
    }

    /**
     * keysAndValues alternate key, value, and an odd count throws ArrayIndexOutOfBoundsException.
     * The same LinkedHashMap is serialised for the hash and for the pack, so both JSON strings
     * match. Timestamp is in seconds, so with data {"Id":1} and ts 1000 the hash is taken over
     * {"Id":1}1000.
     */
    JsonObject send(String method, String path, String token, Object... keysAndValues) throws Exception {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        long ts = System.currentTimeMillis() / 1000;
        header.put("DeviceId", "test-device");
        header.put("OSVersion", "15");
        header.put("AppVersion", 49);
        header.put("Timestamp", ts);
        header.put("OSType", 2);
        if (token != null) {
            header.put("Token", token);
        }
        header.put("Hash", md5(new Gson().toJson(data) + ts));
        Map<String, Object> pack = new LinkedHashMap<String, Object>();
        pack.put("Header", header);
        pack.put("Data", data);
        // The whole pack is URL-encoded into one apiRequest field. It goes in the query string for
        // GET and as the form body for POST.
        String query = "apiRequest=" + URLEncoder.encode(new Gson().toJson(pack), "UTF-8");

        return JsonParser.parseString(method.equals("GET") ? http("GET", server.url() + path + "?" + query, null, null)
                : http("POST", server.url() + path, null, query)).getAsJsonObject();
    }

    /** One HTTP exchange: a form (or raw) body for POST, the Cookie header ApiService2 sends. */
    static String http(String method, String url, String cookie, String body) throws Exception {
        // Every exchange must answer 200, so a server error fails the test here. The body is read
        // until read returns -1 and decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            answer.write(buf, 0, n);
        }
        in.close();
        return new String(answer.toByteArray(), StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            // The digest is taken as a positive BigInteger, and %032x pads it with leading zeros
            // so the hash always has 32 hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
