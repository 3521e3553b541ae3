/*
 * Receives the string-array result of the settings request made by LuckyMoneyOpenActivity. A
 * success passes the array to handleSettings, and an error code and message are dropped.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import com.easemob.luckymoneylibrary.network.ResponseCallback;

class SettingsCallback implements ResponseCallback<String[]> {
    final LuckyMoneyOpenActivity activity;

    SettingsCallback(LuckyMoneyOpenActivity activity) {
        this.activity = activity;
    }

    public void handleSettings(String[] settings) {
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
    }

    @Override
    public void onSuccess(String[] result) {
        this.handleSettings(result);
    }
}
