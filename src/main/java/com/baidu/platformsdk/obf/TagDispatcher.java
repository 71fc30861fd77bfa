/*
 * Sends one TagRequest synchronously to /tag on the calling thread and records the result code on
 * the request. It then calls the optional callback on that same thread.
 */
package com.baidu.platformsdk.obf;

import android.util.Log;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.TagRequest;

import org.json.JSONObject;

/**
 * 在调用线程上同步发送打点请求到服务器的 /tag，并把应答的 code 记入请求
 */
public class TagDispatcher {
    private static final TagDispatcher instance = new TagDispatcher();

    public static TagDispatcher getInstance() {
        return instance;
    }

    public void execute(TagRequest request, ICallback<Void> callback) {
        int code;
        String msg;
        try {
            // Blocks for the whole exchange, so it must not run on the Android main thread.
            JSONObject answer = ServerClient.post(request.getContext(), "/tag", request.getBody());
            code = answer.optInt("code");
            msg = answer.optString("msg", null);
        } catch (Exception e) {
            code = ServerClient.CODE_NETWORK_ERROR;
            msg = e.toString();
            Log.w("TagDispatcher", "tag request failed: " + msg);
        }
        // The code is stored before the callback runs, so the callback can read it back from the
        // request.
        request.setResultCode(code);
        if (callback != null) {
            callback.onCallback(code, msg, null);
        }
    }
}
