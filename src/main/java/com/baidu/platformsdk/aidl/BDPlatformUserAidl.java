/*
 * Parcelable holder for the logged-in user's account fields, passed to the game across processes.
 * Plain getters and setters fill it. writeToParcel and CREATOR must keep the same field order,
 * because a parcel stores values without names. The booleans travel as the ints 1 and 0.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跨进程传给游戏的登录用户；type：0 Unknown，1 Baidu，2 Duoku，3 _91
 */
public class BDPlatformUserAidl implements Parcelable {
    private String baiduAccountName;
    private String baiduBDUSS;
    private String baiduOAuthAccessToken;
    private String baiduOAuthUid;
    private String displayName;
    private boolean guest;
    private boolean thirdPartyUser;
    private String uid;
    /**
     * Uses the codes from the class comment; values outside them are carried through unchanged.
     */
    private int type;

    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    public String getBaiduOAuthUid() {
        return baiduOAuthUid;
    }

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isThirdPartyUser() {
        return thirdPartyUser;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: five strings, two boolean ints, uid, type. Any change here must be mirrored
        // in createFromParcel.
        dest.writeString(baiduAccountName);
        dest.writeString(baiduBDUSS);
        dest.writeString(baiduOAuthAccessToken);
        dest.writeString(baiduOAuthUid);
        dest.writeString(displayName);
        // Booleans are written as 1 or 0 and read back as equal to 1, so any other int reads as
        // false.
        dest.writeInt(guest ? 1 : 0);
        dest.writeInt(thirdPartyUser ? 1 : 0);
        dest.writeString(uid);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<BDPlatformUserAidl> CREATOR = new Parcelable.Creator<BDPlatformUserAidl>() {
        @Override
        public BDPlatformUserAidl createFromParcel(Parcel in) {
            BDPlatformUserAidl user = new BDPlatformUserAidl();
            // Reads in exactly the order writeToParcel wrote.
            user.setBaiduAccountName(in.readString());
            user.setBaiduBDUSS(in.readString());
            user.setBaiduOAuthAccessToken(in.readString());
            user.setBaiduOAuthUid(in.readString());
            user.setDisplayName(in.readString());
            user.setGuest(in.readInt() == 1);
            user.setThirdPartyUser(in.readInt() == 1);
            user.setUid(in.readString());
            user.setType(in.readInt());
            return user;
        }

        @Override
        public BDPlatformUserAidl[] newArray(int size) {
            return new BDPlatformUserAidl[size];
        }
    };
}
