/*
 * Drives one payment for the activity that owns it. Construction presets a cancel result. pay
 * posts the order to /pay/order, copies the seven prepay fields from the answer into a JSON string
 * and starts ProxyActivity. onActivityResult maps the proxy's code to a callback code and finishes
 * the activity. Every outcome goes through setResult, so an order given as resultData rides along
 * with each result. The owner must forward its activity results, since that is the only way back
 * from the proxy.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.wxpay.ProxyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConcertActivity 与 CashierDeskActivity 共用的支付流程：向服务器下单，以服务器给的预支付参数打开
 * 支付代理界面，再把代理界面的结果码（0 成功 / 3 取消 / 1 参数错误 / 2 失败）换成支付回调码结束界面。
 */
final class PayFlow {
    /**
     * Codes the game's callback receives through CallbackInvoker: 0 for success, negative values
     * for cancel, rejected and failure.
     */
    static final int CODE_SUCCESS = 0;
    static final int CODE_CANCEL = -3001;
    /**
     * Reported for proxy code 1, a parameter error.
     */
    static final int CODE_REJECTED = -3002;
    /** 其他失败：下单失败、支付应用未安装或支付失败 */
    static final int CODE_FAILED = -3003;

    /**
     * Differs from ConcertActivity's login request code 1, so the two results never collide.
     */
    private static final int REQUEST_PROXY = 2;
    /**
     * Copied one to one from the order answer into the proxy's params; if any one is missing, the
     * payment fails.
     */
    private static final String[] PREPAY_FIELDS = {"appid", "partnerid", "prepayid", "package", "noncestr",
            "timestamp", "sign"};

    private final Activity activity;
    private final PayOrderInfo resultData;

    /**
     * 预置取消的结果。resultData 不为 null 时随每个结果带回（回调带订单时）。
     */
    PayFlow(Activity activity, PayOrderInfo resultData) {
        this.activity = activity;
        this.resultData = resultData;
        // Preset so that leaving before any outcome, for example a back press during the order
        // request, still reports cancel.
        setResult(CODE_CANCEL, activity.getString(R.string.bdp_pay_cancel));
    }

    /**
     * 以 accessToken 的用户下单，成功后打开支付代理界面，失败时以失败结束界面
     */
    void pay(PayOrderInfo order, String accessToken, String callbackUrl) {
        JSONObject body = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null token, extInfo or callbackUrl is
            // simply absent from the body.
            body.put("accessToken", accessToken).put("serial", order.getCooperatorOrderSerial())
                    .put("productName", order.getProductName()).put("totalPriceCent", order.getTotalPriceCent())
                    .put("ratio", order.getRatio()).put("extInfo", order.getExtInfo())
                    .put("cpUid", order.getCpUid()).put("callbackUrl", callbackUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(activity, "/pay/order", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                // If the user has already left, nothing more happens and the preset cancel result
                // stands.
                if (activity.isFinishing()) {
                    return;
                }
                if (resultCode != ServerClient.CODE_OK) {
                    // Network errors and missing descriptions fall back to the generic failure
                    // text; otherwise the server's description is used.
                    finish(CODE_FAILED, resultCode == ServerClient.CODE_NETWORK_ERROR || resultDesc == null
                            ? activity.getString(R.string.bdp_pay_fail) : resultDesc);
                    return;
                }
                JSONObject params = new JSONObject();
                try {
                    for (String name : PREPAY_FIELDS) {
                        // getString throws on a missing field, which lands in the catch below and
                        // fails the payment.
                        params.put(name, answer.getString(name));
                    }
                } catch (JSONException e) {
                    finish(CODE_FAILED, activity.getString(R.string.bdp_pay_fail));
                    return;
                }
                // The result comes back through the owner's onActivityResult under REQUEST_PROXY.
                Intent intent = new Intent(activity, ProxyActivity.class);
                intent.putExtra("params", params.toString());
                activity.startActivityForResult(intent, REQUEST_PROXY);
            }
        });
    }

    /**
     * 处理支付代理界面的结果并结束界面；不是它的结果时返回 false
     */
    boolean onActivityResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_PROXY) {
            return false;
        }
        // No intent, or no resultCode extra, counts as 3, which means cancel.
        int proxyCode = data == null ? 3 : data.getIntExtra("resultCode", 3);
        String desc = data == null ? null : data.getStringExtra("resultDes");
        // Maps proxy codes to callback codes: 0 to 0, 3 to -3001, 1 to -3002, and anything else,
        // such as 2, to -3003. The proxy's own description wins over the default text.
        switch (proxyCode) {
            case 0:
                finish(CODE_SUCCESS, desc != null ? desc : activity.getString(R.string.bdp_pay_success));
                break;
            case 3:
                finish(CODE_CANCEL, desc != null ? desc : activity.getString(R.string.bdp_pay_cancel));
                break;
            case 1:
                finish(CODE_REJECTED, desc != null ? desc : activity.getString(R.string.bdp_pay_fail));
                break;
            default:
                finish(CODE_FAILED, desc != null ? desc : activity.getString(R.string.bdp_pay_fail));
                break;
        }
        return true;
    }

    /**
     * The result is written before finish so it is in place when the activity closes.
     */
    void finish(int resultCode, String resultDes) {
        setResult(resultCode, resultDes);
        activity.finish();
    }

    private void setResult(int resultCode, String resultDes) {
        Intent data = CallbackInvoker.answer(resultCode, resultDes);
        // Without resultData there is no resultData extra, and CallbackInvoker then passes null as
        // the extra data.
        if (resultData != null) {
            data.putExtra("resultData", resultData);
        }
        // Always RESULT_OK; the outcome travels in the extras that CallbackInvoker reads.
        activity.setResult(Activity.RESULT_OK, data);
    }
}
