/*
 * Entry screen that dispatches on the intent_key_action extra, defaulting to pay when it is
 * missing. Login forwards all extras to LoginActivity and relays its answer. Recharge shows an
 * amount form that builds an order, and pay uses the order supplied in the intent. For recharge
 * and pay the PayFlow owns the result and the finish. onActivityResult handles the login request
 * itself and hands every other result to PayFlow.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 按 intent_key_action 登录（0，交给 LoginActivity）、充值（1，界面上输入金额）或支付（2，游戏的订单）
 */
public class ConcertActivity extends Activity {
    static final int ACTION_LOGIN = 0;
    static final int ACTION_RECHARGE = 1;
    static final int ACTION_PAY = 2;
    /**
     * Differs from PayFlow's proxy request code 2, so onActivityResult can tell the two results
     * apart.
     */
    private static final int REQUEST_LOGIN = 1;

    /**
     * Stays null on the login path; it is set for recharge and pay.
     */
    private PayFlow payFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        int action = getIntent().getIntExtra("intent_key_action", ACTION_PAY);
        if (action == ACTION_LOGIN) {
            // A cancel answer is preset before LoginActivity starts, so this screen still ends
            // with -1002 if the login screen returns no intent.
            setResult(RESULT_OK, CallbackInvoker.answer(-1002, getString(R.string.bdp_concert_login_cancel)));
            Intent login = new Intent(this, LoginActivity.class);
            // Copies every extra of this intent, so flags such as bundle_key_autologin reach the
            // login screen unchanged.
            login.putExtras(getIntent());
            startActivityForResult(login, REQUEST_LOGIN);
        } else if (action == ACTION_RECHARGE) {
            // No resultData is given, so recharge results carry no order back to the callback.
            payFlow = new PayFlow(this, null);
            setContentView(R.layout.bdp_recharge);
            final EditText amount = (EditText) findViewById(R.id.bdp_recharge_amount);
            findViewById(R.id.bdp_recharge_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recharge(amount.getText().toString().trim());
                }
            });
        } else {
            // The supplied order also serves as resultData, so the pay callback gets it back with
            // the outcome.
            PayOrderInfo order = getIntent().getParcelableExtra("intent_key_pay_order_info");
            payFlow = new PayFlow(this, order);
            AccountSession session = SessionManager.getInstance().getSession();
            // intent_key_pay_debug_url is sent as the order's callbackUrl; without a session the
            // token is null.
            payFlow.pay(order, session != null ? session.getAccessToken() : null,
                    getIntent().getStringExtra("intent_key_pay_debug_url"));
        }
    }

    /**
     * 以输入的金额（元）为当前用户下一个充值订单并支付
     */
    private void recharge(String yuan) {
        // The amount is in whole yuan and must be a positive integer; an empty field shows the
        // empty-amount toast.
        if (TextUtils.isEmpty(yuan) || Long.parseLong(yuan) <= 0) {
            ToastUtil.show(this, getString(R.string.bdp_recharge_amount_empty));
            return;
        }
        AccountSession session = SessionManager.getInstance().getSession();
        PayOrderInfo order = new PayOrderInfo();
        // The serial is "recharge_" plus the current time in milliseconds, so each press makes a
        // new serial.
        order.setCooperatorOrderSerial("recharge_" + System.currentTimeMillis());
        order.setProductName(getString(R.string.bdp_recharge_product));
        // Converts yuan to cents: an input of "25" becomes totalPriceCent 2500.
        order.setTotalPriceCent(Long.parseLong(yuan) * 100);
        // The order is tagged with the session's uid, or null when there is no session.
        order.setCpUid(session != null ? session.getUid() : null);
        payFlow.pay(order, session != null ? session.getAccessToken() : null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Only a non-null login answer replaces the preset cancel, and this screen finishes in
            // both cases.
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        } else if (payFlow != null) {
            payFlow.onActivityResult(requestCode, data);
        }
    }
}
