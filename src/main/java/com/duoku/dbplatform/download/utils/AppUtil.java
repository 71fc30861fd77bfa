package com.duoku.dbplatform.download.utils;

import android.content.Context;

// SKELETON: downloads helper replaces this
public class AppUtil {
    public static void init(Context context) {
    }
}
