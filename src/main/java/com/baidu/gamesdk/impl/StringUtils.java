/*
 * Returns a resource string for name, formatted with args in the varargs form, using the id from
 * ID.getString; a null result becomes an empty string.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

public class StringUtils {

    private StringUtils() {

    }

    public static String get(Context context, String name) {
        String value = context.getString(ID.getString(context, name));
        return value == null ? "" : value;
    }

    public static String get(Context context, String name, Object... args) {
        String value = context.getString(ID.getString(context, name), args);
        return value == null ? "" : value;
    }


}
