/*
 * Handles payment queries. Order status is fetched from the server asynchronously through
 * ServerClient, using the current session token. The cashier user is a snapshot of the current
 * session. Download progress is read synchronously from the download content provider. Results go
 * through ICallback as (code, message, data), with data null on failure.
 */
package com.baidu.platformsdk.obf;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.OrderStatus;
import com.duoku.dbplatform.download.Downloads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关的查询
 */
public class PayManager {

    /**
     * 向服务器查询订单状态，回调的数据为 OrderStatusResponse（失败时为 null）
     */
    public static boolean queryOrderStatus(Context context, String orderSerial,
            final ICallback<OrderStatusResponse> callback) {
        // withToken takes the token from whoever is logged in when the body is built, not when the
        // answer arrives.
        JSONObject body = ServerClient.withToken();
        try {
            body.put("serial", orderSerial);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServerClient.call(context, "/pay/status", body, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, JSONObject answer) {
                // OrderStatus.valueOf needs the status string to match a constant name exactly.
                callback.onCallback(resultCode, resultDesc, resultCode == ServerClient.CODE_OK
                        ? new OrderStatusResponse(OrderStatus.valueOf(answer.optString("status"))) : null);
            }
        });
        // The query has only been queued at this point; true says nothing about its outcome, which
        // arrives through the callback.
        return true;
    }

    /**
     * 当前会话的付款用户，无人登录时为 null
     */
    public static CashierUser getCashierUser(Context context) {
        AccountSession session = SessionManager.getInstance().getSession();
        return session == null ? null
                : new CashierUser(session.getUid(), session.getAccessToken(), session.getDisplayName());
    }

    /**
     * 读取下载记录的已下载与总字节数，回调的数据为 ProgressResponse（没有该记录时为 null）
     */
    public static boolean queryProgress(Context context, long downloadId, ICallback<ProgressResponse> callback) {
        // The download id is appended to the content URI and only current and total bytes are
        // requested, so column 0 is current and column 1 is total.
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, downloadId),
                new String[] {Downloads.Impl.COLUMN_CURRENT_BYTES, Downloads.Impl.COLUMN_TOTAL_BYTES},
                null, null, null);
        // A null cursor and an empty cursor both leave stats null and end in code -1.
        DownloadStats stats = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    stats = new DownloadStats(cursor.getLong(0), cursor.getLong(1));
                }
            } finally {
                cursor.close();
            }
        }
        if (stats == null) {
            callback.onCallback(-1, "no download " + downloadId, null);
        } else {
            // Unlike queryOrderStatus, the callback runs on the caller's thread before this method
            // returns.
            callback.onCallback(0, null, new ProgressResponse(stats));
        }
        return true;
    }
}
