/*
 * Handles a password submitted in the PwdDialog opened by showPwdDialog. It puts the packet name,
 * greeting, submitted text (as "ID") and sender id on an intent, returns it as RESULT_OK and
 * finishes the host activity. These are the same extras that SingleMoneyFragment.onStringResult
 * sets.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.app.Activity;
import android.content.Intent;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;

class PwdCallback implements com.easemob.luckymoneylibrary.ui.singlemoney.PwdDialog.PasswordListener {
    final SingleMoneyFragment fragment;
    final MoneyInfo moneyInfo;

    PwdCallback(SingleMoneyFragment fragment, MoneyInfo moneyInfo) {
        this.fragment = fragment;
        this.moneyInfo = moneyInfo;
    }

    @Override
    public void onPasswordSubmitted(String text) {
        // Cleared so SingleMoneySmsCallback sees no open password dialog.
        fragment.pwdDialog = null;
        // The activity's own launch intent is reused, so the result also carries any extras the
        // activity was started with.
        Intent intent = fragment.getActivity().getIntent();
        intent.putExtra("redpacket_name", "示例红包");
        intent.putExtra("redpacket_greeting", moneyInfo.greeting);
        intent.putExtra("ID", text);
        intent.putExtra("from_user_id", moneyInfo.fromUser);
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
    }
}
