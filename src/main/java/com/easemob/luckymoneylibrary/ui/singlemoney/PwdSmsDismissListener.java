/*
 * When SMS verification succeeds, closes the SMS dialog and sends PwdDialog's pending moneyInfo
 * again through its presenter.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

class PwdSmsDismissListener implements SmsDialog.SmsDialogListener {
    final PwdDialog outer;

    PwdSmsDismissListener(PwdDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onVerified() {
        outer.smsDialog.dismiss();
        outer.payRequest.requestSend(outer.moneyInfo);
    }
}
