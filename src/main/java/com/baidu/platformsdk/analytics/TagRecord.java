/*
 * String-only form of one event as stored in the event file, with static converters to and from
 * JSON. toJson writes four keys; fromJson reads them back and rejects a record that has no id.
 */
package com.baidu.platformsdk.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存入打点文件的一条记录
 */
public class TagRecord {
    private String id;
    private String value;
    private String content;
    private String extras;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public static JSONObject toJson(TagRecord record) {
        try {
            // org.json drops a key whose value is null, so a null field is absent from the object
            // rather than stored as null.
            return new JSONObject().put("id", record.id).put("value", record.value).put("content", record.content)
                    .put("extras", record.extras);
        } catch (JSONException e) {
            return null;
        }
    }

    public static TagRecord fromJson(JSONObject json) {
        TagRecord record = new TagRecord();
        // The null fallback keeps an absent key as null instead of turning it into a string.
        record.id = json.optString("id", null);
        record.value = json.optString("value", null);
        record.content = json.optString("content", null);
        record.extras = json.optString("extras", null);
        // A record with no id is dropped and null is returned, so callers must check for null; for
        // example, {"value":"3"} yields null.
        return record.id == null ? null : record;
    }
}
