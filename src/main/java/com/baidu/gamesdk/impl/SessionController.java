/*
 * Contract for a named session module that can reset its session and be registered with an on or
 * off flag.
 */
package com.baidu.gamesdk.impl;

/**
 * 一个会话模块：可重置会话、注册失效监听，并有自己的名称
 */
public interface SessionController {
    void resetSession();

    void register(boolean open);

    String getName();
}
