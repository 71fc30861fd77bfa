/*
 * Creates a fresh single-thread executor on every call, so each caller gets its own queue. Tasks
 * on one executor run one at a time in submission order.
 */
package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打点用的线程池：发送和文件读写各一个单线程执行器，任务按提交顺序执行
 */
public class ThreadPools {
    public static ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static ExecutorService createFileExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
