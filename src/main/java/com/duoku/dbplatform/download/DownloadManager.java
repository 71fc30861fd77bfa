/*
 * Static names for download state broadcasts. They start null, and a sender and receiver only
 * match once both see the same assigned value.
 */
package com.duoku.dbplatform.download;

/**
 * 下载状态广播的 action，初始化时以宿主包名为前缀设置
 */
public class DownloadManager {
    public static String ACTION_DOWNLOAD_START;
    public static String ACTION_DOWNLOAD_COMPLETE;
    public static String ACTION_DOWNLOAD_CANCLE;
    public static String ACTION_DOWNLOAD_PAUSE;
    public static String ACTION_DOWNLOAD_PAUSE_BY_USER;
    public static String ACTION_DOWNLOAD_RUNNING;
    public static String ACTION_NOTIFICATION_CLICKED;
    public static String ACTION_VIEW_DOWNLOADS;
}
