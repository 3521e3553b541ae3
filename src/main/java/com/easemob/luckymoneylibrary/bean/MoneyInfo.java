/*
 * Carries one red packet's data between screens as a Parcelable. writeToParcel writes the four
 * ints and then the twenty strings in a fixed order, and the package-private Parcel constructor
 * reads them back in exactly that order. Adding or reordering a field means changing both lists
 * the same way; otherwise every later field is read from the wrong slot.
 */
package com.easemob.luckymoneylibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包信息：发送、领取、详情和记录共用的数据
 */
public class MoneyInfo implements Parcelable {
    /**
     * Android looks up this static field, named CREATOR, when it rebuilds the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<MoneyInfo> CREATOR = new MoneyInfoCreator();

    /** 0 未领取, 1 已领取, -1 已过期 */
    public int status;
    public int takenCount;
    public int totalCount;
    /** 列表项类型：0 头部, 1 记录, 2 加载中 */
    public int itemType;
    public String amount;
    public String message;
    public String senderId;
    public String senderNickname;
    public String senderAvatar;
    public String recipientId;
    public String recipientNickname;
    public String recipientAvatar;
    public String dateTime;
    public String moneyId;
    public String totalAmount;
    public String productName;
    public String payPassword;
    public String fromUser;
    public String toUser;
    public String fromAvatar;
    public String toAvatar;
    public String greeting;
    public String payResult;
    public String tradeNum;

    public MoneyInfo() {
    }

    /**
     * Reads must mirror writeToParcel: the ints first, then the strings, in the same sequence.
     */
    MoneyInfo(Parcel in) {
        status = in.readInt();
        takenCount = in.readInt();
        totalCount = in.readInt();
        itemType = in.readInt();
        amount = in.readString();
        message = in.readString();
        senderId = in.readString();
        senderNickname = in.readString();
        senderAvatar = in.readString();
        recipientId = in.readString();
        recipientNickname = in.readString();
        recipientAvatar = in.readString();
        dateTime = in.readString();
        moneyId = in.readString();
        totalAmount = in.readString();
        productName = in.readString();
        payPassword = in.readString();
        fromUser = in.readString();
        toUser = in.readString();
        fromAvatar = in.readString();
        toAvatar = in.readString();
        greeting = in.readString();
        payResult = in.readString();
        tradeNum = in.readString();
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that the Parcel constructor reads back.
        dest.writeInt(status);
        dest.writeInt(takenCount);
        dest.writeInt(totalCount);
        dest.writeInt(itemType);
        dest.writeString(amount);
        dest.writeString(message);
        dest.writeString(senderId);
        dest.writeString(senderNickname);
        dest.writeString(senderAvatar);
        dest.writeString(recipientId);
        dest.writeString(recipientNickname);
        dest.writeString(recipientAvatar);
        dest.writeString(dateTime);
        dest.writeString(moneyId);
        dest.writeString(totalAmount);
        dest.writeString(productName);
        dest.writeString(payPassword);
        dest.writeString(fromUser);
        dest.writeString(toUser);
        dest.writeString(fromAvatar);
        dest.writeString(toAvatar);
        dest.writeString(greeting);
        dest.writeString(payResult);
        dest.writeString(tradeNum);
    }
}
