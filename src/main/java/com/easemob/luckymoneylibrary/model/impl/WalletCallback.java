/*
 * Requests the wallet data: onDone issues a GET to a fixed wallet endpoint through a new
 * PayInfoHelper, and the PayInfo reply or the error goes to the ResponseCallback given at
 * construction.
 */
package com.easemob.luckymoneylibrary.model.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.PayInfo;
import com.easemob.luckymoneylibrary.listener.VoidCallback;
import com.easemob.luckymoneylibrary.helper.PayInfoHelper;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

public class WalletCallback implements VoidCallback {
    private Context context;
    private ResponseCallback<PayInfo> callback;

    public WalletCallback(Context context, ResponseCallback<PayInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Takes no input, so every call sends the same request.
     */
    @Override
    public void onDone() {
        PayInfoHelper payInfoHelper = new PayInfoHelper(context);
        payInfoHelper.setCallback(callback);
        payInfoHelper.get("https://api.redpacket.example/api/hongbao/wallet");
    }
}
