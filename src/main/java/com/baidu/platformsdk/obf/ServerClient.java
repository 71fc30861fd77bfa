/*
 * Sends JSON requests to the server. The base address comes from the "server" entry of
 * assets/data.bin, which is loaded once and cached. post writes the body and parses the reply
 * synchronously. call runs post on a shared cached thread pool and hands (code, msg, answer) to
 * the callback on the main thread, turning any exception into CODE_NETWORK_ERROR. When an answer
 * reports session invalid, post tells SessionManager which token was rejected, so only a session
 * holding that token is dropped.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台服务器的传输：向 data.bin 中 server 的地址加路由 POST 一个 JSON 对象，读回一个 JSON 对象。
 * 应答的 code 为 0 表示成功，1 表示会话失效，其他为失败（原因在 msg）。
 */
public final class ServerClient {
    public static final int CODE_OK = 0;
    public static final int CODE_SESSION_INVALID = 1;
    /**
     * 网络不通或应答无法解析
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * A cached pool gives each concurrent call its own thread and reuses idle ones, so calls are
     * not ordered relative to each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Loaded lazily by getSetting under the class lock and then kept for the life of the process.
     */
    private static Properties settings;

    private ServerClient() {
    }

    /**
     * 读取 assets/data.bin（Properties 文本）中的一项设置
     */
    public static synchronized String getSetting(Context context, String name) {
        // Loading happens only once. A failed load throws and leaves settings null, so the next
        // call tries again.
        if (settings == null) {
            Properties properties = new Properties();
            try {
                InputStream in = context.getAssets().open("data.bin");
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("please check this file in assets: data.bin");
            }
            settings = properties;
        }
        return settings.getProperty(name);
    }

    /**
     * 同步请求。请求带着当前会话的 token 而应答为会话失效时，SessionManager 丢弃该会话。
     */
    public static JSONObject post(Context context, String route, JSONObject body) throws IOException, JSONException {
        // The route is appended right after the server value with no separator added, so route
        // "/tag" lands directly after whatever the server entry ends with.
        HttpURLConnection connection = (HttpURLConnection) new URL(getSetting(context, "server") + route).openConnection();
        JSONObject answer;
        try {
            // Allows 10 seconds to connect and 10 seconds per read; a timeout surfaces as an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // Encoding as UTF-8 matches the charset declared in the Content-Type header.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for HTTP error statuses, so only successful
            // responses reach the parser.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException, which call maps to
            // CODE_NETWORK_ERROR.
            answer = new JSONObject(bytes.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
        // The check runs after the connection is closed and before the answer is returned, so the
        // session is already dropped when any callback sees code 1. Only the token this body
        // carried is reported, so a stale token from an older session does not clear a newer one.
        if (answer.optInt("code") == CODE_SESSION_INVALID) {
            SessionManager.getInstance().onTokenRejected(context, body.optString("accessToken"), answer.optString("msg"));
        }
        return answer;
    }

    /**
     * 在后台线程请求，在主线程以 (code, msg, 应答) 回调
     */
    public static void call(final Context context, final String route, final JSONObject body,
            final ICallback<JSONObject> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // answer stays null when post throws, so callbacks must check the code before
                // reading it.
                JSONObject answer = null;
                int code;
                String msg;
                try {
                    answer = post(context, route, body);
                    // A reply without a code field reads as 0, which counts as success.
                    code = answer.optInt("code");
                    // msg is null rather than empty when the reply has none.
                    msg = answer.optString("msg", null);
                } catch (Exception e) {
                    code = CODE_NETWORK_ERROR;
                    // The exception's toString, its class name plus detail message, becomes the
                    // message.
                    msg = e.toString();
                }
                // These final copies let the inner Runnable capture the values.
                final JSONObject result = answer;
                final int resultCode = code;
                final String resultMsg = msg;
                // Posting to the main looper makes callbacks run on the UI thread, one after
                // another in posting order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(resultCode, resultMsg, result);
                    }
                });
            }
        });
    }

    /**
     * 带当前会话 token 的请求体；无人登录时不带 token
     */
    public static JSONObject withToken() {
        // When no one is logged in, put with a null value leaves accessToken out of the body
        // altogether.
        JSONObject body = new JSONObject();
        AccountSession session = SessionManager.getInstance().getSession();
        try {
            body.put("accessToken", session != null ? session.getAccessToken() : null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }
}
