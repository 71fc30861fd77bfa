package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// SKELETON: analytics helper replaces this
public class ThreadPools {
    public static ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static ExecutorService createFileExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
