package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.impl.TempActivity;
import com.baidu.platformsdk.wxpay.ProxyActivity;
import com.baidu.platformsdk.wxpay.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.PayApp;
import standin.PlatformServer;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PlatformServer server;
    private Application app;
    /**
     * Holds {code, desc, data} from the latest game callback, or null while none has arrived;
     * orderStatusIsUnpaidUntilPaid polls until it is non-null.
     */
    private Object[] answer;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        app = TestSdk.init();
        // Each test starts logged out, whatever an earlier test in the same runtime left behind.
        BDGameSDK.logout();
    }

    @After
    public void tearDown() {
        BDGameSDK.logout();
        server.stop();
    }

    /** The game's callback: its answer lands in {@code answer}. */
    private <T> IResponse<T> game() {
        // Clearing the answer before handing out the callback means a wait for answer != null only
        // sees this call's answer.
        answer = null;
        return (code, desc, data) -> answer = new Object[] {code, desc, data};
    }

    private static PayOrderInfo order(String serial, String name, long cents, int ratio, String cpUid) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial(serial);
        order.setProductName(name);
        order.setTotalPriceCent(cents);
        order.setRatio(ratio);
        order.setCpUid(cpUid);
        return order;
    }

    private String login() {
        assertEquals(0, TestSdk.login("payer", "pw"));
        return BDGameSDK.getLoginUid();
    }

    /** BDGameSDK.pay up to the pay screen having asked for ProxyActivity (or finished). */
    private ConcertActivity pay(PayOrderInfo order) {
        assertTrue(BDGameSDK.pay(order, null, game()));
        ConcertActivity concert = TestSdk.openScreen(ConcertActivity.class);
        // Either outcome ends the wait: the screen finishing, as it does when the order is refused
        // for a repeated serial, or a pending start of ProxyActivity for a result.
        TestSdk.await(() -> concert.isFinishing() || shadowOf(concert).peekNextStartedActivityForResult() != null);
        return concert;
    }

    /** ProxyActivity runs; the pay app, when it was started, answers code; the answers go back to the game. */
    private Intent payApp(ConcertActivity concert, int code) throws Exception {
        IntentForResult proxyRequest = shadowOf(concert).getNextStartedActivityForResult();
        // The "params" extra is JSON; its prepayid is later compared with what the pay app
        // receives.
        JSONObject params = new JSONObject(proxyRequest.intent.getStringExtra("params"));
        // Earlier starts are cleared, so the next started activity read is the one ProxyActivity
        // launches, or null when it launches nothing.
        shadowOf(app).clearNextStartedActivities();
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, proxyRequest.intent).setup().get();
        Intent payAppRequest = shadowOf(app).getNextStartedActivity();
        // The request is null when the pay app is not installed; then only the proxy's own result
        // travels back.
        if (payAppRequest != null) {
            assertEquals(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME, payAppRequest.getComponent().getPackageName());
            assertEquals(params.getString("prepayid"), PayApp.request(payAppRequest).prepayId);
            // The answer intent that PayApp.answer builds for code is run through
            // WXPayEntryActivity, and idling the main looper lets it reach ProxyActivity before
            // the proxy is checked for finishing.
            Robolectric.buildActivity(WXPayEntryActivity.class, PayApp.answer(app, WXPayEntryActivity.class, code)).create();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(proxy.isFinishing());
        // The proxy's result intent is handed to ConcertActivity as RESULT_OK, and deliverResult
        // then pushes the outcome on to the game callback.
        shadowOf(concert).receiveResult(proxyRequest.intent, Activity.RESULT_OK, shadowOf(proxy).getResultIntent());
        TestSdk.deliverResult(concert);
        return payAppRequest;
    }

    /**
     * Looks up a string resource by name at runtime, so the expected messages follow the app's own
     * resources.
     */
    private String text(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    @Test
    public void badOrderIsRefusedWithItsRule() {
        // Each order is paired with a rule number and must be refused with -31, the matching
        // bdp_sdk_pay_error_<rule> text, and no started activity. "a.b" gives rule 5, a null name
        // rule 2, and 10000001 cents rule 3; 0 cents with ratio 0 gives rule 4. The last two pass
        // those checks (0 cents is accepted with ratio 10, and 10000000 cents is within the limit)
        // and still fail on rule 6 while nobody is logged in.
        PayOrderInfo[] orders = {order("a.b", "gem", 100, 0, "1"), order("s1", null, 100, 0, "1"),
                order("s1", "gem", 10000001, 0, "1"), order("s1", "gem", 0, 0, "1"),
                order("s1", "gem", 0, 10, "1"), order("s1", "gem", 10000000, 0, "1")};
        int[] rules = {5, 2, 3, 4, 6, 6};
        for (int i = 0; i < orders.length; i++) {
            assertFalse(BDGameSDK.pay(orders[i], null, game()));
            assertEquals(-31, answer[0]);
            assertEquals(text("bdp_sdk_pay_error_" + rules[i]), answer[1]);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void memberPaysThroughThePayApp() throws Exception {
        PayApp.install(app);
        String uid = login();
        // Each pair maps a pay-app code to the code the game gets: 0 to 0, -2 to -30 and -3 to
        // -32. The serials "o0", "o-30" and "o-32" keep each order distinct.
        int[][] payAppToGame = {{0, 0}, {-2, -30}, {-3, -32}};
        for (int[] codes : payAppToGame) {
            PayOrderInfo order = order("o" + codes[1], "gem", 600, 0, uid);
            assertTrue(payApp(pay(order), codes[0]) != null);
            assertEquals(codes[1], answer[0]);
            assertEquals("o" + codes[1], ((PayOrderInfo) answer[2]).getCooperatorOrderSerial());
        }
        // the same serial again: /pay/order fails, nothing opens
        ConcertActivity again = pay(order("o0", "gem", 600, 0, uid));
        assertTrue(again.isFinishing());
        TestSdk.deliverResult(again);
        assertEquals(-32, answer[0]);
        assertEquals("订单号重复", answer[1]);

        // With the pay app package removed, ProxyActivity starts nothing, so payApp returns null
        // and the game gets -32 with the not-supported text.
        shadowOf(app.getPackageManager()).deletePackage(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME);
        assertNull(payApp(pay(order("o9", "gem", 600, 0, uid)), 0));
        assertEquals(-32, answer[0]);
        assertEquals(text("bdp_plugin_wx_not_support"), answer[1]);
    }

    /**
     * Logs in as a guest through the guest button, waiting for LoginActivity to finish before its
     * result is delivered.
     */
    private void loginGuest() {
        BDGameSDK.login((code, desc, data) -> { });
        LoginActivity screen = TestSdk.openScreen(LoginActivity.class);
        TestSdk.view(screen, "bdp_login_guest_btn").performClick();
        TestSdk.await(screen::isFinishing);
        TestSdk.deliverResult(screen);
        assertTrue(BDGameSDK.getLoginUser(app).isGuest());
    }

    @Test
    public void guestUpgradesBeforePaying() {
        loginGuest();
        PayOrderInfo order = order("g1", "gem", 600, 0, BDGameSDK.getLoginUid());
        assertTrue(BDGameSDK.pay(order, null, game()));
        // A guest's pay opens VisitorBindActivity instead of the pay screen; backing out answers
        // -30 and hands back the very same order object.
        VisitorBindActivity bind = TestSdk.openScreen(VisitorBindActivity.class);
        bind.onBackPressed();
        TestSdk.deliverResult(bind);
        assertEquals(-30, answer[0]);
        assertSame(order, answer[2]);

        // On the second try the form is filled and submitted, the account stops being a guest, and
        // the same pay continues to ConcertActivity.
        assertTrue(BDGameSDK.pay(order, null, game()));
        VisitorBindActivity upgrade = TestSdk.openScreen(VisitorBindActivity.class);
        TestSdk.type(upgrade, "bdp_visitor_bind_username", "member");
        TestSdk.type(upgrade, "bdp_visitor_bind_password", "pw");
        TestSdk.view(upgrade, "bdp_visitor_bind_btn").performClick();
        TestSdk.await(upgrade::isFinishing);
        TestSdk.deliverResult(upgrade);
        assertFalse(BDGameSDK.getLoginUser(app).isGuest());
        ConcertActivity concert = TestSdk.openScreen(ConcertActivity.class);
        // the order was created: the pay screen asks for ProxyActivity
        TestSdk.await(() -> shadowOf(concert).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void orderStatusIsUnpaidUntilPaid() {
        // While logged out, the query is refused outright and returns false.
        assertFalse(BDGameSDK.queryPayOrderStatus("q1", game()));
        pay(order("q1", "gem", 600, 0, login()));
        // After the order is created, q1 reads UNPAID and reads PAID once server.markPaid has run;
        // an unknown serial answers a nonzero code with null data.
        OrderStatus[] expected = {OrderStatus.UNPAID, OrderStatus.PAID, null};
        String[] serials = {"q1", "q1", "unknown"};
        for (int i = 0; i < serials.length; i++) {
            if (i == 1) {
                server.markPaid("q1");
            }
            assertTrue(BDGameSDK.queryPayOrderStatus(serials[i], game()));
            TestSdk.await(() -> answer != null);
            // The code is nonzero exactly when no status is expected.
            assertEquals(expected[i] == null, (int) answer[0] != 0);
            assertEquals(expected[i], answer[2]);
        }
    }

    /**
     * Opens the recharge history and waits until the list has an adapter, which marks the orders
     * as loaded.
     */
    private OrderDetailActivity history() {
        BDGameSDK.enterRechargeHistory(app);
        OrderDetailActivity screen = TestSdk.openScreen(OrderDetailActivity.class);
        ListView list = TestSdk.view(screen, "bdp_order_list");
        TestSdk.await(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void rechargeHistoryListsTheOrders() {
        String uid = login();
        TextView empty = TestSdk.view(history(), "bdp_order_empty");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(text("bdp_order_empty"), empty.getText().toString());

        pay(order("h1", "gem", 600, 0, uid));
        ListView list = TestSdk.view(history(), "bdp_order_list");
        assertEquals(1, list.getAdapter().getCount());
        // Each item reads as name, price and status, then the serial on a new line; 600 cents
        // shows as ￥6.00.
        assertEquals("gem ￥6.00 未支付\n订单号：h1", list.getAdapter().getItem(0));
    }

    /**
     * Points the given intent at TempActivity and runs it through setup.
     */
    private TempActivity temp(Intent intent) {
        return Robolectric.buildActivity(TempActivity.class, intent.setClass(app, TempActivity.class)).setup().get();
    }

    @Test
    public void tempActivityAnswersWithTheFlowsResult() {
        // With nobody logged in, a "pay" TempActivity whose order names cpUid "someone" finishes
        // at once with -31 and the rule 6 text, the same refusal pay() gives.
        TempActivity pay = temp(new Intent().putExtra("params", "pay")
                .putExtra("PayOrderInfo", order("t1", "gem", 600, 0, "someone")));
        assertTrue(pay.isFinishing());
        assertEquals(-31, shadowOf(pay).getResultIntent().getIntExtra("resultCode", 0));
        assertEquals(text("bdp_sdk_pay_error_6"), shadowOf(pay).getResultIntent().getStringExtra("resultDes"));

        // A "login" TempActivity waits on LoginActivity; backing out there finishes it with -20.
        TempActivity login = temp(new Intent().putExtra("params", "login"));
        LoginActivity screen = TestSdk.openScreen(LoginActivity.class);
        screen.onBackPressed();
        TestSdk.deliverResult(screen);
        assertTrue(login.isFinishing());
        assertEquals(-20, shadowOf(login).getResultIntent().getIntExtra("resultCode", 0));
    }

    @Test
    public void proxyActivityRefusesBadParams() {
        // A missing "params" extra and JSON holding only an appid are both refused: the proxy
        // finishes with code 1 and the params-error text.
        Intent[] intents = {new Intent(), new Intent().putExtra("params", "{\"appid\":\"a\"}")};
        for (Intent intent : intents) {
            ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class,
                    intent.setClass(app, ProxyActivity.class)).setup().get();
            assertTrue(proxy.isFinishing());
            assertEquals(1, shadowOf(proxy).getResultIntent().getIntExtra("resultCode", 0));
            assertEquals(text("bdp_plugin_wx_params_error"), shadowOf(proxy).getResultIntent().getStringExtra("resultDes"));
        }
    }
}
