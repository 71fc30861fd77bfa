/*
 * Process-wide holder of the current AccountSession, guarded by the instance lock. It also keeps
 * listeners for account switches and invalidated logins, and stores a remembered username,
 * password and auto-login flag in SharedPreferences. ServerClient reports rejected tokens through
 * onTokenRejected. That method clears the session only if the token still belongs to it, then
 * notifies the listener on the main thread.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginStateInvalidListener;
import com.baidu.platformsdk.utils.ResourceUtil2;

/**
 * 持有当前登录会话、记住的账号和自动登录标记
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private static final String PREFS = "bdp_session";
    /**
     * Set by setDebugEnabled; not read within this class.
     */
    private static boolean debugEnabled;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccountSession session;
    private LoginStateInvalidListener loginStateInvalidListener;
    private ICallback<Void> changeAccountListener;

    public static SessionManager getInstance() {
        return instance;
    }

    public static void setDebugEnabled(Context context, boolean debug) {
        debugEnabled = debug;
    }

    public synchronized AccountSession getSession() {
        return session;
    }

    public synchronized boolean isLoggedIn() {
        return session != null;
    }

    /**
     * 登录或账号信息更新后设置会话。新会话的 uid 与被替换的会话不同时，告知切换账号监听。
     */
    public void setSession(Context context, AccountSession newSession) {
        AccountSession old;
        // The swap happens inside the lock, but the comparison and notification happen outside it,
        // so the listener never runs while the lock is held.
        synchronized (this) {
            old = session;
            session = newSession;
        }
        // Only replacing an existing session with one of a different uid counts as a switch; a
        // first login, or a refresh for the same uid, does not notify. newSession must be non-null
        // when a session exists and a listener is set, because its uid is read.
        if (old != null && changeAccountListener != null && !old.getUid().equals(newSession.getUid())) {
            // The listener is called on the setter's thread with code 0 and a localized success
            // text.
            changeAccountListener.onCallback(0, ResourceUtil2.getString(context, "bdp_change_account_success"), null);
        }
    }

    /**
     * logout and release both just clear the session; neither notifies listeners nor touches the
     * remembered preferences.
     */
    public synchronized void logout(Context context) {
        session = null;
    }

    public synchronized void release(Context context) {
        session = null;
    }

    public void setLoginStateInvalidListener(LoginStateInvalidListener listener) {
        loginStateInvalidListener = listener;
    }

    public void setChangeAccountListener(ICallback<Void> listener) {
        changeAccountListener = listener;
    }

    /**
     * 服务器拒绝了某个 token：是当前会话的 token 时丢弃会话，并在主线程告知登录状态失效监听
     */
    void onTokenRejected(final Context context, String token, final String msg) {
        // The check and the clear happen under one lock, so two rejections of the same token clear
        // the session and fire the listener only once.
        synchronized (this) {
            // A token that no longer matches means the session was already replaced, for example
            // by a new login while the request was in flight; that newer session is kept.
            if (session == null || !session.getAccessToken().equals(token)) {
                return;
            }
            session = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs on the main thread, so a listener
                // set after the post still receives the notice.
                LoginStateInvalidListener listener = loginStateInvalidListener;
                if (listener != null) {
                    listener.onLoginStateInvalid(context.getApplicationContext(), msg);
                }
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 记住登录成功的账号，用于自动登录；传 null 则忘记
     */
    public void rememberAccount(Context context, String username, String password) {
        // Both keys are written in one edit that apply saves asynchronously; a null value removes
        // that key.
        prefs(context).edit().putString("username", username).putString("password", password).apply();
    }

    public String getRememberedUsername(Context context) {
        return prefs(context).getString("username", null);
    }

    public String getRememberedPassword(Context context) {
        return prefs(context).getString("password", null);
    }

    public void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean("autoLogin", autoLogin).apply();
    }

    public boolean isAutoLogin(Context context) {
        // Defaults to false until setAutoLogin has been called.
        return prefs(context).getBoolean("autoLogin", false);
    }
}
