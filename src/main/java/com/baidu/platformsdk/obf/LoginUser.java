/*
 * Immutable, Serializable snapshot of the logged-in account, built by AccountHelper.getLoginUser.
 */
package com.baidu.platformsdk.obf;

import java.io.Serializable;

/**
 * 当前登录的账号，作为界面参数传递
 */
public class LoginUser implements Serializable {
    private final String uid;
    private final String displayName;
    /**
     * True only when the session's user type was UserType.Baidu at the time this object was built.
     */
    private final boolean sapiWeb;

    public LoginUser(String uid, String displayName, boolean sapiWeb) {
        this.uid = uid;
        this.displayName = displayName;
        this.sapiWeb = sapiWeb;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * 百度账号的密码与手机在网页上管理
     */
    public boolean usesSapiWeb() {
        return sapiWeb;
    }
}
