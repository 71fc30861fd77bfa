/*
 * Single-method callback used by every asynchronous step here; T is the extra data type, such as
 * JSONObject for server calls.
 */
package com.baidu.platformsdk;

/**
 * 平台SDK回调接口
 */
public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T extraData);
}
