/*
 * Click handler that closes the lucky money detail screen it holds; that screen puts it on the
 * left area of its title bar.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.view.View;

class DetailFinishClickListener implements View.OnClickListener {
    final LuckyMoneyDetailActivity activity;

    DetailFinishClickListener(LuckyMoneyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
