/*
 * Exercises the SDK's account features through BDGameSDK under Robolectric against a local
 * PlatformServer. Each public call opens a screen, which the helpers find with TestSdk.openScreen,
 * fill in and submit; submit waits for the screen to finish and delivers its result so the
 * callback fires. Answers land in three-slot arrays of code, description and data through into,
 * and some cases check the server directly with ServerClient. setUp and tearDown both log out so
 * no test inherits a session.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.BindPhoneActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.ModifyPasswordActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.obf.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;
import testsupport.TestSdk;

/** Login, guest, logout, session invalid, change account, password, phone, real-name state. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private PlatformServer server;
    /**
     * Application from TestSdk.init; its shadow records the activities started and broadcasts
     * sent.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        app = TestSdk.init();
        // Logging out first means every test starts without a session.
        BDGameSDK.logout();
    }

    @After
    public void tearDown() {
        BDGameSDK.logout();
        server.stop();
    }

    private static <T> IResponse<T> into(Object[] answer) {
        // Slots 0, 1 and 2 take code, description and data; slot 0 stays null until the callback
        // runs, which the await conditions rely on.
        return (code, desc, data) -> {
            answer[0] = code;
            answer[1] = desc;
            answer[2] = data;
        };
    }

    /** Clicks a screen's button, waits for the screen to answer and hands the answer back. */
    private static void submit(Activity screen, String button) {
        TestSdk.view(screen, button).performClick();
        // A finishing screen is the sign it has an answer; the answer arrays are read only after
        // deliverResult.
        TestSdk.await(() -> screen.isFinishing());
        TestSdk.deliverResult(screen);
    }

    private static Object[] login(String username, String password) {
        // Filled once submit has delivered the screen's result; callers read answer[0] as the
        // code.
        Object[] answer = new Object[3];
        BDGameSDK.login(into(answer));
        LoginActivity screen = TestSdk.openScreen(LoginActivity.class);
        TestSdk.type(screen, "bdp_login_username", username);
        TestSdk.type(screen, "bdp_login_password", password);
        submit(screen, "bdp_login_btn");
        return answer;
    }

    private static Object[] guestLogin() {
        Object[] answer = new Object[3];
        BDGameSDK.login(into(answer));
        submit(TestSdk.openScreen(LoginActivity.class), "bdp_login_guest_btn");
        return answer;
    }

    /**
     * Reads and consumes the next activity started from the application; null means the call
     * opened no screen.
     */
    private boolean nothingOpened() {
        return shadowOf(app).getNextStartedActivity() == null;
    }

    @Test
    public void login() throws Exception {
        Object[] answer = login("alice", "pw1");
        // Code 0 with the success string, and the account logs in as uid 10001.
        assertEquals(0, answer[0]);
        assertEquals(app.getString(R.string.bd_game_login_success), answer[1]);
        assertTrue(BDGameSDK.isLogined());
        assertEquals("10001", BDGameSDK.getLoginUid());
        assertEquals("alice", BDGameSDK.getLoginUser(app).getDisplayName());
        // the token is the server's: a call with it answers this uid
        JSONObject balance = ServerClient.post(app, "/account/balance",
                new JSONObject().put("accessToken", BDGameSDK.getLoginAccessToken()));
        assertEquals(0, balance.getInt("code"));
        assertEquals("10001", balance.getString("uid"));

        BDGameSDK.logout();
        answer = login("alice", "wrong");
        // A wrong password answers -21 with the server's message and leaves the SDK logged out.
        assertEquals(-21, answer[0]);
        assertEquals("密码错误", answer[1]);
        assertFalse(BDGameSDK.isLogined());

        // an empty field: a toast and no request; backing out answers -20
        answer = new Object[3];
        BDGameSDK.login(into(answer));
        LoginActivity screen = TestSdk.openScreen(LoginActivity.class);
        TestSdk.type(screen, "bdp_login_username", "alice");
        // With only the username typed the click shows a toast; the sleep and idle give any
        // request time to return, and the screen still open shows none finished it.
        TestSdk.view(screen, "bdp_login_btn").performClick();
        assertEquals(app.getString(R.string.bdp_login_empty), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // a second login screen while this one is open closes at once as a cancel
        Object[] second = new Object[3];
        BDGameSDK.login(into(second));
        LoginActivity other = TestSdk.openScreen(LoginActivity.class);
        // The second screen finishes during openScreen, and its delivered result gives -20 to the
        // second callback while the first screen stays open.
        assertTrue(other.isFinishing());
        TestSdk.deliverResult(other);
        assertEquals(-20, second[0]);
        // Backing out of the first screen answers its own callback with -20.
        screen.onBackPressed();
        TestSdk.deliverResult(screen);
        assertEquals(-20, answer[0]);

        // a BDGameVersion that differs from the platform's
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("BDGameVersion", "3.0");
        // The version mismatch is caught before any screen opens: -21 comes back at once with a
        // message naming 4.0.0.
        BDGameSDK.login(into(answer));
        assertEquals(-21, answer[0]);
        assertEquals(app.getString(R.string.bd_game_sdkversion_invalid_desc, "4.0.0"), answer[1]);
        assertTrue(nothingOpened());
    }

    @Test
    public void guest() {
        assertEquals(0, guestLogin()[0]);
        // A guest login also answers 0, and the user reports itself as a guest.
        assertTrue(BDGameSDK.getLoginUser(app).isGuest());
    }

    @Test
    public void logout() {
        login("alice", "pw1");
        BDGameSDK.logout();
        assertFalse(BDGameSDK.isLogined());
        // After logout the uid reads null.
        assertNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void sessionInvalid() throws Exception {
        Object[] invalid = new Object[3];
        BDGameSDK.setSessionInvalidListener(into(invalid));
        login("alice", "pw1");
        // the same account logs in elsewhere: the old token goes stale
        ServerClient.post(app, "/account/login", new JSONObject().put("username", "alice").put("password", "pw1"));
        Object[] state = new Object[3];
        BDGameSDK.queryLoginUserAuthenticateState(app, into(state));
        TestSdk.await(() -> invalid[0] != null && state[0] != null);
        // The state query answers 1, and the invalid listener gets 0 with the session-invalid text
        // plus ":91"; the SDK is then logged out.
        assertEquals(1, state[0]);
        assertEquals(0, invalid[0]);
        assertEquals(app.getString(R.string.bd_game_session_invalid) + ":91", invalid[1]);
        assertFalse(BDGameSDK.isLogined());
        boolean closed = false;
        // Among the broadcasts sent through the application there must be the close action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            closed |= "com.duoku.close".equals(intent.getAction());
        }
        assertTrue(closed);
    }

    @Test
    public void changeAccount() {
        List<Integer> changes = new ArrayList<>();
        BDGameSDK.setChangeAccountListener((code, desc, data) -> changes.add(code));
        login("alice", "pw1");
        login("bob", "pw2");
        // The listener fires once, when a different account replaces the current one; logging in
        // again as the same account adds nothing.
        assertEquals(List.of(0), changes);
        login("bob", "pw2");
        assertEquals(List.of(0), changes);
    }

    @Test
    public void modifyPassword() {
        login("alice", "old");
        BDGameSDK.modifyPassword(app);
        ModifyPasswordActivity screen = TestSdk.openScreen(ModifyPasswordActivity.class);
        // A wrong old password shows the server's toast and keeps the screen open for another try.
        TestSdk.type(screen, "bdp_modify_pass_old", "nope");
        TestSdk.type(screen, "bdp_modify_pass_new", "new");
        TestSdk.view(screen, "bdp_modify_pass_btn").performClick();
        TestSdk.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        TestSdk.type(screen, "bdp_modify_pass_old", "old");
        submit(screen, "bdp_modify_pass_btn");
        BDGameSDK.logout();
        // After the change only the new password logs in.
        assertEquals(-21, login("alice", "old")[0]);
        assertEquals(0, login("alice", "new")[0]);

        guestLogin();
        BDGameSDK.modifyPassword(app);
        // For a guest, modifyPassword opens no screen.
        assertTrue(nothingOpened());
    }

    @Test
    public void phone() {
        login("alice", "pw1");
        // A fresh account has no bound phone.
        assertFalse(BDGameSDK.hasBindPhoneNum(app));
        BDGameSDK.bindPhoneNum(app);
        BindPhoneActivity screen = TestSdk.openScreen(BindPhoneActivity.class);
        assertEquals(app.getString(R.string.bdp_bind_phone_title),
                TestSdk.<TextView>view(screen, "bdp_bind_phone_title").getText().toString());
        TestSdk.type(screen, "bdp_bind_phone_number", "13800000001");
        submit(screen, "bdp_bind_phone_btn");
        assertTrue(BDGameSDK.hasBindPhoneNum(app));
        // The server records the number for uid 10001.
        assertEquals("13800000001", server.boundPhone("10001"));
        BDGameSDK.bindPhoneNum(app);
        // Once a phone is bound, bindPhoneNum opens nothing, while changeBindPhoneNum opens the
        // same screen with the rebind title.
        assertTrue(nothingOpened());

        BDGameSDK.changeBindPhoneNum(app);
        screen = TestSdk.openScreen(BindPhoneActivity.class);
        assertEquals(app.getString(R.string.bdp_rebind_phone_title),
                TestSdk.<TextView>view(screen, "bdp_bind_phone_title").getText().toString());
        TestSdk.type(screen, "bdp_bind_phone_number", "13900000002");
        submit(screen, "bdp_bind_phone_btn");
        assertEquals("13900000002", server.boundPhone("10001"));

        guestLogin();
        BDGameSDK.bindPhoneNum(app);
        BDGameSDK.changeBindPhoneNum(app);
        // A guest gets neither screen.
        assertTrue(nothingOpened());
    }

    @Test
    public void authenticateState() throws Exception {
        Object[] state = new Object[3];
        // Without a login the query returns false.
        assertFalse(BDGameSDK.queryLoginUserAuthenticateState(app, into(state)));
        login("alice", "pw1");
        assertTrue(BDGameSDK.queryLoginUserAuthenticateState(app, into(state)));
        TestSdk.await(() -> state[0] != null);
        assertEquals(0, state[0]);
        // Data is 0 until real-name details are posted to the server, then 1.
        assertEquals(0, state[2]);
        ServerClient.post(app, "/account/realname",
                ServerClient.withToken().put("name", "张三").put("idNumber", "110101199001011234"));
        Object[] after = new Object[3];
        BDGameSDK.queryLoginUserAuthenticateState(app, into(after));
        TestSdk.await(() -> after[0] != null);
        assertEquals(0, after[0]);
        assertEquals(1, after[2]);
    }

    /** A guest who pays is first upgraded: a taken name is refused, then the uid stays the same. */
    @Test
    public void guestUpgradeKeepsUid() {
        login("alice", "pw1");
        BDGameSDK.logout();
        guestLogin();
        String uid = BDGameSDK.getLoginUid();
        // Paying as a guest first opens the bind screen.
        BDGameSDK.pay(new PayOrderInfo(), null, into(new Object[3]));
        VisitorBindActivity screen = TestSdk.openScreen(VisitorBindActivity.class);
        TestSdk.type(screen, "bdp_visitor_bind_username", "alice");
        TestSdk.type(screen, "bdp_visitor_bind_password", "pw2");
        TestSdk.view(screen, "bdp_visitor_bind_btn").performClick();
        // A taken name is refused with a toast and the screen stays open.
        TestSdk.await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        TestSdk.type(screen, "bdp_visitor_bind_username", "carol");
        submit(screen, "bdp_visitor_bind_btn");
        // Binding keeps the guest's uid and makes the user a non-guest.
        assertEquals(uid, BDGameSDK.getLoginUid());
        assertFalse(BDGameSDK.getLoginUser(app).isGuest());
        BDGameSDK.logout();
        // The new name and password log in to that same uid.
        assertEquals(0, login("carol", "pw2")[0]);
        assertEquals(uid, BDGameSDK.getLoginUid());
    }
}
