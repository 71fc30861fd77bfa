/*
 * Stand-in for the pay app's SDK (named com.a.a.a in the code that calls it): the api to the pay
 * app. "Installed" asks the PackageManager for the pay app's package, sending a pay request
 * starts the pay app with the request's fields as extras, and handling reads the answer the pay
 * app put in the extras of the intent it started the caller's entry activity with.
 */
package com.a.a.a.g;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class a {
    /** 支付应用的包名 */
    public static final String PAY_APP_PACKAGE = "com.tencent.mm";
    /** 支付应用接收支付请求的 action */
    public static final String ACTION_PAY = "com.a.a.a.action.PAY";

    private final Context context;
    private String appId;

    a(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** 支付应用是否已安装 */
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo(PAY_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 支付应用是否支持支付：已安装的支付应用都支持 */
    public boolean b() {
        return a();
    }

    /** 向支付应用登记本应用的 app id */
    public boolean a(String appId) {
        this.appId = appId;
        return a();
    }

    /** 以请求的各字段为参数启动支付应用，启动了返回 true */
    public boolean a(com.a.a.a.f.a req) {
        Intent intent = new Intent(ACTION_PAY);
        intent.setPackage(PAY_APP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("caller", context.getPackageName());
        intent.putExtra("registered_appid", appId);
        intent.putExtra("appid", req.a_4);
        intent.putExtra("partnerid", req.b);
        intent.putExtra("prepayid", req.c);
        intent.putExtra("noncestr", req.d);
        intent.putExtra("timestamp", req.e);
        intent.putExtra("package", req.f);
        intent.putExtra("sign", req.g);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 读取支付应用放在 intent 里的应答（resp_type、resp_code、resp_text）或请求（req_type），
     * 交给 handler；intent 里两者都没有时返回 false
     */
    public boolean a(Intent intent, b handler) {
        if (intent == null) {
            return false;
        }
        if (intent.hasExtra("resp_type")) {
            handler.onResp(new com.a.a.a.d.b(intent.getIntExtra("resp_type", 0),
                    intent.getIntExtra("resp_code", 0), intent.getStringExtra("resp_text")));
            return true;
        }
        if (intent.hasExtra("req_type")) {
            handler.onReq(new com.a.a.a.d.a());
            return true;
        }
        return false;
    }
}
