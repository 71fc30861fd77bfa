/*
 * Global static settings read directly by other code, such as ActivityUtils reading orientation
 * and SignatureBuilder reading appId and appKey.
 */
package com.baidu.platformsdk.obf;

import android.content.pm.ActivityInfo;

import com.baidu.platformsdk.BDPlatformSetting;

/**
 * 初始化时写入的平台配置
 */
public class SdkConfig {
    public static BDPlatformSetting.Domain domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static String logPath;
    public static boolean ready;
    public static String appId;
    public static String appKey;

    /**
     * 配置写完后调用，平台即可使用
     */
    public static void applySettings() {
        ready = true;
    }

    /**
     * Restores the defaults and clears ready, but leaves appId and appKey as they were.
     */
    public static void reset() {
        domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        logPath = null;
        ready = false;
    }
}
