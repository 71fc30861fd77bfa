package com.baidu.platformsdk.analytics;

import android.content.Context;

import java.util.List;

// SKELETON: analytics helper replaces this
public class TagRequest {
    public static TagRequest create(Context context, int retryCount, List<Tag> tags) {
        return new TagRequest();
    }

    public int getResultCode() {
        return -1;
    }
}
