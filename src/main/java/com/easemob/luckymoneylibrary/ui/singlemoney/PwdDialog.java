/*
 * Password dialog for a payment, with an SMS check along the way. When the password grid is full,
 * PwdChangeListener puts the password into moneyInfo and calls payRequest.requestSend. As an
 * SmsListener, this dialog can then request an SMS code; SmsCallback closes this dialog and opens
 * an SmsDialog. Verification there makes PwdSmsDismissListener close that dialog and send
 * moneyInfo again, and onStringResult closes this dialog and passes a string result to the static
 * listener.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.gridpasswordview.GridPasswordView;
import com.easemob.luckymoneylibrary.helper.SendSmsCodeHelper;
import com.easemob.luckymoneylibrary.view.SmsListener;
import com.easemob.luckymoneylibrary.presenter.impl.SendPresenter;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyWebViewActivity;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseDialog;

/**
 * 说明:
 * 输入支付密码界面
 */

public class PwdDialog extends MoneyBaseDialog implements View.OnClickListener, SmsListener {
    private GridPasswordView passwordView;

    /**
     * Static, so each newInstance call replaces it for all instances.
     */
    private static PasswordListener listener;

    /**
     * Set by showSmsDialog and read by PwdSmsDismissListener to close it after verification.
     */
    SmsDialog smsDialog;

    MoneyInfo moneyInfo;
    SendPresenter payRequest;

    public interface PasswordListener {
        void onPasswordSubmitted(String password);
    }

    public static PwdDialog newInstance(MoneyInfo moneyInfo, PasswordListener listener) {
        PwdDialog dialog = new PwdDialog();
        Bundle args = new Bundle();
        // MoneyInfo travels in the arguments bundle as a Parcelable and is read back in onCreate.
        args.putParcelable("money_info", moneyInfo);
        dialog.setArguments(args);
        PwdDialog.listener = listener;
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lm_pay_pwd_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Created after initViews, but PwdChangeListener reads it only once the grid is full,
        // which happens after this method has returned.
        payRequest = new SendPresenter(getActivity(), this, 0);
    }

    private void initViews(View view) {
        passwordView = (GridPasswordView) view.findViewById(R.id.et_pswView);
        passwordView.requestFocus();
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);       //显示软键盘

        passwordView.setOnPasswordChangedListener(new PwdChangeListener(this));

        ((TextView) view.findViewById(R.id.tv_forget_pwd)).setOnClickListener(this);
        view.findViewById(R.id.btn_pwd_closed).setOnClickListener(this);
    }

    /**
     * 显示验证短信对话框
     */
    final void showSmsDialog(String phoneNo) {
        smsDialog = SmsDialog.newInstance(phoneNo, new PwdSmsDismissListener(this));
        smsDialog.show(obtainFragmentManager(), "SmsDialOg");
    }

    @Override
    public void onStringResult(String result) {
        if (listener != null) {
            // With no listener set, the dialog stays open and the result is ignored.
            dismiss();
            listener.onPasswordSubmitted(result);
        }
    }

    @Override
    public void onSmsRequested() {
        SendSmsCodeHelper helper = new SendSmsCodeHelper(context);
        helper.setCallback(new SmsCallback(this));
        String url = "https://service.example/api/hongbao/send-sms";
        // Posts with no parameters; the reply goes to SmsCallback.
        helper.post(url, null);
    }

    @Override
    public void onClick(View v) {
        // Only the forget-password link opens the web page; any other registered click, which is
        // the close button, dismisses the dialog.
        if (v.getId() == R.id.tv_forget_pwd) {
            Intent intent = new Intent(getActivity(), LuckyMoneyWebViewActivity.class);
            intent.putExtra("webview_from", LmConstant.FROM_FORGET_PASSWORD);
            startActivity(intent);
        } else {
            dismiss();
        }
    }
}
