/*
 * Stand-in for the pay SDK's com.baidu.paysdk.ui.PwdPayActivity, the screen where the user
 * enters the pay password to confirm a payment or withdrawal. Billing stand-in: it shows nothing,
 * answers unpaid (RESULT_CANCELED) and posts no event.
 */
package com.baidu.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class PwdPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
