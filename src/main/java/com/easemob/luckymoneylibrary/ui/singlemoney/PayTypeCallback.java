/*
 * Connects ChoosePayDialog back to PayDialog. Choosing JD pay clears balanceEnough and
 * smallChangeOnly; choosing balance sets balanceEnough. Both a choice and a cancel reopen
 * PayDialog through showPayDialog, using the money and pay info kept by the original
 * PayDialogCallback.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

class PayTypeCallback implements com.easemob.luckymoneylibrary.ui.singlemoney.ChoosePayDialog.ChoosePayListener {
    final PayDialogCallback dialogCallback;

    PayTypeCallback(PayDialogCallback callback) {
        dialogCallback = callback;
    }

    @Override
    public void onPayTypeChosen(boolean useJdPay) {
        if (useJdPay) {
            dialogCallback.fragment.balanceEnough = false;
            dialogCallback.fragment.smallChangeOnly = false;
        } else {
            dialogCallback.fragment.balanceEnough = true;
        }
        // showPayDialog sets smallChangeOnly again from payInfo.hasPwd, so the value cleared above
        // lasts only until this call. balanceEnough becomes the new dialog's pay mode.
        dialogCallback.fragment.showPayDialog(dialogCallback.moneyInfo, dialogCallback.payInfo, dialogCallback.fragment.balanceEnough);
    }

    @Override
    public void onCancel() {
        dialogCallback.fragment.showPayDialog(dialogCallback.moneyInfo, dialogCallback.payInfo, dialogCallback.fragment.balanceEnough);
    }
}
