/*
 * Passes login data between components as a Parcelable of eight strings, written and read in the
 * same fixed order.
 */
package com.easemob.luckymoneylibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 换取红包token所需的登录信息
 */
public class TokenData implements Parcelable {
    public static final Parcelable.Creator<TokenData> CREATOR = new TokenDataCreator();

    public String appKey;
    public String appVersion;
    public String userId;
    public String password;
    public String extra;
    public String hxToken;
    public String orgName;
    public String appName;

    public TokenData() {
    }

    /**
     * Reads in writeToParcel's order; a mismatch would shift every later field.
     */
    TokenData(Parcel in) {
        appKey = in.readString();
        appVersion = in.readString();
        userId = in.readString();
        password = in.readString();
        extra = in.readString();
        hxToken = in.readString();
        orgName = in.readString();
        appName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appKey comes first and appName last; the Parcel constructor relies on this exact
        // sequence.
        dest.writeString(appKey);
        dest.writeString(appVersion);
        dest.writeString(userId);
        dest.writeString(password);
        dest.writeString(extra);
        dest.writeString(hxToken);
        dest.writeString(orgName);
        dest.writeString(appName);
    }
}
