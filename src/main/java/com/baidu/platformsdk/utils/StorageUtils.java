package com.baidu.platformsdk.utils;

// SKELETON: analytics helper replaces this
public class StorageUtils {
    public static String getStoragePath() {
        return null;
    }

    public static boolean isStorageAvailable() {
        return false;
    }
}
