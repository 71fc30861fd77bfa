/*
 * Opens an account web page in an embedded WebView. The ACTION extra picks the page path, which is
 * appended under the configured server URL, and the session's sapiToken is added as a query
 * parameter when present. The result is preset to -1 with a cancel message and is not changed in
 * this class.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.gamesdk.lib.R;
import com.baidu.platformsdk.obf.AccountSession;
import com.baidu.platformsdk.obf.ServerClient;
import com.baidu.platformsdk.obf.SessionManager;
import com.baidu.platformsdk.utils.ActivityUtils;

/**
 * 百度账号的网页：extra ACTION 为 0 修改密码，1 绑定手机，2 更换绑定手机
 */
public class SapiWebActivity extends Activity {
    /**
     * Indexed by the ACTION extra: 0 password, 1 bind, 2 rebind. A missing extra means 0.
     */
    private static final String[] PAGES = {"password", "bind", "rebind"};

    public static void show(Context context, int action) {
        Intent intent = new Intent(context, SapiWebActivity.class);
        intent.putExtra("ACTION", action);
        // NEW_TASK lets show be called with a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        // Preset result; no page event in this class replaces it.
        setResult(RESULT_OK, CallbackInvoker.answer(-1, getString(R.string.bdp_account_cancel)));
        setContentView(R.layout.bdp_sapi_web);

        // Builds the server setting plus /sapi/ plus the page name; ACTION 1, for example, gives
        // the server URL followed by /sapi/bind.
        Uri.Builder url = Uri.parse(ServerClient.getSetting(this, "server")).buildUpon()
                .appendPath("sapi").appendPath(PAGES[getIntent().getIntExtra("ACTION", 0)]);
        AccountSession session = SessionManager.getInstance().getSession();
        // With no session or no token the page loads without the sapiToken parameter.
        if (session != null && session.getSapiToken() != null) {
            url.appendQueryParameter("sapiToken", session.getSapiToken());
        }
        WebView webView = (WebView) findViewById(R.id.bdp_sapi_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url.build().toString());
    }
}
