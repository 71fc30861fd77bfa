/*
 * Singleton whose started state is whether SdkInitializer has been given a SessionManager, the
 * same test as AccountHelper.isInitialized.
 */
package com.baidu.platformsdk.obf;

public class SdkState {
    private static final SdkState instance = new SdkState();

    public static SdkState getInstance() {
        return instance;
    }

    public boolean isStarted() {
        return SdkInitializer.getInstance().getService() != null;
    }
}
