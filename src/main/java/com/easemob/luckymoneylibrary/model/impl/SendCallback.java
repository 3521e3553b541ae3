package com.easemob.luckymoneylibrary.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.MoneyInfoCallback;
import com.easemob.luckymoneylibrary.helper.SendMoneyHelper;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

import java.util.HashMap;

public class SendCallback implements MoneyInfoCallback {
    private Context context;
    private ResponseCallback<String> callback;

    /**
     * Argument order is callback first, then context, unlike the other callbacks in this package.
     */
    public SendCallback(ResponseCallback<String> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onMoneyInfoReceived(MoneyInfo moneyInfo) {
        SendMoneyHelper sendMoneyHelper = new SendMoneyHelper(context);
        sendMoneyHelper.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        // Other fields go in as given; a null field becomes a null map value.
        params.put("Amount", moneyInfo.amount);
        params.put("Recipient", moneyInfo.toUser);
        params.put("Message", moneyInfo.greeting);
        // The web pay route has no password.
        params.put("PayPwd", moneyInfo.payPassword == null ? "" : moneyInfo.payPassword);
        params.put("Nickname", moneyInfo.fromUser);
        // A null or empty avatar is sent as the literal "none".
        params.put("Avatar", TextUtils.isEmpty(moneyInfo.fromAvatar) ? "none" : moneyInfo.fromAvatar);
        // The web pay trade number; the balance route has none.
        params.put("BillRef", moneyInfo.tradeNum == null ? "" : moneyInfo.tradeNum);
        sendMoneyHelper.post("https://api.redpacket.example/api/hongbao/send", params);
    }
}
