/*
 * Login screen for username/password login or guest login, plus automatic login with remembered
 * credentials when the caller asks and the stored setting allows it. Every path posts to the
 * server through request. On success it stores the session, and password logins also remember the
 * account and turn on auto-login; then it answers and finishes. A static flag keeps a single login
 * screen alive: a second one answers cancel and finishes at once. finish releases the flag only in
 * the instance that took it.
 */
package com.baidu.platformsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：账号密码登录或游客登录。结果码 0 成功，-1001 失败，-1002 取消。
 */
public class LoginActivity extends AccountFormActivity {
    /**
     * 一个登录界面存活时为 true，此时再打开的登录界面直接以取消结束
     */
    private static boolean alive = false;
    /**
     * True only in the instance that set alive, so a duplicate screen that finishes early does not
     * clear the live screen's flag.
     */
    private boolean holdsAliveFlag;

    private EditText usernameEdit;
    private EditText passwordEdit;

    /**
     * Clears the static flag whichever instance holds it; the next login screen then opens
     * normally.
     */
    public static void ressetAliveFlag() {
        alive = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancel is set first, so every early exit (duplicate screen, back press, closing before
        // an answer) returns -1002.
        answer(-1002, getString(R.string.bdp_login_cancel));
        // A duplicate screen ends here without a layout and without touching the flag.
        if (alive) {
            finish();
            return;
        }
        alive = true;
        holdsAliveFlag = true;
        setContentView(R.layout.bdp_login);
        usernameEdit = (EditText) findViewById(R.id.bdp_login_username);
        passwordEdit = (EditText) findViewById(R.id.bdp_login_password);
        findViewById(R.id.bdp_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdit.getText().toString().trim();
                // The password is taken as typed, while the username is trimmed.
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.show(LoginActivity.this, getString(R.string.bdp_login_empty));
                    return;
                }
                login(username, password);
            }
        });
        findViewById(R.id.bdp_login_guest_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login sends an empty body and null credentials, so request remembers
                // nothing and leaves auto-login as it is.
                request("/account/guest", new JSONObject(), null, null);
            }
        });

        // 自动登录：开启时直接用记住的账号登录
        SessionManager sessionManager = SessionManager.getInstance();
        String username = sessionManager.getRememberedUsername(this);
        String password = sessionManager.getRememberedPassword(this);
        // Needs all four conditions: the caller's extra, the stored auto-login setting, and a
        // non-empty remembered username and password. Only the username is put back into the form.
        if (getIntent().getBooleanExtra("bundle_key_autologin", false) && sessionManager.isAutoLogin(this)
                && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            usernameEdit.setText(username);
            login(username, password);
        }
    }

    private void login(String username, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username).put("password", password);
        } catch (JSONException e) {
            // Keys are constants and values are strings, so this is not expected; it is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        request("/account/login", body, username, password);
    }

    /**
     * 登录成功时设置会话；带账号密码的登录还记住账号并打开自动登录
     */
    private void request(String route, JSONObject body, final String username, final String password) {
        ServerClient.call(this, route, body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                // Any code other than CODE_OK becomes -1001 with the server's description.
                if (resultCode != ServerClient.CODE_OK) {
                    answer(-1001, resultDesc);
                } else {
                    SessionManager sessionManager = SessionManager.getInstance();
                    // The session is built from the server's answer object.
                    sessionManager.setSession(LoginActivity.this, new AccountSession(answer));
                    // A null username marks a guest login, which is neither remembered nor
                    // switched to auto-login.
                    if (username != null) {
                        sessionManager.rememberAccount(LoginActivity.this, username, password);
                        sessionManager.setAutoLogin(LoginActivity.this, true);
                    }
                    answer(0, getString(R.string.bdp_login_success));
                }
                // Runs on success and failure alike, so each login attempt ends the screen.
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Releases the static flag once, and only from the instance that set it.
        if (holdsAliveFlag) {
            holdsAliveFlag = false;
            alive = false;
        }
        super.finish();
    }
}
