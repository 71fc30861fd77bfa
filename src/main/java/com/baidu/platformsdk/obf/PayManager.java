package com.baidu.platformsdk.obf;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

// SKELETON: pay helper replaces this
public class PayManager {
    public static boolean queryOrderStatus(Context context, String orderSerial, ICallback<OrderStatusResponse> callback) {
        return false;
    }

    public static CashierUser getCashierUser(Context context) {
        return null;
    }

    public static boolean queryProgress(Context context, long downloadId, ICallback<ProgressResponse> callback) {
        return false;
    }
}
