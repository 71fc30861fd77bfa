/*
 * Stand-in for the wallet library's com.baidu.wallet.core.utils.ResUtils: finds the host's
 * resources by name (getIdentifier on the context's package), as the wallet plugin does.
 */
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResUtils {

    private ResUtils() {
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(identifier(context, name, "string"));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(identifier(context, name, "drawable"), context.getTheme());
    }
}
