/*
 * Drives sending money and reports each step as an event tagged with the page chosen by
 * sendSource. requestSend passes the MoneyInfo to a SendCallback that calls back into this
 * presenter. A non-empty reply string goes to the view, while an error is logged, may trigger
 * onSmsRequested, and always shows the message.
 */
package com.easemob.luckymoneylibrary.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.listener.MoneyInfoCallback;
import com.easemob.luckymoneylibrary.model.impl.SendCallback;
import com.easemob.luckymoneylibrary.util.EventReporter;
import com.easemob.luckymoneylibrary.view.SmsListener;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

public class SendPresenter implements ResponseCallback {
    private Context context;
    private SmsListener view;
    private MoneyInfoCallback api;
    // 0 when sending from the pay dialog, otherwise from the web view
    private int sendSource;

    public SendPresenter(Context context, SmsListener view, int sendSource) {
        this.context = context;
        this.sendSource = sendSource;
        this.view = view;
        api = new SendCallback(this, context);
    }

    /**
     * Logs the attempt right after issuing the request, whatever its outcome.
     */
    public void requestSend(MoneyInfo moneyInfo) {
        api.onMoneyInfoReceived(moneyInfo);
        if (sendSource == 0) {
            EventReporter.getInstance().reportEvent(context, "event.send_money.attempted",
                    "page.pay_dialog");
        } else {
            EventReporter.getInstance().reportEvent(context, "event.send_money.attempted",
                    "page.web_view");
        }
    }

    /**
     * An empty or null result is ignored: the view is not told and no success event is logged.
     */
    public void onSendSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            view.onStringResult(result);
            if (sendSource == 0) {
                EventReporter.getInstance().reportEvent(context, "event.send_money.success",
                        "page.pay_dialog");
            } else {
                EventReporter.getInstance().reportEvent(context, "event.send_money.success",
                        "page.web_view");
            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        onSendSuccess((String) data);
    }

    /**
     * The failure event is logged first. Then, only when the code equals DEVICE_CHANGE_ERROR_CODE,
     * onSmsRequested runs before the warning, which is shown for every error. The isEmpty check
     * keeps a null code from reaching equals.
     */
    @Override
    public void onError(String code, String msg) {
        if (sendSource == 0) {
            EventReporter.getInstance().reportEventError(context,
                    "event.send_money.failed", "page.pay_dialog", code, msg);
        } else {
            EventReporter.getInstance().reportEventError(context,
                    "event.send_money.failed", "page.web_view", code, msg);
        }
        if (!TextUtils.isEmpty(code) && code.equals(LmConstant.DEVICE_CHANGE_ERROR_CODE)) {
            view.onSmsRequested();
        }
        view.onWarningMessage(msg);
    }
}
