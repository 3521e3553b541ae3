/*
 * Handles the reply to PwdDialog's SMS-code request. Success closes that dialog, shows a code-sent
 * notice and opens SmsDialog for the returned number; an error shows its message as a warning.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

class SmsCallback implements ResponseCallback {
    final PwdDialog outer;

    SmsCallback(PwdDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object result) {
        onSmsCodeSent((String) result);
    }

    public void onSmsCodeSent(String phoneNo) {
        outer.dismiss();
        outer.onWarningMessage(outer.context.getString(R.string.str_send_sms_code));
        outer.showSmsDialog(phoneNo);
    }

    @Override
    public void onError(String code, String message) {
        outer.onWarningMessage(message);
    }
}
