/*
 * Drives receiving money: requestReceive sends the MoneyInfo through a ReceiveCallback that calls
 * back into this presenter, then logs an attempt event. A success hands the MoneyInfo to the view
 * and logs a success event, while an error shows the message and logs a failure event with its
 * code; all three events carry the same page name.
 */
package com.easemob.luckymoneylibrary.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.MoneyInfoListener;
import com.easemob.luckymoneylibrary.model.impl.ReceiveCallback;
import com.easemob.luckymoneylibrary.presenter.ReceiveRequester;
import com.easemob.luckymoneylibrary.util.EventReporter;
import com.easemob.luckymoneylibrary.view.MoneyInfoCallback;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

public class ReceivePresenter implements ReceiveRequester, ResponseCallback {
    private Context context;
    private MoneyInfoCallback view;
    private MoneyInfoListener api;

    public ReceivePresenter(Context context, MoneyInfoCallback view) {
        this.context = context;
        this.view = view;
        api = new ReceiveCallback(context, this);
    }

    /**
     * The attempt event is logged right after the request call returns, so it does not depend on
     * the reply.
     */
    @Override
    public void requestReceive(MoneyInfo moneyInfo) {
        api.onMoneyInfo(moneyInfo);
        EventReporter.getInstance().reportEvent(context, "event.receive_money.attempted",
                "page.open_money");
    }

    public void onReceiveLoaded(MoneyInfo result) {
        view.onMoneyInfoLoaded(result);
        EventReporter.getInstance().reportEvent(context, "event.receive_money.success",
                "page.open_money");
    }

    /**
     * The reply must be a MoneyInfo, or the cast throws.
     */
    @Override
    public void onSuccess(Object data) {
        onReceiveLoaded((MoneyInfo) data);
    }

    @Override
    public void onError(String code, String msg) {
        view.onWarningMessage(msg);
        EventReporter.getInstance().reportEventError(context, "event.receive_money.failed",
                "page.open_money", code, msg);
    }
}
