/*
 * Rebuilds TokenData objects from a Parcel for Android's Parcelable mechanism; createFromParcel
 * and newArray forward to parseFromParcel and createArray.
 */
package com.easemob.luckymoneylibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenDataCreator implements Parcelable.Creator<TokenData> {
  public TokenData parseFromParcel(Parcel parcel) {
    return new TokenData(parcel);
  }

  public TokenData[] createArray(int size) {
    // Elements start as null, as Parcelable.Creator.newArray is expected to return.
    return new TokenData[size];
  }

  @Override
  public TokenData createFromParcel(Parcel source) {
    return parseFromParcel(source);
  }

  @Override
  public TokenData[] newArray(int size) {
    return createArray(size);
  }
}
