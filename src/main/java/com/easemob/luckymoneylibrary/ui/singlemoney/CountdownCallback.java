/*
 * Handles the answer to a resend-code request from SmsDialog. On success it makes the resend
 * button clickable, restarts the dialog's countdown runnable one second later on the dialog's
 * handler and shows a sent toast. On error it shows the server message and makes the button
 * clickable again.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

class CountdownCallback implements ResponseCallback {
    final SmsDialog host;

    CountdownCallback(SmsDialog host) {
        this.host = host;
    }

    public void onCodeRequested(String str) {
        host.resendButton.setClickable(true);
        if (host.countDownTimer != null) {
            host.countDownTimer.reset();
            // Removing the pending callback before posting leaves at most one countdown tick
            // queued on the handler.
            host.handler.removeCallbacks(host.countDownTimer);
            host.handler.postDelayed(host.countDownTimer, 1000L);
        }
        host.showToast(host.context.getString(R.string.str_send_sms_code));
    }

    @Override
    public void onSuccess(Object obj) {
        // The success payload must be a String; any other type throws ClassCastException here.
        onCodeRequested((String) obj);
    }

    @Override
    public void onError(String err, String msg) {
        host.showToast(msg);
        host.resendButton.setClickable(true);
    }
}
