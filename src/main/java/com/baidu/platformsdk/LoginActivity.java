package com.baidu.platformsdk;

import android.app.Activity;

// SKELETON: accounts helper replaces this
public class LoginActivity extends Activity {
    public static void ressetAliveFlag() {
    }
}
