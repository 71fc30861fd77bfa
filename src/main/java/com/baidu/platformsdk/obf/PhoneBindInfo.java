/*
 * Immutable, Serializable snapshot from AccountHelper.getPhoneBindInfo. It records whether the
 * account has a phone bound and whether its user type is UserType.Baidu.
 */
package com.baidu.platformsdk.obf;

import java.io.Serializable;

/**
 * 当前账号的手机绑定情况，作为界面参数传递
 */
public class PhoneBindInfo implements Serializable {
    private final boolean phoneBound;
    private final boolean baiduUser;

    public PhoneBindInfo(boolean phoneBound, boolean baiduUser) {
        this.phoneBound = phoneBound;
        this.baiduUser = baiduUser;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public boolean isBaiduUser() {
        return baiduUser;
    }
}
