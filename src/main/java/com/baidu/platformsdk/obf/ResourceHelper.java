/*
 * Looks up a string resource id by name in the app's own package; getIdentifier returns 0 when no
 * such resource exists.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;

/**
 * 按名称在应用包内查找字符串资源
 */
public class ResourceHelper {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
