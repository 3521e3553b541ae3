/*
 * Turns a money id into a detail request: onResult builds the detail URL from the id and hands it
 * to a new MoneyDetailHelper, whose reply goes to the ResponseCallback given at construction.
 */
package com.easemob.luckymoneylibrary.model.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.StringCallback;
import com.easemob.luckymoneylibrary.util.RequestBuilder;
import com.easemob.luckymoneylibrary.helper.MoneyDetailHelper;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

public class DetailCallback implements StringCallback {
    private Context context;
    private ResponseCallback<MoneyInfo> callback;

    public DetailCallback(Context context, ResponseCallback<MoneyInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The string passed in is used as the money id, and each call gets its own helper.
     */
    @Override
    public void onResult(String result) {
        MoneyDetailHelper detailHelper = new MoneyDetailHelper(context);
        detailHelper.setCallback(callback);
        String requestUrl = RequestBuilder.getInstance().detailUrl(result);
        detailHelper.get(requestUrl);
    }
}
