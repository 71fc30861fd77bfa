/*
 * Static, mutable holders for the old DK project's app id and app key.
 */
package com.baidu.gamesdk.impl;

/**
 * 旧DK项目的配置
 */
public class Constant {
    public static String oldDKAppid;
    public static String oldDKAppkey;
}
