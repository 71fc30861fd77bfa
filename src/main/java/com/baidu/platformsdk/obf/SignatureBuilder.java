/*
 * Builds a signed query string from the app id and the current session. prepare must run first, to
 * snapshot appId, uid and token. build then encodes those fields plus a sign value computed over
 * them and the app key.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;
import android.net.Uri;

import java.security.MessageDigest;

/**
 * 应用id、uid 和 token 组成的查询参数，附上以应用 key 为密钥的 MD5 签名
 */
public class SignatureBuilder {
    private String appId;
    private String uid;
    private String token;

    public void prepare(Context context) {
        AccountSession session = SessionManager.getInstance().getSession();
        appId = SdkConfig.appId;
        uid = session != null ? session.getUid() : "";
        token = session != null ? session.getAccessToken() : "";
    }

    public String build(Context context) {
        return new Uri.Builder().appendQueryParameter("appid", appId).appendQueryParameter("uid", uid)
                .appendQueryParameter("token", token).appendQueryParameter("sign", md5(appId + uid + token + SdkConfig.appKey))
                .build().getEncodedQuery();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x on a byte always yields two digits, and negative bytes format as their
                // unsigned value, so -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
