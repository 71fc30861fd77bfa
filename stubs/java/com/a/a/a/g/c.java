/*
 * Stand-in for the pay app's SDK (named com.a.a.a in the code that calls it): makes the api
 * object for an app id.
 */
package com.a.a.a.g;

import android.content.Context;

public class c {
    public static a a(Context context, String appId) {
        return new a(context, appId);
    }
}
