/*
 * Stand-in for the platform's server (a game's server is not rebuilt): a small JSON-over-HTTP
 * server on the JDK's com.sun.net.httpserver that keeps accounts, sessions, orders, tags and files
 * in memory and does the real work on them. Every POST takes a JSON object and answers one whose
 * "code" is 0 for success, 1 for an invalid session and 2 for any other failure (with "msg").
 * Tests start it in-process on the port that src/main/assets/data.bin names; main() takes the port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

    /** User types as the SDK numbers them: 0 Unknown, 1 Baidu, 2 Duoku, 3 _91. */
    static final int TYPE_DUOKU = 2;
    private static final String JSON = "application/json; charset=utf-8";

    static class Account {
        String uid;
        String username;
        String password;
        String displayName;
        String phone;
        boolean guest;
        int userType = TYPE_DUOKU;
        int realName;
        String realNameName;
        String idNumber;
        long balance;
        String token;
    }

    static class Order {
        String serial;
        String uid;
        JSONObject info;
        boolean paid;
    }

    private final HttpServer server;
    private final Map<String, Account> accountsByName = new HashMap<String, Account>();
    private final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final List<JSONObject> tags = new ArrayList<JSONObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int nextUid = 10001;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new PlatformServer(Integer.parseInt(args[0])).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject answer;
            synchronized (this) {
                answer = route(path, request);
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), JSON);
        } catch (JSONException e) {
            send(exchange, 400, fail("bad request: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8), JSON);
        }
    }

    private JSONObject route(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/account/login":
                return login(request);
            case "/account/guest":
                return guest();
            case "/account/upgrade": return upgrade(request);
            case "/account/password": return changePassword(request);
            case "/account/phone": return bindPhone(request);
            case "/account/realname": return realName(request);
            case "/account/balance": return balance(request);
            case "/tag":
                return tag(request);
            case "/wallet/quota": return walletQuota(request);
            case "/pay/order": return payOrder(request);
            case "/pay/status": return payStatus(request);
            case "/pay/orders": return payOrders(request);
            default:
                return fail("no route " + path);
        }
    }

    // ---- accounts ----

    private JSONObject login(JSONObject request) throws JSONException {
        String username = request.optString("username");
        String password = request.optString("password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        Account account = accountsByName.get(username);
        if (account == null) {
            account = newAccount(username, password, false);
        } else if (!account.password.equals(password)) {
            return fail("密码错误");
        }
        return session(account, true);
    }

    private JSONObject guest() throws JSONException {
        Account account = newAccount(null, null, true);
        return session(account, true);
    }

    private Account newAccount(String username, String password, boolean guest) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.guest = guest;
        account.username = guest ? "guest" + account.uid : username;
        account.password = password;
        account.displayName = guest ? "游客" + account.uid : username;
        accountsByName.put(account.username, account);
        return account;
    }

    /** The account the request's accessToken belongs to, or null when the token is stale or unknown. */
    private Account caller(JSONObject request) {
        return accountsByToken.get(request.optString("accessToken"));
    }

    /** Answers the session fields; a new token makes the account's older tokens invalid. */
    private JSONObject session(Account account, boolean newToken) throws JSONException {
        if (newToken) {
            if (account.token != null) {
                accountsByToken.remove(account.token);
            }
            account.token = UUID.randomUUID().toString();
            accountsByToken.put(account.token, account);
        }
        return ok().put("uid", account.uid).put("accessToken", account.token)
                .put("displayName", account.displayName).put("userType", account.userType)
                .put("guest", account.guest).put("phoneBound", account.phone != null)
                .put("realName", account.realName);
    }

    // ---- accounts: routes that act on the caller's session ----

    /** A guest becomes a full member with a username and password; uid and token stay. */
    private JSONObject upgrade(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        String username = request.optString("username");
        String password = request.optString("password");
        if (!account.guest) {
            return fail("已是正式账号");
        }
        if (username.isEmpty() || password.isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        if (accountsByName.containsKey(username)) {
            return fail("用户名已存在");
        }
        accountsByName.remove(account.username);
        account.username = username;
        account.password = password;
        account.displayName = username;
        account.guest = false;
        accountsByName.put(username, account);
        return session(account, false);
    }

    private JSONObject changePassword(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        String newPassword = request.optString("newPassword");
        if (account.guest) {
            return fail("游客账号没有密码");
        }
        if (!request.optString("oldPassword").equals(account.password)) {
            return fail("原密码错误");
        }
        if (newPassword.isEmpty()) {
            return fail("新密码不能为空");
        }
        account.password = newPassword;
        return session(account, false);
    }

    /** Binds a phone number, or with "rebind" replaces the bound one. */
    private JSONObject bindPhone(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        String phone = request.optString("phone");
        boolean rebind = request.optBoolean("rebind");
        if (account.guest) {
            return fail("游客账号不能绑定手机");
        }
        if (phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        if (rebind != (account.phone != null)) {
            return fail(rebind ? "尚未绑定手机" : "已绑定手机");
        }
        account.phone = phone;
        return session(account, false);
    }

    /** Answers the real-name state; with a name and an id number, records them first. */
    private JSONObject realName(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        String name = request.optString("name");
        String idNumber = request.optString("idNumber");
        if (!name.isEmpty() || !idNumber.isEmpty()) {
            if (name.isEmpty() || idNumber.isEmpty()) {
                return fail("姓名和身份证号不能为空");
            }
            account.realNameName = name;
            account.idNumber = idNumber;
            account.realName = 1;
        }
        return session(account, false);
    }

    private JSONObject balance(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        return session(account, false).put("balance", String.valueOf(account.balance));
    }

    /** The phone number bound to a uid, or null. */
    public synchronized String boundPhone(String uid) {
        for (Account account : accountsByName.values()) {
            if (account.uid.equals(uid)) {
                return account.phone;
            }
        }
        return null;
    }

    // ---- tags ----

    private final List<JSONObject> tagRequests = new ArrayList<JSONObject>();

    private JSONObject tag(JSONObject request) throws JSONException {
        tagRequests.add(request);
        JSONArray received = request.optJSONArray("tags");
        for (int i = 0; received != null && i < received.length(); i++) {
            tags.add(received.getJSONObject(i));
        }
        return ok();
    }

    /** The tags received so far, in order. */
    public synchronized List<JSONObject> tags() {
        return new ArrayList<JSONObject>(tags);
    }

    /** The /tag request bodies received so far, one a batch, in order. */
    public synchronized List<JSONObject> tagRequests() {
        return new ArrayList<JSONObject>(tagRequests);
    }

    // ---- wallet ----

    /** The withdraw quota /wallet/quota answers: user_quota{quota} in fen, switches, messages, tiers. */
    private JSONObject walletQuota = new JSONObject(java.util.Collections.singletonMap("user_quota",
            java.util.Collections.singletonMap("quota", "200000")));
    private String walletQuotaFailure;
    private int walletQuotaRequests;

    private JSONObject walletQuota(JSONObject request) throws JSONException {
        walletQuotaRequests++;
        if (walletQuotaFailure != null) {
            return fail(walletQuotaFailure);
        }
        return new JSONObject(walletQuota.toString()).put("code", 0);
    }

    /** Sets the quota object (user_quota, quota_info, *_switch, *_msg, banner_url, estimated_msg). */
    public synchronized void setWalletQuota(JSONObject quota) {
        walletQuota = quota;
    }

    /** How many times /wallet/quota was asked. */
    public synchronized int walletQuotaRequests() {
        return walletQuotaRequests;
    }

    /** With a message, /wallet/quota fails (code 2) with it; null makes it answer again. */
    public synchronized void failWalletQuota(String msg) {
        walletQuotaFailure = msg;
    }

    // ---- pay ----

    /** The pay app's app id and partner id that the prepay fields carry. */
    static final String PAY_APP_ID = "wxstandin0001";
    static final String PAY_PARTNER_ID = "1900000001";
    /** The orders in the order they were created, for /pay/orders. */
    private final List<Order> orderList = new ArrayList<Order>();

    /** Creates the caller's order and answers the pay app's prepay fields, signed with md5. */
    private JSONObject payOrder(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        String serial = request.optString("serial");
        if (serial.isEmpty()) {
            return fail("订单号不能为空");
        }
        if (orders.containsKey(serial)) {
            return fail("订单号重复");
        }
        Order order = new Order();
        order.serial = serial;
        order.uid = account.uid;
        order.info = new JSONObject(request.toString());
        order.info.remove("accessToken");
        orders.put(serial, order);
        orderList.add(order);

        String[] names = {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"};
        String[] values = {PAY_APP_ID, UUID.randomUUID().toString().replace("-", ""), "Sign=WXPay", PAY_PARTNER_ID,
                "prepay" + UUID.randomUUID().toString().replace("-", ""),
                String.valueOf(System.currentTimeMillis() / 1000)};
        JSONObject answer = ok();
        StringBuilder signed = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            answer.put(names[i], values[i]);
            signed.append(i == 0 ? "" : "&").append(names[i]).append('=').append(values[i]);
        }
        return answer.put("sign", md5(signed.toString()));
    }

    /** The status of one of the caller's orders: UNPAID until markPaid, then PAID. */
    private JSONObject payStatus(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        Order order = orders.get(request.optString("serial"));
        if (order == null || !order.uid.equals(account.uid)) {
            return fail("订单不存在");
        }
        return ok().put("serial", order.serial).put("status", order.paid ? "PAID" : "UNPAID");
    }

    /** The caller's orders, oldest first. */
    private JSONObject payOrders(JSONObject request) throws JSONException {
        Account account = caller(request);
        if (account == null) {
            return invalidSession();
        }
        JSONArray list = new JSONArray();
        for (Order order : orderList) {
            if (order.uid.equals(account.uid)) {
                list.put(new JSONObject().put("serial", order.serial)
                        .put("productName", order.info.optString("productName"))
                        .put("totalPriceCent", order.info.optLong("totalPriceCent"))
                        .put("status", order.paid ? "PAID" : "UNPAID"));
            }
        }
        return ok().put("orders", list);
    }

    /** The pay app's payment of an order reached the server (a test's own call). */
    public synchronized void markPaid(String serial) {
        Order order = orders.get(serial);
        if (order == null) {
            throw new IllegalArgumentException("no order " + serial);
        }
        order.paid = true;
    }

    // ---- files ----

    /** Serves data under GET /files/name. */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    // ---- helpers ----

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 2).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject invalidSession() throws JSONException {
        return new JSONObject().put("code", 1).put("msg", "会话已失效");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
