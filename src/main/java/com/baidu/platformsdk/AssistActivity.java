/*
 * Relays a launch. onCreate takes the invoker set by setInvoker and starts its target with this
 * activity's extras. When the target returns, it finishes and passes the result data to that
 * invoker.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platformsdk.utils.ActivityUtils;

/**
 * 中转界面：以自己的参数启动调用方设置的界面，并把该界面的结果交给调用方的回调
 */
public class AssistActivity extends Activity {
    private static final int REQUEST_TARGET = 1;
    private static CallbackInvoker pendingInvoker;
    private CallbackInvoker invoker;

    /**
     * 在 startActivity 之前设置，由接着启动的 AssistActivity 取走
     */
    public static void setInvoker(CallbackInvoker callbackInvoker) {
        pendingInvoker = callbackInvoker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        invoker = pendingInvoker;
        // Cleared after taking, so a later launch without setInvoker does not reuse it; with no
        // invoker the activity just finishes.
        pendingInvoker = null;
        if (invoker == null) {
            finish();
            return;
        }
        Intent intent = new Intent(this, invoker.getTarget());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivityForResult(intent, REQUEST_TARGET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code or result code ends here; only the data intent reaches the invoker.
        finish();
        invoker.invoke(data);
    }
}
