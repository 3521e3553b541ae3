/*
 * Screen for sending one red packet. The user types an amount, checked live by AmountWatcher, and
 * a greeting, which can be cycled from a preset list. Submit checks that the amount is above 0 and
 * at most 100, then requests wallet data, and onBeanLoaded opens PayDialog. The dialog callbacks
 * in this package read and write the package-private fields directly: payDialog, pwdDialog,
 * smallChangeOnly, balanceEnough, amountText, greetings and greetingIndex. A send through
 * SendPresenter ends in onStringResult, and JD pay ends in onActivityResult; both set RESULT_OK on
 * the host activity and finish it.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.bean.PayInfo;
import com.easemob.luckymoneylibrary.helper.MoneyGreetingHelper;
import com.easemob.luckymoneylibrary.helper.SendSmsCodeHelper;
import com.easemob.luckymoneylibrary.view.BeanListener;
import com.easemob.luckymoneylibrary.view.SmsListener;
import com.easemob.luckymoneylibrary.presenter.WalletRequester;
import com.easemob.luckymoneylibrary.presenter.impl.WalletPresenter;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseFragment;
import com.easemob.luckymoneylibrary.util.EventReporter;

import java.text.DecimalFormat;

public class SingleMoneyFragment extends MoneyBaseFragment implements View.OnClickListener,
        BeanListener, SmsListener {

    EditText amountInput;
    EditText greetingInput;
    TextView moneyLabel;
    Button submitButton;

    private WalletRequester presenter;
    MoneyInfo moneyInfo = new MoneyInfo();

    /**
     * The MoneyInfo travels as the "money_info" parcelable argument, which initView reads back, so
     * it survives fragment recreation.
     */
    public static SingleMoneyFragment newInstance(MoneyInfo info) {
        SingleMoneyFragment fragment = new SingleMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_single_chat_money;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    /**
     * No grouping, always two decimals. Examples: 5 gives "5.00" and 0.5 gives "0.50".
     */
    String formatAmount(double value) {
        return new DecimalFormat("###########0.00").format(value);
    }

    private void loadGreetings(View rootView) {
        // The bundled array is loaded first, so greetings is set even if the remote fetch fails or
        // returns an empty list; GreetingsCallback replaces it on success.
        greetings = getResources().getStringArray(R.array.greetings);
        MoneyGreetingHelper helper = new MoneyGreetingHelper(getActivity());
        helper.setCallback(new GreetingsCallback(this));
        helper.get("https://api.redpacket.example/api/hongbao/settings");
    }

    private String greetingText;
    String amountText;
    String[] greetings;
    int greetingIndex;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, the default empty MoneyInfo from the field initializer stays.
            moneyInfo = getArguments().getParcelable("money_info");
        }

        // SendPresenter calls in PayDialogCallback and SmsConfirmCallback use this field, so their
        // results come back to onStringResult.
        callback = this;

        submitButton = (Button) rootView.findViewById(R.id.btn_single_put_money);
        submitButton.setOnClickListener(this);

        final View refreshButton = rootView.findViewById(R.id.btn_layout);
        refreshButton.setOnClickListener(this);

        final TextView moneyUnit = (TextView) rootView.findViewById(R.id.tv_money_amount);
        final TextView decimalUnit = (TextView) rootView.findViewById(R.id.tv_money_unit);

        amountInput = (EditText) rootView.findViewById(R.id.et_money_amount);
        moneyLabel = (TextView) rootView.findViewById(R.id.tv_money);
        // Submit starts unclickable until AmountWatcher sees a valid amount.
        submitButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
        submitButton.setClickable(false);

        // moneyUnit and decimalUnit become the watcher's amountView and unitView, which it turns
        // red for amounts over 100.
        amountInput.addTextChangedListener(new AmountWatcher(this, moneyUnit, decimalUnit));

        greetingInput = (EditText) rootView.findViewById(R.id.et_greetings);

        presenter = new WalletPresenter(context, this);

        loadGreetings(refreshButton);
    }

    /**
     * True when the amount is at or below the wallet balance. It is set in onBeanLoaded, changed
     * by PayTypeCallback and checked by onSmsRequested.
     */
    boolean balanceEnough;
    /**
     * Copied from PayInfo.hasPwd on every showPayDialog call.
     */
    boolean smallChangeOnly;
    DialogFragment payDialog;
    DialogFragment pwdDialog;
    DialogFragment choosePayDialog;
    DialogFragment smsDialog;
    SmsListener callback;

    @Override
    public void onBeanLoaded(PayInfo info) {
        // Makes submit clickable again after onClick disabled it.
        submitButton.setClickable(true);
        try {
            // Example: amountText "20" with balance 15 gives false. A parse failure is caught
            // below and no dialog opens.
            balanceEnough = Double.valueOf(amountText) <= info.balance;

            moneyInfo.amount = amountText;
            moneyInfo.greeting = greetingText;

            showPayDialog(moneyInfo, info, balanceEnough);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showPayDialog(MoneyInfo money, PayInfo info, boolean useBalance) {
        // The dialog shows the balanceEnough field, while the callback gets useBalance;
        // PayTypeCallback passes the field as useBalance, so the two match on reopen.
        smallChangeOnly = info.hasPwd;
        String balance = String.valueOf(info.balance);
        payDialog = PayDialog.newInstance(money.amount, balance,
                balanceEnough, new PayDialogCallback(this, useBalance, info, money, balance));
        payDialog.show(getDialogManager(), "payDialog");
    }

    void showPwdDialog(MoneyInfo money) {
        pwdDialog = PwdDialog.newInstance(money, new PwdCallback(this, money));
        pwdDialog.show(getDialogManager(), "pwdDialog");
    }

    final void showSmsDialog(String phoneNo) {
        smsDialog = SmsDialog.newInstance(phoneNo, new SmsConfirmCallback(this));
        smsDialog.show(getDialogManager(), "SmsDialOg");
    }

    /**
     * Receives the send result; str becomes the packet "ID" extra.
     */
    @Override
    public void onStringResult(String str) {
        Intent sentIntent = getActivity().getIntent();
        sentIntent.putExtra("redpacket_name", "示例红包");
        sentIntent.putExtra("redpacket_greeting", moneyInfo.greeting);
        sentIntent.putExtra("ID", str);
        sentIntent.putExtra("from_user_id", moneyInfo.fromUser);
        getActivity().setResult(Activity.RESULT_OK, sentIntent);
        getActivity().finish();
    }

    @Override
    public void onSmsRequested() {
        // A code is requested only while balanceEnough is true; otherwise nothing happens.
        if (balanceEnough) {
            SendSmsCodeHelper helper = new SendSmsCodeHelper(context);
            helper.setCallback(new SingleMoneySmsCallback(this));
            helper.post("https://api.redpacket.example/api/hongbao/send-sms", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 100110 is the request code of the JD pay web view started in PayDialogCallback; its
        // returned intent becomes this activity's result.
        if (resultCode == Activity.RESULT_OK && requestCode == 100110) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_single_put_money) {
            amountText = amountInput.getText().toString();
            greetingText = greetingInput.getText().toString().trim();

            if (TextUtils.isEmpty(amountText)) {
                showTip(this.context.getString(R.string.input_money_amount));
                return;
            }
            // Checks run in order: empty, not above zero, over 100. For example, "100" passes and
            // "100.01" gets the limit tip.
            if (Double.valueOf(amountText) <= 0.0d) {
                showTip(this.context.getString(R.string.input_money_zero));
                return;
            }
            if (Double.valueOf(amountText) > 100.000) {
                showTip(this.context.getString(R.string.input_money_limited));
                return;
            }
            if (TextUtils.isEmpty(greetingText)) {
                // An empty greeting falls back to the hint, which is greetings[0] once
                // GreetingsCallback has loaded them.
                greetingText = greetingInput.getHint().toString();
            }

            EventReporter.getInstance().reportEvent(this.context, "event.put_money.click", "page.send_money");
            presenter.requestWallet();
            // Made unclickable so repeated taps send no second wallet request until onBeanLoaded
            // makes it clickable again.
            submitButton.setClickable(false);
        }
        if (v.getId() == R.id.btn_layout) {
            // cycle through the preset greetings
            String greetings;

            // Wraps around: with 3 greetings and index 3, the index resets, greetings[0] is shown
            // and the index becomes 1.
            if (greetingIndex < this.greetings.length) {
                greetings = this.greetings[greetingIndex];
                greetingIndex++;
            } else {
                greetingIndex = 0;
                greetings = this.greetings[greetingIndex];
                greetingIndex++;
            }
            greetingInput.setText(greetings);
        }
    }
}
