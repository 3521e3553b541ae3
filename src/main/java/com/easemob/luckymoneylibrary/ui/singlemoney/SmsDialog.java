/*
 * Dialog that asks for the SMS code sent to a phone number. It shows the number, starts a resend
 * countdown one second after its views are built, and sends the code for verification once the
 * code grid is full. The resend button requests a new code and the close button dismisses the
 * dialog. onCloseClicked dismisses the dialog and tells the static listener that verification is
 * done, which PwdSmsDismissListener turns into a second payment request.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.gridpasswordview.GridPasswordView;
import com.easemob.luckymoneylibrary.helper.SendSmsCodeHelper;
import com.easemob.luckymoneylibrary.helper.VerifySmsCodeHelper;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseDialog;
import com.easemob.luckymoneylibrary.util.SmsCountdown;

import java.util.HashMap;
import java.util.Map;

public class SmsDialog extends MoneyBaseDialog implements View.OnClickListener {
    private String phoneNo;
    private TextView phoneView;
    private GridPasswordView codeView;
    TextView resendButton;

    SmsCountdown countDownTimer;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it.
     */
    Handler handler = new Handler();

    /**
     * Static, so it is shared by all instances and replaced by each newInstance call.
     */
    private static SmsDialogListener listener;

    public static SmsDialog newInstance(String phoneNo, SmsDialogListener listener) {
        SmsDialog dialog = new SmsDialog();
        Bundle args = new Bundle();
        args.putString("phone_no", phoneNo);
        dialog.setArguments(args);
        SmsDialog.listener = listener;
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
            phoneNo = getArguments().getString("phone_no");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lm_pay_sms_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        phoneView = (TextView) view.findViewById(R.id.tv_cell_no);
        resendButton = (TextView) view.findViewById(R.id.btn_resend_code);
        codeView = (GridPasswordView) view.findViewById(R.id.et_sms_code);

        resendButton.setOnClickListener(this);
        phoneView.setText(String.format(getResources().getString(R.string.str_format_send_sms), phoneNo));
        view.findViewById(R.id.btn_sms_closed).setOnClickListener(this);
        countDownTimer = new SmsCountdown(context, resendButton);
        // The countdown runnable first runs one second after the views are set up; onDetach
        // cancels it.
        handler.postDelayed(countDownTimer, 1000);

        codeView.requestFocus();
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);       //显示软键盘
        codeView.setPasswordVisibility(true);
        codeView.setOnPasswordChangedListener(new SmsCodeListener(this));
    }

    private void sendSms() {
        SendSmsCodeHelper helper = new SendSmsCodeHelper(context);
        helper.setCallback(new CountdownCallback(this));
        String url = "https://service.example/api/hongbao/send-sms";
        helper.post(url, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_resend_code) {
            sendSms();
            // Resend is disabled at once, while the request is still pending, and the code grid is
            // cleared for the new code.
            resendButton.setClickable(false);
            codeView.clearPassword();
        } else {
            if (v.getId() == R.id.btn_sms_closed) {
                dismiss();
            }
        }
    }

    final void verifySms(String sms) {
        VerifySmsCodeHelper helper = new VerifySmsCodeHelper(context);
        helper.setCallback(new VerifyCallback(this));
        String url = "https://service.example/api/hongbao/verify-sms";
        Map<String, String> params = new HashMap<>();
        // The code is sent in a form field named Captcha, and VerifyCallback handles the reply.
        params.put("Captcha", sms);
        helper.post(url, params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null only if the views were never built, since initViews sets it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    final void onCloseClicked() {
        dismiss();
        if (listener != null) {
            listener.onVerified();
        }
    }

    public interface SmsDialogListener {
        void onVerified();
    }
}
