/*
 * Holds the names the download code shares: broadcast actions, permissions and content URIs
 * assigned at start-up, and the column names and status codes of the table that DownloadProvider
 * builds from these constants.
 */
package com.duoku.dbplatform.download;

import android.net.Uri;

/**
 * 下载模块的 action、权限、URI（初始化时以宿主包名为前缀设置）以及 DownloadProvider 下载表的列
 */
public class Downloads {
    public static String ACTION_DOWNLOAD_COMPLETED;
    public static String ACTION_NOTIFICATION_CLICKED;
    public static String PERMISSION_ACCESS;
    public static String PERMISSION_ACCESS_ADVANCED;
    public static String PERMISSION_CACHE;
    public static String PERMISSION_SEND_INTENTS;
    public static Uri CONTENT_URI;

    public static class Impl {
        public static final String _ID = "_id";
        /** 游戏包名 */
        public static final String COLUMN_PACKAGE_NAME = "package_name";
        /** 游戏名 */
        public static final String COLUMN_TITLE = "title";
        /**
         * Stored as text; downloads started from DKContainerActivity leave it null.
         */
        public static final String COLUMN_GAME_ID = "game_id";
        /** 调用方给出的游戏大小 */
        public static final String COLUMN_SIZE = "size";
        /** 下载地址 */
        public static final String COLUMN_URI = "uri";
        public static final String COLUMN_ICON = "icon";
        /** 下载文件的路径 */
        public static final String _DATA = "_data";
        public static final String COLUMN_STATUS = "status";
        /**
         * Bytes written so far, refreshed at most every PROGRESS_INTERVAL while downloading and
         * set to the final count on success.
         */
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";
        /** 服务器应答的文件长度，未知时为 -1 */
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";

        /**
         * DownloadTasks writes STATUS_RUNNING when it inserts the row, STATUS_SUCCESS after the
         * file is closed and STATUS_UNKNOWN_ERROR on any IOException.
         */
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_UNKNOWN_ERROR = 491;

        public static String ACTION_DOWNLOAD_COMPLETED;
        public static String ACTION_NOTIFICATION_CLICKED;
        public static String PERMISSION_ACCESS;
        public static String PERMISSION_ACCESS_ADVANCED;
        public static String PERMISSION_ACCESS_ALL;
        public static String PERMISSION_CACHE;
        public static String PERMISSION_CACHE_NON_PURGEABLE;
        public static String PERMISSION_NO_NOTIFICATION;
        public static String PERMISSION_SEND_INTENTS;
        /**
         * DownloadTasks inserts through this URI, so it must be set before the first download
         * starts.
         */
        public static Uri CONTENT_URI;
        public static Uri ALL_DOWNLOADS_CONTENT_URI;
    }
}
