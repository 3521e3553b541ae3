/*
 * Dialog that asks the user to set a payment password. PayDialogCallback shows it when a balance
 * payment is over its limit and smallChangeOnly is false. onCreateView inflates the layout, and
 * onViewCreated wires its cancel and OK buttons to this class. OK dismisses the dialog and opens
 * LuckyMoneyWebViewActivity with webview_from set to FROM_SET_PAY_PASSWORD.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyWebViewActivity;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseDialog;

public class SetPayPwdDialog extends MoneyBaseDialog implements View.OnClickListener {
    private void bindButtons(View view) {
        view.findViewById(R.id.btn_set_pwd_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_set_pwd_ok).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Inflating with a null root and attachToRoot false ignores any container layout params;
        // the dialog window hosts the view.
        View view = inflater.inflate(R.layout.lm_set_pay_pwd_dialog, null, false);
        return view;
    }

    public static SetPayPwdDialog newInstance() {
        return new SetPayPwdDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Buttons are bound here because the inflated view exists only after onCreateView has
        // returned it.
        bindButtons(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_set_pwd_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_set_pwd_ok) {
            dismiss();
            Intent intent = new Intent(getActivity(), LuckyMoneyWebViewActivity.class);
            intent.putExtra("webview_from", LmConstant.FROM_SET_PAY_PASSWORD);

            startActivity(intent);
        }
    }
}
