/*
 * Resolves a string resource by name through ResourceHelper and returns its text.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.obf.ResourceHelper;

public class ResourceUtil2 {
    public static String getString(Context context, String name) {
        return context.getString(ResourceHelper.getStringId(context, name));
    }
}
