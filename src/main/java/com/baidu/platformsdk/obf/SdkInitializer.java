/*
 * Process-wide singleton that records the app id (as a string) and the key in SdkConfig, and keeps
 * the SessionManager passed in. AccountHelper.isInitialized and SdkState.isStarted both test
 * whether this SessionManager has been set.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;

/**
 * 平台初始化：记下应用凭据和提供会话服务的 SessionManager
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    private SessionManager service;

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(Context context, int appId, String appKey, SessionManager sessionManager) {
        SdkConfig.appId = String.valueOf(appId);
        SdkConfig.appKey = appKey;
        service = sessionManager;
    }

    /**
     * 初始化之前为 null
     */
    public SessionManager getService() {
        return service;
    }
}
