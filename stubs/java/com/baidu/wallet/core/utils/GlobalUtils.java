/*
 * Stand-in for the wallet library's com.baidu.wallet.core.utils.GlobalUtils: shows and
 * dismisses an activity's managed dialogs without failing on a finishing activity or a dialog
 * that is not showing, and shows toasts.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public final class GlobalUtils {

    /** Bundle key of the message handed to the dialog (PluginBeanActivity shows it in the loading dialog). */
    public static final String DIALOG_MSG = "dialog_msg";

    private GlobalUtils() {
    }

    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(DIALOG_MSG, msg);
        activity.showDialog(id, args);
    }

    public static void safeDismissDialog(Activity activity, int id) {
        try {
            activity.dismissDialog(id);
        } catch (IllegalArgumentException e) {
            // the dialog was never shown
        }
    }

    public static void toast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
