/*
 * Told the context and the SessionController whose session became invalid.
 */
package com.baidu.gamesdk.impl;

import android.content.Context;

public interface SessionInvalidListener {
    void onSessionInvalid(Context context, SessionController source);
}
