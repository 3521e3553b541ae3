/*
 * Rebuilds MoneyInfo objects from a Parcel for Android's Parcelable mechanism; the two interface
 * methods forward to parseFromParcel and createArray, which do the actual work.
 */
package com.easemob.luckymoneylibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MoneyInfoCreator implements Parcelable.Creator<MoneyInfo> {
	public MoneyInfo parseFromParcel(Parcel parcel) {
		return new MoneyInfo(parcel);
	}

	public MoneyInfo[] createArray(int size) {
		// Elements start as null, which is what Parcelable.Creator.newArray is expected to return.
		return new MoneyInfo[size];
	}

	@Override
	public MoneyInfo createFromParcel(Parcel source) {
		return parseFromParcel(source);
	}

	@Override
	public MoneyInfo[] newArray(int size) {
		return createArray(size);
	}
}
