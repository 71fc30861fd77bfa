/*
 * Game SDK callback that carries a result code, its description and typed extra data.
 */
package com.baidu.gamesdk;

/**
 * 游戏SDK回调接口
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
