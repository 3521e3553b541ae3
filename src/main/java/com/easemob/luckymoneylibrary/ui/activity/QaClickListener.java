/*
 * Right title-bar handler of LuckyMoneyActivity. It starts LuckyMoneyWebViewActivity with the
 * FROM_QA entry type, from which the web screen picks its own Q&A title and fixed URL, so no URL
 * extra is passed.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.content.Intent;
import android.view.View;

import com.easemob.luckymoneylibrary.constant.LmConstant;

class QaClickListener implements View.OnClickListener {
    final LuckyMoneyActivity activity;

    QaClickListener(LuckyMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, LuckyMoneyWebViewActivity.class);
        intent.putExtra("webview_from", LmConstant.FROM_QA);
        this.activity.startActivity(intent);
    }
}
