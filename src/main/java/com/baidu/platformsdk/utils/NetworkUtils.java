package com.baidu.platformsdk.utils;

import android.content.Context;

// SKELETON: analytics helper replaces this
public class NetworkUtils {
    public static boolean isConnected(Context context) {
        return false;
    }
}
