/*
 * Applies the orientation stored in SdkConfig to an activity; it is unspecified unless configured
 * otherwise.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;

import com.baidu.platformsdk.obf.SdkConfig;

public class ActivityUtils {
    /**
     * 按初始化时设置的方向显示界面
     */
    public static void requestOrientation(Activity activity) {
        activity.setRequestedOrientation(SdkConfig.orientation);
    }
}
