/*
 * Pays a given order on behalf of a given cashier user and has no layout of its own. Creation
 * starts the PayFlow at once, and every activity result is passed to it; PayFlow sets the final
 * result and finishes the screen.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platformsdk.obf.CashierUser;
import com.baidu.platformsdk.utils.ActivityUtils;

/**
 * 收银台：以参数 user 的身份支付参数 order，流程同 ConcertActivity 的支付
 */
public class CashierDeskActivity extends Activity {
    private PayFlow payFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        PayOrderInfo order = getIntent().getParcelableExtra("order");
        CashierUser user = (CashierUser) getIntent().getSerializableExtra("user");
        // The order is also passed as resultData, so every result this screen returns carries it
        // back.
        payFlow = new PayFlow(this, order);
        // Uses the cashier user's own access token rather than the shared session. The
        // callback_extra extra is sent as the order's callbackUrl.
        payFlow.pay(order, user.getAccessToken(), getIntent().getStringExtra("callback_extra"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayFlow ignores request codes other than its own proxy request.
        payFlow.onActivityResult(requestCode, data);
    }
}
