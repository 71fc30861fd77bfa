/*
 * Parcelable holder for the SDK init settings (app ID, key, domain, orientation) that
 * GameService.init receives across processes. writeToParcel and CREATOR must keep the same field
 * order: appID, appKey, the domain flag, then orientation.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class GameSetting implements Parcelable {
    private int appID;
    private String appKey;

    private int orientation = 0;    // 横竖屏：0 竖屏，1 横屏，默认 0

    private Domain domain = Domain.DOMAIN_ONLINE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appID);
        dest.writeString(this.appKey);
        // The domain travels as an int, 1 for DOMAIN_DEBUG and 0 otherwise, so a null domain
        // arrives as DOMAIN_ONLINE.
        dest.writeInt(this.domain == Domain.DOMAIN_DEBUG ? 1: 0);
        dest.writeInt(this.orientation);
    }

    public static final Parcelable.Creator<GameSetting> CREATOR = new Parcelable.Creator<GameSetting>() {
        @Override
        public GameSetting createFromParcel(Parcel in) {
            GameSetting gameSetting = new GameSetting();

            gameSetting.setAppID(in.readInt());
            gameSetting.setAppKey(in.readString());

            boolean status = in.readInt() == 1;
            gameSetting.setDomain(status ? Domain.DOMAIN_DEBUG : Domain.DOMAIN_ONLINE);
            // Set through setOrientation, so a parceled value other than 0, 1 or 4 leaves the
            // default 0.
            gameSetting.setOrientation(in.readInt());

            return gameSetting;
        }

        @Override
        public GameSetting[] newArray(int size) {
            return new GameSetting[size];
        }
    };

    public static enum Domain {
        DOMAIN_ONLINE,
        DOMAIN_DEBUG,
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Only 0, 1 and 4 are stored, and any other value is ignored with the previous orientation
        // kept; setOrientation(2) after setOrientation(1) leaves 1.
        switch (orientation) {
            case 0:
            case 1:
            case 4:
                this.orientation = orientation;
                break;
            default:
                break;
        }
    }
}
