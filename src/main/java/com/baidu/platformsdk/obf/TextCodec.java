package com.baidu.platformsdk.obf;

// SKELETON: analytics helper replaces this
public class TextCodec {
    public static byte[] encode(String text) {
        return null;
    }

    public static String decode(byte[] data) {
        return null;
    }
}
