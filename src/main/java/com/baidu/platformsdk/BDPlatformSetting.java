/*
 * Mutable settings holder for the app id, the app key, a server domain that defaults to
 * DOMAIN_ONLINE, and an orientation value.
 */
package com.baidu.platformsdk;

/**
 * 平台SDK设置：应用id、应用key、服务器环境和屏幕方向（ActivityInfo 的取值）
 */
public class BDPlatformSetting {
    private int appID;
    private String appKey;
    /**
     * DOMAIN_ONLINE unless setDomain chooses DOMAIN_DEBUG.
     */
    private Domain domain = Domain.DOMAIN_ONLINE;
    /**
     * 0 unless set, as for any int field.
     */
    private int orientation;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public enum Domain {
        DOMAIN_ONLINE, DOMAIN_DEBUG
    }
}
