/*
 * Static names for download actions, the directory and an extra key. All start null and must be
 * assigned before use.
 */
package com.duoku.dbplatform.download;

/**
 * 下载模块的 action、目录和参数名，初始化时以宿主包名为前缀设置
 */
public class Constants {
    public static String PREFIX;
    public static String ACTION_RETRY;
    public static String ACTION_REDOWNLOAD;
    public static String ACTION_OPEN;
    public static String ACTION_LIST;
    public static String ACTION_HIDE;
    public static String DEFAULT_DL_SUBDIR;
    public static String DOWNLOAD_ID;
}
