/*
 * Finds a string resource's id by name through ResourceHelper; getString returns that id, not the
 * text.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

import com.baidu.platformsdk.obf.ResourceHelper;

/**
 * 按名称查找资源id
 */
public class ID {
    public static int getString(Context context, String name) {
        return ResourceHelper.getStringId(context, name);
    }
}
