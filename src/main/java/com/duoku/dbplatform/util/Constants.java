/*
 * A global switch read by DKContainerActivity when a page starts a download.
 */
package com.duoku.dbplatform.util;

public class Constants {
    /**
     * 为 true 时页面发起的下载由 SDK 自己完成，否则交给浏览器
     */
    public static boolean isDownloadNative = false;
}
