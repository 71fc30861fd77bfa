/*
 * Reads the external storage root path and whether that storage is mounted; storage mounted
 * read-only counts as unavailable.
 */
package com.baidu.platformsdk.utils;

import android.os.Environment;

/**
 * 外部存储
 */
public class StorageUtils {
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
