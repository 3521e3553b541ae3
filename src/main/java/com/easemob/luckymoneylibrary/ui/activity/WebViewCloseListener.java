/*
 * Click handler that finishes the web view activity it holds, closing that screen on any click.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {
    final LuckyMoneyWebViewActivity activity;

    WebViewCloseListener(final LuckyMoneyWebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
