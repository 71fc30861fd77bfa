package com.duoku.dbplatform.download.utils;

import android.content.Context;

// SKELETON: downloads helper replaces this
public class DownloadTasks {
    public static DownloadTasks getInstance(Context context) {
        return new DownloadTasks();
    }

    public void startDownloadGame(String packageName, String gameName, String gameId, String size, String url,
            String icon) {
    }
}
