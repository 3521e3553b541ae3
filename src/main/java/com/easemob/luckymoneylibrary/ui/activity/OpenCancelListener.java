/*
 * Dialog listener used when a received packet's status is neither 0 nor 1. A false choice finishes
 * LuckyMoneyOpenActivity; a true choice is ignored here.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import com.easemob.luckymoneylibrary.widget.OpenMoneyDialog.OpenMoneyDialogListener;

class OpenCancelListener implements OpenMoneyDialogListener {
    final LuckyMoneyOpenActivity activity;

    OpenCancelListener(LuckyMoneyOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean choice) {
        if (!choice) {
            this.activity.finish();
        }

    }
}
