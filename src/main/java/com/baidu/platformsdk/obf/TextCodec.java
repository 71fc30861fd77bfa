/*
 * Converts text to gzip-compressed UTF-8 bytes and back. Both directions return null instead of
 * throwing on an IO error, so callers must check for null.
 */
package com.baidu.platformsdk.obf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 打点文件的格式：UTF-8 文本的 gzip。失败时返回 null。
 */
public class TextCodec {
    public static byte[] encode(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(bytes);
            out.write(text.getBytes("UTF-8"));
            // close finishes the gzip stream and writes its trailer, which is why the bytes are
            // taken only after it.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decode(byte[] data) {
        try {
            // The gzip header is read in the constructor, so empty or non-gzip data fails here
            // with an IOException.
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // All bytes are collected first and decoded once, so a multi-byte character split
            // across reads is not broken.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // 空文件或损坏的文件
            e.printStackTrace();
            return null;
        }
    }
}
