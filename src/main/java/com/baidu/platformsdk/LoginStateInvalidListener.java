/*
 * Receives a context and an error message when the login state is reported invalid.
 */
package com.baidu.platformsdk;

import android.content.Context;

/**
 * 登录状态失效监听
 */
public interface LoginStateInvalidListener {
    void onLoginStateInvalid(Context context, String errorMsg);
}
