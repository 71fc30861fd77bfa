/*
 * Stand-in for the push library's PushManager (a push service is not rebuilt here): startWork
 * only records that the game asked for push with its api key, so the SDK's login runs.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "push asked for, type " + loginType + ", key " + apiKey);
    }
}
