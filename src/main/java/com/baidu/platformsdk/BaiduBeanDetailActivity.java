/*
 * Shows the account's balance: on creation it queries AccountHelper with the current session's
 * access token and fills one text view when the answer arrives. With no session the query is still
 * sent, with a null token. A failed query only shows its description as a toast, and the text view
 * keeps its layout text.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.AccountHelper;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.BalanceResponse;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ActivityUtils;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 百度豆余额
 */
public class BaiduBeanDetailActivity extends Activity {
    /**
     * Written only from the query callback, after the layout has been inflated and the view looked
     * up in onCreate.
     */
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_bean_detail);
        balanceText = (TextView) findViewById(R.id.bdp_bean_balance);
        AccountSession session = SessionManager.getInstance().getSession();
        AccountHelper.queryBalance(this, session == null ? null : session.getAccessToken(), "0",
                new ICallback<BalanceResponse>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, BalanceResponse response) {
                        // Only a null response is treated as failure; resultCode is not checked,
                        // so any non-null response is displayed.
                        if (response == null) {
                            ToastUtil.show(BaiduBeanDetailActivity.this, resultDesc);
                            return;
                        }
                        // The balance is the format argument of the bdp_bean_balance string
                        // resource.
                        balanceText.setText(getString(R.string.bdp_bean_balance, response.getBalance()));
                    }
                });
    }
}
