/*
 * Dialog listener for a packet with status 0. A true choice makes the activity request a receive
 * of its moneyInfo through openMoney; a false choice finishes the activity.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import com.easemob.luckymoneylibrary.widget.OpenMoneyDialog.OpenMoneyDialogListener;

class OpenConfirmListener implements OpenMoneyDialogListener {
    final LuckyMoneyOpenActivity activity;

    OpenConfirmListener(LuckyMoneyOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean choice) {
        if (choice) {
            this.activity.openMoney(this.activity.moneyInfo);
        } else {
            this.activity.finish();
        }

    }
}
