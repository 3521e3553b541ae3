/*
 * onChangePayType receives two of the dialog's text views, so the implementer can update them for
 * the chosen payment method.
 */
package com.easemob.luckymoneylibrary.callback;

import android.widget.TextView;

/**
 * 支付对话框的回调：确认支付，切换支付方式
 */
public interface PayDialogListener {
    void onPayClicked();

    void onChangePayType(TextView nameView, TextView countView);
}
