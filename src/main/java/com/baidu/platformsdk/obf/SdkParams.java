/*
 * Holds an app id in a static field that nothing in this class assigns.
 */
package com.baidu.platformsdk.obf;

public class SdkParams {
    public static String appId;
}
