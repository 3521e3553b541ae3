/*
 * Click handler that finishes the lucky money main screen when the left area of its title bar is
 * tapped.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LuckyMoneyActivity activity;

    FinishClickListener(LuckyMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
