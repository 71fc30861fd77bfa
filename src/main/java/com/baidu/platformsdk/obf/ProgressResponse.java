package com.baidu.platformsdk.obf;

// SKELETON: pay helper replaces this
public class ProgressResponse {
    public DownloadStats getStats() {
        return null;
    }
}
