/*
 * Holds a game's app ID, app key, orientation and server domain, and lets them travel between
 * Android components as a Parcelable. writeToParcel and the CREATOR's createFromParcel must keep
 * the same order: app ID, app key, domain, orientation. Each enum is stored as an int flag.
 */
package com.baidu.gamesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏信息，包括游戏AppID及游戏AppKey
 */
public final class BDGameSDKSetting implements Parcelable {

    private int appID;

    private String appKey;
    /**
     * Default orientation is LANDSCAPE and default domain is RELEASE.
     */
    // 游戏方向
    private Orientation orientation = Orientation.LANDSCAPE;
    // 默认使用正式环境
    private Domain domain = Domain.RELEASE;

    /**
     * @return the appID
     */
    public int getAppID() {
        return appID;
    }

    /**
     * @param appID the appID to set
     */
    public void setAppID(int appID) {
        this.appID = appID;
    }

    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @param appKey the appKey to set
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    

    /**
     * 获取游戏调用接口
     */
    public Domain getDomain() {
        return domain;
    }

    /**
     * 设置游戏调用接口
     */
    public void setDomain(Domain domain) {
        this.domain = domain;
    }
    

    /**
     * @return the orientation
     */
    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * @param orientation the orientation to set
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * 调用接口的服务器域名
     * 
     */
    public enum Domain {
        RELEASE, DEBUG
    };

    /**
     * 游戏方向
     * 
     */
    public enum Orientation {
        PORTRAIT, LANDSCAPE
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appID);
        dest.writeString(appKey);
        // DEBUG is written as 0 and anything else as 1, so a null domain comes back as RELEASE.
        dest.writeInt(Domain.DEBUG.equals(domain) ? 0 : 1);
        // PORTRAIT is written as 0 and anything else as 1, so a null orientation comes back as
        // LANDSCAPE.
        dest.writeInt(Orientation.PORTRAIT.equals(orientation) ? 0 : 1);
    }

    public static final Parcelable.Creator<BDGameSDKSetting> CREATOR = new Parcelable.Creator<BDGameSDKSetting>() {

        @Override
        public BDGameSDKSetting createFromParcel(Parcel source) {
            // Reads must follow the write order exactly; reordering them would put the domain flag
            // into orientation or the key's bytes into the wrong field.
            BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
            bdGameSDKSetting.setAppID(source.readInt());
            bdGameSDKSetting.setAppKey(source.readString());
            // Any flag other than 0 maps to RELEASE.
            bdGameSDKSetting.setDomain(source.readInt() == 0 ? Domain.DEBUG : Domain.RELEASE);
            bdGameSDKSetting.setOrientation(source.readInt() == 0 ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
            return bdGameSDKSetting;
        }

        @Override
        public BDGameSDKSetting[] newArray(int size) {
            return new BDGameSDKSetting[size];
        }

    };
}
