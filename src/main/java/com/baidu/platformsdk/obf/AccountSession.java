/*
 * Wraps the session JSON returned by the server and reads each field on demand, so every value
 * reflects the wrapped object. Absent string fields read as empty strings, absent numbers as 0 and
 * absent booleans as false. sapiToken is the exception and stays null when absent.
 */
package com.baidu.platformsdk.obf;

import android.content.Context;

import com.baidu.platformsdk.BDPlatformUser;

import org.json.JSONObject;

/**
 * 服务器应答的登录会话
 */
public class AccountSession {
    private final JSONObject json;

    public AccountSession(JSONObject json) {
        this.json = json;
    }

    public String getUid() {
        return json.optString("uid");
    }

    public String getAccessToken() {
        return json.optString("accessToken");
    }

    /**
     * 百度账号的网页登录票据，其他账号没有
     */
    public String getSapiToken() {
        return json.optString("sapiToken", null);
    }

    public String getDisplayName() {
        return json.optString("displayName");
    }

    public BDPlatformUser.UserType getUserType() {
        // userType holds the enum's ordinal; a missing field gives 0, the first constant.
        return BDPlatformUser.UserType.values()[json.optInt("userType")];
    }

    public boolean isGuest() {
        return json.optBoolean("guest");
    }

    public boolean isPhoneBound() {
        return json.optBoolean("phoneBound");
    }

    /**
     * 实名认证状态：0 未认证，1 已认证
     */
    public int getRealName() {
        return json.optInt("realName");
    }

    public BDPlatformUser toPlatformUser(Context context) {
        return new BDPlatformUser(getDisplayName(), getSapiToken(), getAccessToken(), getUid(), getDisplayName(),
                isGuest(), json.optBoolean("thirdParty"), getUserType());
    }
}
