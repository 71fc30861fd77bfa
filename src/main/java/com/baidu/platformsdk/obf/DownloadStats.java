package com.baidu.platformsdk.obf;

// SKELETON: pay helper replaces this
public class DownloadStats {
    public long getCurrent() {
        return 0;
    }

    public long getTotal() {
        return 0;
    }
}
