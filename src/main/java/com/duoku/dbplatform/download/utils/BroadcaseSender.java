/*
 * Broadcasts download start and completion with the record id as a long extra under
 * Constants.DOWNLOAD_ID, sending through AppUtil's application context.
 */
package com.duoku.dbplatform.download.utils;

import android.content.Intent;

import com.duoku.dbplatform.download.Constants;

/**
 * 发送下载状态广播，action 由 BDPlatformSDKHolder 初始化时设置，附带下载记录的 id
 */
public class BroadcaseSender {
    public static String ACTION_DOWNLOAD_COMPLETE;
    public static String ACTION_DOWNLOAD_PAUSE;
    public static String ACTION_DOWNLOAD_PAUSE_BY_USER;
    public static String ACTION_DOWNLOAD_START;
    public static String ACTION_DOWNLOAD_CANCLE;
    public static String ACTION_DOWNLOAD_RUNNING;

    /**
     * Called by DownloadTasks right after the row is inserted, before the transfer thread starts,
     * so a receiver can already look the record up.
     */
    public static void sendDownloadStart(long downloadId) {
        send(ACTION_DOWNLOAD_START, downloadId);
    }

    public static void sendDownloadComplete(long downloadId) {
        send(ACTION_DOWNLOAD_COMPLETE, downloadId);
    }

    /**
     * AppUtil.init must have run first, since getAppContext returns null until then.
     */
    private static void send(String action, long downloadId) {
        Intent intent = new Intent(action);
        intent.putExtra(Constants.DOWNLOAD_ID, downloadId);
        AppUtil.getAppContext().sendBroadcast(intent);
    }
}
