/*
 * When SmsDialog reports the code is verified, this closes fragment.smsDialog and sends the
 * fragment's moneyInfo through SendPresenter; fragment.callback receives the result.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.presenter.impl.SendPresenter;

class SmsConfirmCallback implements com.easemob.luckymoneylibrary.ui.singlemoney.SmsDialog.SmsDialogListener {
    final SingleMoneyFragment fragment;

    SmsConfirmCallback(SingleMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVerified() {
        fragment.smsDialog.dismiss();
        new SendPresenter(fragment.context, fragment.callback, 0).requestSend(fragment.moneyInfo);
    }
}
