package com.duoku.dbplatform;

import android.content.Context;
import android.content.Intent;

import com.duoku.dbplatform.download.utils.DownloadTasks;

// SKELETON: downloads helper replaces this
public class DKPlatformInternal {
    public static DownloadTasks mDownloadTasks;
    private static final DKPlatformInternal instance = new DKPlatformInternal();

    public static DKPlatformInternal getInstance() {
        return instance;
    }

    public DownloadTasks getDownloadTasks() {
        return mDownloadTasks;
    }

    public ControllerManager getControllerManager() {
        return new ControllerManager();
    }

    public static class ControllerManager {
        public void launch(Context context, Intent intent, IDKSDKCallBack callBack) {
        }
    }
}
