/*
 * Immutable pair of the bytes downloaded so far and the total bytes for one download, filled by
 * PayManager.queryProgress from the download provider.
 */
package com.baidu.platformsdk.obf;

/**
 * 一个下载已下载的字节数与总字节数
 */
public class DownloadStats {
    private final long current;
    private final long total;

    public DownloadStats(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
