/*
 * Click handler that finishes the record activity it was built with, closing that screen on any
 * click.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.view.View;

class RecordCloseListener implements View.OnClickListener {
    final LuckyMoneyRecordActivity activity;

    RecordCloseListener(final LuckyMoneyRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
