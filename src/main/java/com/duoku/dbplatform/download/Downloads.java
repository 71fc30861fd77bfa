package com.duoku.dbplatform.download;

import android.net.Uri;

// SKELETON (fields assigned by BDPlatformSDKHolder): downloads helper completes this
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
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";
        public static String ACTION_DOWNLOAD_COMPLETED;
        public static String ACTION_NOTIFICATION_CLICKED;
        public static String PERMISSION_ACCESS;
        public static String PERMISSION_ACCESS_ADVANCED;
        public static String PERMISSION_ACCESS_ALL;
        public static String PERMISSION_CACHE;
        public static String PERMISSION_CACHE_NON_PURGEABLE;
        public static String PERMISSION_NO_NOTIFICATION;
        public static String PERMISSION_SEND_INTENTS;
        public static Uri CONTENT_URI;
        public static Uri ALL_DOWNLOADS_CONTENT_URI;
    }
}
