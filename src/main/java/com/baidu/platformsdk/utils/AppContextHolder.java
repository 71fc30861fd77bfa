/*
 * Singleton holding the Application given to init. getContext returns null until init has been
 * called, and a later init replaces the stored value.
 */
package com.baidu.platformsdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * 持有应用的 Application
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    public Context getContext() {
        return context;
    }
}
