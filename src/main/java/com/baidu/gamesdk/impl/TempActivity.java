/*
 * Acts as a short-lived proxy screen that reads the "params" extra and starts one SDK flow through
 * BDPHelper: pay, login, float view or change account. The pay, login and float view flows finish
 * from their response callbacks, and each result is passed back to the caller as extras on the
 * result Intent. A default result of 3 and "cancel" is set before any flow runs, so it stays in
 * place unless a callback replaces it.
 */
package com.baidu.gamesdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.utils.ActivityUtils;

public class TempActivity extends Activity {
    PayOrderInfo payOrderInfo;
    boolean isAidlStart = false;

    int downOnOff;
    String url;
    String buildH5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdp_proxy_layout);
        // Sets the default result first, so finishing before any callback reports code 3 and
        // "cancel". Later calls to setCallbackResult overwrite it.
        setCallbackResult(3, "cancel");
        String params = null;
        if (getIntent() != null)
        {
            params = getIntent().getStringExtra("params");
        }
        Log.i("GameService", "params:" + params);
        if(!TextUtils.isEmpty(params)) {
            // When params is empty or matches none of these four values, no flow starts and
            // nothing calls finish.
            if (params.equals("pay")) {
                payOrderInfo = getIntent().getParcelableExtra("PayOrderInfo");
                pay(payOrderInfo);
            } else if (params.equals("login")) {
                login();
            } else if(params.equals("float_view")){
                downOnOff = getIntent().getIntExtra("downOnOff", 0);
                url = getIntent().getStringExtra("url");
                buildH5 = getIntent().getStringExtra("buildH5");
                isAidlStart = getIntent().getBooleanExtra("isAidlStart", false);
                showFloatView(isAidlStart, downOnOff,url,buildH5);
            }else if (params.equals("change_account")){
                changeAccout();
            }
        }
    }

    /**
     * Finishes right after starting the change and passes no callback, so the caller always gets
     * the default 3 and "cancel".
     */
    private void changeAccout() {
        BDPHelper.changeAccount(this, BDPHelper.REASON_CHANGE_ACCOUNT, null);
        finish();
    }

    private void pay(PayOrderInfo payOrderInfo) {
        BDPHelper.pay(TempActivity.this, payOrderInfo,null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                finishWithResult(resultCode, resultDesc);
            }
        });
    }

    private void login() {
        BDPHelper.login(this, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                finishWithResult(resultCode, resultDesc);
            }
        });
    }

    private void showFloatView(boolean isAidlStart, int downOnOff, String url, String buildH5) {
        BDPHelper.showFloatWindow(isAidlStart,downOnOff,url, buildH5, TempActivity.this, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                finishWithResult(resultCode, resultDesc);
            }
        });
    }

    /**
     * Used by all three callbacks. The result is stored before finish so the caller receives the
     * flow's own code and description.
     */
    private void finishWithResult(int resultCode, String resultDes) {
        setCallbackResult(resultCode, resultDes);
        finish();
    }

    /**
     * The activity result is always RESULT_OK. The real outcome is only in the resultCode and
     * resultDes extras, so callers must read those.
     */
    private void setCallbackResult(int resultCode, String resultDes) {
        Intent data = new Intent();
        data.putExtra("resultCode", resultCode);
        data.putExtra("resultDes", resultDes);
        setResult(RESULT_OK, data);
    }
}
