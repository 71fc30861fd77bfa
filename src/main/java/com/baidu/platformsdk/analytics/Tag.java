/*
 * Value object for one analytics event. id, value and content are fixed at construction, and a
 * mutable JSON extras object starts out empty.
 */
package com.baidu.platformsdk.analytics;

import org.json.JSONObject;

/**
 * 一个打点：id、值、内容和附加数据
 */
public class Tag {
    private final int id;
    private final String value;
    private final String content;
    /**
     * Each tag starts with its own empty object; withData and setExtras replace the reference
     * rather than merge into it.
     */
    private JSONObject extras = new JSONObject();

    public Tag(int id, String value, String content) {
        this.id = id;
        this.value = value;
        this.content = content;
    }

    public static Tag create(int id) {
        // TagRecorder keeps the value as String.valueOf(value) in its file: "" comes back as "".
        return new Tag(id, "", null);
    }

    /**
     * Returns this so it can follow create in a chain; a null argument leaves extras null.
     */
    public Tag withData(JSONObject data) {
        extras = data;
        return this;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return content;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
