/*
 * Builds one upload request for a batch of tags. create turns each Tag into a JSON object inside
 * "tags", next to "retryCount". The request keeps the Context it will be sent with, and the sender
 * later stores the server's code through setResultCode.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一批打点的上报请求：请求体为 {"retryCount": n, "tags": [{id, value, content, extras}, ...]}。
 * 请求执行后 getResultCode 为服务器应答的 code；未执行或发送失败时不为 0。
 */
public class TagRequest {
    private final Context context;
    private final JSONObject body;
    /**
     * Starts at -1, so a request that was never sent, or whose sending failed, does not read as
     * success (0).
     */
    private int resultCode = -1;

    private TagRequest(Context context, JSONObject body) {
        this.context = context;
        this.body = body;
    }

    public static TagRequest create(Context context, int retryCount, List<Tag> tags) {
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Tag tag : tags) {
                array.put(new JSONObject().put("id", tag.getId()).put("value", tag.getValue())
                        .put("content", tag.getContent()).put("extras", tag.getExtras()));
            }
            body.put("retryCount", retryCount).put("tags", array);
        } catch (JSONException e) {
            // Building the body is not expected to fail here, and wrapping the exception as
            // unchecked keeps create free of checked exceptions.
            throw new IllegalStateException(e);
        }
        return new TagRequest(context, body);
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getBody() {
        return body;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
