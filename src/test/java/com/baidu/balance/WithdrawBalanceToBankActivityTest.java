/*
 * Drives the withdraw-to-bank screen under Robolectric against a local PlatformServer. open puts a
 * pay response with cards and an available amount into PayDataCache, sets the server's quota
 * answer, starts the screen and waits until its loading dialog closes. Each test then reads
 * labels, dialogs, toasts and started activities to check card choice, the withdraw maximum, the
 * hand-off to the pay screen and the server's prompt, offline and banner switches. Amounts travel
 * as strings of cents: "150050" shows as 1500.50元. The server is started before and stopped after
 * every test.
 */
package com.baidu.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.balance.ui.widget.BankCardDialog;
import com.baidu.gamesdk.lib.R;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.PlatformServer;
import testsupport.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class WithdrawBalanceToBankActivityTest {

    /**
     * Local server that the screen's requests reach; tests set its quota answer or failure and
     * count the quota requests.
     */
    private PlatformServer server;
    private CardData.BondCard[] cards;

    @Before
    public void startServer() throws Exception {
        server = new PlatformServer(TestSdk.PORT);
        server.start();
        // A fresh pair for each test: the first card has type 2 and is labelled 储蓄卡, the second
        // type 1 and is labelled 信用卡, each shown with the last four digits of its number.
        cards = new CardData.BondCard[] {card("招商银行", 2, "6225880012341234"), card("工商银行", 1, "4367420055556789")};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static CardData.BondCard card(String bank, int type, String number) {
        CardData.BondCard card = new CardData.BondCard();
        card.bank_name = bank;
        card.card_type = type;
        card.account_no = number;
        return card;
    }

    /** Starts the screen as the wallet does and waits until the quota answer is handled. */
    private WithdrawBalanceToBankActivity open(String quota, String available, int cardCount) throws Exception {
        DirectPayContentResponse pay = new DirectPayContentResponse();
        pay.pay = new DirectPayContentResponse.PayData();
        pay.pay.easypay = new DirectPayContentResponse.EasyPay();
        // copyOf keeps the first cardCount cards, so 1 binds only the first card.
        pay.pay.easypay.bind_card_arr = Arrays.copyOf(cards, cardCount);
        pay.user = new DirectPayContentResponse.UserData();
        pay.user.account = new DirectPayContentResponse.Account();
        // A string of cents, the same unit as the quota answer.
        pay.user.account.available_withdraw_amount = available;
        PayDataCache.getInstance().setPayResponse(pay);
        server.setWalletQuota(new JSONObject(quota));
        WithdrawBalanceToBankActivity screen = Robolectric.buildActivity(WithdrawBalanceToBankActivity.class,
                new Intent()).setup().get();
        // setup() idles the main looper, so the answer may already be in: the loading dialog is
        // looked up by its id rather than as the latest dialog
        final Dialog loading = shadowOf(screen).getDialogById(-1);
        assertTrue(loading instanceof ProgressDialog);
        // Polls until the screen has handled the quota answer and dismissed the dialog; a failed
        // quota answer closes it too.
        TestSdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        return screen;
    }

    private static void tapWithdraw(WithdrawBalanceToBankActivity screen) {
        screen.findViewById(R.id.bd_wallet_withdraw_btn).performClick();
        // Moving the main looper 300 ms forward lets the click's posted work and short delays run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void openingAsksQuotaAndShowsCardAndMaximum() throws Exception {
        // Available 150050 is below the 200000 quota, so the hint's maximum is 1500.50.
        WithdrawBalanceToBankActivity screen = open("{user_quota:{quota:'200000'}}", "150050", 1);
        // Opening sends exactly one quota request.
        assertEquals(1, server.walletQuotaRequests());
        assertEquals("招商银行 储蓄卡 ****1234",
                ((TextView) screen.findViewById(R.id.bd_wallet_withdraw_selected_bank)).getText().toString());
        assertEquals("本次最多可提现1500.50元",
                ((TextView) screen.findViewById(R.id.bd_wallet_withdraw_how_much)).getHint().toString());

        // with no response cached the screen asks nothing, and it is recreated from its saved state
        PayDataCache.getInstance().setPayResponse(null);
        Robolectric.buildActivity(WithdrawBalanceToBankActivity.class, new Intent()).setup().recreate();
        assertEquals(1, server.walletQuotaRequests());
    }

    @Test
    public void choosingAnotherCardInTheDialog() throws Exception {
        // An empty quota answer is enough here; two bound cards make the chooser list two rows.
        WithdrawBalanceToBankActivity screen = open("{}", "100000", 2);
        TextView bank = screen.findViewById(R.id.bd_wallet_withdraw_selected_bank);
        bank.performClick();
        BankCardDialog dialog = (BankCardDialog) ShadowDialog.getLatestDialog();
        android.view.ViewGroup list = dialog.findViewById(android.R.id.list);
        assertEquals(2, list.getChildCount());
        // The card currently selected on the screen is the checked row.
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
        assertFalse(((CheckedTextView) list.getChildAt(1)).isChecked());
        assertEquals("工商银行 信用卡 ****6789", ((TextView) list.getChildAt(1)).getText().toString());

        // Picking a row closes the dialog and makes selectedCard that exact card object.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(cards[1], screen.selectedCard);
        assertEquals("工商银行 信用卡 ****6789", bank.getText().toString());
    }

    @Test
    public void withdrawWithinTheMaximumGoesToThePayScreen() throws Exception {
        // Quota 200000 cents caps the amount at 2000.00 though 500000 is available, so 2000.01,
        // one cent over, is refused with a toast and nothing starts.
        WithdrawBalanceToBankActivity screen = open("{user_quota:{quota:'200000'}}", "500000", 1);
        TextView amount = screen.findViewById(R.id.bd_wallet_withdraw_how_much);
        amount.setText("2000.01");
        tapWithdraw(screen);
        assertEquals("提现金额超出可提现额度", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        amount.setText("123.45");
        tapWithdraw(screen);
        // 123.45 passes and opens the password pay screen for a result, flagged as a withdraw.
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PwdPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("withdraw_flag", false));
        // The request is cached under the WithdrawRequest request id, with the amount in cents
        // ("12345") and the selected card.
        WithdrawRequest request = (WithdrawRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache(new WithdrawRequest().getRequestId());
        assertEquals("12345", request.mAmount);
        assertSame(cards[0], request.mSelectedCard);

        // The exit event ends the flow: the screen finishes with RESULT_OK.
        EventBus.getInstance().post(new EventBus.Event("ev_withdraw_exit", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void promptOfflineAndBannerSwitches() throws Exception {
        // With banner_switch on, the banner is visible with its text and opens its URL through an
        // ACTION_VIEW intent.
        WithdrawBalanceToBankActivity screen = open("{prompt_switch:'1',prompt_msg:'到账需两小时',banner_switch:'1',"
                + "banner_msg:'提现免手续费',banner_url:'http://localhost:18089/banner'}", "100000", 1);
        View banner = screen.findViewById(R.id.bd_wallet_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("提现免手续费", ((TextView) screen.findViewById(R.id.top_txt_banner)).getText().toString());
        banner.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:18089/banner", view.getDataString());

        ((TextView) screen.findViewById(R.id.bd_wallet_withdraw_how_much)).setText("10");
        // With prompt_switch on, a valid amount first shows the prompt and starts nothing; the
        // positive button then goes on to the pay screen.
        tapWithdraw(screen);
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("到账需两小时", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        prompt.findViewById(android.R.id.button1).performClick();
        assertEquals(PwdPayActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // offline_switch wins over banner_switch: the banner is hidden, the offline message shows,
        // and confirming it finishes the screen.
        screen = open("{offline_switch:'1',offline_msg:'提现维护中',banner_switch:'1',banner_msg:'x'}", "100000", 1);
        assertEquals(View.GONE, screen.findViewById(R.id.bd_wallet_banner_layout).getVisibility());
        PromptDialog offline = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("提现维护中", ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        offline.findViewById(android.R.id.button1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quotaFailureAndQuotaDialog() throws Exception {
        // A failed quota request shows the server's message as a toast, and the info dialog falls
        // back to a 2000.00 maximum and two default limit lines.
        server.failWalletQuota("额度查询失败");
        WithdrawBalanceToBankActivity screen = open("{}", "100000", 1);
        assertEquals("额度查询失败", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.bd_wallet_withdraw_info_img).performClick();
        assertEquals("本次最多可提现2000.00元\n普通个人用户：单日提现限额2000.00元\n实名个人用户：单日提现限额5000.00元",
                quotaDialogText());

        // null clears the failure for the next open.
        server.failWalletQuota(null);
        // quota_info replaces the default lines, 1000000 cents showing as 10000.00, and quota
        // 30000 makes the maximum 300.00.
        screen = open("{user_quota:{quota:'30000'},quota_info:[{user_desc:'企业用户',quota:'1000000'}]}", "100000", 1);
        screen.findViewById(R.id.bd_wallet_withdraw_info_img).performClick();
        assertEquals("本次最多可提现300.00元\n企业用户：单日提现限额10000.00元", quotaDialogText());
    }

    /**
     * Text of the message view in the most recently shown dialog.
     */
    private static String quotaDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
