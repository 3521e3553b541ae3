/*
 * Confirmation dialog that shows the amount to pay and the current payment method, then passes on
 * the user's choice. Values arrive in the newInstance arguments bundle, are read in onCreate and
 * drawn in initViews. Clicks go to a PayDialogClickListener, which calls back into confirmPay,
 * dismissDialog or onSmallChangeClick. The listener is held statically, so each newInstance call
 * replaces it for every instance.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.callback.PayDialogListener;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseDialog;

import java.text.DecimalFormat;

public class PayDialog extends MoneyBaseDialog {
    private String moneyAmount;

    private static PayDialogListener listener;
    private Context context;
    private boolean isSmallChange;
    private String smallChangeAmount;

    public static PayDialog newInstance(String moneyAmount, String smallChangeAmount, boolean isSmallChange,
                                        PayDialogListener listener) {
        PayDialog dialog = new PayDialog();
        Bundle args = new Bundle();
        args.putString("money_amount", moneyAmount);
        args.putBoolean("is_small_change", isSmallChange);
        args.putString("small_change_amount", smallChangeAmount);
        dialog.setArguments(args);
        PayDialog.listener = listener;
        return dialog;
    }

    /**
     * 保留两位小数
     */
    private String formatMoney(double money) {
        // The pattern gives at least one integer digit, exactly two decimals and no grouping: 5
        // becomes 5.00 and 0.5 becomes 0.50; separators follow the default locale.
        return new DecimalFormat("###########0.00").format(money);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads record the context because initViews reads string resources
        // through it.
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moneyAmount = getArguments().getString("money_amount");
            // Missing keys fall back to false and null, which selects the jd label in initViews.
            isSmallChange = getArguments().getBoolean("is_small_change");
            smallChangeAmount = getArguments().getString("small_change_amount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
        return inflater.inflate(R.layout.lm_pay_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        Button btnPay = (Button) view.findViewById(R.id.btn_ok);
        ImageButton btnClosed = (ImageButton) view.findViewById(R.id.ib_pay_closed);

        TextView tvMoneyAmount = (TextView) view.findViewById(R.id.tv_pay_money_amount);
        final TextView tvSmallChangeName = (TextView) view.findViewById(R.id.tv_pay_type_name);
        final TextView tvSmallChangeCount = (TextView) view.findViewById(R.id.tv_small_change_count);
        View flSmallChange = view.findViewById(R.id.layout_pay_type);

        // The name and count views are handed to the click listener so the pay-type callback can
        // rewrite them.
        PayDialogClickListener clickListener = new PayDialogClickListener(this, tvSmallChangeName, tvSmallChangeCount);
        btnPay.setOnClickListener(clickListener);
        btnClosed.setOnClickListener(clickListener);
        flSmallChange.setOnClickListener(clickListener);

        if (!TextUtils.isEmpty(moneyAmount)) {
            try {
                // A non-numeric amount is caught below and leaves the amount view with its layout
                // text.
                double amount = Double.valueOf(moneyAmount);
                tvMoneyAmount.setText("￥" + formatMoney(amount));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The balance line shows only when paying from balance and a balance amount is known;
        // otherwise the count is blanked and the jd label is shown.
        if (isSmallChange && !TextUtils.isEmpty(smallChangeAmount)) {
            tvSmallChangeCount.setText(String.format(context.getResources().getString(R.string.small_change_balance), smallChangeAmount));
            tvSmallChangeName.setText(R.string.small_change);
        } else {
            tvSmallChangeCount.setText("");
            tvSmallChangeName.setText(R.string.jd_pay);
        }
    }

    final void dismissDialog() {
        dismiss();
    }

    /**
     * Dismisses before onPayClicked runs.
     */
    final void confirmPay() {
        dismiss();
        if (listener != null) {
            listener.onPayClicked();
        }
    }

    void onSmallChangeClick(TextView nameView, TextView countView) {
        if (listener != null) {
            // The listener receives the two text views so it can show whichever method it switches
            // to.
            listener.onChangePayType(nameView, countView);
        }
    }
}
