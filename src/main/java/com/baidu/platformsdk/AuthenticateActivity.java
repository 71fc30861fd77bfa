package com.baidu.platformsdk;

import android.app.Activity;

// SKELETON: replaced by the area's helper
public class AuthenticateActivity extends Activity {
}
