/*
 * Sends clicks on PayDialog's pay, close and pay-type views to the matching PayDialog method, and
 * keeps the name and count views for the pay-type callback.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;

class PayDialogClickListener implements View.OnClickListener {
    final PayDialog outer;
    final TextView nameView;
    final TextView countView;

    PayDialogClickListener(PayDialog outer, TextView nameView, TextView countView) {
        this.outer = outer;
        this.nameView = nameView;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        // Separate ifs rather than else-if; each of the three view ids matches one branch.
        if (v.getId() == R.id.btn_ok) {
            outer.confirmPay();
        }

        if (v.getId() == R.id.ib_pay_closed) {
            outer.dismissDialog();
        }

        if (v.getId() == R.id.layout_pay_type) {
            outer.onSmallChangeClick(nameView, countView);
        }
    }
}
