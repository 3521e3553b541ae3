/*
 * Connects a detail screen to the network: requestDetail passes the id to a DetailCallback built
 * with this presenter as its ResponseCallback, and the reply returns through onSuccess or onError,
 * which forward the MoneyInfo or the error text to the view.
 */
package com.easemob.luckymoneylibrary.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.StringCallback;
import com.easemob.luckymoneylibrary.model.impl.DetailCallback;
import com.easemob.luckymoneylibrary.presenter.DetailRequester;
import com.easemob.luckymoneylibrary.view.MoneyInfoListener;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

public class DetailPresenter implements DetailRequester, ResponseCallback {
    private Context context;
    private MoneyInfoListener view;
    private StringCallback api;

    public DetailPresenter(Context context, MoneyInfoListener view) {
        this.context = context;
        this.view = view;
        api = new DetailCallback(context, this);
    }

    @Override
    public void requestDetail(String moneyId) {
        api.onResult(moneyId);
    }

    public void onDetailLoaded(MoneyInfo moneyInfo) {
        view.onMoneyInfoSaved(moneyInfo);
    }

    /**
     * The raw ResponseCallback hands back an Object, which must be a MoneyInfo here or the cast
     * throws.
     */
    @Override
    public void onSuccess(Object data) {
        onDetailLoaded((MoneyInfo) data);
    }

    /**
     * Only the message reaches the view; the error code is dropped.
     */
    @Override
    public void onError(String code, String msg) {
        view.onWarningMessage(msg);
    }
}
