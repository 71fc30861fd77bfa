/*
 * Pairs a callback with the screen class whose result it waits for, and fixes the shape of the
 * result intent every screen here returns. answer builds that intent and invoke reads it back into
 * the callback.
 */
package com.baidu.platformsdk;

import android.content.Intent;

/**
 * 一个界面与等待它结果的回调
 */
public class CallbackInvoker {
    private final ICallback callback;
    private final Class<?> target;

    public CallbackInvoker(ICallback callback, Class<?> target) {
        this.callback = callback;
        this.target = target;
    }

    public Class<?> getTarget() {
        return target;
    }

    /**
     * 界面的结果：invoke 读回其中的 resultCode 和 resultDes
     */
    static Intent answer(int resultCode, String resultDes) {
        return new Intent().putExtra("resultCode", resultCode).putExtra("resultDes", resultDes);
    }

    /**
     * 把界面的 resultCode、resultDes 和 resultData 交给回调；没有回调时什么也不做
     */
    @SuppressWarnings("unchecked")
    void invoke(Intent data) {
        if (callback == null) {
            return;
        }
        // A screen that ended without setting a result intent is reported as code -1, with no
        // description and no data.
        if (data == null) {
            callback.onCallback(-1, null, null);
        } else {
            // A missing resultCode extra also reads as -1. resultData is whatever the screen
            // attached, such as the order PayFlow adds, and it reaches the callback as an untyped
            // object.
            callback.onCallback(data.getIntExtra("resultCode", -1), data.getStringExtra("resultDes"),
                    data.getExtras().get("resultData"));
        }
    }
}
