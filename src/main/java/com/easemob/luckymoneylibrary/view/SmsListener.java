/*
 * Listener for an SMS-code request and a string result.
 */
package com.easemob.luckymoneylibrary.view;

import com.easemob.luckymoneylibrary.listener.base.BaseListener;

public interface SmsListener extends BaseListener {
    void onSmsRequested();
    void onStringResult(String result);
}
