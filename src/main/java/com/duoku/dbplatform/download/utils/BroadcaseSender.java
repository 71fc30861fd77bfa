package com.duoku.dbplatform.download.utils;

// SKELETON (fields assigned by BDPlatformSDKHolder): downloads helper completes this
public class BroadcaseSender {
    public static String ACTION_DOWNLOAD_COMPLETE;
    public static String ACTION_DOWNLOAD_PAUSE;
    public static String ACTION_DOWNLOAD_PAUSE_BY_USER;
    public static String ACTION_DOWNLOAD_START;
    public static String ACTION_DOWNLOAD_CANCLE;
    public static String ACTION_DOWNLOAD_RUNNING;
}
