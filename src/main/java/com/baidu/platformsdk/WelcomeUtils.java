/*
 * Shows a welcome toast made of the bdp_welcome string, looked up by name, followed by the user's
 * display name; a null user shows nothing.
 */
package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platformsdk.utils.ResourceUtil2;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * 登录后的欢迎提示
 */
public class WelcomeUtils {
    public static void show(Context context, BDPlatformUser user) {
        if (user != null) {
            ToastUtil.show(context, ResourceUtil2.getString(context, "bdp_welcome") + user.getDisplayName());
        }
    }
}
