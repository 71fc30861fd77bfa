/*
 * Opens a web page named in the intent and routes the page's downloads. onCreate takes the pending
 * callback from the controller manager before checking the intent, so even a screen that closes at
 * once answers it, with "close", through finish.
 */
package com.duoku.dbplatform.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duoku.dbplatform.DKPlatformInternal;
import com.duoku.dbplatform.IDKSDKCallBack;
import com.duoku.dbplatform.util.Constants;

/**
 * 浮层界面：function_code 10001 在 WebView 中打开 dk_operate_url。页面发起的下载在
 * Constants.isDownloadNative 时由 DownloadTasks 完成，否则交给浏览器。关闭时回调启动它的控制器。
 */
public class DKContainerActivity extends Activity {
    public static final int FUNCTION_OPERATE = 10001;

    private IDKSDKCallBack callBack;
    /** 页面所属 H5 游戏的地址 */
    private String buildH5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callBack = DKPlatformInternal.getInstance().getControllerManager().takeCallBack();
        String url = getIntent().getStringExtra("dk_operate_url");
        buildH5 = getIntent().getStringExtra("dk_operate_build_h5");
        // Only the operate page exists; any other code, or no page, closes at once.
        if (getIntent().getIntExtra("function_code", 0) != FUNCTION_OPERATE || TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of leaving the
        // app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                if (Constants.isDownloadNative) {
                    // The file name guessed from the URL, Content-Disposition and MIME type
                    // becomes the title and the content length is stored as text in size; package
                    // name, game id and icon stay null.
                    DKPlatformInternal.getInstance().getDownloadTasks().startDownloadGame(null,
                            URLUtil.guessFileName(url, contentDisposition, mimetype), null,
                            String.valueOf(contentLength), url, null);
                } else {
                    // Otherwise the URL goes to whatever activity views it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        super.finish();
        // The field is cleared before answering, so a second finish, for example one set off by
        // the callback, does not answer twice.
        if (callBack != null) {
            IDKSDKCallBack answer = callBack;
            callBack = null;
            answer.onResponse("close");
        }
    }
}
