/*
 * Singleton entry for the overlay and download module. It exposes the shared static download task
 * holder, plus a ControllerManager that starts an overlay screen and holds its callback until that
 * screen takes it.
 */
package com.duoku.dbplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.duoku.dbplatform.download.utils.DownloadTasks;

/**
 * 浮层与游戏下载模块的入口：持有下载任务，由控制器启动浮层界面
 */
public class DKPlatformInternal {
    /**
     * Static and public, so anyone who assigns it changes what getDownloadTasks returns.
     */
    public static DownloadTasks mDownloadTasks;
    private static final DKPlatformInternal instance = new DKPlatformInternal();
    private final ControllerManager controllerManager = new ControllerManager();

    public static DKPlatformInternal getInstance() {
        return instance;
    }

    public DownloadTasks getDownloadTasks() {
        return mDownloadTasks;
    }

    public ControllerManager getControllerManager() {
        return controllerManager;
    }

    public static class ControllerManager {
        private IDKSDKCallBack pendingCallBack;

        /**
         * 启动浮层界面（DKContainerActivity），界面关闭时回调 callBack
         */
        public void launch(Context context, Intent intent, IDKSDKCallBack callBack) {
            // A non-Activity context can only start an activity in a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Only one callback is held, so a second launch before the first callback is taken
            // replaces it.
            pendingCallBack = callBack;
            context.startActivity(intent);
        }

        /**
         * 由接着启动的浮层界面取走
         */
        public IDKSDKCallBack takeCallBack() {
            IDKSDKCallBack callBack = pendingCallBack;
            // Cleared on take, so a second call returns null and the callback is not kept alive.
            pendingCallBack = null;
            return callBack;
        }
    }
}
