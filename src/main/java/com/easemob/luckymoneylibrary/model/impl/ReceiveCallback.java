/*
 * Posts a receive request for the MoneyInfo handed to onMoneyInfo, through a new
 * ReceiveMoneyHelper whose reply goes to the ResponseCallback given at construction.
 */
package com.easemob.luckymoneylibrary.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.MoneyInfoListener;
import com.easemob.luckymoneylibrary.helper.ReceiveMoneyHelper;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

import java.util.HashMap;

public class ReceiveCallback implements MoneyInfoListener {
    private Context context;
    private ResponseCallback<MoneyInfo> callback;

    public ReceiveCallback(Context context, ResponseCallback<MoneyInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onMoneyInfo(MoneyInfo moneyInfo) {
        ReceiveMoneyHelper receiveMoneyHelper = new ReceiveMoneyHelper(context);
        receiveMoneyHelper.setCallback(callback);
        // The body maps ID to moneyId and Nickname to toUser as given; Avatar falls back to "none"
        // when toAvatar is null or empty, so that field is never null or empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", moneyInfo.moneyId);
        params.put("Nickname", moneyInfo.toUser);
        params.put("Avatar", TextUtils.isEmpty(moneyInfo.toAvatar) ? "none" : moneyInfo.toAvatar);
        receiveMoneyHelper.post("https://api.redpacket.example/api/hongbao/receive", params);
    }
}
