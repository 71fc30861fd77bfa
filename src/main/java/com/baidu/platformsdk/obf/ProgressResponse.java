/*
 * Wraps the DownloadStats that PayManager.queryProgress passes to its callback when the download
 * record exists.
 */
package com.baidu.platformsdk.obf;

/**
 * 下载进度查询的应答
 */
public class ProgressResponse {
    private final DownloadStats stats;

    public ProgressResponse(DownloadStats stats) {
        this.stats = stats;
    }

    public DownloadStats getStats() {
        return stats;
    }
}
