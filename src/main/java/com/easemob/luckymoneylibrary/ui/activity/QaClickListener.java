package com.easemob.luckymoneylibrary.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the help page: code 1003 makes the web view set the Q&A title and URL.
 */
class QaClickListener implements View.OnClickListener {
    final LuckyMoneyActivity activity;

    QaClickListener(LuckyMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, LuckyMoneyWebViewActivity.class);
        intent.putExtra("webview_from", 1003);
        this.activity.startActivity(intent);
    }
}
