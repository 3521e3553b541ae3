/*
 * Dialog for choosing how to pay. Tapping the balance row or the jd row dismisses it and reports
 * the choice as a boolean, while the back and cancel buttons dismiss it and report cancellation.
 * The balance given to newInstance travels in the arguments bundle and is formatted into the
 * balance label when the view is built.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseDialog;

public class ChoosePayDialog extends MoneyBaseDialog implements View.OnClickListener {
    private String balance;

    /**
     * Static, so every instance shares it and each newInstance call replaces it.
     */
    private static ChoosePayListener listener;

    public static ChoosePayDialog newInstance(String balance, ChoosePayListener listener) {
        ChoosePayDialog dialog = new ChoosePayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("balance", balance);
        dialog.setArguments(bundle);
        ChoosePayDialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            balance = getArguments().getString("balance");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.lm_choose_pay_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        TextView tv = (TextView) view.findViewById(R.id.tv_pay_type_change_balance);
        // With an empty or missing balance, the label keeps its layout text.
        if (!TextUtils.isEmpty(balance)) {
            tv.setText(String.format(getActivity().getResources().getString(R.string.small_change_balance), balance));
        }

        view.findViewById(R.id.layout_pay_change).setOnClickListener(this);
        view.findViewById(R.id.layout_pay_jd).setOnClickListener(this);
        view.findViewById(R.id.ib_choose_pay_back).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void onPayTypeSelected(boolean payAsJdPay) {
        // Dismissal comes first in both outcomes, so the listener runs after dismiss() has been
        // called.
        dismiss();
        if (listener != null) {
            listener.onPayTypeChosen(payAsJdPay);
        }
    }

    private void onCancelled() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_pay_change) {
            // false means the balance row and true the jd row.
            onPayTypeSelected(false);
        } else if (view.getId() == R.id.layout_pay_jd) {
            onPayTypeSelected(true);
        } else if (view.getId() == R.id.ib_choose_pay_back) {
            onCancelled();
        } else if (view.getId() == R.id.btn_cancel) {
            onCancelled();
        }
    }

    public interface ChoosePayListener {
        void onPayTypeChosen(boolean payAsJd);

        void onCancel();
    }
}
