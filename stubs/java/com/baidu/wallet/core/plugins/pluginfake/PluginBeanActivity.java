/*
 * Stand-in for the wallet library's PluginBeanActivity, the base of the wallet's screens
 * when they run inside the host (not as a loaded plugin): mAct is the screen itself, beans answer
 * it through handleResponse/handleFailure, and it makes the shared dialogs (-1 loading, 65520 and
 * 65521 prompt dialogs).
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class PluginBeanActivity extends Activity implements IBeanResponseCallback {

    private static final int DIALOG_LOADING = -1;
    private static final int DIALOG_OFFLINE = 65520;
    private static final int DIALOG_PROMPT = 65521;

    protected Activity mAct = this;

    /** Shows the string named stringName as the screen's title. */
    protected void initActionBar(String stringName) {
        setTitle(ResUtils.getString(mAct, stringName));
    }

    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void handleResponse(int cmd, Object responseObj, String rawData) {
    }

    @Override
    public void handleFailure(int cmd, int errType, String rawData) {
        GlobalUtils.safeDismissDialog(mAct, DIALOG_LOADING);
        GlobalUtils.toast(mAct, rawData);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_LOADING:
            ProgressDialog loading = new ProgressDialog(mAct);
            loading.setCancelable(false);
            return loading;
        case DIALOG_OFFLINE:
        case DIALOG_PROMPT:
            return new PromptDialog(mAct);
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        if (id == DIALOG_LOADING && args != null && !TextUtils.isEmpty(args.getString(GlobalUtils.DIALOG_MSG))) {
            ((ProgressDialog) dialog).setMessage(args.getString(GlobalUtils.DIALOG_MSG));
        }
    }
}
