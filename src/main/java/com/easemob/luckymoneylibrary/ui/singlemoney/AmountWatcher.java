/*
 * Checks the amount field of SingleMoneyFragment as the user types. Before each edit it resets the
 * three amount texts to black. During the edit it parses the text, updates moneyLabel and enables
 * or disables the submit button, turning the text red and showing a tip when the amount is over
 * 100. After the edit it trims a leading dot or a third decimal digit. It works only by writing
 * the fragment's package-private fields and calling its methods.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;

class AmountWatcher implements TextWatcher {

    final SingleMoneyFragment fragment;
    final TextView amountView;
    final TextView unitView;

    AmountWatcher(SingleMoneyFragment fragment, TextView amountView, TextView unitView) {
        this.fragment = fragment;
        this.amountView = amountView;
        this.unitView = unitView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input, for example after deleting the last digit, clears the label and keeps the
        // submit button unclickable.
        if (s.length() == 0) {
            fragment.moneyLabel.setText("");
            fragment.submitButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
            fragment.submitButton.setClickable(false);
            return;
        }

        try {
            double amount = Double.valueOf(s.toString());
            // Zero typed with repeated zeros, such as "00" or "0.00", is wiped. The setText("")
            // call re-enters this watcher with empty text, so the empty-input branch runs before
            // the lines after it.
            if (s.toString().contains("00") && amount == 0.0) {
                fragment.moneyLabel.setText("￥");
                fragment.amountInput.setText("");
                fragment.submitButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                fragment.submitButton.setClickable(false);
                return;
            }
            // A leading zero is accepted only for values up to 1. For example, "0.5" reaches the
            // range check, while "05" (5.0) goes to the else branch and is cleared.
            if (!s.toString().startsWith("0") || amount <= 1.0) {
                // Example: "150" sets the label to "￥150.00", turns the amount texts red, shows
                // the limit tip and leaves the button unclickable.
                if (amount > 100.0) {
                    fragment.submitButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                    fragment.submitButton.setClickable(false);
                    fragment.amountInput.setTextColor(fragment.getResources().getColor(R.color.money_red_light));
                    amountView.setTextColor(fragment.getResources().getColor(R.color.money_red_light));
                    unitView.setTextColor(fragment.getResources().getColor(R.color.money_red_light));
                    fragment.moneyLabel.setText("￥" + fragment.formatAmount(amount));
                    fragment.showTip(fragment.context.getString(R.string.input_money_limited));
                    return;
                } else {
                    fragment.submitButton.setBackgroundResource(R.drawable.lm_btn_selector);
                    fragment.submitButton.setClickable(true);
                    fragment.moneyLabel.setText("￥" + fragment.formatAmount(amount));
                    return;
                }
            } else {
                fragment.moneyLabel.setText("￥");
                fragment.amountInput.setText("");
                fragment.submitButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                fragment.submitButton.setClickable(false);
            }
        } catch (NumberFormatException e) {
            // Text that does not parse, such as ".", leaves the label and button as they were.
            // afterTextChanged then clears a leading dot.
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Colours reset before every edit, so red from an earlier over-limit value goes away;
        // onTextChanged turns them red again if the new value is still over 100.
        fragment.amountInput.setTextColor(fragment.getResources().getColor(R.color.text_black));
        amountView.setTextColor(fragment.getResources().getColor(R.color.text_black));
        unitView.setTextColor(fragment.getResources().getColor(R.color.text_black));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // a leading dot clears the input; more than two decimals are cut back to two
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        if (posDot == 0) {
            s.clear();
        } else if (posDot > 0 && temp.length() - posDot - 1 > 2) {

            // Example: "1.234" has its dot at index 1 and three decimals, so delete(4, 5) removes
            // the '4', leaving "1.23". The deletion runs this watcher again on the shorter text.
            s.delete(posDot + 3, posDot + 4);
        }
    }
}
