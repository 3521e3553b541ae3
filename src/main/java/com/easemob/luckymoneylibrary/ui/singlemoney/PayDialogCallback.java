/*
 * Listens to the PayDialog built by SingleMoneyFragment.showPayDialog and keeps that dialog's pay
 * mode, PayInfo limits, MoneyInfo and balance text. On pay it clears fragment.payDialog and
 * branches. A balance payment within payInfo.remain opens the password dialog when smallChangeOnly
 * is set, or sends at once with an empty password. A balance payment over remain shows a message
 * or SetPayPwdDialog. JD pay within jdRemain opens the web view with request code 100110, which
 * onActivityResult handles. Changing the pay type swaps this dialog for ChoosePayDialog.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.content.Intent;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.bean.PayInfo;
import com.easemob.luckymoneylibrary.callback.PayDialogListener;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.presenter.impl.SendPresenter;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyWebViewActivity;
import com.easemob.luckymoneylibrary.util.EventReporter;
import com.easemob.luckymoneylibrary.util.RequestBuilder;

class PayDialogCallback implements PayDialogListener {
    final SingleMoneyFragment fragment;
    /**
     * True when paying from balance (small change), false for JD pay.
     */
    final boolean smallChange;
    final PayInfo payInfo;
    final MoneyInfo moneyInfo;
    final String balance;

    PayDialogCallback(SingleMoneyFragment fragment, boolean useBalance, PayInfo payInfo, MoneyInfo moneyInfo, String balance) {
        this.fragment = fragment;
        smallChange = useBalance;
        this.payInfo = payInfo;
        this.moneyInfo = moneyInfo;
        this.balance = balance;
    }

    @Override
    public void onPayClicked() {
        boolean withinLimit = false;
        fragment.payDialog = null;
        if (smallChange) {
            // Example: amountText "20" with remain 50 is within the limit; with remain 10 it is
            // not.
            if (Double.valueOf(fragment.amountText) <= payInfo.remain) {
                withinLimit = true;
            }

            if (withinLimit) {
                if (fragment.smallChangeOnly) {
                    fragment.showPwdDialog(moneyInfo);
                } else {
                    moneyInfo.payPassword = "";
                    // fragment.callback is the fragment itself, so a successful send reaches
                    // onStringResult, which finishes the activity.
                    new SendPresenter(fragment.context, fragment.callback, 0).requestSend(moneyInfo);
                }
            } else if (fragment.smallChangeOnly) {
                fragment.showToast(payInfo.message);
            } else {
                // When the amount is over remain and smallChangeOnly is false, this opens
                // SetPayPwdDialog instead of a message.
                SetPayPwdDialog.newInstance().show(fragment.getDialogManager(), "realNameDialog");
            }
            // Reported for every balance-path click, whichever branch ran above.
            EventReporter.getInstance().reportEvent(fragment.context, "event.small_change.click", "page.choose_pay_type_dialog");
        } else if (Double.valueOf(fragment.amountText) <= payInfo.jdRemain) {
            Intent intent = new Intent(fragment.getActivity(), LuckyMoneyWebViewActivity.class);
            intent.putExtra("jd_pay_url", RequestBuilder.getInstance().payUrl(moneyInfo.amount));
            intent.putExtra("webview_from", LmConstant.FROM_JD_PAY);
            intent.putExtra("moneyInfo", fragment.moneyInfo);
            // 100110 must match the request code checked in SingleMoneyFragment.onActivityResult,
            // or the web view's result is dropped.
            fragment.startActivityForResult(intent, 100110);
        } else {
            fragment.showToast(payInfo.jdMessage);
        }
    }

    @Override
    public void onChangePayType(TextView nameView, TextView countView) {
        // payDialog is non-null here only while the dialog is open; onPayClicked nulls it.
        fragment.payDialog.dismiss();
        fragment.payDialog = null;
        // Passing this lets PayTypeCallback reopen PayDialog with the same payInfo and moneyInfo.
        fragment.choosePayDialog = ChoosePayDialog.newInstance(balance, new PayTypeCallback(this));
        fragment.choosePayDialog.show(fragment.getDialogManager(), "choosePayDialog");
    }
}
