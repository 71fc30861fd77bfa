/*
 * Callback for an overlay screen that receives a single response string.
 */
package com.duoku.dbplatform;

/**
 * 浮层界面关闭时的回调
 */
public interface IDKSDKCallBack {
    void onResponse(String response);
}
