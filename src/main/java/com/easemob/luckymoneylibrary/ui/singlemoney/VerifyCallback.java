/*
 * Handles the answer to SmsDialog's code check. Success closes the dialog through onCloseClicked;
 * an error shows the message and leaves the dialog open.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.network.ResponseCallback;

class VerifyCallback implements ResponseCallback {
    final SmsDialog host;

    VerifyCallback(SmsDialog host) {
        this.host = host;
    }

    public void onVerified(String str) {
        host.onCloseClicked();
    }

    @Override
    public void onSuccess(Object obj) {
        // The success payload must be a String, or this cast throws.
        onVerified((String) obj);
    }

    @Override
    public void onError(String err, String msg) {
        host.showToast(msg);
    }
}
