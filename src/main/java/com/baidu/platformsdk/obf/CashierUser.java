/*
 * Immutable snapshot of the paying user's uid, access token and display name, taken by
 * PayManager.getCashierUser. Being Serializable lets it travel as a screen parameter, and it does
 * not follow later session changes.
 */
package com.baidu.platformsdk.obf;

import java.io.Serializable;

/**
 * 收银台的付款用户，取自当前会话，作为界面参数传递
 */
public class CashierUser implements Serializable {
    private final String uid;
    private final String accessToken;
    private final String displayName;

    public CashierUser(String uid, String accessToken, String displayName) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
