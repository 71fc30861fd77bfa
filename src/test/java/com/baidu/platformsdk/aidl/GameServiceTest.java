/*
 * Tests GameService through the IService AIDL interface as a bound game in another process would
 * call it. setUp binds the service and wraps its binder in a dynamic proxy that hides the local
 * interface, so Stub.asInterface returns a proxy built on transact. It then inits with a
 * debug-domain setting, checking that SdkConfig took that domain and portrait orientation. Answers
 * collects callbacks as "code|desc|extra" strings and polls until enough have arrived. The tests
 * cover login and user fields, pay refusal and order status, the session-invalid and
 * change-account listeners, tags, auth state, the account screens and the channel.
 */
package com.baidu.platformsdk.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BindPhoneActivity;
import com.baidu.platformsdk.ModifyPasswordActivity;
import com.baidu.platformsdk.OrderDetailActivity;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.SdkConfig;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import testsupport.TestSdk;

/** GameService as a bound game calls it: every call and answer crosses Parcels. */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
    private PlatformServer server;
    private Application app;
    private IService service;

    /** A remote game's listener: keeps every answer as "code|desc|extra". */
    private static class Answers extends IServiceResponse.Stub {
        /**
         * Holds the answers in arrival order, each already formatted as "code|desc|extra".
         */
        final List<String> got = new ArrayList<String>();

        @Override
        public void onResponse(int resultCode, String resultDesc, String extraData) {
            got.add(resultCode + "|" + resultDesc + "|" + extraData);
        }

        /**
         * Blocks through TestSdk.await until at least count answers have arrived.
         */
        void await(final int count) {
            TestSdk.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return got.size() >= count;
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        app = RuntimeEnvironment.getApplication();
        final IBinder binder = Robolectric.buildService(GameService.class).create().get().onBind(new Intent());
        // seen from another process: no local interface, so calls go through transact
        IBinder remote = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Returning null from queryLocalInterface makes asInterface build a
                        // transact proxy; every other call is forwarded to the real binder, so
                        // arguments and results cross Parcels.
                        return method.getName().equals("queryLocalInterface") ? null : method.invoke(binder, args);
                    }
                });
        service = IService.Stub.asInterface(remote);
        GameSetting setting = new GameSetting();
        setting.setAppID(1);
        setting.setAppKey("key");
        setting.setDomain(GameSetting.Domain.DOMAIN_DEBUG);
        // Orientation 0 is expected to become SCREEN_ORIENTATION_PORTRAIT in SdkConfig, as
        // asserted below.
        setting.setOrientation(0);
        Answers init = new Answers();
        service.init(setting, init);
        init.await(1);
        assertEquals("0|bd_game_init_success|null", init.got.get(0));
        assertEquals(BDPlatformSetting.Domain.DOMAIN_DEBUG, SdkConfig.domain);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SdkConfig.orientation);
        // Each test starts logged out after init.
        service.logout();
    }

    @After
    public void tearDown() {
        BDGameSDK.logout();
        server.stop();
    }

    private Answers login(String username) throws Exception {
        Answers answers = new Answers();
        service.login(answers);
        // Idling the main looper lets the login screen the service asked for start before
        // TestSdk.logInOnScreen fills it in.
        shadowOf(Looper.getMainLooper()).idle();
        TestSdk.logInOnScreen(username, "pw");
        return answers;
    }

    @Test
    public void loginAndUser() throws Exception {
        Answers answers = login("tom");
        answers.await(1);
        // A login answer carries code 0 and the extra "login".
        assertTrue(answers.got.get(0).startsWith("0|") && answers.got.get(0).endsWith("|login"));
        assertTrue(service.isLogined());
        assertEquals(BDGameSDK.getLoginUid(), service.getLoginUid());
        assertEquals(BDGameSDK.getLoginAccessToken(), service.getLoginAccessToken());
        BDPlatformUserAidl user = service.getLoginUser();
        assertEquals("tom", user.getDisplayName());
        assertEquals(BDGameSDK.getLoginUid(), user.getUid());
        assertFalse(user.isGuest());
        // For types 0 to 3 the session is replaced directly with uid 7 and guest true; the user
        // read back through the Parcel must carry that type and the guest flag.
        for (int type = 0; type < 4; type++) {
            SessionManager.getInstance().setSession(app,
                    new AccountSession(new JSONObject().put("uid", "7").put("userType", type).put("guest", true)));
            assertEquals(type, service.getLoginUser().getType());
            assertTrue(service.getLoginUser().isGuest());
        }
        assertTrue(service.logout());
        assertNull(service.getLoginUser());
    }

    @Test
    public void payAndOrderStatus() throws Exception {
        login("payer").await(1);
        OrderInfo order = new OrderInfo();
        order.setCooperatorOrderSerial("gs-1");
        order.setProductName("gem");
        order.setTotalPriceCent(600);
        // The cpUid differs from the logged-in uid, so the pay is refused with -31.
        order.setCpUid("someone else");
        Answers pay = new Answers();
        service.pay(order, "", pay);
        pay.await(1);
        assertTrue(pay.got.get(0).startsWith("-31|"));

        // The order is created straight on the server with the current token, so the status query
        // finds it UNPAID.
        ServerClient.post(app, "/pay/order", ServerClient.withToken().put("serial", "gs-1").put("productName", "gem")
                .put("totalPriceCent", 600));
        Answers status = new Answers();
        service.queryPayOrderStatus("gs-1", status);
        service.queryPayOrderStatus("unknown", status);
        status.await(2);
        // The two queries may answer in either order, so the UNPAID entry is removed by value;
        // what remains is the unknown serial's answer, which must not have code 0.
        assertTrue(status.got.remove("0|null|UNPAID"));
        assertFalse(status.got.get(0).startsWith("0|"));
    }

    @Test
    public void sessionAndAccountEventsReachRemoteListeners() throws Exception {
        Answers invalid = new Answers();
        Answers changed = new Answers();
        service.setSessionInvalidListener(invalid);
        service.setSuspendWindowChangeAccountListener(changed);
        login("tom").await(1);
        // Going tom, jerry, tom counts as two account changes; the first login from a logged-out
        // state is not one.
        login("jerry").await(1);
        login("tom").await(1);
        assertEquals(2, changed.got.size());
        assertTrue(changed.got.get(1).startsWith("0|"));

        // Logging the same account in directly makes the server refuse the SDK's token, so the
        // auth query makes the session-invalid listener answer code 0 with ":91" ending the
        // description.
        ServerClient.post(app, "/account/login", new JSONObject().put("username", "tom").put("password", "pw"));
        service.queryLoginUserAuthenticateState(new Answers());
        invalid.await(1);
        assertTrue(invalid.got.get(0).startsWith("0|") && invalid.got.get(0).contains(":91|"));
        assertFalse(service.isLogined());
    }

    @Test
    public void tagsAuthStateAndLogout() throws Exception {
        login("tom").await(1);
        TestSdk.tagLater(() -> {
            // The pairs travel as a JSON array of key/value objects; the await below finds the
            // first id-72 tag and checks that n is "3".
            service.onTag("level", "[{\"key\":\"n\",\"value\":\"3\"}]");
            return null;
        });
        TestSdk.await(() -> {
            for (JSONObject tag : server.tags()) {
                if (tag.getInt("id") == 72) {
                    return "3".equals(tag.getJSONObject("extras").getJSONObject("kv").getString("n"));
                }
            }
            return false;
        });
        Answers auth = new Answers();
        service.queryLoginUserAuthenticateState(auth);
        auth.await(1);
        // A fresh login's auth state answers code 0, a null description and extra "0".
        assertEquals("0|null|0", auth.got.get(0));
        assertTrue(service.logout());
        assertFalse(service.isLogined());
    }

    @Test
    public void accountScreensAndChannel() throws Exception {
        login("tom").await(1);
        service.bindPhoneNum();
        TestSdk.openScreen(BindPhoneActivity.class);
        // The phone is bound on the server directly and the session replaced with the server's
        // reply, which is what turns hasBindPhoneNum true.
        SessionManager.getInstance().setSession(app, new AccountSession(
                ServerClient.post(app, "/account/phone", ServerClient.withToken().put("phone", "13800000000"))));
        assertTrue(service.hasBindPhoneNum());
        service.changeBindPhoneNum();
        // The looper is idled so the screen that changeBindPhoneNum asked for has started before
        // it is opened.
        shadowOf(Looper.getMainLooper()).idle();
        TestSdk.openScreen(BindPhoneActivity.class);
        service.modifyPassword();
        TestSdk.openScreen(ModifyPasswordActivity.class);
        service.enterRechargeHistory();
        TestSdk.openScreen(OrderDetailActivity.class);
        assertEquals("13744", service.getChannel());
    }
}
