/*
 * Handles the result of the send-sms request from onSmsRequested. On success it shows a toast,
 * dismisses an open password dialog when smallChangeOnly is set, and opens SmsDialog with the
 * returned phone number. On error it shows the message.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

class SingleMoneySmsCallback implements ResponseCallback {
    final SingleMoneyFragment fragment;

    SingleMoneySmsCallback(SingleMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        onSmsCodeSent((String) obj);
    }

    public void onSmsCodeSent(String phoneNo) {
        fragment.showToast(fragment.context.getString(R.string.str_send_sms_code));
        // pwdDialog is null once PwdCallback has handled a password, so only a dialog that is
        // still open is dismissed.
        if (fragment.pwdDialog != null && fragment.smallChangeOnly) {
            fragment.pwdDialog.dismiss();
        }
        fragment.showSmsDialog(phoneNo);
    }

    @Override
    public void onError(String code, String msg) {
        fragment.showToast(msg);
    }
}
