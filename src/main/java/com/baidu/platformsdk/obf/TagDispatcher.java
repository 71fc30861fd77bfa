package com.baidu.platformsdk.obf;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.TagRequest;

// SKELETON: analytics helper replaces this
public class TagDispatcher {
    private static final TagDispatcher instance = new TagDispatcher();

    public static TagDispatcher getInstance() {
        return instance;
    }

    public void execute(TagRequest request, ICallback<Void> callback) {
    }
}
