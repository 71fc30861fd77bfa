/*
 * Immutable snapshot of the logged-in user: account names, BDUSS and OAuth tokens, display name,
 * guest and third-party flags, and a UserType.
 */
package com.baidu.platformsdk;

/**
 * 当前登录用户
 */
public class BDPlatformUser {
    private final String baiduAccountName;
    private final String baiduBDUSS;
    private final String baiduOAuthAccessToken;
    private final String baiduOAuthUid;
    private final String displayName;
    /**
     * Kept apart from userType; GameActivity prints it through isGuest.
     */
    private final boolean guest;
    private final boolean thirdPartyUser;
    private final UserType userType;

    public BDPlatformUser(String baiduAccountName, String baiduBDUSS, String baiduOAuthAccessToken,
            String baiduOAuthUid, String displayName, boolean guest, boolean thirdPartyUser, UserType userType) {
        this.baiduAccountName = baiduAccountName;
        this.baiduBDUSS = baiduBDUSS;
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
        this.baiduOAuthUid = baiduOAuthUid;
        this.displayName = displayName;
        this.guest = guest;
        this.thirdPartyUser = thirdPartyUser;
        this.userType = userType;
    }

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public String getBaiduOAuthUid() {
        return baiduOAuthUid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public UserType getUserType() {
        return userType;
    }

    /**
     * 账号类型，序号即服务器的 userType
     */
    public enum UserType {
        /**
         * Order matters because ordinals map server values: Unknown is 0 and Duoku is 2.
         * Reordering or inserting constants would change how each server value is read.
         */
        Unknown, Baidu, Duoku, _91
    }
}
