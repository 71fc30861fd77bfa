/*
 * Keeps one application Context in a static field for code such as BroadcaseSender that has no
 * Context of its own.
 */
package com.duoku.dbplatform.download.utils;

import android.content.Context;

/**
 * 下载模块使用的应用上下文，平台初始化时设置
 */
public class AppUtil {
    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
