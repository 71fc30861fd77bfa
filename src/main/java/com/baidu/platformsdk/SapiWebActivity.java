package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;

// SKELETON: accounts helper replaces this
public class SapiWebActivity extends Activity {
    public static void show(Context context, int action) {
    }
}
