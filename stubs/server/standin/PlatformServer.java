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
            case "/tag":
                return tag(request);
            case "/wallet/quota": return walletQuota(request);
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

    // ---- tags ----

    private JSONObject tag(JSONObject request) throws JSONException {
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
