/*
 * Stand-in for the wallet library's bean base (com.baidu.wallet.core.beans): execBean POSTs
 * a JSON object to data.bin's `server` + the bean's route on a background thread, maps an answer
 * whose "code" is 0 onto the bean's response class with Gson and answers on the main thread:
 * handleResponse(beanId, response, raw JSON), or handleFailure(beanId, code, msg) for any other
 * code, or handleFailure(beanId, -1, message) when the server cannot be reached.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public abstract class BaseBean {

    private static final String TAG = "BaseBean";

    protected final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile IBeanResponseCallback callback;

    protected BaseBean(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The id the answer carries as cmd. */
    public abstract int getBeanId();

    /** The server route, e.g. "/wallet/quota". */
    public abstract String getUrl();

    /** The class a successful answer is mapped onto. */
    public abstract Class<?> getResponseClass();

    public void setResponseCallback(IBeanResponseCallback callback) {
        this.callback = callback;
    }

    /** Stops any answer still to come (BeanManager.removeAllBeans). */
    void destroyBean() {
        callback = null;
    }

    public void execBean() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String raw = post();
                    JSONObject answer = new JSONObject(raw);
                    final int code = answer.optInt("code", -1);
                    if (code == 0) {
                        final Object response = new Gson().fromJson(raw, getResponseClass());
                        answer(new Runnable() {
                            @Override
                            public void run() {
                                callback.handleResponse(getBeanId(), response, raw);
                            }
                        });
                    } else {
                        final String msg = answer.optString("msg");
                        answer(new Runnable() {
                            @Override
                            public void run() {
                                callback.handleFailure(getBeanId(), code, msg);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(TAG, "request " + getUrl() + " failed", e);
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleFailure(getBeanId(), -1, "网络连接失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();
    }

    private void answer(final Runnable delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    delivery.run();
                }
            }
        });
    }

    private String post() throws Exception {
        Properties settings = new Properties();
        InputStream in = mContext.getAssets().open("data.bin");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(settings.getProperty("server") + getUrl())
                .openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            InputStream body = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                body.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
